// Replacement of the rp.master runtime's error message (the runtime itself is not available).
package com.nokia.em.bts.rp.master.message;

/** The BTS could not handle a request of the scenario. */
public class ErrorMessage extends BtsMessage {

	public ErrorMessage(int scenarioId) {
		super(scenarioId);
	}
}
