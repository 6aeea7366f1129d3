/*
 * Declares the client-side operations on the antenna line device. Some of them return a value
 * directly: times, dates, tilts, identifiers and vectors of alarms, devices and events. Others
 * return nothing, and their results arrive later through the listeners registered with
 * addEventListener or registerListener. Polling and connection control also belong here, along
 * with sending configurations and notifications built from AntennaDescriptor, AntennaList,
 * AntennaSummary and AntennaStatusEvent values.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The antenna line device service: queries and settings of the device and its antennas. Results
 * that come later are reported to the registered {@link AntennaEventListener}s.
 */
public interface AntennaService {

	void start();

	void stop();

	void addEventListener(AntennaEventListener listener);

	void removeEventListener(AntennaEventListener listener);

	String registerListener(int port, AntennaEventListener listener);

	/**
	 * The interval is given as an int of seconds, while startPolling takes its period as a string.
	 */
	void setPollInterval(int pollIntervalSeconds);

	void startPolling(String period);

	void stopPolling();

	/**
	 * The outcome of a configuration send arrives later through configAccepted or configFailed on
	 * the listeners.
	 */
	void sendAntennaConfiguration(AntennaDescriptor antenna, AntennaList carrierList);

	void sendAntennaNotification(AntennaSummary deviceDescriptor, AntennaStatusEvent deviceInfo);

	void setCallbackPath(String path);

	void updateAntennaList();

	void updateAntennaStatus();

	void updateConfiguration();

	int queryStatusCode();

	String queryServerInfo();

	String queryIdentifier(String antennaId);

	String queryConnectionState();

	String getTime();

	String getUtcTime();

	Date getDate();

	String setDate(Date date);

	Vector queryAlarms(String parameter);

	Vector queryDevices();

	Vector queryConnectedDevices();

	Vector querySupportedTypes();

	Vector queryEvents(String antennaId);

	float getTilt(String antennaId);

	float setTilt(String antennaId, float degrees);

	Vector getTiltRange(String antennaId);

	Vector getAntennas();

	Vector getAntennaKeys();

	AntennaEntry findAntenna(String antennaId);

	String postAlarm(Hashtable alarm);
}
