/*
 * Callback for creating a cell's RAE configuration, with four outcomes: created, alreadyConfigured
 * with the existing kind and name, a refusal code from the BTS, or a local error code.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement;

/**
 * Told how the creation of a cell's RAE configuration ended.
 */
public interface StateHandler {

	void created();

	/** The cell already has a configuration, of this kind and name. */
	void alreadyConfigured(int kind, String name);

	/** The BTS refused the creation with this code. */
	void resultError(int code);

	/** 68 on an error from the BTS, 87 on no reply, 28 on an unexpected reply, 85 in snapshot mode. */
	void error(int code);
}
