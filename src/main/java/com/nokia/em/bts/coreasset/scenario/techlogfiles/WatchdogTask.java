/*
 * Timer listener that reports 68 through the scenario's message sender before calling stop, so the
 * receiver hears the code before the scenario is asked to end.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fires when the BTS has not answered a {@link TechLogFileScenario} in time: reports 68 and stops the scenario.
 */
class WatchdogTask implements ActionListener {

	private final TechLogFileScenario scenario;

	WatchdogTask(TechLogFileScenario scenario) {
		this.scenario = scenario;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		scenario.messageSender.reportError(68);
		scenario.stop();
	}
}
