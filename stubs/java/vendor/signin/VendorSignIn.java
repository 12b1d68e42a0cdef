package vendor.signin;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the WeChat and QQ sign-in SDKs, which cannot be had here. A vendor signs a player
 * in only after setAccount (a test's or a person's own call) gave it an account; otherwise the
 * sign-in ends as cancelled.
 */
public final class VendorSignIn {
    public static final int CANCELLED = -1;

    public interface Callback {
        void onSignedIn(String openId, String accessToken);

        void onFailed(int code);
    }

    private static final Map<String, String[]> ACCOUNTS = new HashMap<>();

    private VendorSignIn() {
    }

    public static synchronized void setAccount(String vendor, String openId, String accessToken) {
        if (openId == null) {
            ACCOUNTS.remove(vendor);
        } else {
            ACCOUNTS.put(vendor, new String[]{openId, accessToken});
        }
    }

    public static void signIn(String vendor, Callback callback) {
        String[] account;
        synchronized (VendorSignIn.class) {
            account = ACCOUNTS.get(vendor);
        }
        if (account == null) {
            callback.onFailed(CANCELLED);
        } else {
            callback.onSignedIn(account[0], account[1]);
        }
    }
}
