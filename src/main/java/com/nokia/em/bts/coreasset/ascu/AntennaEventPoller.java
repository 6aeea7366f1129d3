/*
 * Runs a daemon thread that waits one period, requests the device status over XML-RPC, and passes
 * the result to every listener; it repeats until shutdown() or an interrupt. Errors never end the
 * loop: each one is logged and reported, and the next period starts. The thread and shutdown()
 * share the shutdown flag and synchronize on the poller's monitor.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;

/**
 * Asks the device for its status once per period and hands each status to the listeners as an
 * {@link AntennaStatusEvent} ({@code antennaStatusReceived}), or the failure
 * ({@code antennaStatusFailed}). {@link #shutdown()} ends it.
 */
class AntennaEventPoller extends Thread {

	// The device's status method; its name is hidden (empty), like every name the client sends.
	private static final String STATUS_METHOD = "";

	/**
	 * The period comes from the string in whole seconds, converted once in the constructor, so a
	 * bad string fails there rather than in run().
	 */
	private final long periodMillis;

	/**
	 * The caller's vector is kept, not copied, and is re-read on every pass, so listeners added
	 * later are told too.
	 */
	private final Vector listeners;

	private final XmlRpcClient rpcClient;

	private boolean shutdown = false;

	private final Logger logger = Logger.getLogger(getClass());

	/**
	 * @param period time between two requests, in seconds
	 * @param listeners the AntennaEventListeners to tell
	 * @param rpcClient the connection to the device
	 */
	AntennaEventPoller(String period, Vector listeners, XmlRpcClient rpcClient) {
		super(AntennaEventPoller.class.getName());
		setDaemon(true);
		// Multiplying by 1000L makes the product a long, so a large period cannot overflow int:
		// "5" gives 5000 ms, and a non-numeric string throws NumberFormatException.
		this.periodMillis = Integer.parseInt(period) * 1000L;
		this.listeners = listeners;
		this.rpcClient = rpcClient;
	}

	@Override
	public void run() {
		// The loop waits before the first request, so no status is fetched until one full period
		// has passed.
		while (pause()) {
			try {
				// The reply must be a Hashtable; any other type throws ClassCastException, which
				// the general catch reports with code -1.
				AntennaStatusEvent event = new AntennaStatusEvent((Hashtable) rpcClient.execute(STATUS_METHOD, new Vector()));
				for (int i = 0; i < listeners.size(); i++) {
					((AntennaEventListener) listeners.elementAt(i)).antennaStatusReceived(event);
				}
			} catch (XmlRpcException x) {
				// Device faults keep the fault code the XML-RPC layer supplies.
				failed(x.code, x);
			} catch (Exception x) {
				// Any other failure, including a failed cast or a listener throwing, is reported
				// with code -1.
				failed(-1, x);
			}
		}
	}

	/**
	 * Listeners are told in vector order; if one of them throws here, the exception leaves run()
	 * and the thread ends.
	 */
	private void failed(int code, Exception x) {
		logger.error(x);
		for (int i = 0; i < listeners.size(); i++) {
			((AntennaEventListener) listeners.elementAt(i)).antennaStatusFailed(code, x.toString());
		}
	}

	/** Waits one period; false once shut down. */
	private synchronized boolean pause() {
		// The deadline is fixed once, so a spurious wakeup only waits for the time that is left
		// instead of restarting the period.
		long end = System.currentTimeMillis() + periodMillis;
		long left;
		try {
			while (!shutdown && (left = end - System.currentTimeMillis()) > 0) {
				wait(left);
			}
		} catch (InterruptedException e) {
			// An interrupt counts as a shutdown, so interrupting the thread ends polling for good.
			shutdown = true;
		}
		return !shutdown;
	}

	synchronized void shutdown() {
		shutdown = true;
		// Waking the waiting thread makes pause() return false at once instead of after the rest
		// of the period.
		notifyAll();
	}
}
