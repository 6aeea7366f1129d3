/*
 * doInBackground creates a scenario id, sends one TechLogFilesRequest, then loops on receive. File
 * messages with code 36 or -1 have each entry fetched in turn, and the last one ends the run with
 * true. The finally block stops every worker in the list, telling each whether the collection
 * finished. cleanup deletes the id and marks the scenario stopped and not started.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.lang.ref.WeakReference;
import java.util.List;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.TechLogFilesRequest;
import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferException;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FileListMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.message.ScenarioFileMessage;
import com.nokia.em.bts.rp.master.tool.AsyncTask;
import com.nokia.em.poseidon.util.timer.TimerRegistry;

/**
 * The work of a {@link TechLogFilesScenario}: asks the BTS to collect its tech log files to the remote host
 * and path the caller gave, then fetches each file the BTS names, hands it to a {@link LogWorker} (kept in
 * the list given) that saves it unpacked into the caller's folder, and acknowledges it (status 37 when it
 * could not be fetched); the BTS's last file ends the collection. It reports to the scenario's
 * {@link com.nokia.em.bts.rp.master.filetransfer.FileTransferContext}: 85 in snapshot mode, the BTS's code
 * when it refuses the request or a file, 68 on an error from the BTS, 28 on an unexpected reply; the
 * scenario's timer reports 68 when the BTS stays silent too long.
 */
class LogCollectionTask extends AsyncTask {

	/**
	 * 650000 ms, almost eleven minutes, for each wait; receive arms the timer before each read and
	 * cancels it after.
	 */
	private static final long REPLY_TIMEOUT = 650000L;

	private final TechLogFilesScenario scenario;
	private final List<LogWorker> workers;

	@SuppressWarnings("unchecked")
	LogCollectionTask(TechLogFilesScenario scenario, List workers) {
		this.scenario = scenario;
		this.workers = workers;
	}

	@Override
	protected Object doInBackground() {
		TechLogFilesScenario s = scenario;
		if (CoreAssetFactory.isSnapshotMode()) {
			s.fileTransferService.reportError(85);
			return false;
		}
		s.scenarioId = s.connection.createScenario();
		s.connection.sendToBTS(new TechLogFilesRequest(s.scenarioId, s.remoteHost, s.remotePath, s.deleteOnStart,
				s.fileNames, s.getMode()));
		// Cleared only once the request is out; snapshot mode returns before reaching it.
		s.firstRun = false;
		MessageSender sender = new FileWriter(s.fileTransferService);
		boolean done = false;
		try {
			// Ends when receive returns null or the scenario's interrupted flag is set, and the
			// result is then false.
			for (BtsMessage reply = receive(); reply != null && !s.interrupted; reply = receive()) {
				// File and result messages carry their own code, an ErrorMessage maps to 68 and
				// anything else to 28. For example, an ErrorMessage gives 68, which is not 36, so
				// it is reported and ends the run.
				int code = reply instanceof ScenarioFileMessage ? ((ScenarioFileMessage) reply).getErrorCode()
						: reply instanceof ResultMessage ? ((ResultMessage) reply).getResultCode()
								: reply instanceof ErrorMessage ? 68 : 28;
				// A ResultMessage with 36 is neither reported nor fetched; the loop simply reads
				// on.
				if (reply instanceof ScenarioFileMessage && (code == 36 || code == -1)) {
					ScenarioFileMessage files = (ScenarioFileMessage) reply;
					for (FileEntry entry : files.getFiles()) {
						fetch(entry, sender);
					}
					if (files.isLast()) {
						// Set before returning, so the finally block stops the workers with done
						// true.
						done = true;
						return true;
					}
				} else if (code != 36) {
					s.fileTransferService.reportError(code);
					return false;
				}
			}
			return false;
		} finally {
			for (LogWorker worker : workers) {
				s.stopWorker(worker, done, s.scenarioId);
			}
		}
	}

	@Override
	protected void cleanup() {
		scenario.connection.deleteScenario(scenario.scenarioId);
		scenario.stopped = true;
		scenario.started = false;
	}

	private BtsMessage receive() {
		TimerRegistry.getInstance().schedule(scenario.timerListener, REPLY_TIMEOUT);
		BtsMessage reply = scenario.connection.receiveFromBTS(scenario.scenarioId);
		TimerRegistry.getInstance().cancel(scenario.timerListener);
		return reply;
	}

	private void fetch(FileEntry entry, MessageSender sender) {
		TechLogFilesScenario s = scenario;
		// The first file starts a single worker, registered by weak reference in pendingWorkers
		// under the scenario id; later files reuse workers.get(0).
		if (workers.isEmpty()) {
			LogWorker worker = new LogWorker(sender, s.handler, "", s.connection.getBTSId(), false);
			workers.add(worker);
			s.pendingWorkers.put(Integer.valueOf(s.scenarioId), new WeakReference<LogWorker>(worker));
			worker.start();
		}
		s.fileTransfer = s.connection.getFileTransferFactory().createFileTransfer();
		s.fileTransfer.setEntry(entry);
		FileListMessage ack = TechLogUtil.createFileList(s.scenarioId, entry.getName());
		try {
			// On failure the file is reported, named to the sender and acknowledged with status
			// 37; the acknowledgement is sent either way.
			workers.get(0).enqueue(new FileRecord(TechLogUtil.toFileName(entry.getName()), s.fileTransfer.download(sender)));
		} catch (FileTransferException e) {
			TechLogUtil.reportFailure(s.connection, s.scenarioId, entry.getName(), e);
			sender.reportError(entry.getName());
			ack.setStatus(37);
		}
		s.connection.sendToBTS(ack);
	}
}
