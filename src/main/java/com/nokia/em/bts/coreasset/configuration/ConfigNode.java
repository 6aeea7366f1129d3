/*
 * Extends Config for a node that holds Cell and Carrier objects. Cells are found by id or by name,
 * and carriers by id. The node also keeps sets of reserved and assigned ids, and duplicate returns
 * another ConfigNode.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.List;
import java.util.Set;

/** The configuration of a node: its index, name and ids, and the cells and carriers it holds. */
public interface ConfigNode extends Config {

	int getIndex();

	ConfigNode duplicate();

	String getName();

	Set<Integer> getReservedIds();

	Set<Integer> getAssignedIds();

	void addCell(Cell cell);

	void removeCell(Cell cell);

	void removeCellById(int id);

	Cell findCell(int id);

	Cell findCellByName(String name);

	List<Cell> getCells();

	void addCarrier(Carrier carrier);

	void removeCarrier(Carrier carrier);

	void removeCarrierById(int id);

	Carrier findCarrier(int id);

	Carrier lookupCarrier(int id);

	List<Carrier> getCarriers();

	void clear();
}
