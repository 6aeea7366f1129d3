package com.nokia.em.bts.coreasset.scenario.fileoperation;

/** A switch read by FileOperationScenario; off by default. */
public final class FileOperationState {

	public static int counter;

	private FileOperationState() {
	}
}
