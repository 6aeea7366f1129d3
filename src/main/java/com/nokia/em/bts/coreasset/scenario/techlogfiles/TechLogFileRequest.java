/*
 * Adds no state: the duration is stored in ScenarioParameter's value field.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

/**
 * The tech log a scenario on the BTS is to write: the id of the tech log scenario, how long the log
 * covers and the name of the scenario.
 */
public class TechLogFileRequest extends ScenarioParameter {

	public TechLogFileRequest(long id, long duration, String scenarioName) {
		super(id, duration, scenarioName);
	}
}
