/*
 * Checks ExpressionCalculator.evaluate on strings built with the app's own multiply symbol from
 * resources, for precedence, exact decimals and NaN on bad input.
 */
package com.lanvatra.wtp.util;

import static org.junit.Assert.assertEquals;

import com.lanvatra.wtp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpressionCalculatorTest {
    private final String mul = RuntimeEnvironment.getApplication().getString(R.string.symbol_mul);

    @Test
    public void multipliesBeforeAddingAndSubtractingInExactDecimals() {
        // 12+3×2 = 12+6 = 18, and 10-1×2.5 = 10-2.5 = 7.5.
        assertEquals("18", ExpressionCalculator.evaluate("12+3" + mul + "2"));
        assertEquals("7.5", ExpressionCalculator.evaluate("10-1" + mul + "2.5"));
        // Binary doubles would give 0.30000000000000004, so "0.3" shows decimal arithmetic.
        assertEquals("0.3", ExpressionCalculator.evaluate("0.1+0.2"));
    }

    @Test
    public void incompleteOrMalformedInputIsNaN() {
        // Each input doubles as the assertion message, so a failure names the string.
        for (String input : new String[] {"", "12+", "+5", "1..2", "3" + mul + mul + "2"}) {
            assertEquals(input, "NaN", ExpressionCalculator.evaluate(input));
        }
    }
}
