/*
 * Holds a download request. The replace flag, file entry and target node are final, and getEntry
 * returns the same entry object passed in, while the flag and node type have no getters.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the node to download the file an entry names from the server in the entry, replacing its own copy or not.
 */
public class FileDownloadRequest extends BtsMessage {

	private final boolean replace;
	private final FileEntry entry;
	private final NodeType nodeType;

	public FileDownloadRequest(int scenarioId, boolean replace, FileEntry entry, NodeType nodeType) {
		super(scenarioId);
		this.replace = replace;
		this.entry = entry;
		this.nodeType = nodeType;
	}

	public FileEntry getEntry() {
		return entry;
	}
}
