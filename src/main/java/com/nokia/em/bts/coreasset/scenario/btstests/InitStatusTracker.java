/*
 * Process-wide singleton that snapshot reporting reads. Only the state and the test level have
 * setters here; the scenario list is handed out as the live collection, so anything a caller adds
 * to it is seen by every later caller.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import java.util.ArrayList;
import java.util.Collection;

import com.nokia.em.bts.coreasset.message.ScenarioCompleteMessage;
import com.nokia.em.bts.coreasset.message.ScenarioDescriptor;
import com.nokia.em.bts.coreasset.scenario.btstests.TestController.ScenarioState;

/**
 * Where the BTS initialisation has come to, for its snapshot report: its state and test level, and the
 * scenarios, completion, error code and progress the report lists (none reported in this build).
 */
public final class InitStatusTracker {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static final InitStatusTracker INSTANCE = new InitStatusTracker();

	/**
	 * getScenarios returns this list itself rather than a copy.
	 */
	private final Collection<ScenarioDescriptor> scenarios = new ArrayList<ScenarioDescriptor>();
	/**
	 * Volatile, so a state set on one thread is seen by readers on others. It starts at
	 * NOT_STARTED.
	 */
	private volatile ScenarioState state = ScenarioState.NOT_STARTED;
	private volatile String testLevel;
	private ScenarioCompleteMessage scenarioComplete;
	private String errorCode = "";
	private int progress;

	private InitStatusTracker() {
	}

	public static InitStatusTracker getInstance() {
		return INSTANCE;
	}

	public ScenarioState getState() {
		return state;
	}

	public void setState(ScenarioState state) {
		this.state = state;
	}

	public void setTestLevel(String testLevel) {
		this.testLevel = testLevel;
	}

	public Collection<ScenarioDescriptor> getScenarios() {
		return scenarios;
	}

	public ScenarioCompleteMessage getScenarioComplete() {
		return scenarioComplete;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public int getProgress() {
		return progress;
	}
}
