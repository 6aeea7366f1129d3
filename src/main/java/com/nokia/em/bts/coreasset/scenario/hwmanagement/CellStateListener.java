/*
 * Callbacks for a cell operation in two steps, disable and execute, each with its own success and
 * failure method keyed by cell id; snapshot mode is reported only as a disable failure.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Told how the two steps of a {@link CellStateScenario} on a cell ended.
 */
public interface CellStateListener {

	void disabled(int cellId);

	/** The BTS's code, 68 on an error from the BTS, 28 on an unexpected or no reply, 85 in snapshot mode. */
	void disableFailed(int cellId, int code);

	void executed(int cellId);

	/** The BTS's code, 68 on an error from the BTS, 28 on an unexpected or no reply. */
	void executeFailed(int cellId, int code);
}
