/*
 * Formats the absolute cents with grouping and adds a minus sign in front, so -150 gives -$1.50.
 */
package com.example.datacenter.util;

import java.util.Locale;

/** USD cents as text: {@code $1,234.56}, negatives {@code -$1.00}. */
public final class UsdFormat {
    private UsdFormat() {
    }

    public static String format(long cents) {
        long abs = Math.abs(cents);
        String text = String.format(Locale.US, "$%,d.%02d", abs / 100, abs % 100);
        return cents < 0 ? "-" + text : text;
    }
}
