// Replacement of the application framework's float utilities (the framework itself is not available).
package com.nokia.em.poseidon.util;

/** Comparison of float values. */
public final class FloatUtils {

	/** Differences up to this size count as equal. */
	private static final double EPSILON = 1e-6;

	private FloatUtils() {
	}

	/** Whether the two values differ by more than rounding. */
	public static boolean differs(float value, double other) {
		return Math.abs(value - other) > EPSILON;
	}
}
