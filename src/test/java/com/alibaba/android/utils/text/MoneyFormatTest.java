/*
 * Checks that MoneyUtil and MoneyUtils keep the cents of an amount in the millions, and that
 * MoneyUtils formats the double 0.29 as "0.29".
 */
package com.alibaba.android.utils.text;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Money strings are shown with the cents the amount has. */
@RunWith(RobolectricTestRunner.class)
public class MoneyFormatTest {

    @Test
    public void anAmountInTheMillionsKeepsItsCents() {
        assertEquals("1234567.89", MoneyUtil.formatAsConstrainedString("1234567.89"));
        assertEquals("1234567.89", MoneyUtils.formatAsConstrainedString("1234567.89"));
    }

    @Test
    public void twentyNineCentsAreShownAsTwentyNineCents() {
        // As a double, 0.29 is stored slightly below 0.29, so cutting it to two decimals instead
        // of rounding would give "0.28".
        assertEquals("0.29", MoneyUtils.formatDecimalString(0.29));
    }
}
