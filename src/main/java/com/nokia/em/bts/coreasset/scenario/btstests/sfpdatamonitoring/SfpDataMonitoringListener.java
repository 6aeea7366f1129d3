/*
 * Receives the start and stop outcomes of an SFP data monitoring and each notification in between;
 * the failure callbacks carry one of the codes listed.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.sfpdatamonitoring;

/**
 * Told how SFP data monitoring goes. Failure codes: the BTS's code, 68 on an error from the BTS, 28 on an
 * unexpected reply, 85 in snapshot mode.
 */
public interface SfpDataMonitoringListener {

	void started();

	void startFailed(int code);

	void stopped();

	void stopFailed(int code);

	/** SFP data the BTS sent while monitoring runs. */
	void notificationReceived(SfpDataNotification notification);
}
