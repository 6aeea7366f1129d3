// Replacement of the rp.master runtime's file deletion request (the runtime itself is not available).
package com.nokia.em.bts.rp.master.message;

import java.util.Arrays;
import java.util.List;

/** Asks the BTS to delete the named files. */
public class DeleteFilesMessage extends BtsMessage {

	private final List<String> fileNames;

	public DeleteFilesMessage(int scenarioId, String[] fileNames) {
		super(scenarioId);
		this.fileNames = Arrays.asList(fileNames);
	}

	public List<String> getFileNames() {
		return fileNames;
	}
}
