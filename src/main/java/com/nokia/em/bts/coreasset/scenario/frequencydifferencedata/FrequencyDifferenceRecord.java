/*
 * Holds one parsed frequency difference record in final fields; each getter returns its field
 * unchanged. The sentinel values the interface documents (null, -1, -2, NaN, the read time) must
 * already be set by whoever builds the record, because nothing here checks or converts them.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import java.util.Date;
import java.util.Map;

/** A record of the frequency difference data as a data file of the BTS holds it. */
public class FrequencyDifferenceRecord implements FrequencyDifferenceEntry {

	private final Float preInitialTSharing;
	private final int ackStatus;
	private final int ackType;
	/**
	 * Stored as passed and not copied, so a caller that later changes this Date changes the record
	 * too.
	 */
	private final Date measurementDate;
	private final Float locInitialTSharing;
	private final int actualTECPerc;
	private final int sector;
	private final Float locAligmentState;
	/**
	 * Kept as the caller's map, so the advance names keep the record's order only if that map
	 * keeps insertion order.
	 */
	private final Map<String, Integer> advanceData;

	/**
	 * Parameters follow the field order; several Floats and ints sit side by side, so swapped
	 * arguments of the same type still compile.
	 */
	public FrequencyDifferenceRecord(Float preInitialTSharing, int ackStatus, int ackType, Date measurementDate,
			Float locInitialTSharing, int actualTECPerc, int sector, Float locAligmentState,
			Map<String, Integer> advanceData) {
		this.preInitialTSharing = preInitialTSharing;
		this.ackStatus = ackStatus;
		this.ackType = ackType;
		this.measurementDate = measurementDate;
		this.locInitialTSharing = locInitialTSharing;
		this.actualTECPerc = actualTECPerc;
		this.sector = sector;
		this.locAligmentState = locAligmentState;
		this.advanceData = advanceData;
	}

	@Override
	public Float getPreInitialTSharing() {
		return preInitialTSharing;
	}

	@Override
	public int getAckStatus() {
		return ackStatus;
	}

	@Override
	public int getAckType() {
		return ackType;
	}

	@Override
	public Date getMeasurementDate() {
		return measurementDate;
	}

	@Override
	public Float getLocInitialTSharing() {
		return locInitialTSharing;
	}

	@Override
	public int getActualTECPerc() {
		return actualTECPerc;
	}

	@Override
	public int getSector() {
		return sector;
	}

	@Override
	public Float getLocAligmentState() {
		return locAligmentState;
	}

	@Override
	public Map<String, Integer> getAdvanceData() {
		return advanceData;
	}
}
