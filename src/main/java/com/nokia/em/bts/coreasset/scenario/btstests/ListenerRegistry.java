/*
 * Process-wide singleton that maps scenario ids to scenarios. NamedBtsScenario adds itself once
 * the BTS creates its scenario, and reports each status from its receive loop.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.nokia.em.bts.coreasset.scenario.Scenario;

/**
 * The BTS test scenarios that wait for their status from the BTS, each under its scenario id; a status
 * that ends the run (34, 39) drops it.
 */
public final class ListenerRegistry {

	private static final ListenerRegistry INSTANCE = new ListenerRegistry();

	/**
	 * A concurrent map, since adds and removals come from different background tasks; a second add
	 * for the same id replaces the first.
	 */
	private final Map<Integer, Scenario> scenarios = new ConcurrentHashMap<Integer, Scenario>();

	private ListenerRegistry() {
	}

	public static ListenerRegistry getInstance() {
		return INSTANCE;
	}

	public void addListener(Scenario scenario, int scenarioId) {
		scenarios.put(scenarioId, scenario);
	}

	public void notifyStatus(int scenarioId, int status) {
		// Any other status keeps the entry, and removing an id that is not present does nothing.
		if (status == 34 || status == 39) {
			scenarios.remove(scenarioId);
		}
	}
}
