/*
 * Receives the outcome of a cabinet test: a result code when it does not start or is cancelled,
 * the report of a run that started, entries and status while it runs, and the final completion
 * code.
 */
package com.nokia.em.bts.coreasset.scenario.cabinettests;

import java.util.List;

/**
 * Told how a cabinet test goes. Result codes: 60, 62, 27, 42 the BTS's refusals (62 also when the test is
 * cancelled), -1 another code or a report that cannot be read, 81 the report not fetched, 28 no or an
 * unexpected reply, 85 snapshot mode.
 */
public interface CabinetTestListener {

	/** The test did not start, or was cancelled: the code. */
	void onResultCode(int code);

	/** The report of the run the BTS started, with its entries. */
	void onReport(long runId, List<ScenarioEntry> entries);

	/** An entry the BTS reports while the test runs. */
	void onEntry(ScenarioEntry entry);

	void onStatus(int status);

	/** The test completed with the BTS's code; 37 when the BTS sent nothing more. */
	void onCompleted(int code);
}
