package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.rp.master.tool.AsyncTask;

/** Waits on a thread of its own for the BTS's answer to the end request of a {@link BtsScenario2}. */
class ReceiveTask extends AsyncTask {

	private final BtsScenario2 owner;

	ReceiveTask(BtsScenario2 owner) {
		this.owner = owner;
	}

	@Override
	protected Object doInBackground() {
		owner.receiveLoop();
		return null;
	}
}
