/*
 * Declares a carrier of the site model: its numeric placement, its values, the cells (pages) it
 * belongs to and the cell configurations (links) bound to it by id, and start and stop tasks run
 * on the BTS.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.List;

/**
 * The configuration of a carrier: its place in the site, its values, and the cells (pages) and
 * cell configurations (links) it belongs to, read from the site model by their ids. Tasks on the
 * BTS start and stop it.
 */
public interface Carrier extends Config {

	ConfigNode getOwner();

	int getSiteId();

	int getBandwidth();

	int getSectorId();

	int getCarrierId();

	/**
	 * Results of starting reach the callback asynchronously.
	 */
	void startTask(ConfigCallback callback, int target);

	void stopTask(ConfigCallback callback, int target);

	List<Integer> getLIndices();

	List<Integer> getPIndices();

	int getState();

	int getPriority2();

	String getLabel();

	int[] getValues();

	Site getSite();

	void setSite(Site site);

	List<Cell> getPages();

	/**
	 * The result is a separate carrier, so changing it does not change this one.
	 */
	Carrier copy();

	void addPage(Cell page);

	void removePage(Cell page);

	void removePageById(int pageId);

	Cell findPage(int pageId);

	Cell findPageByName(String pageName);

	List<Cell> getPageList();

	void addLink(CoreAssetConfigView link);

	void removeLink(CoreAssetConfigView link);

	void removeLinkById(int linkId);

	/**
	 * CellConfiguration matches the result against itself by identity, so only the same
	 * configuration object counts as bound.
	 */
	CoreAssetConfigView findLink(int linkId);

	List<CoreAssetConfigView> getLinkList();

	void setSectorId(int sectorId);

	void clearChildren();

	void setCarrierId(int carrierId);

	int getId();
}
