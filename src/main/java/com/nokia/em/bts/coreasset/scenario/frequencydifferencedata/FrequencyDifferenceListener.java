package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

/**
 * Told how the collection of the frequency difference data goes.
 */
public interface FrequencyDifferenceListener {

	/** The BTS accepted the request, or offered its files. */
	void onStarted();

	/** The records read from all the files. */
	void onData(FrequencyDifferenceEntry[] entries);

	/**
	 * 0 on an unexpected reply, 1 when no file is offered, downloaded or saved, 2 when interrupted or on no
	 * reply, 3 when a file cannot be transferred, 5 when the BTS refuses or a file cannot be unpacked, 6 on an
	 * error from the BTS.
	 */
	void onFailure(int code);
}
