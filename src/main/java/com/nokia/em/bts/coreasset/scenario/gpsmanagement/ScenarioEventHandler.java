/*
 * An interrupted request calls neither method, so a handler must not wait for a report that may
 * never come.
 */
package com.nokia.em.bts.coreasset.scenario.gpsmanagement;

/**
 * Told how a GPS management request ended; nothing when it was interrupted.
 */
public interface ScenarioEventHandler {

	void reportSuccess();

	/** The BTS's code, 68 on an error from the BTS, 87 on no reply, 28 on an unexpected reply, 85 in snapshot mode. */
	void reportError(int code);
}
