/*
 * Stores the scenario name, a type string and the ScenarioParameter list. The list is kept by
 * reference, so changes the caller makes to it later are seen through this message.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.List;

import com.nokia.em.bts.coreasset.scenario.techlogfiles.ScenarioParameter;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to apply the test level given in the parameters to the named scenario; it answers
 * with a {@link ResultCodeMessage}.
 */
public class ApplyTestLevelRequest extends BtsMessage {

	private final String name;
	private final String type;
	private final List<ScenarioParameter> parameters;

	public ApplyTestLevelRequest(int scenarioId, String name, String type, List<ScenarioParameter> parameters) {
		super(scenarioId);
		this.name = name;
		this.type = type;
		this.parameters = parameters;
	}
}
