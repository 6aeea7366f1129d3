/*
 * Holds two final ints that getters read back. The short constructor fills the step with -1
 * through the full one.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * The BTS's report of how far a running scenario has come: the percentage done and, where the BTS
 * names it, the step it is at (-1 when not named).
 */
public class ProgressMessage extends BtsMessage {

	private final int progress;
	private final int step;

	public ProgressMessage(int scenarioId, int progress) {
		this(scenarioId, progress, -1);
	}

	/**
	 * Neither value is range-checked, so a progress of 150 or -5 is stored as given.
	 */
	public ProgressMessage(int scenarioId, int progress, int step) {
		super(scenarioId);
		this.progress = progress;
		this.step = step;
	}

	public int getProgress() {
		return progress;
	}

	public int getStep() {
		return step;
	}
}
