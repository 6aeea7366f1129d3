/*
 * Beside the scenario id given to BtsMessage, only the node type is kept, in a final field.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Asks the node to run a HW command and report its status. */
public class ScenarioQueryMessage extends BtsMessage {

	private final NodeType nodeType;

	public ScenarioQueryMessage(int scenarioId, NodeType nodeType) {
		super(scenarioId);
		this.nodeType = nodeType;
	}
}
