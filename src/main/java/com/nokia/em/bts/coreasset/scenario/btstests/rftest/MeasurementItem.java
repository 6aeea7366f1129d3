/*
 * Holds one RF measurement: its name, value, unit and limit, all final and set once in the
 * constructor.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.rftest;

/** One measurement of an RF test iteration: its name, value, unit and limit (-1 when none). */
public class MeasurementItem {

	private final String name;
	private final float value;
	private final String unit;
	private final float limit;

	public MeasurementItem(String name, float value, String unit, float limit) {
		this.name = name;
		this.value = value;
		this.unit = unit;
		this.limit = limit;
	}

	public String getName() {
		return name;
	}

	public float getValue() {
		return value;
	}

	public String getUnit() {
		return unit;
	}

	public float getLimit() {
		return limit;
	}
}
