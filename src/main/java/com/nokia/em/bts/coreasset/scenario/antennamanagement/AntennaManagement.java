/*
 * The private constructor prevents instances; the public static field can be changed by any code.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

/** A switch read by the antenna scenarios; off by default. */
public final class AntennaManagement {

	public static boolean DEFAULT_SETTINGS;

	private AntennaManagement() {
	}
}
