/*
 * Holds one small integer helper that clamps a value into a range.
 */
package com.qualerix.facelib.utils;

public class FaceMathUtils {
    /**
     * Clamps value into min..max.
     */
    public static int limit(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
