/*
 * An interrupted request calls neither method, and error replies share code 28 with unexpected
 * replies.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Told how an interruptible request ended; nothing when it was interrupted.
 */
public interface InterruptibleScenarioListener {

	void onSuccess();

	/** The BTS's code, 87 on no reply, 28 on an error or an unexpected reply, 85 in snapshot mode. */
	void onError(int code);
}
