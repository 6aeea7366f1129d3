/*
 * Immutable: all four fields are final and set once in the constructor. The three-argument form
 * uses index 0.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import java.util.Objects;

/**
 * A BTS test case: its name, its number (the repetitions of a listed case, or the scenario id of a running
 * one), whether it is enabled, and the cell or test index it runs on (0 when none).
 */
public class BtsTestScenario {

	private final String name;
	private final int number;
	private final boolean enabled;
	private final int index;

	public BtsTestScenario(String name, int number, boolean enabled) {
		this(name, number, enabled, 0);
	}

	public BtsTestScenario(String name, int number, boolean enabled, int index) {
		this.name = name;
		this.number = number;
		this.enabled = enabled;
		this.index = index;
	}

	/**
	 * Returns the number field, which is the scenario id only for a running case.
	 */
	public int getScenarioId() {
		return number;
	}

	/**
	 * Both must match. Objects.equals also lets two null names match each other.
	 */
	boolean matches(int index, String name) {
		return this.index == index && Objects.equals(this.name, name);
	}
}
