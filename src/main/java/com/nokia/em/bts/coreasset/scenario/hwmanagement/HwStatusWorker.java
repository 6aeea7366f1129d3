/*
 * Background task whose result is HwStatusScenario.doScenario's return value; it defines no
 * cleanup step of its own.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.rp.master.tool.AsyncTask;

/** Runs a {@link HwStatusScenario} in the background. */
class HwStatusWorker extends AsyncTask {

	private final HwStatusScenario scenario;

	HwStatusWorker(HwStatusScenario scenario) {
		this.scenario = scenario;
	}

	@Override
	protected Object doInBackground() {
		return scenario.doScenario();
	}
}
