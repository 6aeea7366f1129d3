/*
 * Interrupts the BtsScenario's wait on its connection, under the owner's scenario id, when the
 * action this listener is registered for fires.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Fires when the BTS has not answered the end request of a {@link BtsScenario} in time: its wait is ended. */
class WatchdogListener implements ActionListener {

	private final BtsScenario owner;

	WatchdogListener(BtsScenario owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// connection and scenarioId are read when the event fires, not when the listener is made.
		owner.connection.interruptScenario(owner.scenarioId);
	}
}
