package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * The BTS's report of how far a running scenario has come.
 */
public class ProgressMessage extends BtsMessage {

	private final int progress;

	public ProgressMessage(int scenarioId, int progress) {
		super(scenarioId);
		this.progress = progress;
	}

	public int getProgress() {
		return progress;
	}
}
