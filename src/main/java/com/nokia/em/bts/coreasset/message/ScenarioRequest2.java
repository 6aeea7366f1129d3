package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the node to start its software management scenario.
 */
public class ScenarioRequest2 extends BtsMessage {

	private final NodeType nodeType;

	public ScenarioRequest2(int scenarioId, NodeType nodeType) {
		super(scenarioId);
		this.nodeType = nodeType;
	}
}
