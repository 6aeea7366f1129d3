/*
 * Holds a test scenario request by name, with an optional description and a target node. The
 * shorter constructor delegates with a null description.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the node to create a BTS test scenario: its name and the description of what it runs.
 */
public class CreateTestScenarioMessage extends BtsMessage {

	private final String name;
	private final String description;
	private final NodeType nodeType;

	public CreateTestScenarioMessage(int scenarioId, String name, NodeType nodeType) {
		this(scenarioId, name, null, nodeType);
	}

	public CreateTestScenarioMessage(int scenarioId, String name, String description, NodeType nodeType) {
		super(scenarioId);
		this.name = name;
		this.description = description;
		this.nodeType = nodeType;
	}

	/**
	 * Only the node type has a getter; this class does not expose the name or the description.
	 */
	public NodeType getNodeType() {
		return nodeType;
	}
}
