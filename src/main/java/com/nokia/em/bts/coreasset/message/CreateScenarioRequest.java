/*
 * Holds a reset request with its forced flag and target node, both readable through getters. The
 * two-argument constructor defaults the node to NodeType.BTS.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to reset itself, forced or not, on the node named.
 */
public class CreateScenarioRequest extends BtsMessage {

	private final boolean forced;
	private final NodeType nodeType;

	public CreateScenarioRequest(int scenarioId, boolean forced) {
		this(scenarioId, forced, NodeType.BTS);
	}

	public CreateScenarioRequest(int scenarioId, boolean forced, NodeType nodeType) {
		super(scenarioId);
		this.forced = forced;
		this.nodeType = nodeType;
	}

	public boolean isForced() {
		return forced;
	}

	public NodeType getNodeType() {
		return nodeType;
	}
}
