/*
 * Ends a BtsScenario through its handleTimeout when the action this listener is registered for
 * fires.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Fires when the time of a {@link BtsScenario} is up: the scenario is ended on the BTS as on a stop. */
class TimeLimitTask implements ActionListener {

	private final BtsScenario owner;

	TimeLimitTask(BtsScenario owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.handleTimeout();
	}
}
