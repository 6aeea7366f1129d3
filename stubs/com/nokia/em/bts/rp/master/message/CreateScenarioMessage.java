// Replacement of the rp.master runtime's scenario creation request (the runtime itself is not available).
package com.nokia.em.bts.rp.master.message;

/** Asks the node to open the scenario on its side. */
public class CreateScenarioMessage extends BtsMessage {

	private final NodeType nodeType;

	public CreateScenarioMessage(int scenarioId, NodeType nodeType) {
		super(scenarioId);
		this.nodeType = nodeType;
	}

	public NodeType getNodeType() {
		return nodeType;
	}
}
