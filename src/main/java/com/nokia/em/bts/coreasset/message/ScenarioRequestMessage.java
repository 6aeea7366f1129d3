/*
 * Holds an optional HwManagementState and node type in final fields; the two constructors differ
 * only in whether these are given.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwManagementState;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the node to take the HW management state given; with no state, asks the BTS to start its remote
 * self test (it answers with its neighbour list).
 */
public class ScenarioRequestMessage extends BtsMessage {

	private final HwManagementState state;
	private final NodeType nodeType;

	/**
	 * Leaves both state and node type null, the form the class comment ties to the remote self
	 * test.
	 */
	public ScenarioRequestMessage(int scenarioId) {
		this(scenarioId, null, null);
	}

	public ScenarioRequestMessage(int scenarioId, HwManagementState state, NodeType nodeType) {
		super(scenarioId);
		this.state = state;
		this.nodeType = nodeType;
	}
}
