/*
 * Immutable value holder: all three fields are final and set once by the constructor, which checks
 * none of them.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

/**
 * A parameter of a scenario on the BTS: its id, its value and the name of the scenario.
 */
public class ScenarioParameter {

	private final long id;
	private final long value;
	private final String scenarioName;

	public ScenarioParameter(long id, long value, String scenarioName) {
		this.id = id;
		this.value = value;
		this.scenarioName = scenarioName;
	}
}
