/*
 * Holds a non-final static field that stays false until code sets it; the private constructor
 * prevents instances.
 */
package com.nokia.em.bts.coreasset.message;

/** A switch read by the message parsers; off by default. */
public final class MessageFlags {

	public static boolean extendedChecks;

	private MessageFlags() {
	}
}
