/*
 * Calls GpsOperationScenario.execute in the background; its cleanup then deletes the scenario id
 * and clears started, which is what lets start be called again.
 */
package com.nokia.em.bts.coreasset.scenario.gpsmanagement;

import com.nokia.em.bts.rp.master.tool.AsyncTask;

/** Runs a {@link GpsOperationScenario} in the background, then closes its scenario. */
class StartThread extends AsyncTask {

	private final GpsOperationScenario scenario;

	StartThread(GpsOperationScenario scenario) {
		this.scenario = scenario;
	}

	@Override
	protected Object doInBackground() {
		return scenario.execute();
	}

	@Override
	protected void cleanup() {
		scenario.connection.deleteScenario(scenario.scenarioId);
		scenario.started = false;
	}
}
