/*
 * Checks FormValidator's input rules for player ids, passwords, phone numbers and verify codes,
 * and which toast text login errors pick. Each validator returns false on bad input and shows a
 * toast that explains why. lastToast idles the main looper first, so a toast that was posted has
 * been shown before its text is read.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galnotra.sdk.common.constant.LoginType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FormValidatorTest {

    private Activity activity;

    @Before
    public void setUp() {
        // A fully set-up activity gives the validators a context for showing toasts and formatting
        // string resources.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private String lastToast() {
        // Idling the main looper runs any pending toast posts, so the latest toast reflects the
        // call just made.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void playerIdIsCheckedForLengthThenForItsCharacters() {
        // "abc12" has 5 characters, so it fails the length rule first. The message is formatted
        // with the bounds 6 and 32.
        assertFalse(FormValidator.validatePlayerId(activity, "abc12"));
        assertEquals(activity.getString(R.string.lilith_sdk_domestic_err_player_id_length, 6, 32), lastToast());
        // "user 001" has 8 characters and passes the length rule, but the space fails the
        // character rule. The toast lists the allowed characters, starting with "abc" and ending
        // with "_-.@".
        assertFalse(FormValidator.validatePlayerId(activity, "user 001"));
        assertTrue(lastToast().startsWith(activity.getString(R.string.lilith_sdk_domestic_err_player_id_char) + "abc"));
        assertTrue(lastToast().endsWith("_-.@"));
        // Mixed case, digits, underscore, "@" and "." are all accepted in a 15-character id.
        assertTrue(FormValidator.validatePlayerId(activity, "User_01@mail.cn"));
        // A 33-character id is one over the upper bound. With a null context the call still
        // returns false without throwing.
        assertFalse(FormValidator.validatePlayerId(null, "abcdefghijklmnopqrstuvwxyz0123456"));
    }

    @Test
    public void passwordPhoneAndCodeRules() {
        // Five and seventeen characters both fail the password length rule. A space fails the
        // character rule, while symbols such as "$" are accepted in "Pa$$w0rd".
        assertFalse(FormValidator.validatePassword(activity, "12345"));
        assertFalse(FormValidator.validatePassword(activity, "12345678901234567"));
        assertFalse(FormValidator.validatePassword(activity, "pass word"));
        assertEquals(activity.getString(R.string.lilith_sdk_domestic_err_password_char), lastToast());
        assertTrue(FormValidator.validatePassword(activity, "Pa$$w0rd"));

        // Eleven digits starting with 1 pass. A leading 2, or only ten digits, fails.
        assertTrue(FormValidator.validatePhone(activity, "13800138000"));
        assertFalse(FormValidator.validatePhone(activity, "23800138000"));
        assertFalse(FormValidator.validatePhone(activity, "1380013800"));

        // Six digits pass even with a leading zero, and a letter in any place fails.
        assertTrue(FormValidator.validateVerifyCode(activity, "012345"));
        assertFalse(FormValidator.validateVerifyCode(activity, "12345a"));
    }

    @Test
    public void loginErrorTextFollowsTheLoginType() {
        // The same code 114 gives three different texts depending on the login type:
        // TYPE_LILITH_LOGIN, no type (the two-argument overload), or TYPE_QQ_LOGIN.
        FormValidator.showLoginError(activity, 114, LoginType.TYPE_LILITH_LOGIN);
        assertEquals(activity.getString(R.string.lilith_sdk_domestic_err_account_bound), lastToast());
        FormValidator.showLoginError(activity, 114);
        assertEquals(activity.getString(R.string.lilith_sdk_domestic_err_phone_has_bound), lastToast());
        FormValidator.showLoginError(activity, 114, LoginType.TYPE_QQ_LOGIN);
        assertEquals(activity.getString(R.string.lilith_sdk_domestic_err_user_registered), lastToast());

        // After reset, a null latest toast proves neither call showed one. Code 0 shows nothing,
        // and the four-argument overload with false suppresses the toast even for an unknown code.
        ShadowToast.reset();
        FormValidator.showLoginError(activity, 0);
        FormValidator.showLoginError(activity, 999, null, false);
        assertNull(lastToast());
        FormValidator.showLoginError(activity, 999, null);
        // An unknown code falls back to generic text, formatted with the code as a string.
        assertEquals(activity.getString(R.string.lilith_sdk_domestic_err_unknown, "999"), lastToast());
    }
}
