/*
 * Describes one antenna by its attributes, an item vector and observer registration; only method
 * signatures are declared, so all behaviour lies with the implementations.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Vector;

/** One antenna known to the client, with its attributes. */
public interface AntennaEntry {

	void addListener(Observer listener);

	void removeListener(Observer listener);

	Vector getItems();

	String getLabel();

	String getVersion();

	String getOwner();

	String getName();

	String getType();

	String getDescription();

	String getTag();

	float getWidth();

	float getHeight();

	float getWeight();
}
