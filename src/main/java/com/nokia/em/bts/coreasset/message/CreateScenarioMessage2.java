package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the node to create a BTS test scenario: its name and the description of what it runs.
 */
public class CreateScenarioMessage2 extends BtsMessage {

	private final String name;
	private final String description;
	private final NodeType nodeType;

	public CreateScenarioMessage2(int scenarioId, String name, NodeType nodeType) {
		this(scenarioId, name, null, nodeType);
	}

	public CreateScenarioMessage2(int scenarioId, String name, String description, NodeType nodeType) {
		super(scenarioId);
		this.name = name;
		this.description = description;
		this.nodeType = nodeType;
	}

	public NodeType getNodeType() {
		return nodeType;
	}
}
