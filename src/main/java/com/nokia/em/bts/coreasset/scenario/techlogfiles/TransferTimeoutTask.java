/*
 * Timer listener that sends one KeepAliveMessage for the scenario's scenarioId each time it fires.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.nokia.em.bts.coreasset.message.KeepAliveMessage;

/**
 * Fires when a file of a {@link TechLogFileScenario} has made no progress for a while: tells the BTS
 * that the scenario goes on.
 */
class TransferTimeoutTask implements ActionListener {

	private final TechLogFileScenario scenario;

	TransferTimeoutTask(TechLogFileScenario scenario) {
		this.scenario = scenario;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// connection and scenarioId are read when the timer fires, so a new id set on the scenario
		// is used by the next keep-alive.
		scenario.connection.sendToBTS(new KeepAliveMessage(scenario.scenarioId));
	}
}
