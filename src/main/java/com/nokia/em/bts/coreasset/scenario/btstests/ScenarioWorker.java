/*
 * Runs a BtsScenario's execute on a background AsyncTask, returns its result as the task's result
 * and clears the owner's started flag in cleanup.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.rp.master.tool.AsyncTask;

/** Runs a {@link BtsScenario} on a thread of its own; once the run has ended the scenario can be started again. */
class ScenarioWorker extends AsyncTask {

	private final BtsScenario owner;

	ScenarioWorker(BtsScenario owner) {
		this.owner = owner;
	}

	@Override
	protected Object doInBackground() {
		return owner.execute();
	}

	@Override
	protected void cleanup() {
		owner.started = false;
	}
}
