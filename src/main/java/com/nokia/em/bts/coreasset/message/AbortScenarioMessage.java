/*
 * Carries nothing but the scenario id passed to the BtsMessage constructor; it has no fields of
 * its own.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to abort a running test scenario.
 */
public class AbortScenarioMessage extends BtsMessage {

	public AbortScenarioMessage(int scenarioId) {
		super(scenarioId);
	}
}
