// Replacement of the application framework's number utilities (the framework itself is not available).
package com.nokia.em.poseidon.util;

/** Checks on numbers written as text. */
public final class NumberUtil {

	private NumberUtil() {
	}

	/** Whether the text is a decimal number (as {@link Float#parseFloat} reads it). */
	public static boolean isNumber(String text) {
		if (text == null) {
			return false;
		}
		try {
			Float.parseFloat(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
