/*
 * Carries the scenario name and an int level in final fields; the level is stored without a range
 * check.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to run the test scenario it has prepared, at the given level.
 */
public class StartMessage extends BtsMessage {

	private final String name;
	private final int level;

	public StartMessage(int scenarioId, String name, int level) {
		super(scenarioId);
		this.name = name;
		this.level = level;
	}
}
