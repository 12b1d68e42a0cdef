/*
 * Checks sign-in form input and shows short toast messages when a value is rejected. Each validate
 * method hands the format rule to InputChecker and shows a toast only when the check fails and an
 * Activity is given. It then returns the check result, so a caller can pass a null Activity to
 * validate silently. Player IDs and passwords also get a length check here first. showLoginError
 * turns a numeric result code, and for some codes the login type, into a localized message and
 * toasts it; its two shorter overloads fill in defaults.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.galnotra.sdk.common.constant.LoginType;

public class FormValidator {

    /**
     * Accepts 6 to 32 characters that InputChecker allows. A length failure returns before the
     * character check, so only one toast appears; for example, a 5-character ID gets the length
     * toast and false.
     */
    public static boolean validatePlayerId(Activity context, CharSequence playerId) {
        // TextUtils.isEmpty covers both null and empty input, so length() is never called on null.
        if (TextUtils.isEmpty(playerId) || playerId.length() < 6 || playerId.length() > 32) {
            if (context != null) {
                ToastHelper.create(context, context.getString(R.string.lilith_sdk_domestic_err_player_id_length, 6, 32), Toast.LENGTH_SHORT).display();
            }
            return false;
        }

        boolean validate = InputChecker.isValidPlayerId(playerId);
        if (!validate && context != null) {
            // The character-rule toast appends every character in PLAYER_ID_CHARS after the
            // message, in that collection's iteration order.
            StringBuilder builder = new StringBuilder(context.getString(R.string.lilith_sdk_domestic_err_player_id_char));
            for (Character c : InputChecker.PLAYER_ID_CHARS) {
                builder.append(c);
            }
            ToastHelper.create(context, builder.toString(), Toast.LENGTH_SHORT).display();
        }
        return validate;
    }

    /**
     * Same two-stage check as validatePlayerId, but with a range of 6 to 16 characters. The
     * character failure uses a fixed message that does not list the allowed characters.
     */
    public static boolean validatePassword(Activity context, CharSequence password) {
        if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 16) {
            if (context != null) {
                ToastHelper.create(context, context.getString(R.string.lilith_sdk_domestic_err_password_length, 6, 16), Toast.LENGTH_SHORT).display();
            }
            return false;
        }

        boolean validate = InputChecker.isValidPassword(password);
        if (!validate && context != null) {
            ToastHelper.create(context, R.string.lilith_sdk_domestic_err_password_char, Toast.LENGTH_SHORT).display();
        }

        return validate;
    }

    /**
     * No length check happens here; the whole rule lives in InputChecker.isValidPhone, and 11 is
     * only a format argument for the message.
     */
    public static boolean validatePhone(Activity context, CharSequence phone) {
        boolean validate = InputChecker.isValidPhone(phone);
        if (!validate && context != null) {
            ToastHelper.create(context, context.getString(R.string.lilith_sdk_domestic_err_phone_format, 11), Toast.LENGTH_SHORT).display();
        }
        return validate;
    }

    /**
     * Like validatePhone, the rule is entirely InputChecker's, and 6 is only inserted into the
     * message text.
     */
    public static boolean validateVerifyCode(Activity context, CharSequence verifyCode) {
        boolean validate = InputChecker.isValidVerifyCode(verifyCode);
        if (!validate && context != null) {
            ToastHelper.create(context, context.getString(R.string.lilith_sdk_domestic_err_verify_code_format, 6), Toast.LENGTH_SHORT).display();
        }
        return validate;
    }

    /**
     * Only reports the given flag, showing the protocol error toast when it is false and a context
     * exists.
     */
    public static boolean validateProtocol(Activity context, boolean check) {
        if (!check && context != null) {
            ToastHelper.create(context, R.string.lilith_sdk_domestic_err_protocol, Toast.LENGTH_SHORT).display();
        }
        return check;
    }

    public static boolean validateEmail(Activity context, CharSequence email) {
        boolean validate = InputChecker.isValidEmail(email);
        if (!validate && context != null) {
            ToastHelper.create(context, R.string.lilith_sdk_domestic_err_email_format, Toast.LENGTH_SHORT).display();
        }
        return validate;
    }

    public static boolean validateIdNumber(Activity context, CharSequence idNumber) {
        boolean validate = InputChecker.isValidIdNumber(idNumber);
        if (!validate && context != null) {
            ToastHelper.create(context, R.string.lilith_sdk_domestic_err_id_number, Toast.LENGTH_SHORT).display();
        }
        return validate;
    }

    public static boolean validateRealName(Activity context,CharSequence realName) {
        boolean validate = InputChecker.isValidRealName(realName);
        if (!validate && context != null) {
            ToastHelper.create(context, R.string.lilith_sdk_domestic_err_name_number, Toast.LENGTH_SHORT).display();
        }
        return validate;
    }

    public static boolean validateAliAccount(Activity context, CharSequence aliAccount) {
        boolean validate = InputChecker.isValidAliAccount(aliAccount);
        if (!validate && context != null) {
            ToastHelper.create(context, R.string.lilith_sdk_domestic_err_ali_account, Toast.LENGTH_SHORT).display();
        }
        return validate;
    }

    /**
     * Nothing is shown for a null context, or for codes that leave errorMsg empty. For codes 102,
     * 113, 116 and 114, loginType chooses the text: mobile login, the other named type, and any
     * other type each get their own string. For example, 114 with TYPE_MOBILE_LOGIN shows the
     * phone-already-bound message.
     */
    public static void showLoginError(Context context, int code, LoginType loginType, boolean error) {
        if (context == null) {
            return ;
        }
        // Stays null for the silent codes, which the isEmpty check at the end then skips.
        String errorMsg = null;
        switch (code) {
            case -3:
            case 107:
                errorMsg = context.getString(R.string.lilith_sdk_domestic_err_token_illegal);
                break;
            case 102:
            case 113:
            case 116:
                if (loginType == LoginType.TYPE_MOBILE_LOGIN) {
                    errorMsg = context.getString(R.string.lilith_sdk_domestic_err_verify_code);
                } else if (loginType == LoginType.TYPE_LILITH_LOGIN) {
                    errorMsg = context.getString(R.string.lilith_sdk_domestic_err_verify_login);
                } else {
                    errorMsg = context.getString(R.string.lilith_sdk_domestic_err_thrid_party_verify_error);
                }
                break;
            case 101: {
                errorMsg = context.getString(R.string.lilith_sdk_domestic_err_user_not_found);
                break;
            }
            // These codes, and 180 further down, leave errorMsg null, so no toast appears.
            case 0:
            case 100:
                // no message for these codes
                break;
            case 103: {
                errorMsg = context.getString(R.string.lilith_sdk_domestic_err_user_registered);
                break;
            }
            case 114: {
                if (loginType == LoginType.TYPE_MOBILE_LOGIN) {
                    errorMsg = context.getString(R.string.lilith_sdk_domestic_err_phone_has_bound);
                } else if (loginType == LoginType.TYPE_LILITH_LOGIN){
                    errorMsg = context.getString(R.string.lilith_sdk_domestic_err_account_bound);
                } else {
                    errorMsg = context.getString(R.string.lilith_sdk_domestic_err_user_registered);
                }
                break;
            }
            case 150: {
                errorMsg = context.getString(R.string.lilith_sdk_domestic_err_acti_not_correct);
                break;
            }
            case -2:
                errorMsg = context.getString(R.string.lilith_sdk_domestic_err_network);
                break;
            case 140: {
                errorMsg = context.getString(R.string.lilith_sdk_domestic_identify_already);
                break;
            }
            case 142: {
                errorMsg = context.getString(R.string.lilith_sdk_domestic_identify_too_much);
                break;
            }
            case 141: {
                errorMsg = context.getString(R.string.lilith_sdk_domestic_identify_userid_too_much);
                break;
            }
            case 158: {
                errorMsg = context.getString(R.string.lilith_sdk_domestic_identify_account_has_bind);
                break;
            }
            case 127: {
                errorMsg = context.getString(R.string.lilith_sdk_domestic_identify_check_unpass);
                break;
            }
            case 137:
                errorMsg = context.getString(R.string.lilith_sdk_sp_uiless_domestic_bind_user_forbidden);
                break;
            case 164:
                errorMsg = context.getString(R.string.lilith_sdk_domestic_update_ali_error_no_platform_account);
                break;
            case 165:
                errorMsg = context.getString(R.string.lilith_sdk_domestic_update_ali_error_has_bound);
                break;
            case 180:
                break;
            // Unlisted codes show the generic message only when error is true, and stay silent
            // otherwise. For example, code 999 with error true formats the text "999" into the
            // unknown-error string.
            default: {
                if (error) {
                    errorMsg = context.getString(R.string.lilith_sdk_domestic_err_unknown, "" + code);
                }
                break;
            }
        }
        // isEmpty treats null and empty alike, so silent codes and empty resource strings both
        // skip the toast.
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastHelper.create(context, errorMsg, Toast.LENGTH_SHORT).display();
        }
    }

    /**
     * Shorthand that always reports unlisted codes with the generic unknown-error message.
     */
    public static void showLoginError(Context context, int code, LoginType loginType) {
        showLoginError(context, code, loginType, true);
    }

    /**
     * Defaults to the mobile login type, so codes 102, 113, 116 and 114 get the mobile-specific
     * messages.
     */
    public static void showLoginError(Context context, int code) {
        showLoginError(context, code, LoginType.TYPE_MOBILE_LOGIN, true);
    }
}
