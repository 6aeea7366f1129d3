/*
 * Plain mutable bean of three strings. The getters return exactly what was last set, with no
 * validation.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement;

/** One entry of a cell set, with its three texts. */
public class RaeEntry {

	/**
	 * Null until setPrimaryText is called; the other two texts behave the same way.
	 */
	private String primaryText;
	private String secondaryText;
	private String tertiaryText;

	public String getPrimaryText() {
		return primaryText;
	}

	public void setPrimaryText(String primaryText) {
		this.primaryText = primaryText;
	}

	public String getSecondaryText() {
		return secondaryText;
	}

	public void setSecondaryText(String secondaryText) {
		this.secondaryText = secondaryText;
	}

	public String getTertiaryText() {
		return tertiaryText;
	}

	public void setTertiaryText(String tertiaryText) {
		this.tertiaryText = tertiaryText;
	}
}
