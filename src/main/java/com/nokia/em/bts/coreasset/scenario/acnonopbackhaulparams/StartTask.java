/*
 * Background task that calls sendCreateRequest on its scenario and returns null, so the task
 * result carries nothing.
 */
package com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams;

import com.nokia.em.bts.rp.master.tool.AsyncTask;

/**
 * Runs a {@link NonOpBackhaulScenario} in the background.
 */
class StartTask extends AsyncTask {

	private final NonOpBackhaulScenario owner;

	StartTask(NonOpBackhaulScenario owner) {
		this.owner = owner;
	}

	@Override
	protected Object doInBackground() {
		owner.sendCreateRequest();
		return null;
	}
}
