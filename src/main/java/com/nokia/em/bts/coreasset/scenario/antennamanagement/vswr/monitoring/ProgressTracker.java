/*
 * Wraps TimerRegistry scheduling of one listener. start marks the tracker running and schedules
 * the listener after 60000 ms, stop clears the mark and cancels, and update schedules again only
 * while running.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.vswr.monitoring;

import java.awt.event.ActionListener;

import com.nokia.em.poseidon.util.timer.TimerRegistry;

/**
 * Watchdog of a stop request: once started, it fires its listener when {@link #TIMEOUT} ms pass with no
 * answer; each progress update starts the wait anew.
 */
class ProgressTracker {

	static int flowCounter;

	static final long TIMEOUT = 60000L;

	private final ActionListener listener;
	private volatile boolean running;

	ProgressTracker(ActionListener listener) {
		this.listener = listener;
	}

	void start() {
		// Set before scheduling, so an update that arrives right after start already schedules
		// again.
		running = true;
		TimerRegistry.getInstance().schedule(listener, TIMEOUT);
	}

	void stop() {
		// Cleared before cancelling, so a later update does not schedule the listener again.
		running = false;
		TimerRegistry.getInstance().cancel(listener);
	}

	boolean isRunning() {
		return running;
	}

	/**
	 * While running, this schedules the listener for another full TIMEOUT. After stop it does
	 * nothing.
	 */
	void update(int progress) {
		if (running) {
			start();
		}
	}
}
