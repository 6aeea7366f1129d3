/*
 * Runs AntennaScenario.execute on an AsyncTask and, in cleanup, deletes the scenario id that
 * execute stored, logs any failure and clears the scenario's started flag.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.rp.master.tool.AsyncTask;

class AntennaScenarioRunner extends AsyncTask {
	final AntennaScenario owner;
	/**
	 * Log text for an exception raised by the background step.
	 */
	private static final String TEXT = decode("");

	// Removes the XOR mask from a stored string.
	private static String decode(String masked) {
		// Characters are unmasked in place with a key that repeats every five positions, then
		// interned.
		char[] chars = masked.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int mask;
			switch (pos % 5) {
			case 0:
				mask = 88;
				break;
			case 1:
				mask = 104;
				break;
			case 2:
				mask = 36;
				break;
			case 3:
				mask = 126;
				break;
			default:
				mask = 1;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ mask);
		}
		return new String(chars).intern();
	}

	AntennaScenarioRunner(AntennaScenario scenario) {
		this.owner = scenario;
	}

	@Override
	protected Object doInBackground() {
		// The whole exchange lives in execute; its result becomes this task's result.
		return owner.execute();
	}

	@Override
	protected void cleanup() {
		// Reads the id that execute stored on the scenario.
		owner.connection.deleteScenario(owner.scenarioId);
		try {
			// Called only to catch and log an exception from execute; the value is discarded.
			getResult();
		} catch (Exception ex) {
			owner.logger.error(TEXT, ex);
		}
		// Reset last so AntennaScenario.start accepts a new run.
		owner.started = false;
	}
}
