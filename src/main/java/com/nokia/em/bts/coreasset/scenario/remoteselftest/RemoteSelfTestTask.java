/*
 * Adapts RemoteSelfTestScenario to AsyncTask: execute supplies the task's result, and the cleanup
 * hook calls the owner's finish.
 */
package com.nokia.em.bts.coreasset.scenario.remoteselftest;

import com.nokia.em.bts.rp.master.tool.AsyncTask;

/** Runs a remote self test on a thread of its own; once it has ended the test can be started again. */
class RemoteSelfTestTask extends AsyncTask {

	private final RemoteSelfTestScenario owner;

	RemoteSelfTestTask(RemoteSelfTestScenario owner) {
		this.owner = owner;
	}

	@Override
	protected Object doInBackground() {
		return owner.execute();
	}

	@Override
	protected void cleanup() {
		owner.finish();
	}
}
