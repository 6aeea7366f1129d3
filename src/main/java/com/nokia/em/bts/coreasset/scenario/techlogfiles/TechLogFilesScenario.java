/*
 * Controls a scenario that collects technical log files over a BTS connection. start() refuses a
 * second start while started is set, resets the run flags and hands this scenario to a new
 * LogCollectionTask. stop() tears the run down in order: it cancels the file transfer, sends a
 * CancelMessage only when notifyBts is set and the first run is over, interrupts and then deletes
 * the scenario on the connection, cancels the transfer service, and stops any LogWorker registered
 * under the scenario id. Most fields are package-private run state that collaborators share. A
 * timer listener can also report error 68 and call stop().
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.CancelMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferContext;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.poseidon.util.timer.TimerRegistry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class TechLogFilesScenario implements Scenario {
	/**
	 * Only the timer listener changes this after construction: while negative it counts up by one
	 * per tick. With verbose off, a value of -2 absorbs two ticks (to -1, then 0) and the third
	 * tick reports the error.
	 */
	int pollCount;

	/**
	 * Synchronized map from an Integer scenario id to a WeakReference of the LogWorker running it;
	 * stopWorker() removes the entry.
	 */
	Map pendingWorkers;

	Logger logger;

	BtsConnection connection;

	FileTransfer fileTransfer;

	ActionListener timerListener;

	String remoteHost;

	String remotePath;

	boolean deleteOnStart;

	int scenarioId;

	private BtsMessage.NodeType mode;

	/**
	 * Set by stop() so that repeated calls return early; start() clears it.
	 */
	boolean interrupted;

	public TechLogFilesScenario(BtsConnection connection,
			ScenarioHandle handler, FileTransferContext fileTransferService,
			String remoteHost, String remotePath, boolean deleteOnStart,
			boolean notifyBts) {
		// Defaults are set first; deleteOnStart and notifyBts are then overwritten from the
		// arguments, and mode stays BTS unless a mode constructor replaces it.
		started = false;
		stopped = false;
		firstRun = true;
		retrying = true;
		this.deleteOnStart = false;
		pollCount = 0;
		pendingWorkers = Collections.synchronizedMap(new HashMap());
		timerListener = null;
		this.notifyBts = false;
		active = true;
		mode = BtsMessage.NodeType.BTS;
		logger = Logger.getLogger(getClass());
		this.connection = connection;
		this.fileTransferService = fileTransferService;
		this.handler = handler;
		this.remoteHost = remoteHost;
		this.remotePath = remotePath;
		this.deleteOnStart = deleteOnStart;
		this.notifyBts = notifyBts;
		timerListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// A negative count just counts up toward zero, unless verbose mode is on, which
				// falls through and reports immediately.
				if (pollCount < 0) {
					pollCount = pollCount + 1;
					if (!TechLogDownloadScenario.verbose)
						return;
				}
				// The count is reset before reporting error 68 and stopping the scenario.
				pollCount = 0;
				TechLogFilesScenario.this.fileTransferService.reportError(68);
				stop();
			}
		};
		// CoreAssetFactory.usageCount is incremented only when TechLogDownloadScenario.verbose is
		// set.
		if (TechLogDownloadScenario.verbose) {
			int count = CoreAssetFactory.usageCount;
			count++;
			CoreAssetFactory.usageCount = count;
		}
	}

	public TechLogFilesScenario(BtsConnection connection,
			ScenarioHandle handler, FileTransferContext fileTransferService,
			String remoteHost, String remotePath, boolean deleteOnStart,
			boolean notifyBts, BtsMessage.NodeType mode) {

		this(connection, handler, fileTransferService, remoteHost, remotePath,
				deleteOnStart, notifyBts);
		this.mode = mode;
	}

	/**
	 * Only this constructor and the one below set fileNames; the others leave it null.
	 */
	public TechLogFilesScenario(BtsConnection connection,
			ScenarioHandle handler, FileTransferContext fileTransferService,
			String remoteHost, String remotePath, boolean deleteOnStart,
			List<String> filenames, boolean notifyBts) {
		this(connection, handler, fileTransferService, remoteHost, remotePath,
				deleteOnStart, notifyBts);
		fileNames = filenames;
	}

	public TechLogFilesScenario(BtsConnection connection,
			ScenarioHandle handler, FileTransferContext fileTransferService,
			String remoteHost, String remotePath, boolean deleteOnStart,
			List<String> filenames, boolean notifyBts, BtsMessage.NodeType mode) {
		this(connection, handler, fileTransferService, remoteHost, remotePath,
				deleteOnStart, filenames, notifyBts);
		this.mode = mode;
	}

	@Override
	public void start() {
		if (started) {
			throw new IllegalStateException(MESSAGES[0]);
		} else {
			started = true;
			retrying = true;
			firstRun = true;
			stopped = false;
			interrupted = false;
			// LogCollectionTask gets a fresh empty list for each start.
			List workers = new LinkedList();
			LogCollectionTask worker = new LogCollectionTask(this,
					workers);
			worker.start();
			return;
		}
	}

	@Override
	public boolean stop() {
		if (interrupted) {
			logger.debug(MESSAGES[2]);
			return true;
		}
		logger.debug(MESSAGES[4]);
		// Snapshot mode returns before interrupted is set, so a later stop() call runs the full
		// teardown.
		if (CoreAssetFactory.isSnapshotMode())
			return true;
		// Set before the null checks, so a scenario without a connection or transfer service still
		// counts as stopped.
		interrupted = true;
		if (connection == null
				|| fileTransferService == null) {
			logger.debug(MESSAGES[3]);
			return true;
		}
		// Any exception from cancelling the transfer is logged at debug and the teardown
		// continues.
		try {
			fileTransfer.cancel();
		} catch (Exception e) {
			logger.debug(MESSAGES[5], e);
		}
		final int scenarioId = getScenarioId();
		if (notifyBts) {
			// No cancel is sent while the first run has not finished.
			if (!firstRun)
				connection.sendToBTS(new CancelMessage(scenarioId));
		}
		// The scenario is interrupted before it is deleted on the connection.
		connection.interruptScenario(scenarioId);
		connection.deleteScenario(scenarioId);
		fileTransferService.cancel();
		WeakReference workerRef = (WeakReference) pendingWorkers
				.get(Integer.valueOf(scenarioId));
		if (workerRef != null) {
			final LogWorker worker = (LogWorker) workerRef.get();
			// If the weak reference has already been cleared, nothing is stopped and the map entry
			// stays in place.
			if (worker != null) {
				stopWorker(worker, true, scenarioId);
			}
		}
		if (timerListener != null) {
			TimerRegistry.getInstance().removeListener(timerListener);
			if (TechLogDownloadScenario.verbose)
				logger.debug(MESSAGES[2]);
		}
		return true;
	}

	private void setScenarioId(int scenarioId) {
		this.scenarioId = scenarioId;
	}

	private int getScenarioId() {
		return scenarioId;
	}

	/**
	 * Waits until the worker is ready, shuts it down with the given flag and joins its thread. An
	 * interruption while waiting is logged, and the map entry is removed in every case.
	 */
	final void stopWorker(LogWorker worker, boolean noInterrupt, int scenarioId) {
		try {
			if (worker != null) {
				if (!worker.isReady())
					worker.awaitReady();
				worker.shutdown(noInterrupt);
				worker.join();
			}
		} catch (InterruptedException ex) {
			logger.debug(MESSAGES[1], ex);
		}
		pendingWorkers.remove(Integer.valueOf(scenarioId));
	}

	boolean started;

	boolean stopped;

	boolean firstRun;

	boolean retrying;

	ScenarioHandle handler;

	private static final int TIMEOUT_MS = 650000;

	private static final int DEFAULT_PRIORITY = 1;

	private static final String EMPTY_PREFIX = "";

	private static final String EMPTY_SUFFIX = "";

	List<String> fileNames;

	private boolean notifyBts;

	FileTransferContext fileTransferService;

	boolean active;

	/**
	 * Log texts by index: 0 for a repeated start, 1 for an interrupted worker stop, 2 for a
	 * repeated stop and timer removal, 3 for a missing connection or service, 4 for stop entry, 5
	 * for a failed cancel.
	 */
	private static final String[] MESSAGES = { decode(""), decode(""),
			decode(""), decode(""), decode(""), decode("") };

	public void setActive(boolean active) {
		this.active = active;
	}

	public BtsMessage.NodeType getMode() {
		return mode;
	}

	public void setMode(BtsMessage.NodeType mode) {
		this.mode = mode;
	}

	// XOR-decodes an obfuscated literal with a five-value repeating key
	private static String decode(String text) {
		char ac[] = text.toCharArray();
		for (int j = 0; j < ac.length; j++) {
			// The key value is chosen by the character's index mod 5, and the result is interned.
			ac[j] = (char) (ac[j] ^ (j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 70
					: 30
					: 98
					: 58
					: 113));
		}

		return new String(ac).intern();
	}

}
