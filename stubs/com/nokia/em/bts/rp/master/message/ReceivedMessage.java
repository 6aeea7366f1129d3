// Replacement of the rp.master runtime's received message (the runtime itself is not available).
package com.nokia.em.bts.rp.master.message;

/** One of the messages the BTS sends in answer to a query; the last one is complete. */
public class ReceivedMessage extends BtsMessage {

	private final boolean complete;

	public ReceivedMessage(int scenarioId, boolean complete) {
		super(scenarioId);
		this.complete = complete;
	}

	public boolean isComplete() {
		return complete;
	}
}
