/*
 * Immutable pair of a product code and its price text, both kept as the strings given.
 */
package com.galnotra.uni.sdk.model;

/**
 * 商品详情(商品编号与价格), 由支持查询的渠道返回
 */
public class LLHProductDetail {

    private final String productNo;
    private final String productPrice;

    public LLHProductDetail(String productNo, String productPrice) {

        this.productNo = productNo;
        this.productPrice = productPrice;
    }

    public String getProductNo() {

        return productNo;
    }

    public String getProductPrice() {

        return productPrice;
    }
}
