/*
 * Holds the enabled flag, the object name and the target node, all final and fixed at
 * construction; the scenario id goes to BtsMessage.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Asks the node to start HW management of the named object, enabled or not. */
public class HwManagementStartMessage extends BtsMessage {

	private final boolean enabled;
	private final String name;
	private final NodeType nodeType;

	public HwManagementStartMessage(int scenarioId, boolean enabled, String name, NodeType nodeType) {
		super(scenarioId);
		this.enabled = enabled;
		this.name = name;
		this.nodeType = nodeType;
	}
}
