/*
 * Reads one carrier struct of the device by key. The tilt limits are converted from tenths of a
 * degree to degrees, and the other values are returned raw.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Hashtable;

/**
 * One carrier of an {@link AntennaList}: the values of a carrier struct of the device. The tilt
 * limits travel in tenths of a degree and are given here in degrees.
 */
public class Carrier {

	// Key names of the device's carrier struct; like every name of the device protocol they are hidden (empty).
	private static final String ID = "";
	private static final String MODEL = "";
	private static final String SERIAL = "";
	private static final String MIN_TILT = "";
	private static final String MAX_TILT = "";
	private static final String POLLING_INTERVAL = "";

	/**
	 * The struct is kept as given; each getter reads it on every call.
	 */
	private final Hashtable values;

	public Carrier(Hashtable values) {
		this.values = values;
	}

	public Object getId() {
		return values.get(ID);
	}

	public Object getModel() {
		return values.get(MODEL);
	}

	public Object getSerial() {
		return values.get(SERIAL);
	}

	public float getMinTilt() {
		// Float division by 10: a stored 25 gives 2.5 and -15 gives -1.5. A missing key makes the
		// Number null, and the call throws NullPointerException.
		return ((Number) values.get(MIN_TILT)).floatValue() / 10;
	}

	public float getMaxTilt() {
		return ((Number) values.get(MAX_TILT)).floatValue() / 10;
	}

	public Object getPollingInterval() {
		return values.get(POLLING_INTERVAL);
	}
}
