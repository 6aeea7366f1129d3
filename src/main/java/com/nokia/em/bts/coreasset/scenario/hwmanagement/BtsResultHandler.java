/*
 * Two outcomes of one BtsScenario exchange: complete only for BTS status 34, reportState for every
 * other status or local code. Direction and Trigger describe the request.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Told how a single exchange of a {@link BtsScenario} ended.
 */
public interface BtsResultHandler {

	/** The direction of the request. */
	enum Direction {
		INPUT, OUTPUT
	}

	/** When the request applies. */
	enum Trigger {
		ON_ENABLE, ON_DISABLE
	}

	/** The BTS reported status 34. */
	void complete();

	/** Any other status, 68 on an error from the BTS, 62 when interrupted, 28 on an unexpected or no reply, 85 in snapshot mode. */
	void reportState(int code);
}
