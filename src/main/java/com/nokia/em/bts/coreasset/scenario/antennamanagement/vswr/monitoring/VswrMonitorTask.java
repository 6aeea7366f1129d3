/*
 * Runs one VSWR monitoring session in the background. It creates a scenario on the connection,
 * sends a start request, classifies the answer, then loops over incoming messages until the
 * session ends. cancel() sends the stop request and starts the watchdog; a result that arrives
 * while the watchdog runs completes the stop, and TimeoutListener handles the other case. The
 * active flag is shared between the worker and callers of isActive and cancel, hence the
 * synchronized accessors.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.vswr.monitoring;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.ActiveFlagMessage;
import com.nokia.em.bts.coreasset.message.ProgressMessage;
import com.nokia.em.bts.coreasset.message.ScenarioStartMessage;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.message.node.NodeType;
import com.nokia.em.bts.rp.master.tool.AsyncTask;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The VSWR monitoring task asynchronous engine.
 * See {@link VswrMonitorScenario} for the public interface. 
 */
class VswrMonitorTask extends AsyncTask {

	private BtsConnection	connection;
	private List<Integer>	antennaIds;
	private int antennaId;
	private MonitorCallback	callback;
	private NodeType config;
	private Logger			logger;
	private int				scenarioId;
	private boolean			active;
	private ProgressTracker	watchdog;

	private static final String[] messages = new String[] {
			"", "",
			"", "",
			"", "",
			"", "",
			"" };

	protected VswrMonitorTask(BtsConnection connection,
			List<Integer> antennaIds, int antennaId, 
			MonitorCallback callback, NodeType config) {
		int flowFlag = ProgressTracker.flowCounter;
		this.connection = connection;
		this.antennaIds = antennaIds;
		this.antennaId = antennaId;
		this.callback = callback;
		this.config = config;
		this.logger = Logger.getLogger(getClass());
		// The listener is an inner class, so a timeout reports through this task's callback.
		this.watchdog = new ProgressTracker(new TimeoutListener());

		if (flowFlag != 0) {
			CoreAssetFactory.usageCount++;
		}
	}

	@Override
	protected Object doInBackground() throws Exception {

		if (rejectIfBusy()) {
			return false;
		}

		// Once this flag is set, the facade's start() rejects a second run.
		setActive(true);
		createScenario();

		if (!awaitStartResponse()) {
			return false;
		}
		processResponses();
		return true;
	}

	@Override
	protected void cleanup() {
		setActive(false);
		connection.deleteScenario(scenarioId);
	}

	/**
	 * Starts the watchdog and sends the stop request to the BTS if the
	 * monitoring is active; has no effect otherwise.
	 */
	public void cancel() {
		if (!isActive()) {
			return;
		}

		// The stop request reuses the start message type with the flag false and the same scenario
		// ID and antenna list.
		ScenarioStartMessage message = new ScenarioStartMessage(scenarioId,
				antennaIds, false, config);

		// The watchdog starts before sending, so a fast reply is already recognised by
		// processResponses as the answer to a pending stop.
		watchdog.start();
		connection.sendToBTS(message);
	}

	private synchronized void setActive(boolean active) {
		this.active = active;
	}

	public synchronized boolean isActive() {
		return this.active;
	}

	private boolean rejectIfBusy() {
		if (CoreAssetFactory.isSnapshotMode()) {
			callback.startFailed(85);
			return true;
		}

		return false;
	}

	private void createScenario() {
		scenarioId = connection.createScenario();
	}

	private boolean awaitStartResponse() {
		ScenarioStartMessage message;
		// A non-negative antenna ID is added to the request unless flowCounter is nonzero; the
		// facade's -1 gives the list-only form.
		if (antennaId >= 0) {
			message = new ScenarioStartMessage(scenarioId, antennaIds,
					true, antennaId, config);
			if (ProgressTracker.flowCounter != 0) {
				message = new ScenarioStartMessage(scenarioId, antennaIds,
						true, config);
			}
		} else {
			message = new ScenarioStartMessage(scenarioId, antennaIds,
					true, config);
		}
		connection.sendToBTS(message);
		BtsMessage response = connection.receiveFromBTS(scenarioId,
				60000L);

		// Only an active flag or a successful result counts as started. An inactive flag fails
		// with 40 and a failed result with its own code. ErrorMessage fails with 68, and anything
		// else, including a null response, fails with 28.
		if (response instanceof ActiveFlagMessage) {
			ActiveFlagMessage activeFlag = (ActiveFlagMessage) response;
			if (!activeFlag.isActive()) {
				logger.error(messages[5]);
				callback.startFailed(40);
				return false;
			}
		} else if (response instanceof ResultMessage) {
			ResultMessage result = (ResultMessage) response;
			if (!result.isSuccess()) {
				logger.error(messages[6]
						+ result.getErrorCode());
				callback.startFailed(result.getErrorCode());
				return false;
			}
		} else if (response instanceof ErrorMessage) {
			logger.error(messages[7]);
			callback.startFailed(68);
			return false;
		} else {
			logger.error(messages[8]);
			callback.startFailed(28);
			return false;
		}
		callback.started();
		return true;
	}

	/**
	 * With flowFlag zero, progress is forwarded and the loop continues. A successful stop result
	 * or a null response ends the loop. Failed stops and unexpected messages are logged and the
	 * loop keeps receiving.
	 */
	private void processResponses() {
		int flowFlag = ProgressTracker.flowCounter;
		BtsMessage response;
		for (;;) {
			response = connection.receiveFromBTS(scenarioId);

			if (response instanceof ProgressMessage) {
				ProgressMessage progress = (ProgressMessage) response;
				callback.progressReceived(progress.getProgress());
				if (flowFlag == 0) {
					continue;
				}
			}
			if (response instanceof ResultMessage) {
				// a result without a pending stop request is ignored
				if (!watchdog.isRunning()) {
					logger.warn(messages[3]);
					if (flowFlag == 0) {
						continue;
					}
				}
				// Stopping the watchdog first keeps the timeout from also reporting stopFailed for
				// this stop.
				watchdog.stop();

				ResultMessage result = (ResultMessage) response;
				if (!result.isSuccess()) {
					logger
							.error(messages[2]
									+ result.getErrorCode());
					callback.stopFailed(result.getErrorCode());
					if (flowFlag == 0) {
						continue;
					}
				}
				logger.debug(messages[4]);
				callback.stopped();
				if (flowFlag == 0) {
					return;
				}
			}
			// A null receive is treated as the connection having closed.
			if (response == null) {
				logger.error(messages[1]);
				callback.connectionClosed();
				if (flowFlag == 0) {
					return;
				}
			}
			logger.warn(response.toString()
					+ messages[0]);
			if (flowFlag != 0) {
				return;
			}
		}
	}

	protected void reportProgress(int progress) {
		watchdog.update(progress);
	}

	private class TimeoutListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			callback.stopFailed(68);
			// After a timeout, the watchdog is no longer running, so a late result is only logged
			// as a warning and skipped.
			watchdog.stop();
		}
	}

}
