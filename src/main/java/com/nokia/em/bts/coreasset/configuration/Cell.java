/*
 * Models a site cell as an id and a name, with the carriers bound to it kept in a list that is
 * safe to iterate while it changes.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A cell of the site model: its id, its name and the carriers bound to it. */
public class Cell {

	private final int id;
	private final String name;
	/**
	 * Copy-on-write: iterators see the list as it was when they began and never throw
	 * ConcurrentModificationException, and every add or remove copies the array.
	 */
	private final List<Carrier> carriers = new CopyOnWriteArrayList<Carrier>();

	public Cell(int id, String name) {
		this.id = id;
		this.name = name;
	}

	/** The cell's id; the configurations call their ids revisions. */
	public int getRevision() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<Carrier> getCarriers() {
		// The returned list is the live list, not a copy.
		return carriers;
	}

	public void addCarrier(Carrier carrier) {
		// Duplicates are not checked, so the same carrier can appear twice; removeCarrier removes
		// only its first occurrence.
		carriers.add(carrier);
	}

	public void removeCarrier(Carrier carrier) {
		carriers.remove(carrier);
	}
}
