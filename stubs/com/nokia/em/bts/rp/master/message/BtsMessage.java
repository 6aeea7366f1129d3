// Replacement of the rp.master runtime's message base (the runtime itself is not available).
package com.nokia.em.bts.rp.master.message;

/** A message exchanged with the BTS within one scenario, identified by its scenario id. */
public class BtsMessage {

	/** The network element a message is meant for. */
	public enum NodeType {
		BTS, TRS
	}

	private int scenarioId;
	private int messageType;
	private int messageInfo;
	private boolean flag;

	public BtsMessage(int scenarioId) {
		this.scenarioId = scenarioId;
	}

	public int getScenarioId() {
		return scenarioId;
	}

	public void setScenarioId(int scenarioId) {
		this.scenarioId = scenarioId;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public void setMessageInfo(int messageInfo) {
		this.messageInfo = messageInfo;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + scenarioId + "]";
	}
}
