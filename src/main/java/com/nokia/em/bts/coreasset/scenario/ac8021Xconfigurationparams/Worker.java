/*
 * Background task whose doInBackground calls owner.execute and then returns null, so the task
 * itself yields no result.
 */
package com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams;

import com.nokia.em.bts.rp.master.tool.AsyncTask;

/**
 * Runs an {@link Ac8021XScenario} in the background.
 */
class Worker extends AsyncTask {

	private final Ac8021XScenario owner;

	Worker(Ac8021XScenario owner) {
		this.owner = owner;
	}

	@Override
	protected Object doInBackground() {
		owner.execute();
		return null;
	}
}
