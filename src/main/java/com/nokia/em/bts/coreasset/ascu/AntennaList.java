/*
 * Turns the device's carrier array into Carrier objects built once, when the list is constructed,
 * and offers them by position.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Hashtable;
import java.util.Vector;

/** The carriers of the antennas, one {@link Carrier} per struct of the device's carrier array. */
public class AntennaList {

	private final Vector carriers = new Vector();

	public AntennaList(Vector values) {
		// Every element must be a Hashtable, or the constructor throws ClassCastException; an
		// empty vector gives a count of 0.
		for (int i = 0; i < values.size(); i++) {
			carriers.addElement(new Carrier((Hashtable) values.elementAt(i)));
		}
	}

	public int getCarrierCount() {
		return carriers.size();
	}

	public Carrier getCarrier(int index) {
		// An index outside 0 to count-1 throws ArrayIndexOutOfBoundsException from
		// Vector.elementAt.
		return (Carrier) carriers.elementAt(index);
	}
}
