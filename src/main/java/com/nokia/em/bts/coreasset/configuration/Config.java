/*
 * Declares what every configuration offers: string settings, a revision and a priority, a
 * modifiable flag and an XML form, and a list of ConfigurationObserver listeners whose notify
 * methods share names with the observer's callbacks. Site files objects under getRevision, and
 * DeactivateTask puts the revision and the priority into its request.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import com.nokia.em.bts.rp.master.ConfigurationKey;

/**
 * A configuration of a BTS object: its id (revision), its kind (priority), settings, observers and
 * its XML form. A modifiable configuration is a copy made to be edited.
 */
public interface Config {

	Vector<ConfigurationObserver> getListeners();

	Object snapshot();

	Iterator<String> settingKeys();

	String getSetting(String key);

	Map<String, String> copySettings();

	void setSetting(String key, String value);

	void putSetting(String key, String value);

	void setSettings(Map<String, String> settings);

	void putAllSettings(Map<String, String> settings);

	boolean isModifiable();

	String toXml();

	ConfigurationKey getRatType();

	void addListener(ConfigurationObserver listener);

	void removeListener(ConfigurationObserver listener);

	void notifyListeners();

	void notifyCleared();

	void notifyRangeChanged(int first, int last);

	void notifyPairChanged(int id, int subId);

	int getPriority();

	void setPriority(int priority);

	/**
	 * Site reads this value once, when an object is added, so a later change of revision leaves
	 * the object under its old key.
	 */
	int getRevision();

	void setRevisionChecked(int revision);

	void clearListeners();
}
