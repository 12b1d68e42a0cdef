/*
 * Checks currency conversion and symbol lookup, and checks that the resource ids in the
 * handwritten R class resolve to the strings in the app's resource table.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CurrencyUtilsTest {

    @Test
    public void convertsByRateAndTruncatesUnknownGivesZero() {
        // The result is an int, so the fractional part is dropped. The 3-unit case shows this
        // because its result is not 3/10 of the 10-unit result.
        assertEquals(68, CurrencyUtils.convertAmount(10, CurrencyUtils.CURRENCY_USD));
        assertEquals(20, CurrencyUtils.convertAmount(3, CurrencyUtils.CURRENCY_USD));
        // A currency code the converter does not know gives 0 rather than an exception.
        assertEquals(0, CurrencyUtils.convertAmount(10, "EUR"));
        // A null code falls back to the dollar symbol, while the CNY code gives the yuan sign.
        assertEquals("$", CurrencyUtils.getSymbol(null));
        assertEquals("¥", CurrencyUtils.getSymbol(CurrencyUtils.CURRENCY_CNY));
    }

    @Test
    public void handWrittenIdsMatchTheResourceTable() {
        // com.galnotra.uni.sdk.R is written by hand; res/values/public.xml pins its ids.
        assertEquals("Server maintenance", RuntimeEnvironment.getApplication()
                .getString(com.galnotra.uni.sdk.R.string.lilith_uni_sdk_maint_title));
    }
}
