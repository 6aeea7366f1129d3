/*
 * Plain mutable holder of two strings, both null until set. The setters store the values as given,
 * without checks or copies.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement;

/** An antenna as the BTS reports it: its kind and its name. */
public class AntennaInfo {

	private String kind;
	private String name;

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
