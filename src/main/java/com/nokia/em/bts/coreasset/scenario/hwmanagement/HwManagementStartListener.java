/*
 * Two outcomes of a HW management start; onFailure's codes tell BTS errors, missing replies and
 * unexpected replies apart.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Told how a HW management start ended.
 */
public interface HwManagementStartListener {

	void onSuccess();

	/** The BTS's code, 68 on an error from the BTS, 87 on no reply, 28 on an unexpected reply, 85 in snapshot mode. */
	void onFailure(int code);
}
