package com.lanvatra.wtp.util;

import java.math.BigDecimal;

/**
 * Evaluates the amount keypad's expression, such as "12+3*2": decimal numbers joined by '+', '-'
 * and '*' (R.string.symbol_mul; callers swap the shown '×' for it), multiplying before adding as a
 * calculator does.
 */
public class ExpressionCalculator {

    /** The exact result as a plain decimal string ("18", "2.5"), or "NaN" when it does not evaluate. */
    public static String evaluate(String expression) {
        try {
            BigDecimal total = BigDecimal.ZERO;
            boolean subtract = false;
            int start = 0;
            // Runs one step past the end with a pretend '+', so the last term is added like the
            // others.
            for (int i = 0; i <= expression.length(); i++) {
                char c = i < expression.length() ? expression.charAt(i) : '+';
                if (c == '+' || c == '-') {
                    // For "12+3*2" the terms are 12 and 6, giving 18. An empty term, as in "-5" or
                    // "5+", throws and gives "NaN".
                    BigDecimal term = product(expression.substring(start, i));
                    total = subtract ? total.subtract(term) : total.add(term);
                    // The sign read here applies to the next term, not the one just added.
                    subtract = c == '-';
                    start = i + 1;
                }
            }
            // "2.50" becomes "2.5"; toPlainString keeps "100" from turning into "1E+2".
            return total.stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return "NaN";
        }
    }

    private static BigDecimal product(String term) {
        BigDecimal result = BigDecimal.ONE;
        // Limit -1 keeps trailing empty parts, so "3*" fails instead of reading as 3.
        for (String factor : term.split("\\*", -1)) {
            result = result.multiply(new BigDecimal(factor));
        }
        return result;
    }
}
