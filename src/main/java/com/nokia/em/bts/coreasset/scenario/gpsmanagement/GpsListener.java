/*
 * An interrupted operation calls neither method, so a listener may never hear back.
 */
package com.nokia.em.bts.coreasset.scenario.gpsmanagement;

/**
 * Told how a GPS operation ended; nothing when it was interrupted.
 */
public interface GpsListener {

	void onSuccess();

	/** The BTS's code, 87 on no reply, 28 on an error or an unexpected reply, 85 in snapshot mode. */
	void onFailure(int code);
}
