/*
 * Extends Config with the numbers, label, feature check and radio values of a cell-and-carrier
 * configuration, a list of bound Carrier sites and a parent Cell. activate and deactivate report
 * their outcome through a ConfigCallback, and Site files these views by revision in a map of their
 * own.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.List;

/**
 * The configuration of a cell and carrier together: numbers, label, features, and the carriers
 * (sites) and cell (parent) it is bound to. Tasks on the BTS activate and deactivate it.
 */
public interface CoreAssetConfigView extends Config {

	void setLabel(String label);

	int getCellNumber();

	List<Integer> getDisabledFeatures();

	int getCarrierNumber();

	String getLabel();

	void activate(ConfigCallback callback);

	void deactivate(ConfigCallback callback);

	boolean hasFeature(int feature);

	int getPowerLevel();

	int getBandwidth();

	int getMode();

	CoreAssetConfigView copyConfig();

	void setSites(List<Carrier> sites);

	void addSite(Carrier site);

	void removeSite(Carrier site);

	void unbindSite(int carrierNumber);

	Carrier findSite(int carrierNumber);

	List<Carrier> getBoundSites();

	void setParent(Cell parent);

	Cell getParent();

	void unlink();
}
