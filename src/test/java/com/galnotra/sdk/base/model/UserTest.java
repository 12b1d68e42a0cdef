/*
 * Checks that a new User starts bound only to its own login type. Binding a mobile login adds it
 * with its details, after which containsLoginType counts the user as having the common platform
 * login.
 */
package com.galnotra.sdk.base.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galnotra.sdk.common.constant.LoginType;

import org.junit.Test;

import java.util.Collections;

public class UserTest {

    @Test
    public void aUserIsBoundToItsLoginTypeAndPlatformLoginsCountAsCommonPlatform() {
        User guest = new User(7, "t", LoginType.TYPE_QUICK_LOGIN);
        assertEquals(Collections.singleton(LoginType.TYPE_QUICK_LOGIN), guest.userInfo.getBoundLoginTypes());
        assertFalse(guest.userInfo.containsLoginType(LoginType.TYPE_COMMON_PLATFORM_LOGIN));

        guest.userInfo.addBoundLoginType(LoginType.TYPE_MOBILE_LOGIN, Collections.singletonMap("bound_id", "138"));
        // The mobile bind alone makes the platform check true, while an unbound type such as
        // TYPE_LILITH_LOGIN stays false.
        assertTrue(guest.userInfo.containsLoginType(LoginType.TYPE_COMMON_PLATFORM_LOGIN));
        assertFalse(guest.userInfo.containsLoginType(LoginType.TYPE_LILITH_LOGIN));
        assertEquals("138", guest.userInfo.getBoundInfoMap().get(LoginType.TYPE_MOBILE_LOGIN).get("bound_id"));
    }
}
