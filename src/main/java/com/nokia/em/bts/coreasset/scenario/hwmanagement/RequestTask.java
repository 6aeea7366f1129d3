/*
 * Runs HwRequestScenario.execute in the background; its cleanup step clears the scenario's started
 * flag and, unlike StartThread, deletes no scenario id.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.rp.master.tool.AsyncTask;

/** Runs a {@link HwRequestScenario} in the background. */
class RequestTask extends AsyncTask {

	private final HwRequestScenario scenario;

	RequestTask(HwRequestScenario scenario) {
		this.scenario = scenario;
	}

	@Override
	protected Object doInBackground() {
		return scenario.execute();
	}

	@Override
	protected void cleanup() {
		scenario.started = false;
	}
}
