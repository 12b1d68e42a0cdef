/*
 * Payment details passed to the channel, built through Builder and read through getters. Builder
 * keeps a working PayRequest, and build hands out a fresh copy each time. copyToBuilder starts a
 * new Builder from a copy of an existing request, so later builder calls never change a request
 * that was already built.
 */
package com.galnotra.uni.sdk.model;

/**
 * 支付请求, 价格以分为单位
 */
public class PayRequest {

    private int exchangeRate;
    private String unit;
    private String itemId;
    private String productNo;
    private String itemName;
    private String itemDesc;
    private String extension;
    private String orderId;
    private int price;

    public String getItemId() {

        return itemId;
    }

    public String getExtension() {

        return extension;
    }

    public String getOrderId() {

        return orderId;
    }

    public int getPrice() {

        return price;
    }

    /**
     * 复制到新的Builder, 修改不影响本对象
     */
    public Builder copyToBuilder() {

        Builder builder = new Builder();
        // Replaces the Builder's fresh request with a copy, so the setters edit that copy and
        // never this object.
        builder.mRequest = copy();
        return builder;
    }

    private PayRequest copy() {

        // Field-by-field copy; the fields are ints and immutable strings, so sharing the string
        // references keeps the copy independent.
        PayRequest request = new PayRequest();
        request.exchangeRate = exchangeRate;
        request.unit = unit;
        request.itemId = itemId;
        request.productNo = productNo;
        request.itemName = itemName;
        request.itemDesc = itemDesc;
        request.extension = extension;
        request.orderId = orderId;
        request.price = price;
        return request;
    }

    public static class Builder {

        private PayRequest mRequest = new PayRequest();

        public Builder setExchangeRate(int exchangeRate) {

            mRequest.exchangeRate = exchangeRate;
            return this;
        }

        public Builder setUnit(String unit) {

            mRequest.unit = unit;
            return this;
        }

        public Builder setItemId(String itemId) {

            mRequest.itemId = itemId;
            return this;
        }

        public Builder setProductNo(String productNo) {

            mRequest.productNo = productNo;
            return this;
        }

        public Builder setItemName(String itemName) {

            mRequest.itemName = itemName;
            return this;
        }

        public Builder setItemDesc(String itemDesc) {

            mRequest.itemDesc = itemDesc;
            return this;
        }

        public Builder setExtension(String extension) {

            mRequest.extension = extension;
            return this;
        }

        public Builder setOrderId(String orderId) {

            mRequest.orderId = orderId;
            return this;
        }

        public Builder setPrice(int price) {

            mRequest.price = price;
            return this;
        }

        public PayRequest build() {

            // Copies on every call, so after build, setPrice(200) on the builder leaves the
            // returned request's price unchanged, and each build returns a distinct object.
            return mRequest.copy();
        }
    }
}
