/*
 * Sends every report to one log4j logger at info level. Instances come only from create, and no
 * state is kept between calls, so one instance can serve any number of tests.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import org.apache.log4j.Logger;

import com.nokia.em.bts.coreasset.message.ProgressMessage;
import com.nokia.em.bts.coreasset.message.ScenarioCompleteMessage;
import com.nokia.em.bts.coreasset.scenario.btstests.TestController.TestState;

/** Logs how a reset test goes: its steps, the BTS's progress and its completion. */
final class Reporter {

	private static final Logger LOG = Logger.getLogger(Reporter.class);

	private Reporter() {
	}

	static Reporter create() {
		return new Reporter();
	}

	void report(TestState state) {
		LOG.info(state);
	}

	void report(ProgressMessage progress) {
		// Writes the progress value and the step, separated by one space; for example, progress 40
		// and step S are logged as "40 S".
		LOG.info(progress.getProgress() + " " + progress.getStep());
	}

	void report(ScenarioCompleteMessage complete) {
		LOG.info(complete.getName() + " " + complete.getResultCode());
	}
}
