/*
 * Holds an input-channel request for one HW instance. The instance id, operation code, channel and
 * node type are stored as given, with no check that the operation is 0x30 or 0x31.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Asks the node for an operation on an input channel of a HW instance (0x30 on enable, 0x31 otherwise). */
public class FileListResponse extends BtsMessage {

	private final int instanceId;
	private final int operation;
	private final int channel;
	private final NodeType nodeType;

	public FileListResponse(int scenarioId, int instanceId, int operation, int channel, NodeType nodeType) {
		super(scenarioId);
		this.instanceId = instanceId;
		this.operation = operation;
		this.channel = channel;
		this.nodeType = nodeType;
	}
}
