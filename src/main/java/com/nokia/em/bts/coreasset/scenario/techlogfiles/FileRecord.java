/*
 * Immutable pair of a downloaded File and the name to save it under; LogWorker's end marker uses
 * null for both.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.io.File;

/**
 * A file fetched from the BTS for a {@link LogWorker}: where it was downloaded to, and the name to save it under.
 */
class FileRecord {

	private final String localName;
	private final File file;

	FileRecord(String localName, File file) {
		this.localName = localName;
		this.file = file;
	}

	String getLocalName() {
		return localName;
	}

	File getFile() {
		return file;
	}
}
