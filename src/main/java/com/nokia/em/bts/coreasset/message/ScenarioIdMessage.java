/*
 * Wraps a parameter map keyed by id. The constructor stores the given map reference and
 * getParameters returns that same reference, so changes by either side are shared.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.Map;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * The BTS's answer to a {@link ScenarioIdRequest}: the scenario's parameters by their ids.
 */
public class ScenarioIdMessage extends BtsMessage {

	private final Map<Long, Long> parameters;

	public ScenarioIdMessage(int scenarioId, Map<Long, Long> parameters) {
		super(scenarioId);
		this.parameters = parameters;
	}

	public Map<Long, Long> getParameters() {
		return parameters;
	}
}
