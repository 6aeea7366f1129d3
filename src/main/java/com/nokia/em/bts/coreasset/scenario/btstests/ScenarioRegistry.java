/*
 * Keeps one shared list of running BTS test scenarios, with at most one entry per scenario id,
 * plus static switches the scenarios read. All access to the list goes through synchronized
 * methods on the single instance, so register, find and remove can be called from different
 * threads.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import java.util.ArrayList;
import java.util.List;

/**
 * The BTS test scenarios that run, each under its scenario id. The class also holds switches read by the BTS
 * test scenarios; they are 0 by default.
 */
public final class ScenarioRegistry {

	/** A switch read by NamedBtsScenario; 0 by default. */
	public static int controlFlag;

	/** A switch read by ScenarioRunner; 0 by default. */
	public static int checkFlag;

	/** A counter raised by RfTestScenario; 0 by default. */
	public static int sequence;

	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static final ScenarioRegistry INSTANCE = new ScenarioRegistry();

	private final List<BtsTestScenario> scenarios = new ArrayList<BtsTestScenario>();

	private ScenarioRegistry() {
	}

	public static ScenarioRegistry getInstance() {
		return INSTANCE;
	}

	/** Registers the running scenario; one registered before under its scenario id is replaced. */
	public synchronized void register(BtsTestScenario scenario) {
		// Removing first keeps the id unique; the nested call takes the same lock again, which
		// Java monitors allow.
		remove(scenario.getScenarioId());
		scenarios.add(scenario);
	}

	/** The running scenario of that name on the cell or test index; null when none runs. */
	public synchronized BtsTestScenario find(int index, String name) {
		// When several scenarios match, the earliest one registered wins.
		for (BtsTestScenario scenario : scenarios) {
			if (scenario.matches(index, name)) {
				return scenario;
			}
		}
		return null;
	}

	public synchronized void remove(int scenarioId) {
		// Removes every entry with the id; an unknown id leaves the list unchanged.
		scenarios.removeIf(scenario -> scenario.getScenarioId() == scenarioId);
	}
}
