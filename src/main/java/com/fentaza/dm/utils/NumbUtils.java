package com.fentaza.dm.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumbUtils {
    /** decimals kept by displayDouble(double) before its trailing zeros are dropped */
    private static final int PLAIN_DIGITS = 2;

    /**
     * value rounded half up to at most two decimals, without trailing zeros or grouping
     * (1.0 -> "1", 0.01 -> "0.01", 12.345 -> "12.35").
     */
    public static String displayDouble(double value) {
        // NaN and infinities have no BigDecimal form and would make valueOf throw
        // NumberFormatException, so they are returned as "NaN" or "Infinity".
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        // valueOf goes through Double.toString, so 12.345 rounds from "12.345" to 12.35 rather
        // than from its binary value, which lies just below.
        BigDecimal bd = BigDecimal.valueOf(value).setScale(PLAIN_DIGITS, RoundingMode.HALF_UP).stripTrailingZeros();
        // A rounded zero such as -0.001 always prints as "0", whatever scale stripTrailingZeros
        // leaves.
        if (bd.signum() == 0) {
            return "0";
        }
        return bd.toPlainString();
    }

    /**
     * value rounded half up to exactly digits decimals (a price digits count such as
     * GroupSymbol.getDigits()), trailing zeros kept, no grouping (1.5, 2 -> "1.50").
     */
    public static String displayDouble(double value, double digits) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        // The cast truncates, so 2.9 digits gives 2 decimals; a negative count gives 0.
        int scale = (int) digits;
        if (scale < 0) {
            scale = 0;
        }
        BigDecimal bd = BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP);
        if (bd.signum() == 0) {
            // A zero result is rebuilt at the full scale, so 2 digits prints "0.00".
            bd = BigDecimal.ZERO.setScale(scale);
        }
        return bd.toPlainString();
    }

    /** A price field's value: an empty field means "not set" and is 0. */
    public static double parseOptional(String text) {
        // Null text throws NullPointerException, and non-numeric text throws
        // NumberFormatException.
        String trimmed = text.trim();
        return trimmed.isEmpty() ? 0D : Double.parseDouble(trimmed);
    }
}
