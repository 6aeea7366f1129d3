/*
 * Adapts either owner's execute method into one Callable, so one AsyncTask type serves both.
 * doInBackground returns whatever execute returns and lets its exceptions propagate.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import java.util.concurrent.Callable;

import com.nokia.em.bts.rp.master.tool.AsyncTask;

/** Runs the work of a {@link NamedBtsScenario} or a {@link ResetTestScenario} on a thread of its own. */
class ExecuteTask extends AsyncTask {

	private final Callable<Object> work;

	ExecuteTask(NamedBtsScenario owner) {
		work = owner::execute;
	}

	ExecuteTask(ResetTestScenario owner) {
		work = owner::execute;
	}

	@Override
	protected Object doInBackground() throws Exception {
		return work.call();
	}
}
