// Replacement of the rp.master runtime's scenario files message (the runtime itself is not available).
package com.nokia.em.bts.rp.master.message;

import java.util.List;

import com.nokia.em.bts.rp.master.filetransfer.FileEntry;

/** The BTS names the files it offers, and its own id. */
public class ScenarioFilesMessage extends BtsMessage {

	private final String btsId;
	private final List<FileEntry> files;

	public ScenarioFilesMessage(int scenarioId, String btsId, List<FileEntry> files) {
		super(scenarioId);
		this.btsId = btsId;
		this.files = files;
	}

	public String getBtsId() {
		return btsId;
	}

	public List<FileEntry> getFiles() {
		return files;
	}
}
