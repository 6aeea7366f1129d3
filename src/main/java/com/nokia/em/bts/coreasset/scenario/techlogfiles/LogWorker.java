/*
 * Producer–consumer: any thread calls enqueue, and run takes records from an unbounded blocking
 * queue until it meets END. shutdown(true) only appends END, so queued files are saved first.
 * shutdown(false) marks the worker dropped and clears the queue before appending END. The latch
 * lets other threads wait until run has begun.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BiPredicate;

import org.apache.log4j.Logger;

import com.nokia.em.bts.rp.master.message.ResultMessage;

/**
 * Saves the files a tech log collection fetches into the caller's folder ({@link ScenarioHandle#getFolder()}),
 * one after another, on a thread of its own: as they were fetched when the collection keeps them packed,
 * else unpacked by a {@link TechLogUnpacker} with the filter given. It tells the sender the path of each
 * file saved, and the name of a file it could not save. Shut down to finish, it saves what it has been
 * given and then tells the sender status 36; shut down to stop, it drops what is left.
 */
public class LogWorker extends Thread {

	private static final Logger logger = Logger.getLogger(LogWorker.class);

	/**
	 * Sentinel matched by identity in run, never saved.
	 */
	private static final FileRecord END = new FileRecord(null, null);

	private final BlockingQueue<FileRecord> records = new LinkedBlockingQueue<FileRecord>();
	private final CountDownLatch ready = new CountDownLatch(1);
	final MessageSender sender;
	private final ScenarioHandle handle;
	private final boolean packed;
	private final BiPredicate<String, Integer> filter;
	private volatile boolean dropped;

	public LogWorker(MessageSender sender, ScenarioHandle handle, String label, String btsId, boolean packed) {
		this(sender, handle, label, btsId, packed, null);
	}

	public LogWorker(MessageSender sender, ScenarioHandle handle, String label, String btsId, boolean packed,
			BiPredicate<String, Integer> filter) {
		super(btsId + label);
		this.sender = sender;
		this.handle = handle;
		this.packed = packed;
		this.filter = filter;
	}

	public void enqueue(FileRecord record) {
		records.add(record);
	}

	/** Whether it has begun to take files. */
	public boolean isReady() {
		return ready.getCount() == 0;
	}

	public void awaitReady() throws InterruptedException {
		ready.await();
	}

	/** Ends it: after the files it has been given (waitDone), or after the file it is saving. */
	public void shutdown(boolean waitDone) {
		if (!waitDone) {
			dropped = true;
			records.clear();
		}
		records.add(END);
	}

	@Override
	public void run() {
		// Counted down before the first take, so awaitReady returns once the loop is starting, not
		// after any file is saved.
		ready.countDown();
		try {
			for (FileRecord record = records.take(); record != END; record = records.take()) {
				save(record);
			}
			if (!dropped) {
				// Skipped after a dropping shutdown, and also skipped when an interrupt ends the
				// loop.
				sender.reportStatus(ResultMessage.OK);
			}
		} catch (InterruptedException e) {
			logger.debug(getName(), e);
		}
	}

	private void save(FileRecord record) {
		try {
			List<File> files = packed ? Collections.singletonList(record.getFile())
					: new TechLogUnpacker(record.getFile(), record.getLocalName(), 0, true, filter).getExtractedFiles();
			for (File file : files) {
				File target = new File(handle.getFolder(), packed ? record.getLocalName() : file.getName());
				// REPLACE_EXISTING means a later file with a clashing name overwrites the earlier
				// one in the folder.
				Files.move(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				sender.transferCompleted(target.getPath());
			}
		} catch (IOException e) {
			logger.error(record.getLocalName(), e);
			sender.reportError(record.getLocalName());
		}
	}
}
