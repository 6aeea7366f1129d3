/*
 * Callbacks that Config's notify methods share names with: a whole change with its Config, a
 * clear, an int range and an id pair.
 */
package com.nokia.em.bts.coreasset.configuration;

/** Told of the changes of the configurations it is added to. */
public interface ConfigurationObserver {

	void configurationChanged(Config configuration);

	void configurationCleared();

	void rangeChanged(int first, int last);

	/** An item has been added: its id and its kind. */
	void pairChanged(int id, int subId);
}
