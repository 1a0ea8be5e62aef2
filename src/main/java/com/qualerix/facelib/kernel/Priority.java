/*
 * Pairs a level with a score; both are private and have no accessors.
 */
package com.qualerix.facelib.kernel;

public class Priority {
    private int level;
    private float score;
}
