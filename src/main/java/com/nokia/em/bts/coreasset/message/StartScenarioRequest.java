/*
 * Keeps the node type in a final field, with a short constructor for the common case.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the node to start the reset it has been prepared for; it answers with its states.
 */
public class StartScenarioRequest extends BtsMessage {

	private final NodeType nodeType;

	/**
	 * Defaults the node type to NodeType.BTS and delegates.
	 */
	public StartScenarioRequest(int scenarioId) {
		this(scenarioId, NodeType.BTS);
	}

	public StartScenarioRequest(int scenarioId, NodeType nodeType) {
		super(scenarioId);
		this.nodeType = nodeType;
	}
}
