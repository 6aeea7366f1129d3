/*
 * Holds an operation request on one BTS object. The short constructor delegates to the full one
 * with a null node type, so every final field is set in one place.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to run an operation (12 start, 13 stop) with a command on one of its objects; the
 * BTS accepts or refuses it, then reports the result code of the operation.
 */
public class ControlMessage extends BtsMessage {

	/**
	 * The object, operation and command ids are stored unchecked, so any int is accepted, not only
	 * 12 or 13.
	 */
	private final int objectId;
	private final int operation;
	private final int command;
	private final NodeType nodeType;

	public ControlMessage(int scenarioId, int objectId, int operation, int command) {
		this(scenarioId, objectId, operation, command, null);
	}

	/** @param nodeType the node the operation is meant for; null when it is not named */
	public ControlMessage(int scenarioId, int objectId, int operation, int command, NodeType nodeType) {
		super(scenarioId);
		this.objectId = objectId;
		this.operation = operation;
		this.command = command;
		this.nodeType = nodeType;
	}
}
