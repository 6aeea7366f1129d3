/*
 * Holds the list of file states to ask for and the node type, both final; the list reference is
 * stored as given, and only the node type has a getter.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.List;

import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogFileStatus;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS for the state of the tech log files named, on the node named.
 */
public class TechLogFileStateRequest extends BtsMessage {

	private final List<TechLogFileStatus> files;
	private final NodeType nodeType;

	public TechLogFileStateRequest(int scenarioId, List<TechLogFileStatus> files, NodeType nodeType) {
		super(scenarioId);
		this.files = files;
		this.nodeType = nodeType;
	}

	public NodeType getNodeType() {
		return nodeType;
	}
}
