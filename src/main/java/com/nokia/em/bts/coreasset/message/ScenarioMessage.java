/*
 * Holds the request type, the verbose flag and the node type in final fields; the request type is
 * an int stored without a range check.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Asks the node for a GPS management request of the type given, with verbose details or not. */
public class ScenarioMessage extends BtsMessage {

	private final int requestType;
	private final boolean verbose;
	private final NodeType nodeType;

	public ScenarioMessage(int scenarioId, int requestType, boolean verbose, NodeType nodeType) {
		super(scenarioId);
		this.requestType = requestType;
		this.verbose = verbose;
		this.nodeType = nodeType;
	}
}
