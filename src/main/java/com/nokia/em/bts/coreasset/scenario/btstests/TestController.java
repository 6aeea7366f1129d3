/*
 * Receives the progress, results and errors of a BTS reset test and of a BTS initialisation and
 * reset, and in debug mode the contents of a saved status. The enums name the test levels, the
 * reset-test steps and the initialisation and reset steps that these callbacks pass along.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

/**
 * Told how a reset test or a BTS initialisation goes. Error codes: the BTS's code, 68 on an error from the
 * BTS, 28 on an unexpected or no reply, 30 when the BTS refuses to leave test mode or to write the tech
 * logs, 37 when it refuses a test level.
 */
public interface TestController {

	/** The test levels of the BTS. */
	enum TestLevel {
		OFF;

		/** The level as the BTS names it. */
		public String getTestLevelString() {
			return name();
		}

		public int getTestLevel() {
			// OFF is the only level, so both its level number and its parameter value are 0.
			return ordinal();
		}

		/** The value of the scenario parameter that applies the level. */
		public long getParamValue() {
			return ordinal();
		}
	}

	/** The steps of a reset test. */
	enum TestState {
		/**
		 * The reset-test steps a controller can be moved through.
		 */
		RESETTING_COMPLETED, TESTING_STARTED, TESTING_FAILED, TESTING_STOPPED, TESTING_COMPLETED, REST_OR_ATION_FAILED
	}

	/** The steps of a BTS initialisation and reset. */
	enum ScenarioState {
		NOT_STARTED, INITIALIZING_STARTED, INITIALIZING_STOPPED, INITIALIZING_FAILED, INITIALIZING_COMPLETED,
		RESETTING_STARTED, RESETTING_STOPPED, RESETTING_FAILED
	}

	void beginReset();

	void beginTesting();

	/** How far the BTS has come, and the step it is at. */
	void reportProgress(int percent, int step);

	/** The BTS completed the test with the code. */
	void reportComplete(int code);

	/** The BTS kept reporting the status after the test was asked for again. */
	void reportStatus(int status);

	/**
	 * Carries one of the error codes listed for this interface.
	 */
	void reportError(int code);

	/** The test and its tech logs are done; it was stopped on the way. */
	void stopTesting();

	/** The test and its tech logs are done. */
	void completeTesting();

	void initializationStarted();

	void initializationCompleted();

	/**
	 * Carries one of the error codes listed for this interface.
	 */
	void setInitializationError(int code);

	void resetStarted();

	/**
	 * Carries one of the error codes listed for this interface.
	 */
	void setResetError(int code);

	/** A snapshot of the initialisation's state is being saved. */
	void snapshotRequested();

	/** In debug mode: a scenario the saved status lists. */
	void addScenario(String id, String description);

	/** In debug mode: the completion code the saved status holds. */
	void setScenarioComplete(int code);

	/** In debug mode: the state, its step and the progress the saved status holds. */
	void setScenarioStatus(String status, ScenarioState state, int progress);
}
