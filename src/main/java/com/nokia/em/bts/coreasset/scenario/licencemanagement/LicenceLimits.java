/*
 * Plain mutable bean of a licence's limits: a name, a level and a mode as ints, and four long
 * counts (count, lower, upper and warning). Each setter stores its argument unchanged and each
 * getter returns it. No setter checks ranges or how the counts relate to each other. Numeric
 * fields default to 0 and the name to null.
 */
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

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public long getLowerCount() {
		return lowerCount;
	}

	public void setLowerCount(long lowerCount) {
		this.lowerCount = lowerCount;
	}

	public long getUpperCount() {
		return upperCount;
	}

	public void setUpperCount(long upperCount) {
		this.upperCount = upperCount;
	}

	public long getWarningCount() {
		return warningCount;
	}

	public void setWarningCount(long warningCount) {
		this.warningCount = warningCount;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
