/*
 * Gives read-only access to one cabinet test report entry; CabinetEntry implements it.
 */
package com.nokia.em.bts.coreasset.scenario.cabinettests;

/** One entry of a cabinet test report: the equipment, the fault found, the sub-QA and the result. */
public interface ScenarioEntry {

	String getEquipmentId();

	String getFaultName();

	String getSubQa();

	/** The result: 0 to 3 as the report names it, -1 when it names none. */
	int getResult();
}
