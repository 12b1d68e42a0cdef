/*
 * Checks that LoginType.parseValue finds every constant from its own two numbers. It also checks
 * that an unmatched pair falls back to the type number, and that an unknown type gives TYPE_NONE.
 */
package com.galnotra.sdk.common.constant;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoginTypeTest {

    @Test
    public void parseValueMatchesBothNumbersThenFallsBackToTheType() {
        for (LoginType type : LoginType.values()) {
            assertEquals(type, LoginType.parseValue(type.getLoginType(), type.getAuthType()));
        }
        assertEquals(LoginType.TYPE_COMMON_PLATFORM_LOGIN, LoginType.parseValue(1, 7));
        assertEquals(LoginType.TYPE_QQ_LOGIN, LoginType.parseValue(7, 3));
        assertEquals(LoginType.TYPE_NONE, LoginType.parseValue(42, -1));
    }
}
