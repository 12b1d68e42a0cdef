/* Stand-in for the captcha SDK's solved-captcha result: not the vendor's code. */
package com.parkclient.tencentcaptcha;

public class TencentCaptchaResult {

    public final String ticket;
    public final String randstr;

    public TencentCaptchaResult(String ticket, String randstr) {
        this.ticket = ticket;
        this.randstr = randstr;
    }
}
