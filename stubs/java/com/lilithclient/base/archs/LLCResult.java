/* Stand-in for the captcha SDK's result type: not the vendor's code. */
package com.lilithclient.base.archs;

public class LLCResult {

    private final int err;
    private final Object data;

    public LLCResult(int err, Object data) {
        this.err = err;
        this.data = data;
    }

    public int getErr() {
        return err;
    }

    public Object getData() {
        return data;
    }
}
