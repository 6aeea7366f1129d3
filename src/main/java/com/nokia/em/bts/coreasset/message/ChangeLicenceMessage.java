/*
 * Holds a licence change request for one node. The entry and node type are final, and getEntry
 * returns the very entry object given to the constructor.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the node to install the licence file an entry names, fetched from the server in the entry.
 */
public class ChangeLicenceMessage extends BtsMessage {

	private final FileEntry entry;
	private final NodeType nodeType;

	public ChangeLicenceMessage(int scenarioId, FileEntry entry, NodeType nodeType) {
		super(scenarioId);
		this.entry = entry;
		this.nodeType = nodeType;
	}

	public FileEntry getEntry() {
		return entry;
	}
}
