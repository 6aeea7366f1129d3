package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import java.util.Date;
import java.util.Map;

/** One record of the frequency difference data of a BTS. */
public interface FrequencyDifferenceEntry {

	/** Null when the record holds none or no number. */
	Float getPreInitialTSharing();

	/** -1 when the record holds none, -2 when it is no number. */
	int getAckStatus();

	/** -1 when the record holds none or no number. */
	int getAckType();

	/** The time the record was read when it holds none or one that cannot be read. */
	Date getMeasurementDate();

	/** Null when the record holds none or no number. */
	Float getLocInitialTSharing();

	/** 1, 2 or 3 as the record names it; -1 otherwise. */
	int getActualTECPerc();

	/** 4, 5 or 7 as the record names it; -1 otherwise. */
	int getSector();

	/** Null when the record holds none, NaN when it is no number. */
	Float getLocAligmentState();

	/** The advance values by their names, in the record's order. */
	Map<String, Integer> getAdvanceData();
}
