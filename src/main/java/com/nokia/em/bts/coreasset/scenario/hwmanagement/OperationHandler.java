/*
 * Events of a HW configuration request, each carrying the site id and identifier of the request;
 * onCompleted means BTS status 36, and other statuses arrive through onFailure.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Told how a HW configuration request on a site goes.
 */
public interface OperationHandler {

	void onAccepted(int siteId, String identifier);

	/** The BTS reported status 36. */
	void onCompleted(int siteId, String identifier);

	/** The BTS's code or status, 68 on an error from the BTS, 87 on no reply, 28 on an unexpected reply. */
	void onFailure(int siteId, String identifier, int code);
}
