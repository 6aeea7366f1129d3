/*
 * Uninstantiable holder of one mutable static int, shared by the whole process and not
 * synchronised.
 */
package com.nokia.em.bts.coreasset.scenario.remoteselftest;

/** A counter read by RemoteSelfTestScenario; 0 by default. */
public final class ProgressCounter {

	public static int count;

	private ProgressCounter() {
	}
}
