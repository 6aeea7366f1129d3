/*
 * Carries only the scenario id, which must match that of the start message whose monitoring it
 * ends.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Ends the monitoring that a {@link StartScenarioMessage} of the same scenario started.
 */
public class StopScenarioMessage extends BtsMessage {

	public StopScenarioMessage(int scenarioId) {
		super(scenarioId);
	}
}
