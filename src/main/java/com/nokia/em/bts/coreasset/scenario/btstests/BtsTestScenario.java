package com.nokia.em.bts.coreasset.scenario.btstests;

/** A BTS test case: its name, its number (the repetitions of a listed case) and whether it is enabled. */
public class BtsTestScenario {

	private final String name;
	private final int number;
	private final boolean enabled;

	public BtsTestScenario(String name, int number, boolean enabled) {
		this.name = name;
		this.number = number;
		this.enabled = enabled;
	}
}
