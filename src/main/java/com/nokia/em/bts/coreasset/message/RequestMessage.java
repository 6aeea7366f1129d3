/*
 * Carries only the scenario id, which goes straight to BtsMessage; the request has no fields of
 * its own.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/** Asks the BTS whether the HW it is to manage is available; it answers with a result, then the availability. */
public class RequestMessage extends BtsMessage {

	public RequestMessage(int scenarioId) {
		super(scenarioId);
	}
}
