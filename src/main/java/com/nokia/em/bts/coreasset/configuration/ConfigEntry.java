/*
 * Adds label, type, count and limit getters and holds the one Site that every implementation
 * reaches through getSite; being an interface field, SITE is a static constant shared
 * process-wide.
 */
package com.nokia.em.bts.coreasset.configuration;

/** A configuration entry with a label, a type, a count and a limit; also the holder of the site model. */
public interface ConfigEntry extends Config {

	/** The site model of the BTS that the configurations' lookups read. */
	Site SITE = new Site();

	/** The site model is kept in memory and changed in place, so it can always be read. */
	static boolean isHWModelReady() {
		return true;
	}

	/**
	 * Returns the same SITE object on every call.
	 */
	static Site getSite() {
		return SITE;
	}

	String getLabel();

	int getType();

	int getCount();

	int getLimit();
}
