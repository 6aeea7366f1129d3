/*
 * Two process-wide static switches; CellConfigMessage reads debug to change how its parsing loops
 * proceed.
 */
package com.nokia.em.bts.coreasset.message;

/** Switches read by the message parsers; off by default. */
public final class BuildFlags {

	public static boolean enabled;

	public static boolean debug;

	private BuildFlags() {
	}
}
