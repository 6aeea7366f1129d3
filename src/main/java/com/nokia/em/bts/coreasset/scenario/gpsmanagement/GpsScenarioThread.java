/*
 * Background task that runs GpsManagementScenario.requestScenario and whose cleanup step deletes
 * that scenario's id on its connection; it resets no started flag.
 */
package com.nokia.em.bts.coreasset.scenario.gpsmanagement;

import com.nokia.em.bts.rp.master.tool.AsyncTask;

/** Runs a {@link GpsManagementScenario} in the background, then closes its scenario. */
class GpsScenarioThread extends AsyncTask {

	private final GpsManagementScenario scenario;

	GpsScenarioThread(GpsManagementScenario scenario) {
		this.scenario = scenario;
	}

	@Override
	protected Object doInBackground() {
		return scenario.requestScenario();
	}

	@Override
	protected void cleanup() {
		scenario.connection.deleteScenario(scenario.scenarioId);
	}
}
