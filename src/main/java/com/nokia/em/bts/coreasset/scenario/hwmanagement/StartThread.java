/*
 * Adapts HwManagementScenario to AsyncTask: doInBackground just forwards to runScenario and
 * returns whatever that call gives back.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.rp.master.tool.AsyncTask;

/** Runs a {@link HwManagementScenario} in the background. */
class StartThread extends AsyncTask {

	private final HwManagementScenario scenario;

	StartThread(HwManagementScenario scenario) {
		this.scenario = scenario;
	}

	@Override
	protected Object doInBackground() {
		return scenario.runScenario();
	}
}
