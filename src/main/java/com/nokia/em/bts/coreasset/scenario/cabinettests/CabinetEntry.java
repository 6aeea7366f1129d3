/*
 * Holds one cabinet test report entry and hands it out through ScenarioEntry. Its four fields are
 * final and are set once in the constructor.
 */
package com.nokia.em.bts.coreasset.scenario.cabinettests;

/** A cabinet test report entry as {@link CabinetTestScenario#parseEntries} reads it. */
public class CabinetEntry implements ScenarioEntry {

	private final String equipmentId;
	private final String subQa;
	private final String faultName;
	private final int result;

	public CabinetEntry(String equipmentId, String subQa, String faultName, int result) {
		this.equipmentId = equipmentId;
		this.subQa = subQa;
		this.faultName = faultName;
		this.result = result;
	}

	@Override
	public String getEquipmentId() {
		return equipmentId;
	}

	@Override
	public String getFaultName() {
		return faultName;
	}

	@Override
	public String getSubQa() {
		return subQa;
	}

	@Override
	public int getResult() {
		return result;
	}
}
