/*
 * Keeps a scenario name and node type in final fields and hands the scenario id to BtsMessage; the
 * name is stored as given, null included.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the node for the parameters of the named scenario, among them its transaction id.
 */
public class ScenarioIdRequest extends BtsMessage {

	private final String name;
	private final NodeType nodeType;

	public ScenarioIdRequest(int scenarioId, String name, NodeType nodeType) {
		super(scenarioId);
		this.name = name;
		this.nodeType = nodeType;
	}
}
