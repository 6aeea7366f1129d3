/*
 * Calls sendStopRequest of an SfpDataMonitoringScenario on a background AsyncTask; the task's
 * result is always null.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.sfpdatamonitoring;

import com.nokia.em.bts.rp.master.tool.AsyncTask;

/** Asks the BTS to stop an SFP data monitoring, on a thread of its own. */
class StopRequestTask extends AsyncTask {

	private final SfpDataMonitoringScenario owner;

	StopRequestTask(SfpDataMonitoringScenario owner) {
		this.owner = owner;
	}

	@Override
	protected Object doInBackground() {
		owner.sendStopRequest();
		return null;
	}
}
