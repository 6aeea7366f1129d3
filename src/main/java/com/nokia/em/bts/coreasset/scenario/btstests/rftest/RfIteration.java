/*
 * Holds the outcome of one RF test iteration together with its measurement items. Every field is
 * final and is set once in the constructor.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.rftest;

import java.util.List;

/**
 * One iteration of an RF test: its name, its number (-1 when none), its status, its result and the
 * measurements it made.
 */
public class RfIteration {

	private final String name;
	private final int number;
	private final String status;
	private final String result;
	private final List<MeasurementItem> items;

	public RfIteration(String name, int number, String status, String result, List<MeasurementItem> items) {
		this.name = name;
		this.number = number;
		this.status = status;
		this.result = result;
		// The list is kept as passed, not copied, so later changes the caller makes to it show
		// through getItems.
		this.items = items;
	}

	public String getName() {
		return name;
	}

	public int getNumber() {
		return number;
	}

	public String getStatus() {
		return status;
	}

	public String getResult() {
		return result;
	}

	public List<MeasurementItem> getItems() {
		return items;
	}
}
