/*
 * Keeps the test level name in a final field, readable through getTestLevel, beside the scenario
 * id passed to BtsMessage.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to take the named test level; it answers with a {@link ResultCodeMessage}.
 */
public class TestLevelRequest extends BtsMessage {

	private final String testLevel;

	public TestLevelRequest(int scenarioId, String testLevel) {
		super(scenarioId);
		this.testLevel = testLevel;
	}

	public String getTestLevel() {
		return testLevel;
	}
}
