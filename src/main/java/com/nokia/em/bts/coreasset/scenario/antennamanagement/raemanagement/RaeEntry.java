package com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement;

/** One entry of a cell set, with its three texts. */
public class RaeEntry {

	private String primaryText;
	private String secondaryText;
	private String tertiaryText;

	public void setPrimaryText(String primaryText) {
		this.primaryText = primaryText;
	}

	public void setSecondaryText(String secondaryText) {
		this.secondaryText = secondaryText;
	}

	public void setTertiaryText(String tertiaryText) {
		this.tertiaryText = tertiaryText;
	}
}
