// Replacement of the application framework's file utilities (the framework itself is not available).
package com.nokia.em.poseidon.util.file;

import java.io.IOException;
import java.io.InputStream;

public final class FileUtil {

	private FileUtil() {
	}

	/** Closes the stream, if there is one, and ignores a failure to close it. */
	public static void close(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// nothing more to do with it
			}
		}
	}
}
