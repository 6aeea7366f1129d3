package com.nokia.em.bts.coreasset.scenario.licencemanagement;

/** The limits a licence sets. */
public class LicenceLimits {

	private long count;
	private String name;
	private int level;
	private long lowerCount;
	private long upperCount;
	private long warningCount;
	private int mode;

	public void setCount(long count) {
		this.count = count;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLowerCount(long lowerCount) {
		this.lowerCount = lowerCount;
	}

	public void setUpperCount(long upperCount) {
		this.upperCount = upperCount;
	}

	public void setWarningCount(long warningCount) {
		this.warningCount = warningCount;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
