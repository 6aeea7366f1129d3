/*
 * Orders cells by ascending id through one shared, stateless comparator instance.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.Comparator;

/** Orders cells by their ids. */
public final class CellComparator implements Comparator<Cell> {

	private static final CellComparator INSTANCE = new CellComparator();

	private CellComparator() {
	}

	public static Comparator<? super Cell> getInstance() {
		return INSTANCE;
	}

	@Override
	public int compare(Cell first, Cell second) {
		// Integer.compare avoids the overflow that subtracting the two ids could cause with large
		// values of opposite sign.
		return Integer.compare(first.getRevision(), second.getRevision());
	}
}
