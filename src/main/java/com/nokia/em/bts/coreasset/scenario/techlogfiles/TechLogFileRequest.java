package com.nokia.em.bts.coreasset.scenario.techlogfiles;

/**
 * A tech log asked of the BTS: the id of the log scenario, the length of time the log covers and the
 * name of the scenario it is for.
 */
public class TechLogFileRequest {

	private final long id;
	private final long duration;
	private final String name;

	public TechLogFileRequest(long id, long duration, String name) {
		this.id = id;
		this.duration = duration;
		this.name = name;
	}
}
