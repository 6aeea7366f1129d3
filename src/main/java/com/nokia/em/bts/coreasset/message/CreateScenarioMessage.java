package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to create the RAE antenna configuration of a cell.
 */
public class CreateScenarioMessage extends BtsMessage {

	private final int cellId;

	public CreateScenarioMessage(int scenarioId, int cellId) {
		super(scenarioId);
		this.cellId = cellId;
	}
}
