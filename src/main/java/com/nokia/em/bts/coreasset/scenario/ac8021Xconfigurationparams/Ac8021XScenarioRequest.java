/*
 * A BtsMessage for one scenario id that only carries the parameters. getParams returns the same
 * reference that was given to the constructor, with no copy.
 */
package com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Sends the 802.1X configuration parameters to the BTS.
 */
public class Ac8021XScenarioRequest extends BtsMessage {

	private final Ac8021XConfigParams params;

	public Ac8021XScenarioRequest(int scenarioId, Ac8021XConfigParams params) {
		super(scenarioId);
		this.params = params;
	}

	public Ac8021XConfigParams getParams() {
		return params;
	}
}
