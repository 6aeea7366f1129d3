/*
 * Interrupts one scenario on the connection of the task's file operation whenever an action event
 * arrives; the event itself is ignored.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Fires when the node has not replied in time: the wait for the reply ends. */
class ReplyTimeoutListener implements ActionListener {

	private final CreateScenarioTask task;
	/**
	 * Fixed at construction, so every event interrupts this same id even if the task later opens
	 * another scenario.
	 */
	private final int scenarioId;

	ReplyTimeoutListener(CreateScenarioTask task, int scenarioId) {
		this.task = task;
		this.scenarioId = scenarioId;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		task.fileOperation.connection.interruptScenario(scenarioId);
	}
}
