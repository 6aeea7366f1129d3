/*
 * Passes the scenario id to BtsMessage and keeps the cell id in a final field fixed at
 * construction.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS for the RAE antenna data of a cell.
 */
public class RaeRequestMessage extends BtsMessage {

	private final int cellId;

	public RaeRequestMessage(int scenarioId, int cellId) {
		super(scenarioId);
		this.cellId = cellId;
	}
}
