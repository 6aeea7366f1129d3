// Replacement of the application framework's file copier (the framework itself is not available).
package com.nokia.em.poseidon.util.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class FileCopier {

	private FileCopier() {
	}

	/** Creates and returns a new, empty temporary directory to write the output for the key into. */
	public static File outputDirFor(String key) throws IOException {
		return Files.createTempDirectory(key + "-").toFile();
	}

	/** Copies the file src to dest, replacing dest. */
	public static void copy(File dest, File src) throws IOException {
		Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
