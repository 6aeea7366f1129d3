/*
 * Callback interface, extending TestController, for the BTS test scenarios. NamedBtsScenario calls
 * reportScenarioState while it creates a scenario, and reportState once a stop or release is
 * answered or ends the run.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import java.io.File;

/**
 * Told how the BTS test scenarios go. Scenario states: 1 created or ended, 2 ended by the BTS (39), 6, 10-18
 * the BTS's refusals (42, 58-62, 105-108), -1 any other code, 68 an error from the BTS, 28 an unexpected
 * reply, 85 snapshot mode. Results: 1 passed, 2 and 3 failed (39, 40), -1 another status, or the BTS's
 * completion code. Failures: 4 and 6 the creation refused (27, 42), 5 and 8 no file (41, 42), 7 the file not
 * fetched, 28 an unexpected message, 85 snapshot mode, -1 any other code.
 */
public interface BtsController extends TestController {

	/** The state of the named scenario on the cell (or test index). */
	void reportScenarioState(String name, int index, int state);

	/** The state the BTS reported at the end of the run on the cell (or test index). */
	void reportState(int index, int state);

	/** The BTS has created the test scenario. */
	void started();

	/**
	 * Progress of the running test, as the caller passes it.
	 */
	void progress(int percent);

	/**
	 * A test result, using the result codes listed above.
	 */
	void update(int result);

	/** The file the test wrote, fetched from the BTS. */
	void transferFile(File file);

	/**
	 * A failure, using the failure codes listed above.
	 */
	void fail(int code);
}
