/*
 * Holds a BTS id and a node type beside the scenario id; the scenario id goes to BtsMessage and
 * the other two stay in final fields.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the node to run the file operation scenario of a BTS.
 */
public class ScenarioCreateMessage extends BtsMessage {

	private final int btsId;
	private final NodeType nodeType;

	public ScenarioCreateMessage(int scenarioId, int btsId, NodeType nodeType) {
		super(scenarioId);
		this.btsId = btsId;
		this.nodeType = nodeType;
	}
}
