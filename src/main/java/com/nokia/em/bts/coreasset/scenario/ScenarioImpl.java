/*
 * Node-level holder whose connection can be swapped while in use, plus one static default file
 * entry shared by every instance. Both mutable fields are volatile, so a change made on one thread
 * is seen by threads that read them later.
 */
package com.nokia.em.bts.coreasset.scenario;

import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;

/**
 * The scenarios of one node over a connection that can be changed.
 * <p>
 * It also keeps the default file entry: the first file the BTS named in the last file list that was
 * validated ({@link #validateEntry(FileEntry)}); {@link #createDefaultFileEntry()} hands out a copy of it.
 */
public class ScenarioImpl implements NodeScenarios {

	/**
	 * Static, so one validated entry serves all nodes. It stays null until validateEntry gets an
	 * entry with an address.
	 */
	private static volatile FileEntry defaultEntry;

	private volatile BtsConnection connection;
	private final NodeType nodeType;

	public ScenarioImpl(BtsConnection connection) {
		// A node built without a type counts as a BTS node.
		this(connection, NodeType.BTS);
	}

	public ScenarioImpl(BtsConnection connection, NodeType nodeType) {
		this.connection = connection;
		this.nodeType = nodeType;
	}

	/**
	 * The field is volatile, so any thread that reads it after this call sees the new connection.
	 */
	public void setConnection(BtsConnection connection) {
		this.connection = connection;
	}

	public NodeType getNodeType() {
		return nodeType;
	}

	/**
	 * Takes the first entry of a file list the BTS sent as the default file entry; an entry that
	 * names no server is not taken.
	 */
	public static void validateEntry(FileEntry entry) {
		// A null entry, or one with a null address, leaves the previous default in place, so an
		// incomplete list never clears it. The entry object itself is stored, not copied.
		if (entry != null && entry.getAddress() != null) {
			defaultEntry = entry;
		}
	}

	/** A new entry for the default file (on its server, with its user and password); empty when none has been validated. */
	public static FileEntry createDefaultFileEntry() {
		// The volatile field is read once, so all five copied fields come from the same entry even
		// if validateEntry runs meanwhile.
		FileEntry last = defaultEntry;
		FileEntry entry = new FileEntry();
		if (last != null) {
			entry.setName(last.getName());
			entry.setPath(last.getPath());
			entry.setAddress(last.getAddress());
			entry.setUser(last.getUser());
			entry.setPassword(last.getPassword());
		}
		return entry;
	}
}
