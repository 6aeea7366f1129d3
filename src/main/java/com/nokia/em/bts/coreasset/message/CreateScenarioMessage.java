/*
 * Two public constructors pick the request kind and feed the private one. The cell form leaves
 * nodeType null, and the node form sets cellId to -1.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to create the RAE antenna configuration of a cell, or the node named to start its file
 * upload scenario.
 */
public class CreateScenarioMessage extends BtsMessage {

	private final int cellId;
	private final NodeType nodeType;

	/**
	 * For example, new CreateScenarioMessage(5, 3) stores cellId 3 with nodeType null.
	 */
	public CreateScenarioMessage(int scenarioId, int cellId) {
		this(scenarioId, cellId, null);
	}

	public CreateScenarioMessage(int scenarioId, NodeType nodeType) {
		this(scenarioId, -1, nodeType);
	}

	private CreateScenarioMessage(int scenarioId, int cellId, NodeType nodeType) {
		super(scenarioId);
		this.cellId = cellId;
		this.nodeType = nodeType;
	}
}
