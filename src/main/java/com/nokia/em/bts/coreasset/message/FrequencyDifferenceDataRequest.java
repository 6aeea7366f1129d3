/*
 * Holds the target node and the session name, both final and set once. The constructor takes the
 * node type before the session name.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Asks the node for the files of its frequency difference data, for the session named. */
public class FrequencyDifferenceDataRequest extends BtsMessage {

	private final NodeType nodeType;
	private final String sessionName;

	public FrequencyDifferenceDataRequest(int scenarioId, NodeType nodeType, String sessionName) {
		super(scenarioId);
		this.nodeType = nodeType;
		this.sessionName = sessionName;
	}
}
