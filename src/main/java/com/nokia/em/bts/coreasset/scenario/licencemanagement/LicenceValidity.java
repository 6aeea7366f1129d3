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

	public void setName(String name) {
		this.name = name;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setCsfpDate(Date csfpDate) {
		this.csfpDate = csfpDate;
	}

	public void setGracePeriod(long gracePeriod) {
		this.gracePeriod = gracePeriod;
	}

	public void setPeriod(int period) {
		this.period = period;
	}
}
