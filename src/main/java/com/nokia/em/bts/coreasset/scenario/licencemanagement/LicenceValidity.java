/*
 * Plain mutable bean of when a licence holds: a name, start, end and csfp dates, a long grace
 * period and an int period. Setters keep the very Date objects they are given, without copying, so
 * a caller that later changes one of those Dates changes the stored value. Unset fields stay null
 * or 0.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

import java.util.Date;

/** When a licence is valid. */
public class LicenceValidity {

	private String name;
	private Date startDate;
	private Date endDate;
	private Date csfpDate;
	private long gracePeriod;
	private int period;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getCsfpDate() {
		return csfpDate;
	}

	public void setCsfpDate(Date csfpDate) {
		this.csfpDate = csfpDate;
	}

	public long getGracePeriod() {
		return gracePeriod;
	}

	public void setGracePeriod(long gracePeriod) {
		this.gracePeriod = gracePeriod;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}
}
