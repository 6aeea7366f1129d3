package com.nokia.em.bts.coreasset.scenario.gpsmanagement;

import com.nokia.em.bts.rp.master.tool.AsyncTask;

/** Runs a {@link GpsManagementScenario2} in the background, then closes its scenario. */
class StartThread extends AsyncTask {

	private final GpsManagementScenario2 scenario;

	StartThread(GpsManagementScenario2 scenario) {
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
