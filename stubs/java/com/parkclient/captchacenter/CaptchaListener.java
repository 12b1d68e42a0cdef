/* Stand-in for the captcha SDK: not the vendor's code. */
package com.parkclient.captchacenter;

import com.lilithclient.base.archs.LLCResult;

public interface CaptchaListener {

    void onCallback(LLCResult result);
}
