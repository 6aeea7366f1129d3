/*
 * Holds one antenna's configuration map as received and compares instances by that map, so equal
 * maps give equal objects and the same hash code.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Hashtable;

/**
 * The configuration values of one antenna, one entry of an {@link AntennaConfigEvent}, as the
 * device sent them.
 */
public class AntennaConfig {

	private final Hashtable values;

	public AntennaConfig(Hashtable values) {
		// The map is stored as given, not copied, so later changes to it show through this object
		// and change its hash code.
		this.values = values;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof AntennaConfig && values.equals(((AntennaConfig) obj).values);
	}

	@Override
	public int hashCode() {
		return values.hashCode();
	}
}
