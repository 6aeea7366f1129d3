/*
 * Immutable pair of a BTS path and a double priority, neither of them checked; equals is not
 * overridden, so comparison is by identity.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

/** A tech log file on the BTS: its path and its merge priority. */
public class TechLogFile {

	private final String path;
	private final double mergePriority;

	public TechLogFile(String path, double mergePriority) {
		this.path = path;
		this.mergePriority = mergePriority;
	}

	public String getPath() {
		return path;
	}

	public double getMergePriority() {
		return mergePriority;
	}
}
