/*
 * Stores a sector id and a target typed as the fully qualified NodeType from the node package,
 * unlike the unqualified NodeType the other messages here take; both are fixed at construction.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS for the antenna status of a sector.
 */
public class AntennaConfigRequest extends BtsMessage {

	private final int sectorId;
	private final com.nokia.em.bts.rp.master.message.node.NodeType target;

	public AntennaConfigRequest(int scenarioId, int sectorId,
			com.nokia.em.bts.rp.master.message.node.NodeType target) {
		super(scenarioId);
		this.sectorId = sectorId;
		this.target = target;
	}
}
