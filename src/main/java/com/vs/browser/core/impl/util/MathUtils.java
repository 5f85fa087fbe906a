/*
 * Clamps an int into an inclusive range whose two bounds may be given in either order.
 */
package com.vs.browser.core.impl.util;

public class MathUtils
{
    public static int clamp(int value, int min, int max) {
        // Ordering the bounds first makes argument order irrelevant: clamp(15, 10, 5) uses the
        // range 5..10 and returns 10.
        final int minimum = Math.min(min, max);
        final int maximum = Math.max(min, max);

        if (value < minimum) {
            value = minimum;
        } else if (value > maximum) {
            value = maximum;
        }
        return value;
    }
}
