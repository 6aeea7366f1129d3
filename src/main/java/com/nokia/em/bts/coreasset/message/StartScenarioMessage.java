/*
 * Stores only the node type beside the scenario id; the monitoring it starts is tied to that
 * scenario id.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Starts the monitoring of the tech log state on the node named; {@link StopScenarioMessage} ends it.
 */
public class StartScenarioMessage extends BtsMessage {

	private final NodeType nodeType;

	public StartScenarioMessage(int scenarioId, NodeType nodeType) {
		super(scenarioId);
		this.nodeType = nodeType;
	}
}
