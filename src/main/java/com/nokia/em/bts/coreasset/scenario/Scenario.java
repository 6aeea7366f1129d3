package com.nokia.em.bts.coreasset.scenario;

/**
 * One job run against a BTS: started once, reports to the listener it was given.
 */
public interface Scenario {

	/**
	 * Starts the job; it runs on in the background and reports to its listener.
	 */
	void start();

	/**
	 * Asks the running job to stop.
	 *
	 * @return whether the stop was accepted
	 */
	boolean stop();
}
