/*
 * Calls openScenario of an SfpDataMonitoringScenario on a background AsyncTask; the task's result
 * is always null.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.sfpdatamonitoring;

import com.nokia.em.bts.rp.master.tool.AsyncTask;

/** Opens the scenario of an SFP data monitoring and starts it, on a thread of its own. */
class OpenScenarioTask extends AsyncTask {

	private final SfpDataMonitoringScenario owner;

	OpenScenarioTask(SfpDataMonitoringScenario owner) {
		this.owner = owner;
	}

	@Override
	protected Object doInBackground() {
		owner.openScenario();
		return null;
	}
}
