/*
 * A BtsMessage holding the backhaul parameters for one scenario id. The object is kept by
 * reference and handed back unchanged by getParams.
 */
package com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Sends the non-operational backhaul parameters to the BTS.
 */
public class CreateScenarioRequest extends BtsMessage {

	private final BackhaulParams params;

	public CreateScenarioRequest(int scenarioId, BackhaulParams params) {
		super(scenarioId);
		this.params = params;
	}

	public BackhaulParams getParams() {
		return params;
	}
}
