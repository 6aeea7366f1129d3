/*
 * Stops the cabinet test scenario that owns the runner when the action this listener is registered
 * for fires, reaching it through the runner's owner field.
 */
package com.nokia.em.bts.coreasset.scenario.cabinettests;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Fires when the time of a cabinet test is up: the test is cancelled. */
class ScenarioTimeoutTask implements ActionListener {

	private final CabinetTestScenario.ScenarioRunner runner;

	ScenarioTimeoutTask(CabinetTestScenario.ScenarioRunner runner) {
		this.runner = runner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		runner.owner.stop();
	}
}
