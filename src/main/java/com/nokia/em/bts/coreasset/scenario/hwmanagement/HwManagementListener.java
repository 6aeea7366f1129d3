/*
 * Two outcomes of a HW management request. The nested Flags class declares no members here and is
 * handed on to the BTS request.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Told how a HW management request ended.
 */
public interface HwManagementListener {

	/** The flags of a HW management request; the request passes them on to the BTS. */
	class Flags {
	}

	void onSuccess();

	/** The BTS's code, 68 on an error from the BTS, 87 on no reply, 28 on an unexpected reply, 85 in snapshot mode. */
	void onError(int code);
}
