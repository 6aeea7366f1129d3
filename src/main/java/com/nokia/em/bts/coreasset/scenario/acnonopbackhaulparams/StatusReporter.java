package com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams;

/**
 * Told how the sending of backhaul parameters ended.
 */
public interface StatusReporter {

	/** The BTS took the parameters. */
	void report(BackhaulParams params);

	/** The BTS's code, 68 on an error from the BTS, 28 on an unexpected or no reply, 85 in snapshot mode. */
	void report(int code);
}
