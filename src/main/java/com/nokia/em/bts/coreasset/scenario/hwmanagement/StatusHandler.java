package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Told the status the BTS reports for a HW command.
 */
public interface StatusHandler {

	/** The status is 36. */
	void onSuccess();

	/** Any other status, 62 on no reply, 28 on an unexpected reply, 85 in snapshot mode. */
	void onFailure(int code);
}
