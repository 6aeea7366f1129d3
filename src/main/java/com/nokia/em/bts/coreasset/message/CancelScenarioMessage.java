/*
 * Keeps the node type to address alongside the scenario id given to BtsMessage; both are set once
 * and never changed.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the node to cancel a test scenario that has run out of time.
 */
public class CancelScenarioMessage extends BtsMessage {

	private final NodeType nodeType;

	public CancelScenarioMessage(int scenarioId, NodeType nodeType) {
		super(scenarioId);
		this.nodeType = nodeType;
	}
}
