package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

/** A switch read by SoftwareManagementScenario2; off by default. */
public final class SoftwareManagementFlags {

	public static int level;

	private SoftwareManagementFlags() {
	}
}
