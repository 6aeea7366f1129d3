/*
 * Runnable for one offered file. Each try builds a fresh FileTransfer from the connection's
 * factory and downloads through the context. A FileTransferException is reported through
 * TechLogUtil, and the next try follows after a sleep. Cancelling, by cancel() or by an interrupt
 * during the sleep, stops the tries and skips the acknowledgement. done is set on every exit, so a
 * caller polling isDone sees it even on failure.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.io.File;

import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferContext;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferException;
import com.nokia.em.bts.rp.master.message.FileListMessage;

/**
 * Fetches one file that the BTS offers in a tech log collection: up to three tries, the poll interval
 * apart, reporting to the context; hands the file to the worker and acknowledges it to the BTS; a file
 * that could not be fetched it names to the worker's sender and acknowledges with status 37. Cancelled, it
 * breaks off and acknowledges nothing.
 */
class FileTransferTask implements Runnable {

	private static final int MAX_ATTEMPTS = 3;

	private final BtsConnection connection;
	private final FileEntry entry;
	private final LogWorker worker;
	private final FileTransferContext context;
	private final int scenarioId;
	private final int pollInterval;
	private volatile FileTransfer transfer;
	private volatile boolean cancelled;
	private volatile boolean done;

	FileTransferTask(BtsConnection connection, FileEntry entry, LogWorker worker, FileTransferContext context,
			int scenarioId, int pollInterval) {
		this.connection = connection;
		this.entry = entry;
		this.worker = worker;
		this.context = context;
		this.scenarioId = scenarioId;
		this.pollInterval = pollInterval;
	}

	@Override
	public void run() {
		File file = null;
		try {
			// The loop ends at the first file, after three tries, or once cancelled. For example,
			// two failures and then a success download on tries 0, 1 and 2, with two sleeps in
			// between.
			for (int attempt = 0; file == null && attempt < MAX_ATTEMPTS && !cancelled; attempt++) {
				if (attempt > 0) {
					Thread.sleep(pollInterval);
				}
				transfer = connection.getFileTransferFactory().createFileTransfer();
				transfer.setEntry(entry);
				try {
					file = transfer.download(context);
				} catch (FileTransferException e) {
					TechLogUtil.reportFailure(connection, scenarioId, entry.getName(), e);
				}
			}
			if (!cancelled) {
				// The acknowledgement uses the trimmed name, while the worker and the sender get
				// the name untrimmed.
				FileListMessage ack = TechLogUtil.createFileList(scenarioId, entry.getName().trim());
				if (file == null) {
					worker.sender.reportError(entry.getName());
					ack.setStatus(37);
				} else {
					worker.enqueue(new FileRecord(TechLogUtil.toFileName(entry.getName()), file));
				}
				connection.sendToBTS(ack);
			}
		} catch (InterruptedException e) {
			cancelled = true;
		} finally {
			done = true;
		}
	}

	boolean isDone() {
		return done;
	}

	/**
	 * The flag is set before aborting, so the loop and the acknowledgement check both see it.
	 * transfer is read once into a local because run may replace it between the null check and the
	 * call.
	 */
	void cancel() {
		cancelled = true;
		FileTransfer running = transfer;
		if (running != null) {
			running.abort();
		}
	}
}
