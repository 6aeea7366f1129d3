/*
 * Callback with a success and a failure method for both start and stop of VSWR monitoring, plus
 * progress updates and a signal that the reply stream has ended.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.vswr.monitoring;

/**
 * Told how a VSWR monitoring starts, goes on and stops.
 */
public interface MonitorCallback {

	void started();

	/** 40 when the monitoring is not active, the BTS's code, 68 on an error from the BTS, 28 on an unexpected reply, 85 in snapshot mode. */
	void startFailed(int code);

	void progressReceived(int progress);

	void stopped();

	/** The BTS's code, or 68 when the stop is not answered in time. */
	void stopFailed(int code);

	/** The BTS's replies ended. */
	void connectionClosed();
}
