/*
 * Receives the values a BtsScenario reports for each cell: its configuration, its updates, resets
 * and clears, and labelled results with their detail. Every callback carries the cell id, so one
 * listener can follow several cells at once.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

/**
 * Told what the BTS reports on a cell while a BtsScenario runs: the cell's configuration or update, or that it
 * has none (reset, clear), and the labelled values of a run.
 */
public interface ScenarioListener {

	void sendConfig(int cellId, int index, float gainFactor, float offsetValue, boolean enabled, long startTime,
			long endTime, long lastUpdateTime, long lastSeenTime, long expiryTime);

	void sendReset(int cellId);

	void sendUpdate(int cellId, float gainFactor, float ratio, boolean paused, long startTime, long endTime, int count,
			int limit);

	void sendClear(int cellId);

	/**
	 * sendLabel and sendUpdateDetail tie their values to a label as well as to a cell.
	 */
	void sendLabel(String label, int cellId, float ratio, long sequence, long revision, long startTime, long endTime);

	void sendUpdateDetail(String label, int cellId, float weight, float threshold, long duration, long interval,
			long offset, long limit);
}
