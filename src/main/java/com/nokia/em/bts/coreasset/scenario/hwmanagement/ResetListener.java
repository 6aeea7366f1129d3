/*
 * Success carries the BTS information text and failure a reason text; neither carries a numeric
 * code.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Told how a HW reset ended.
 */
public interface ResetListener {

	/** The BTS information sent with the result. */
	void onSuccess(String btsInfo);

	void onFailure(String reason);
}
