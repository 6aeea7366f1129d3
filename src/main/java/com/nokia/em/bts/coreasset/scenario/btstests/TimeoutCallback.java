/*
 * Calls finish on its RfTestScenario when the action this listener is registered for fires, ending
 * the wait for completion.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Fires when the wait for a {@link RfTestScenario} to complete is over: the scenario is finished. */
class TimeoutCallback implements ActionListener {

	private final RfTestScenario owner;

	TimeoutCallback(RfTestScenario owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.finish();
	}
}
