/*
 * Runs a daemon thread that waits one interval, asks the client for its status code and reports
 * success for any code of 0 or more, and failure for a negative one. The thread and setInterval()
 * or cancel() share the interval and the cancelled flag under the task's monitor; either call
 * wakes the waiting thread so the change takes effect at once.
 */
package com.nokia.em.bts.coreasset.ascu;

import org.apache.xmlrpc.XmlRpcClient;

/**
 * Checks the connection to the device at an interval with the client's status query, and tells
 * the client's listeners after each check whether it succeeded ({@code connectionSucceeded()})
 * or not ({@code connectionFailed()}). The task is made with an interval in milliseconds;
 * {@link #setInterval(int)} changes it, in seconds. {@link #cancel()} or an interrupt ends it.
 */
class HeartbeatTask extends Thread {

	private final AntennaClient client;

	/**
	 * Not final, because setInterval can change it while the thread is waiting.
	 */
	private long intervalMillis;

	private boolean cancelled = false;

	/**
	 * @param client the client whose connection is checked
	 * @param rpcClient the client's connection to the device (the check goes through the client)
	 * @param intervalMillis time between two checks, in milliseconds
	 */
	HeartbeatTask(AntennaClient client, XmlRpcClient rpcClient, int intervalMillis) {
		super(HeartbeatTask.class.getName());
		setDaemon(true);
		this.client = client;
		this.intervalMillis = intervalMillis;
	}

	@Override
	public void run() {
		try {
			// The first check comes only after one interval; it never runs at start.
			while (pause()) {
				// A negative code means failure; 0 and above count as a live connection.
				if (client.queryStatusCode() >= 0) {
					client.fireConnectionSucceeded();
				} else {
					client.fireConnectionFailed();
				}
			}
		} catch (InterruptedException e) {
			// ended by an interrupt
		}
	}

	/** Waits out the interval (a new interval counts from the start of the wait); false once cancelled. */
	private synchronized boolean pause() throws InterruptedException {
		long since = System.currentTimeMillis();
		long left;
		// The interval is re-read on each pass against the fixed start time. For example, after 4
		// s of a 10 s wait, setInterval(3) makes the time left negative, and the check runs
		// immediately.
		while (!cancelled && (left = since + intervalMillis - System.currentTimeMillis()) > 0) {
			wait(left);
		}
		return !cancelled;
	}

	/** Sets the time between two checks, in seconds. */
	synchronized void setInterval(int seconds) {
		// Seconds become milliseconds as a long, so 5 gives 5000 and the product cannot overflow
		// int.
		intervalMillis = seconds * 1000L;
		notifyAll();
	}

	synchronized void cancel() {
		cancelled = true;
		notifyAll();
	}
}
