package vendor.billing;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Alipay and WeChat Pay SDKs, which cannot be had here. A payment is unpaid
 * unless setPaid (a test's own call) lets that vendor's payments go through.
 */
public final class VendorBilling {
    public static final int UNPAID = -1;

    public interface Callback {
        void onResult(boolean paid, int code, String orderId);
    }

    private static final Set<String> PAYING = new HashSet<>();

    private VendorBilling() {
    }

    public static synchronized void setPaid(String vendor, boolean paid) {
        if (paid) {
            PAYING.add(vendor);
        } else {
            PAYING.remove(vendor);
        }
    }

    public static void pay(String vendor, String orderId, Callback callback) {
        boolean paid;
        synchronized (VendorBilling.class) {
            paid = PAYING.contains(vendor);
        }
        callback.onResult(paid, paid ? 0 : UNPAID, orderId);
    }
}
