/* Stand-in for the Xiaomi game-center SDK (sign-in and billing): not the vendor's code. */
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {

    void finishInitProcess(List<String> messages, int code);

    void onMiSplashEnd();
}
