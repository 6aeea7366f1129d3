/*
 * Runs a BTS test scenario to its end through one call.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

/** A BTS test scenario whose run, once started, ends it: it sends the BTS its end request. */
public interface ScenarioTask {

	void run();
}
