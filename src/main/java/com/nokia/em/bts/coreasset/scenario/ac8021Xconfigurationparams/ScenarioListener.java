package com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams;

/**
 * Told how the sending of 802.1X configuration parameters ended.
 */
public interface ScenarioListener {

	/** The BTS took the parameters. */
	void onSuccess(Ac8021XConfigParams params);

	/** The BTS's code, 68 on an error from the BTS, 28 on an unexpected or no reply, 85 in snapshot mode. */
	void onFailure(int code);
}
