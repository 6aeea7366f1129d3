/*
 * Adapts TrsScenario to AsyncTask, reaching into the scenario's package-visible fields to tear it
 * down after the run.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.rp.master.tool.AsyncTask;

/** Runs a {@link TrsScenario} in the background, then closes its scenario. */
class TrsScenarioTask extends AsyncTask {

	private final TrsScenario scenario;

	TrsScenarioTask(TrsScenario scenario) {
		this.scenario = scenario;
	}

	@Override
	protected Object doInBackground() {
		return scenario.runScenario();
	}

	@Override
	protected void cleanup() {
		// Deletes the scenario's id on its connection, then resets started to false.
		scenario.connection.deleteScenario(scenario.scenarioId);
		scenario.started = false;
	}
}
