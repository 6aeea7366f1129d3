package com.nokia.em.bts.coreasset.scenario.btstests;

/**
 * Told how a BTS reset ended.
 */
public interface BtsStatusListener {

	/** The BTS accepted the reset. */
	void onSuccess();

	/** The reset failed: the BTS's code, 68 on an error from the BTS, 28 on an unexpected or no reply, 85 in snapshot mode. */
	void onFailure(int code);
}
