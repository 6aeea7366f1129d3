/*
 * Runs the owning scenario's receiveLoop on the AsyncTask background thread and returns null once
 * that loop returns; all state stays in the owner.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.rp.master.tool.AsyncTask;

/** Waits on a thread of its own for the BTS's answer to the end request of a {@link NamedBtsScenario}. */
class ReceiveTask extends AsyncTask {

	private final NamedBtsScenario owner;

	ReceiveTask(NamedBtsScenario owner) {
		this.owner = owner;
	}

	@Override
	protected Object doInBackground() {
		owner.receiveLoop();
		return null;
	}
}
