/*
 * Gives a caller one call that cancels a BTS test scenario while it runs.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

/** A BTS test scenario that can be cancelled while it runs. */
public interface ScenarioControl {

	void cancel();
}
