package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Told how a HW state request ended.
 */
public interface ScenarioListener {

	void onComplete();

	/** The BTS's code, 68 on an error from the BTS, 28 on an unexpected reply. */
	void onResult(int code);
}
