/*
 * Declares the callbacks through which results from the device reach client code: paired received
 * and failed methods for each kind of query, connection and stop notices, and status and tilt
 * progress reported per key. AntennaEventPoller calls antennaStatusReceived after each successful
 * poll and antennaStatusFailed otherwise, passing the XML-RPC fault code or -1 together with the
 * exception's text.
 */
package com.nokia.em.bts.coreasset.ascu;

import com.nokia.em.bts.rp.master.alarm.Alarm;

/**
 * Receives what an {@link AntennaService} learns from the antenna line device: connection
 * state, query failures, the results of updates and settings, and alarms. Error codes are the
 * device's fault codes, or -1 for a local failure.
 */
public interface AntennaEventListener {

	void connected();

	void connectionSucceeded();

	void connectionFailed();

	/**
	 * This overload carries the device's code and text; the form without arguments reports a
	 * failure with no detail.
	 */
	void connectionFailed(int code, String text);

	void stopped();

	void stopFailed(int code, String text);

	void configAccepted();

	void configFailed(int code, String text);

	void notificationFailed(int code, String text);

	void queryFailed(int code, String text);

	void listQueryFailed(int code, String text);

	void antennaConfigReceived(AntennaConfigEvent event);

	void antennaConfigFailed(int code, String text);

	void antennaStatusReceived(AntennaStatusEvent event);

	void antennaStatusFailed(int code, String text);

	void descriptorReceived(AntennaDescriptor descriptor);

	void descriptorFailed(int code, String text);

	void antennaListReceived(AntennaList antennas);

	void antennaListFailed(int code, String text);

	void alarmReceived(Alarm alarm);

	void resultReceived(int code, String text);

	/**
	 * Progress of a keyed operation arrives as status changes, then completed with the same key.
	 */
	void statusChanged(String key, String status, String text);

	void completed(String key);

	void setStatusReady();

	void setStatusError(int code, String text);

	void setTiltError(int code, String text);

	void setTiltFailed(String key, String status, String text);

	void setTiltReady(String key);
}
