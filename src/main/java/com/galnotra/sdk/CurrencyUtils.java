/*
 * Converts integer amounts by a per-currency multiplier and looks up display symbols, both taken
 * from fixed two-entry maps keyed by currency code.
 */
package com.galnotra.sdk;

import java.util.HashMap;
import java.util.Map;

public final class CurrencyUtils {
    public static final String CURRENCY_CNY = "CNY";
    public static final String CURRENCY_USD = "USD";
    private static final Map<String, Float> RATES = new HashMap<String, Float>() {
        {
            put(CurrencyUtils.CURRENCY_CNY, Float.valueOf(1.0f));
            put(CurrencyUtils.CURRENCY_USD, Float.valueOf(6.8f));
        }
    };
    private static final Map<String, String> SYMBOLS = new HashMap<String, String>() {
        {
            put(CurrencyUtils.CURRENCY_CNY, "¥");
            put(CurrencyUtils.CURRENCY_USD, "$");
        }
    };

    /**
     * Multiplies by the code's rate and truncates toward zero, e.g. 3 with "USD" gives 3 × 6.8 =
     * 20.4, returned as 20; a null or unknown code gives 0.
     */
    public static final int convertAmount(int oriAmount, String to) {
        if (to == null || !RATES.containsKey(to)) {
            return 0;
        }
        return (int) (RATES.get(to).floatValue() * oriAmount);
    }

    public static final String getSymbol(String type) {
        return (type == null || !SYMBOLS.containsKey(type)) ? "$" : SYMBOLS.get(type);
    }
}
