/*
 * Runs plain JVM checks of SdkConstants.HttpsConstants. buildQuery form-encodes each key and
 * value, parseLoginType turns the "type" and "auth_type" entries into a LoginType, and
 * pathResetQuick is a path that URL joins onto a host.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galnotra.sdk.common.constant.LoginType;

import org.junit.Test;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class SdkConstantsTest {

    @Test
    public void buildQueryEncodesKeysAndValuesAndLeavesNullValuesBare() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("name", "a&b c");
        params.put("flag", null);
        params.put("ü=", "1");
        // The LinkedHashMap keeps the order of the puts, and buildQuery follows it. A space
        // becomes "+", "&" becomes %26, "ü" becomes its UTF-8 bytes, and a null value leaves its
        // key bare with no "=".
        assertEquals("name=a%26b+c&flag&%C3%BC%3D=1", SdkConstants.HttpsConstants.buildQuery(params));
        assertNull(SdkConstants.HttpsConstants.buildQuery(null));
    }

    @Test
    public void parseLoginTypeReadsTypeAndAuthTypeWithMinusOneForAbsent() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("type", "1");
        params.put("auth_type", "1");
        assertEquals(LoginType.TYPE_MOBILE_LOGIN, SdkConstants.HttpsConstants.parseLoginType(params));
        params.remove("auth_type");
        // Without auth_type, -1 is used, so type 1 falls back to the common platform login; a null
        // map gives TYPE_NONE.
        assertEquals(LoginType.TYPE_COMMON_PLATFORM_LOGIN, SdkConstants.HttpsConstants.parseLoginType(params));
        assertEquals(LoginType.TYPE_NONE, SdkConstants.HttpsConstants.parseLoginType(null));
    }

    @Test
    public void aPathJoinsTheApiHostAsItsPath() throws Exception {
        // The path must begin with "/" so that URL puts it straight after the host.
        assertEquals("https://app-cn.sdk.example/api/sdk/account/reset_quick",
                new URL("https", "app-cn.sdk.example", -1, SdkConstants.HttpsConstants.pathResetQuick).toString());
    }
}
