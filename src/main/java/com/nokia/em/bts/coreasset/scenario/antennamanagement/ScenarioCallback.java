/*
 * Callback for two antenna operations, reset and tuning. Each has one method for success and one
 * that takes a failure code; the documented codes match except 40, which is listed only for reset.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

/**
 * Told how an antenna reset or an antenna tuning ended.
 */
public interface ScenarioCallback {

	void onResetSucceeded();

	/** The reset failed: the BTS's code, 40 when the antenna is not active, 68 on an error from the BTS, 28 on an unexpected or no reply, 85 in snapshot mode. */
	void onResetResult(int code);

	void onTuningSucceeded();

	/** The tuning failed: the BTS's code, 68 on an error from the BTS, 28 on an unexpected or no reply, 85 in snapshot mode. */
	void onTuningResult(int code);
}
