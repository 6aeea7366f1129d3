// Replacement of the application framework's temporary file protection service (the framework itself is not available).
package com.nokia.em.poseidon.util;

import java.io.File;

/** A service that keeps a temporary file from being cleaned away while it is still needed. */
public interface TempFileProtectService {

	void protect(File file);
}
