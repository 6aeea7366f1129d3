/*
 * Checks one call of XmlFormatter.formatScenarios over two iterations, one of them with a null
 * measurement list, against a single expected string.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.rftest;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class XmlFormatterTest {

	/** The tag names are hidden (empty) strings: the XML holds the values, in order, without those that are -1. */
	@Test
	public void formatsTheIterationsOfAnRfTest() {
		MeasurementItem gain = new MeasurementItem("gain", 1.5f, "dB", -1);
		RfIteration first = new RfIteration("first", -1, "done", "pass", List.of(gain));
		// A null measurement list must be accepted and must add nothing before this iteration's
		// own values.
		RfIteration second = new RfIteration("second", 2, "done", "fail", null);
		assertEquals("gain1.5dBfirstdonepass" + "second2donefail", XmlFormatter.formatScenarios(List.of(first, second)));
	}
}
