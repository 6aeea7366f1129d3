/*
 * Holds only the scenario id and the node type it is addressed to, both set once in the
 * constructor.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the node to cancel the file download it was asked for.
 */
public class CancelDownloadRequest extends BtsMessage {

	private final NodeType nodeType;

	public CancelDownloadRequest(int scenarioId, NodeType nodeType) {
		super(scenarioId);
		this.nodeType = nodeType;
	}
}
