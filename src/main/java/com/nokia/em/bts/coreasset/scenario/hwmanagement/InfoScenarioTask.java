/*
 * Background task whose result is InfoScenario.run's return value; it defines no cleanup step of
 * its own.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.rp.master.tool.AsyncTask;

/** Runs an {@link InfoScenario} in the background. */
class InfoScenarioTask extends AsyncTask {

	private final InfoScenario scenario;

	InfoScenarioTask(InfoScenario scenario) {
		this.scenario = scenario;
	}

	@Override
	protected Object doInBackground() {
		return scenario.run();
	}
}
