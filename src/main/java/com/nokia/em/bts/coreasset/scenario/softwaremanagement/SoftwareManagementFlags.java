/*
 * Uninstantiable holder of one mutable static int; FileFetchScenario returns early when it is 0.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

/** A switch read by FileFetchScenario; off by default. */
public final class SoftwareManagementFlags {

	public static int level;

	private SoftwareManagementFlags() {
	}
}
