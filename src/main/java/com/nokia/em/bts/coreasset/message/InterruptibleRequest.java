/*
 * Holds one boolean flag and the target node beside the scenario id in BtsMessage. Both are final,
 * set in the constructor, and have no getters.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Asks the node for a HW operation, with a flag, that may run until it is interrupted. */
public class InterruptibleRequest extends BtsMessage {

	private final boolean flag;
	private final NodeType nodeType;

	public InterruptibleRequest(int scenarioId, boolean flag, NodeType nodeType) {
		super(scenarioId);
		this.flag = flag;
		this.nodeType = nodeType;
	}
}
