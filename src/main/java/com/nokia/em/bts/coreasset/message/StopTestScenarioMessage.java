/*
 * Holds only the scenario id, passed straight to BtsMessage.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to stop a running test scenario.
 */
public class StopTestScenarioMessage extends BtsMessage {

	public StopTestScenarioMessage(int scenarioId) {
		super(scenarioId);
	}
}
