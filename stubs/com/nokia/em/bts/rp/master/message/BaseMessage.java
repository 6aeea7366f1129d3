// Replacement of the rp.master runtime's message with a raw body (the runtime itself is not available).
package com.nokia.em.bts.rp.master.message;

/** A message that keeps the raw body (XML text) it was read from. */
public class BaseMessage extends BtsMessage {

	private String content;

	public BaseMessage(int scenarioId) {
		super(scenarioId);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setArchive(String archive) {
		setContent(archive);
	}

	public void setPayload(String payload) {
		setContent(payload);
	}
}
