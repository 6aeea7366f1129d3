// Replacement of the rp.master runtime's file acknowledgement (the runtime itself is not available).
package com.nokia.em.bts.rp.master.message;

/** Tells the BTS which of its files have been handled (none: an empty list): a file list sent as an acknowledgement. */
public class FileAcknowledgeMessage extends FileListMessage {

	public FileAcknowledgeMessage(int scenarioId, String[] fileNames) {
		super(scenarioId, fileNames);
	}
}
