package com.nokia.em.bts.coreasset.scenario.techlogfiles;

/**
 * A parameter of a scenario on the BTS: its id, its value and the name of the scenario it is for.
 */
public class ScenarioParameter {

	private final long id;
	private final long value;
	private final String name;

	public ScenarioParameter(long id, long value, String name) {
		this.id = id;
		this.value = value;
		this.name = name;
	}
}
