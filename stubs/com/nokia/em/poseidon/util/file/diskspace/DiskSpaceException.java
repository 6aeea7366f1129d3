// Replacement of the application framework's disk space failure (the framework itself is not available).
package com.nokia.em.poseidon.util.file.diskspace;

/** There is not enough disk space to save a file. */
public class DiskSpaceException extends Exception {

	private static final long serialVersionUID = 1L;
}
