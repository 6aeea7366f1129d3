/*
 * Two overloads named reportState: one takes the HW management state the BTS reports, the other an
 * int failure code.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Told the HW management state the BTS reports, or why there is none.
 */
public interface InfoHandler {

	void reportState(HwManagementState state);

	/** 68 on an error from the BTS, 28 on an unexpected or no reply, 85 in snapshot mode. */
	void reportState(int code);
}
