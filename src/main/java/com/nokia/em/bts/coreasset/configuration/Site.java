/*
 * Keeps three ConcurrentHashMaps, one each for cells, carriers and config views, all keyed by the
 * object's revision, and serves as its own StateHandler. Callers add objects and later look them
 * up by that id.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The site model of a BTS: its cells, carriers and cell configurations, each found by its id (its
 * revision). {@link ConfigEntry#getSite()} is the one the configurations read.
 */
public class Site implements StateHandler {

	/**
	 * ConcurrentHashMap lets lookups run alongside adds from other threads; an id that was never
	 * added gives null.
	 */
	private final Map<Integer, Cell> cells = new ConcurrentHashMap<Integer, Cell>();
	private final Map<Integer, Carrier> carriers = new ConcurrentHashMap<Integer, Carrier>();
	private final Map<Integer, CoreAssetConfigView> configViews = new ConcurrentHashMap<Integer, CoreAssetConfigView>();

	/**
	 * A second cell with the same revision replaces the first one in the map.
	 */
	public void addCell(Cell cell) {
		cells.put(cell.getRevision(), cell);
	}

	public void addCarrier(Carrier carrier) {
		carriers.put(carrier.getRevision(), carrier);
	}

	public void addConfigView(CoreAssetConfigView configView) {
		configViews.put(configView.getRevision(), configView);
	}

	public Cell getCell(int id) {
		return cells.get(id);
	}

	public Carrier getCarrier(int id) {
		return carriers.get(id);
	}

	/**
	 * Builds a new list on each call, so callers can change it without touching the map; its order
	 * follows the map's iteration, not the order of adding.
	 */
	public List<Carrier> getCarriers() {
		return new ArrayList<Carrier>(carriers.values());
	}

	public CoreAssetConfigView getConfigView(int id) {
		return configViews.get(id);
	}

	/**
	 * Returns this Site itself, so findCell answers from the same cell map.
	 */
	public StateHandler getStateHandler() {
		return this;
	}

	@Override
	public Cell findCell(int id) {
		return getCell(id);
	}
}
