/*
 * Request carrying four independent flags plus the node type, all fixed at construction. The flags
 * are stored as given, so any combination, both block and unblock included, can be built.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Asks the node to set how it reports its HW status: enabled, blocked, unblocked, alarms synchronised. */
public class ScenarioConfigMessage extends BtsMessage {

	private final NodeType nodeType;
	private final boolean enable;
	private final boolean block;
	private final boolean unblock;
	private final boolean syncAlarms;

	public ScenarioConfigMessage(int scenarioId, NodeType nodeType, boolean enable, boolean block, boolean unblock,
			boolean syncAlarms) {
		super(scenarioId);
		this.nodeType = nodeType;
		this.enable = enable;
		this.block = block;
		this.unblock = unblock;
		this.syncAlarms = syncAlarms;
	}
}
