/*
 * Stages of a HW activation: sent, then rejected or accepted, then completed; onFailure with an
 * Outcome reports an error reply, no reply or an unexpected reply instead.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Told how a HW activation goes: sent, refused or accepted, then completed.
 */
public interface ScenarioHandler {

	/** Why the activation failed: TIMEOUT on an error from the BTS or no reply, UNKNOWN on an unexpected reply. */
	enum Outcome {
		TIMEOUT, UNKNOWN
	}

	void onRequestSent();

	void onRejected();

	void onAccepted();

	void onCompleted();

	void onFailure(Outcome outcome);
}
