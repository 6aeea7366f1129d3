// Replacement of the rp.master runtime's scenario file message (the runtime itself is not available).
package com.nokia.em.bts.rp.master.message;

import java.util.ArrayList;
import java.util.List;

import com.nokia.em.bts.rp.master.filetransfer.FileEntry;

/**
 * Files named in a scenario. Sent to the BTS it names a file for an operation (the BTS pulls it
 * from the entry's server); from the BTS it names files to fetch, with a result code (36 = ok,
 * -1 = none), the length of the data and whether it is the last such message. A null entry names no file.
 */
public class ScenarioFileMessage extends BtsMessage {

	private final List<FileEntry> files = new ArrayList<FileEntry>();
	private final int operation;
	private final int transferMode;
	private final long checksum;
	private final NodeType nodeType;
	private int resultCode = -1;
	private long length = -1;
	private boolean last;

	public ScenarioFileMessage(int scenarioId, FileEntry entry, int operation, int transferMode) {
		this(scenarioId, entry, operation, transferMode, 0, NodeType.BTS);
	}

	public ScenarioFileMessage(int scenarioId, FileEntry entry, int operation, long checksum, NodeType nodeType) {
		this(scenarioId, entry, operation, -1, checksum, nodeType);
	}

	public ScenarioFileMessage(int scenarioId, FileEntry entry, int operation, NodeType nodeType) {
		this(scenarioId, entry, operation, -1, 0, nodeType);
	}

	private ScenarioFileMessage(int scenarioId, FileEntry entry, int operation, int transferMode, long checksum,
			NodeType nodeType) {
		super(scenarioId);
		if (entry != null) {
			files.add(entry);
		}
		this.operation = operation;
		this.transferMode = transferMode;
		this.checksum = checksum;
		this.nodeType = nodeType;
	}

	public int getOperation() {
		return operation;
	}

	/** The transfer mode; -1 when none is given. */
	public int getTransferMode() {
		return transferMode;
	}

	/** The file's checksum; 0 when none is given. */
	public long getChecksum() {
		return checksum;
	}

	public NodeType getNodeType() {
		return nodeType;
	}

	public List<FileEntry> getFiles() {
		return files;
	}

	public List<FileEntry> getEntries() {
		return files;
	}

	/** The name of the (first) file; null when the message names none. */
	public String getFileName() {
		return files.isEmpty() ? null : files.get(0).getName();
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getResultCode() {
		return resultCode;
	}

	public int getErrorCode() {
		return resultCode;
	}

	public void setLength(long length) {
		this.length = length;
	}

	/** The length of the file's data; -1 when not known. */
	public long getLength() {
		return length;
	}

	public void setLast(boolean last) {
		this.last = last;
	}

	public boolean isLast() {
		return last;
	}
}
