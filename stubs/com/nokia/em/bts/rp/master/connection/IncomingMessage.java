// Replacement of the rp.master runtime's raw incoming message (the runtime itself is not available).
package com.nokia.em.bts.rp.master.connection;

/** A message as it arrives from the BTS, before a decoder turns it into a message object. */
public class IncomingMessage {

	private final int scenarioId;
	private final int code;
	private final String body;

	public IncomingMessage(int scenarioId, int code, String body) {
		this.scenarioId = scenarioId;
		this.code = code;
		this.body = body;
	}

	/** The scenario the message belongs to. */
	public int getScenarioId() {
		return scenarioId;
	}

	/** The transport's code of the message. */
	public int getCode() {
		return code;
	}

	/** The raw body (XML text). */
	public String getBody() {
		return body;
	}
}
