/*
 * Holds a static counter switch for the file operations; the private constructor keeps anyone from
 * making an instance.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

/** A switch of the file operations; off by default. */
public final class FileOperationState {

	public static int counter;

	private FileOperationState() {
	}
}
