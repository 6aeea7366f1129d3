/*
 * Carries either a bare command code or a file request. Every public constructor funnels into the
 * private one, which fills the fields a form does not use with -1 or null.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * A command to the BTS within a scenario: a bare command code, or the file of a BTS (with its type)
 * that the BTS is to send, on the node named.
 */
public class CommandMessage extends BtsMessage {

	private final int command;
	private final int btsId;
	private final String fileName;
	private final int fileType;
	private final NodeType nodeType;

	/**
	 * Bare command form: btsId and fileType become -1, and fileName and nodeType become null.
	 */
	public CommandMessage(int scenarioId, int command) {
		this(scenarioId, command, -1, null, -1, null);
	}

	/**
	 * File form without a file type, so fileType is recorded as -1.
	 */
	public CommandMessage(int scenarioId, int btsId, String fileName, NodeType nodeType) {
		this(scenarioId, btsId, fileName, -1, nodeType);
	}

	/**
	 * File form; the command is stored as -1 here.
	 */
	public CommandMessage(int scenarioId, int btsId, String fileName, int fileType, NodeType nodeType) {
		this(scenarioId, -1, btsId, fileName, fileType, nodeType);
	}

	private CommandMessage(int scenarioId, int command, int btsId, String fileName, int fileType, NodeType nodeType) {
		super(scenarioId);
		this.command = command;
		this.btsId = btsId;
		this.fileName = fileName;
		this.fileType = fileType;
		this.nodeType = nodeType;
	}
}
