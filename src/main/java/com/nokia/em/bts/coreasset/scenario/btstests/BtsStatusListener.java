package com.nokia.em.bts.coreasset.scenario.btstests;

/**
 * Told how a BTS reset ended.
 */
public interface BtsStatusListener {

	/** The BTS accepted the reset. */
	void onSuccess();

	/**
	 * The reset failed: the BTS's code, 68 on an error from the BTS, 28 on an unexpected or no reply, 30 on an
	 * unexpected reply to the reset request, 37 on a BTS state that is not known, 85 in snapshot mode.
	 */
	void onFailure(int code);

	/**
	 * The state the BTS reports while a test scenario starts: 52 it is busy, 53 it is done, 51 it is to be reset.
	 * A reset reports none.
	 */
	default void notifyState(int state) {
	}
}
