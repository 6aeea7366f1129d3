// Replacement of the rp.master runtime's file acknowledgement (the runtime itself is not available).
package com.nokia.em.bts.rp.master.message;

import java.util.Arrays;
import java.util.List;

/** Tells the BTS which of its files have been handled (none: an empty list). */
public class FileAcknowledgeMessage extends BtsMessage {

	private final List<String> fileNames;

	public FileAcknowledgeMessage(int scenarioId, String[] fileNames) {
		super(scenarioId);
		this.fileNames = Arrays.asList(fileNames);
	}

	public List<String> getFileNames() {
		return fileNames;
	}
}
