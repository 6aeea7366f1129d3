/*
 * Wraps the device's status map and presents its cell array as CellInfo objects read by position;
 * a missing or non-array cell entry counts as no cells.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The status of a device as the device reports it: its status, its name and its cells (an array
 * of cell structs; a status without one has no cells).
 */
public class AntennaStatusEvent {

	// Key names of the device's status struct; like every name of the device protocol they are hidden (empty).
	private static final String STATUS = "";
	private static final String NAME = "";
	private static final String CELLS = "";

	private final Hashtable values;
	private final Vector cells;

	public AntennaStatusEvent(Hashtable values) {
		this.values = values;
		Object cellValues = values.get(CELLS);
		// Any non-Vector value, including a missing key, becomes an empty vector, so getCellCount
		// returns 0 instead of failing.
		cells = cellValues instanceof Vector ? (Vector) cellValues : new Vector();
	}

	public Object getStatus() {
		return values.get(STATUS);
	}

	public Object getName() {
		return values.get(NAME);
	}

	public int getCellCount() {
		return cells.size();
	}

	public CellInfo getCell(int index) {
		// A new CellInfo is created on every call, over the stored struct, which must be a
		// Hashtable.
		return new CellInfo((Hashtable) cells.elementAt(index));
	}
}
