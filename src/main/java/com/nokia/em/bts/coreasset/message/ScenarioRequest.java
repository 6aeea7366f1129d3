/*
 * Holds a licence key, a timeout and a node type, all final and set in one constructor; the
 * timeout is a long stored as given, with no range check here.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the node for its licences: those the key names, answered within the timeout (ms).
 */
public class ScenarioRequest extends BtsMessage {

	private final String licenceKey;
	private final long timeout;
	private final NodeType nodeType;

	public ScenarioRequest(int scenarioId, String licenceKey, long timeout, NodeType nodeType) {
		super(scenarioId);
		this.licenceKey = licenceKey;
		this.timeout = timeout;
		this.nodeType = nodeType;
	}
}
