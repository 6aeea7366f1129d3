package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to stop a running test scenario.
 */
public class StopScenarioMessage2 extends BtsMessage {

	public StopScenarioMessage2(int scenarioId) {
		super(scenarioId);
	}
}
