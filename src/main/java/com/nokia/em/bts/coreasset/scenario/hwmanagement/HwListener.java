/*
 * Reports a HW management request in stages: sent, then rejected or accepted, then availability;
 * onError reports an error, unexpected or missing reply.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Told how a HW management request goes: sent, refused or accepted, then the availability the BTS reports.
 */
public interface HwListener {

	/** Why the request failed: TIMEOUT on an error from the BTS, UNKNOWN on an unexpected or no reply. */
	enum ResultCode {
		TIMEOUT, UNKNOWN
	}

	void onRequestSent();

	void onRequestRejected();

	void onRequestAccepted();

	void onAvailability(AvailabilityState state);

	void onError(ResultCode code);
}
