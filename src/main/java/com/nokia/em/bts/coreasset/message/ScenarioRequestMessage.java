package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to start its remote self test; it answers with its neighbour list.
 */
public class ScenarioRequestMessage extends BtsMessage {

	public ScenarioRequestMessage(int scenarioId) {
		super(scenarioId);
	}
}
