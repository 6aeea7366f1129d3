/*
 * Background task whose result is whatever the scenario's sendAndReceive returns, called with the
 * scenario's own receiveTimeout; it defines no cleanup step.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import com.nokia.em.bts.rp.master.tool.AsyncTask;

/** Runs a file transfer scenario: its request, the downloads and the acknowledgement. */
class ScenarioRunner extends AsyncTask {

	private final FileTransferScenario scenario;

	ScenarioRunner(FileTransferScenario scenario) {
		this.scenario = scenario;
	}

	@Override
	protected Object doInBackground() {
		return scenario.sendAndReceive(scenario.receiveTimeout);
	}
}
