package com.nokia.em.bts.coreasset.configuration;

/** Told how a task that a configuration runs on the BTS went. */
public interface ConfigCallback {

	/** The BTS has accepted the request and works on it. */
	void onAccepted();

	/** The BTS has refused the request, for the reason given. */
	void onRejected(String reason);

	/** The BTS has done what was asked. */
	void onSuccess();

	/** The task has failed with the code given (85 snapshot mode, 87 no reply, 28 unexpected reply, 30 error, or the BTS's code). */
	void onFailure(int code);
}
