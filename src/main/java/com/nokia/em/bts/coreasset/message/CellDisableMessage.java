/*
 * Holds a disable request for one cell: the scenario id goes to BtsMessage, and the cell id stays
 * here, fixed once set.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Asks the BTS to disable (lock) a cell; the first step of a cell state change. */
public class CellDisableMessage extends BtsMessage {

	private final int cellId;

	public CellDisableMessage(int scenarioId, int cellId) {
		super(scenarioId);
		this.cellId = cellId;
	}
}
