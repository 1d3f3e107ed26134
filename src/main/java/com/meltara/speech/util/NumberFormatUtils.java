package com.meltara.speech.util;

import java.math.BigDecimal;

public class NumberFormatUtils {

    public static boolean isInteger(float value) {
        return value == (int) value;
    }

    /** At most two decimals and no trailing zeros, for example 100, 0.5 or 1.25. */
    public static String format(float value) {
        return new BigDecimal(Float.toString(value)).setScale(2, BigDecimal.ROUND_DOWN).stripTrailingZeros().toPlainString();
    }
}
