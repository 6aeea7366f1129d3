// Replacement of the rp.master runtime's query request (the runtime itself is not available).
package com.nokia.em.bts.rp.master.message;

/** Asks the node for the named information. */
public class QueryRequest extends BtsMessage {

	private final String name;
	private final NodeType nodeType;

	public QueryRequest(int scenarioId, String name, NodeType nodeType) {
		super(scenarioId);
		this.name = name;
		this.nodeType = nodeType;
	}

	public String getName() {
		return name;
	}

	public NodeType getNodeType() {
		return nodeType;
	}
}
