/*
 * Declares the four identifying values of a device that go into a notification; the values are
 * passed on as objects, not converted.
 */
package com.nokia.em.bts.coreasset.ascu;

/**
 * What identifies a device in a notification sent with
 * {@link AntennaService#sendAntennaNotification}. Each value is sent as it is, so it must be of a
 * type that XML-RPC carries (String, Integer, ...).
 */
public interface AntennaSummary {

	Object getDeviceId();

	Object getDeviceType();

	Object getVendorCode();

	Object getSoftwareVersion();
}
