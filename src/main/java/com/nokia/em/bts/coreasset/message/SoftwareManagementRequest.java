/*
 * Holds only the node type in a final field beside the scenario id passed to BtsMessage.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the node to start its software management scenario.
 */
public class SoftwareManagementRequest extends BtsMessage {

	private final NodeType nodeType;

	public SoftwareManagementRequest(int scenarioId, NodeType nodeType) {
		super(scenarioId);
		this.nodeType = nodeType;
	}
}
