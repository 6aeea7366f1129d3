/*
 * Reads one cell struct of the device by key and returns each value as the raw object.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Hashtable;

/** One cell of an {@link AntennaStatusEvent}: the values of a cell struct of the device. */
public class CellInfo {

	// Key names of the device's cell struct; like every name of the device protocol they are hidden (empty).
	private static final String CELL_ID = "";
	private static final String FREQUENCY = "";
	private static final String NAME = "";
	private static final String BAND = "";
	private static final String POWER = "";
	private static final String TILT = "";

	/**
	 * Every getter returns whatever object the struct holds, with no conversion, and null when the
	 * key is absent.
	 */
	private final Hashtable values;

	public CellInfo(Hashtable values) {
		this.values = values;
	}

	public Object getCellId() {
		return values.get(CELL_ID);
	}

	public Object getFrequency() {
		return values.get(FREQUENCY);
	}

	public Object getName() {
		return values.get(NAME);
	}

	public Object getBand() {
		return values.get(BAND);
	}

	public Object getPower() {
		return values.get(POWER);
	}

	public Object getTilt() {
		return values.get(TILT);
	}
}
