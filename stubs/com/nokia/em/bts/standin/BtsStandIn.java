// Stand-in for a BTS (a device: a plain stand-in), run in the JVM of the example or the test.
package com.nokia.em.bts.standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.connection.IncomingMessage;
import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer2;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferException;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;

/**
 * A BTS that answers every message it receives with a {@link ResultMessage} for the message's
 * scenario: success (36), or the code set with {@link #setResultCode(int)}; {@link #NO_RESULT}
 * makes it send none. After the result it sends the replies queued with {@link #queue(BtsMessage...)}
 * and {@link #queueRaw(int, String)}, in order, on the same scenario; those queued with
 * {@link #queueNext(BtsMessage...)} wait for a later message. It answers on a thread of its own, or at once,
 * before the send returns ({@link #setAnswersAtOnce(boolean)}). Connections attach to the running one on
 * their start.
 * <p>
 * It offers the files of its folder over FTP on 127.0.0.1 ({@link #entry(String)} names one of them)
 * and pulls a file from the server a {@link FileEntry} names into its folder ({@link #pull(FileEntry)}).
 * Settings: {@link #FOLDER_PROPERTY} (default: a new temporary folder) and {@link #FTP_PORT_PROPERTY}
 * (default 0: a free port).
 */
public class BtsStandIn {

	/** System property: the folder the stand-in offers and pulls files into. */
	public static final String FOLDER_PROPERTY = "btsstandin.folder";

	/** System property: the port of its FTP server; 0 takes a free one. */
	public static final String FTP_PORT_PROPERTY = "btsstandin.ftpPort";

	/** The result code that makes it send no result. */
	public static final int NO_RESULT = Integer.MIN_VALUE;

	private static final Logger LOG = Logger.getLogger(BtsStandIn.class);

	private static volatile BtsStandIn running;

	private final File folder;
	private final FileTransfer2 ftp = new FileTransfer2();
	private final int ftpPort;
	private final ExecutorService sender = Executors.newSingleThreadExecutor(task -> {
		Thread thread = new Thread(task, BtsStandIn.class.getSimpleName());
		thread.setDaemon(true);
		return thread;
	});
	private final List<BtsMessage> received = new CopyOnWriteArrayList<BtsMessage>();
	/** The replies for the next messages, one list for each message in turn. */
	private final List<List<Object>> replies = new ArrayList<List<Object>>();
	private volatile int resultCode = ResultMessage.OK;
	private volatile boolean answersAtOnce;
	private volatile boolean stopped;

	private BtsStandIn(File folder) throws FileTransferException {
		this.folder = folder;
		ftp.setPort(Integer.getInteger(FTP_PORT_PROPERTY, 0));
		ftp.open(new FileTransferAdapter(), folder.getPath());
		ftpPort = ftp.getPort();
	}

	/** Starts a stand-in and makes it the running one (one running before is stopped). */
	public static synchronized BtsStandIn start() throws IOException, FileTransferException {
		String folderName = System.getProperty(FOLDER_PROPERTY);
		File folder = folderName != null ? new File(folderName) : Files.createTempDirectory("bts").toFile();
		folder.mkdirs();
		if (running != null) {
			running.stop();
		}
		running = new BtsStandIn(folder);
		LOG.info("BTS stand-in: folder " + folder + ", FTP port " + running.ftpPort);
		return running;
	}

	/** The running stand-in, or null. */
	public static BtsStandIn running() {
		return running;
	}

	public boolean isRunning() {
		return !stopped;
	}

	/** The code of the results it sends from now on: 36 = success; {@link #NO_RESULT}: none. */
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	/** Whether it answers in the thread that sends, before the send returns. */
	public void setAnswersAtOnce(boolean answersAtOnce) {
		this.answersAtOnce = answersAtOnce;
	}

	/** Replies to send after the result of the next message it receives. */
	public void queue(BtsMessage... messages) {
		synchronized (replies) {
			next(0).addAll(Arrays.asList(messages));
		}
	}

	/** Replies to send after the result of the message that follows the one the replies queued so far are for. */
	public void queueNext(BtsMessage... messages) {
		synchronized (replies) {
			next(replies.size()).addAll(Arrays.asList(messages));
		}
	}

	/** A raw reply (code and body) to send after the result of the next message; the connection's decoders read it. */
	public void queueRaw(int code, String body) {
		synchronized (replies) {
			next(0).add(new IncomingMessage(0, code, body));
		}
	}

	/** The replies for the message at that place in turn (the caller holds the lock). */
	private List<Object> next(int place) {
		if (replies.size() == place) {
			replies.add(new ArrayList<Object>());
		}
		return replies.get(place);
	}

	/** The messages it has received, in order. */
	public List<BtsMessage> getReceived() {
		return new ArrayList<BtsMessage>(received);
	}

	/** The folder whose files it offers. */
	public File getFolder() {
		return folder;
	}

	/** An entry that names the file of its folder on its FTP server. */
	public FileEntry entry(String name) {
		return new FileEntry(name, "127.0.0.1:" + ftpPort, ftp.getUserName(), ftp.getPassword().toCharArray());
	}

	/** Pulls the file the entry names from the entry's server into its folder. */
	public File pull(FileEntry entry) throws FileTransferException {
		FileTransfer transfer = new FileTransfer();
		transfer.setEntry(entry);
		transfer.setLocalPath(new File(folder, new File(entry.getName()).getName()).getPath());
		return transfer.download(null);
	}

	/** Receives a message sent on the connection, and answers it there. */
	public void receive(BTSConnectionImpl connection, BtsMessage message) {
		received.add(message);
		int scenarioId = message.getScenarioId();
		int code = resultCode;
		List<Object> answers;
		synchronized (replies) {
			answers = replies.isEmpty() ? new ArrayList<Object>() : replies.remove(0);
		}
		Runnable answering = () -> {
			if (code != NO_RESULT) {
				connection.received(new ResultMessage(scenarioId, code));
			}
			for (Object answer : answers) {
				if (answer instanceof BtsMessage) {
					BtsMessage reply = (BtsMessage) answer;
					reply.setScenarioId(scenarioId);
					connection.received(reply);
				} else {
					IncomingMessage raw = (IncomingMessage) answer;
					connection.received(new IncomingMessage(scenarioId, raw.getCode(), raw.getBody()));
				}
			}
		};
		if (answersAtOnce) {
			answering.run();
		} else {
			sender.execute(answering);
		}
	}

	/** Stops answering and serving files; the connections attached to it are no longer connected. */
	public void stop() {
		synchronized (BtsStandIn.class) {
			if (running == this) {
				running = null;
			}
		}
		stopped = true;
		sender.shutdownNow();
		ftp.close();
	}
}
