/*
 * Adapts HwStateScenario to AsyncTask: doInBackground forwards to execute and passes its return
 * value on unchanged as the task's result.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.rp.master.tool.AsyncTask;

/** Runs a {@link HwStateScenario} in the background. */
class StateTask extends AsyncTask {

	private final HwStateScenario scenario;

	StateTask(HwStateScenario scenario) {
		this.scenario = scenario;
	}

	@Override
	protected Object doInBackground() {
		return scenario.execute();
	}
}
