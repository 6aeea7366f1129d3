/*
 * Holds an output-channel request for one HW instance. The instance id, operation code and channel
 * are stored as given, with no check that the operation is 0x2C or 0x2D.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Asks the node for an operation on an output channel of a HW instance (0x2C on enable, 0x2D otherwise). */
public class FileListRequest extends BtsMessage {

	private final int instanceId;
	private final int operation;
	private final int channel;
	private final NodeType nodeType;

	public FileListRequest(int scenarioId, int instanceId, int operation, int channel, NodeType nodeType) {
		super(scenarioId);
		this.instanceId = instanceId;
		this.operation = operation;
		this.channel = channel;
		this.nodeType = nodeType;
	}
}
