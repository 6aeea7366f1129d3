/*
 * Runs the tech-log scenarios against the test case's bts and checks what each one tells its
 * caller. Each test first queues the replies that bts will give. It then starts a scenario or
 * collector over connection and compares the strings added to told, together with the messages bts
 * received. The Sender and the anonymous listener both write into told, so a single ordered list
 * shows what both the file transfer and the scenario result reported. offer puts a file into the
 * bts folder, fileMessage announces it by name, and saved reads what arrived in callerFolder
 * through handle.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.StandInTestCase;
import com.nokia.em.bts.coreasset.message.CancelMessage;
import com.nokia.em.bts.coreasset.message.KeepAliveMessage;
import com.nokia.em.bts.coreasset.message.TechLogFileStateRequest;
import com.nokia.em.bts.coreasset.message.ScenarioResultMessage;
import com.nokia.em.bts.coreasset.message.StopScenarioMessage;
import com.nokia.em.bts.coreasset.message.TechLogFilesMessage;
import com.nokia.em.bts.coreasset.message.TechLogFileUpdateMessage;
import com.nokia.em.bts.coreasset.message.TechLogFilesRequest;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FileListMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.message.ScenarioFileMessage;
import com.nokia.em.bts.rp.master.snapshot.SnapshotState;
import com.nokia.em.bts.standin.BtsStandIn;

public class TechLogScenariosTest extends StandInTestCase {

	@Rule
	public TemporaryFolder callerFolder = new TemporaryFolder();

	/**
	 * The lambda reads callerFolder only when it is called. TemporaryFolder.getRoot throws until
	 * the rule has created the folder, which happens after field initialisation.
	 */
	private final ScenarioHandle handle = () -> callerFolder.getRoot();

	/** What a collection tells its caller; progress is left out. */
	private class Sender extends FileTransferAdapter implements MessageSender {

		@Override
		public void transferStarted() {
			told.add("started");
		}

		@Override
		public void transferCompleted(String path) {
			// Only the file name is kept, so the event does not depend on the random temporary
			// path; for example "saved tech.gz".
			told.add("saved " + new File(path).getName());
		}

		@Override
		public void reportStatus(int code) {
			told.add("status " + code);
		}

		/**
		 * There are two reportError overloads: a code gives "error <code>" and a file name gives
		 * "failed <name>". The listener's onError also writes "error <code>", so such an event can
		 * come from either object.
		 */
		@Override
		public void reportError(int code) {
			told.add("error " + code);
		}

		@Override
		public void reportError(String fileName) {
			told.add("failed " + fileName);
		}

		@Override
		public void cancel() {
			told.add("cancel");
		}
	}

	private final Sender sender = new Sender();

	/**
	 * For onFailed, onRejected and onCompleted only the kind of outcome is recorded; the file
	 * lists they receive are never checked.
	 */
	private final ScenarioListener listener = new ScenarioListener() {

		@Override
		public void onError(int code) {
			told.add("error " + code);
		}

		@Override
		public void onResult(int code) {
			told.add("result " + code);
		}

		@Override
		public void onFailed(List<TechLogFileStatus> files) {
			told.add("failed");
		}

		@Override
		public void onRejected(List<TechLogFileStatus> files) {
			told.add("rejected");
		}

		@Override
		public void onCompleted(List<TechLogFileStatus> files) {
			told.add("completed");
		}
	};

	/**
	 * Writes text, gzipped or not, under name into the bts folder and returns the exact bytes
	 * written. This lets a test compare a file kept packed byte for byte, as the a.gz check does.
	 */
	private byte[] offer(String name, String text, boolean gzip) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (gzip) {
			// Closing the GZIP stream writes its trailer, so the bytes form a complete gzip file
			// only after this try block.
			try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
				out.write(text.getBytes("UTF-8"));
			}
		} else {
			bytes.write(text.getBytes("UTF-8"));
		}
		Files.write(new File(bts.getFolder(), name).toPath(), bytes.toByteArray());
		return bytes.toByteArray();
	}

	/**
	 * Builds a file announcement for bts.entry(name) with all numeric arguments 0. The tests set
	 * last only on the final message of each queue call.
	 */
	private ScenarioFileMessage fileMessage(String name, boolean last) {
		ScenarioFileMessage message = new ScenarioFileMessage(0, bts.entry(name), 0, 0);
		message.setLast(last);
		return message;
	}

	/**
	 * Reads a file from callerFolder as UTF-8 text, so a gzipped offer compares equal to its text
	 * only if the scenario unpacked it.
	 */
	private String saved(String name) throws Exception {
		return new String(Files.readAllBytes(new File(callerFolder.getRoot(), name).toPath()), "UTF-8");
	}

	/**
	 * A collection config with sender, handle, the fixed values "bts-1" and "techlog", an empty
	 * first list and the given file names.
	 */
	private TechLogConfig config(String... fileNames) {
		return new TechLogConfig(sender, handle, "bts-1", "techlog", Collections.<String>emptyList(),
				Arrays.asList(fileNames), false);
	}

	@Test
	public void asksForTheStateOfTechLogFiles() throws Exception {
		List<TechLogFileStatus> files = Arrays.asList(new TechLogFileStatus("/ram/a.log", 36));
		// With bts's default result code the scenario reports result 36. The first request bts
		// received carries the NodeType passed to this constructor.
		new TechLogScenario(connection, listener, files, NodeType.TRS).start();
		assertEquals("result 36", next(10));
		assertEquals(NodeType.TRS, ((TechLogFileStateRequest) bts.getReceived().get(0)).getNodeType());

		// From here on the result code is NO_RESULT, so each case is decided by the message it
		// queues: an ErrorMessage gives result 68 and a KeepAliveMessage gives result 28.
		bts.setResultCode(BtsStandIn.NO_RESULT);
		bts.queue(new ErrorMessage(0));
		new TechLogScenario(connection, listener, files).start();
		assertEquals("result 68", next(10));

		bts.queue(new KeepAliveMessage(0));
		new TechLogScenario(connection, listener, files).start();
		assertEquals("result 28", next(10));

		// A TechLogFilesMessage on reply() that holds the requested files ends the scenario with
		// onCompleted.
		TechLogFilesMessage states = new TechLogFilesMessage(0, reply());
		states.getTechLogFiles().addAll(files);
		bts.queue(states);
		new TechLogScenario(connection, listener, files).start();
		assertEquals("completed", next(10));

		// In snapshot mode the scenario ends with error 85, even though no reply is queued for it.
		CoreAssetFactory.setSnapshotState(SnapshotState.SNAPSHOT);
		new TechLogScenario(connection, listener, files).start();
		assertEquals("error 85", next(10));
	}

	@Test
	public void collectsTheOfferedFilesUnpackedIntoTheCallersFolder() throws Exception {
		// On the first run a gzipped offer is told as started, then saved, then status 36, and its
		// unpacked text is stored under its own name.
		offer("tech.gz", "hello", true);
		bts.queue(fileMessage("tech.gz", true));
		TechLogFileCollector collector = new TechLogFileCollector(connection, config("tech.gz"));
		collector.start();
		assertEquals(Arrays.asList("started", "saved tech.gz", "status 36"), awaitUntil("status 36"));
		assertEquals("hello", saved("tech.gz"));

		// started again, it fetches again and names the file it cannot fetch
		offer("tech.gz", "again", true);
		// Two announcements are queued: tech.gz, then the never-offered "missing" marked last.
		// contains is used below, so the test does not fix the order of saved and failed.
		bts.queue(fileMessage("tech.gz", false), fileMessage("missing", true));
		collector.setPollInterval(10);
		restart(collector);
		List<Object> events = awaitUntil("status 36");
		assertTrue(events.toString(), events.contains("saved tech.gz") && events.contains("failed missing"));
		// The second run overwrites the file with the new content rather than keeping the first
		// run's.
		assertEquals("again", saved("tech.gz"));

		// A file message carrying result code 77 makes a new collector end with status 77.
		ScenarioFileMessage refused = fileMessage("tech.gz", true);
		refused.setResultCode(77);
		bts.queue(refused);
		new TechLogFileCollector(connection, config("tech.gz")).start();
		assertEquals("status 77", next(10));
	}

	@Test
	public void anErrorOrNoReplyIsToldOnceAlsoWhenVerbose() throws Exception {
		// verbose is static and shared by every test, so its old value is saved here and restored
		// in finally.
		boolean verbose = TechLogDownloadScenario.verbose;
		TechLogDownloadScenario.verbose = true;
		try {
			TechLogFileCollector collector = new TechLogFileCollector(connection, config());
			// processMessage(null) before start must add nothing to told. With the single
			// ErrorMessage the only event is status 68, and assertNull(next(1)) checks that
			// verbose mode does not report it twice.
			collector.processMessage(null);
			bts.setResultCode(BtsStandIn.NO_RESULT);
			bts.queue(new ErrorMessage(0));
			collector.start();
			assertEquals("status 68", next(10));
			assertNull(next(1));
		} finally {
			TechLogDownloadScenario.verbose = verbose;
		}
	}

	@Test
	public void aFinishedScenarioDeletesItsOwnScenarioId() throws Exception {
		// A CopyOnWriteArrayList keeps the ids safe to read from the test thread, whichever thread
		// runs doExecute.
		List<Integer> ids = new CopyOnWriteArrayList<>();
		AbstractScenario scenario = new AbstractScenario(connection, "techlog") {

			@Override
			protected Object doExecute() {
				// Each run creates a fresh scenario id and stores it in scenarioId, the field the
				// finished scenario is expected to delete.
				ids.add(scenarioId = connection.createScenario());
				return true;
			}
		};
		scenario.start();
		restart(scenario);
		// After the second run, the test expects no reply on the first run's id within 1000 ms.
		connection.sendToBTS(new KeepAliveMessage(ids.get(0)));
		assertNull(connection.receiveFromBTS(ids.get(0), 1000L));
	}

	@Test
	public void stopsACollectionThatWaitsForFiles() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		bts.queue(new ResultMessage(0, ResultMessage.OK));
		TechLogFileCollector collector = new TechLogFileCollector(connection, config());
		collector.start();
		received(2);
		// The second OK is queued only after received(2), so it is there for the cancel that stop
		// sends.
		bts.queue(new ResultMessage(0, ResultMessage.OK));
		collector.stop();
		// the stop waits for the BTS's answer; one that comes before it waits is only seen after 30 s
		assertEquals("cancel", next(40));
		// The third message bts received, after the collector's first two, is the CancelMessage
		// sent by stop.
		assertTrue(bts.getReceived().get(2) instanceof CancelMessage);
	}

	@Test
	public void fetchesTheNamedFilesAsPackedAndAcknowledgesEach() throws Exception {
		// With the constructor's last argument true the file is kept packed, so the saved a.gz
		// must equal the gzip bytes that offer returned.
		byte[] packed = offer("a.gz", "a", true);
		bts.queue(fileMessage("a.gz", false), fileMessage("missing", true));
		TechLogFileScenario scenario = new TechLogFileScenario(connection, handle, sender, "bts-1", "techlog",
				Arrays.asList("a.gz", "missing"), true);
		scenario.setPollInterval(10);
		scenario.start();
		List<Object> events = awaitUntil("status 36");
		assertTrue(events.toString(), events.contains("saved a.gz") && events.contains("failed missing"));
		assertArrayEquals(packed, Files.readAllBytes(new File(callerFolder.getRoot(), "a.gz").toPath()));
		// Each announced file is acknowledged by its own FileListMessage: a.gz with 36 after it
		// was saved and missing with 37. The filter keeps only these messages, in the order bts
		// received them.
		assertEquals(Arrays.asList("a.gz 36", "missing 37"),
				bts.getReceived().stream().filter(m -> m instanceof FileListMessage).map(m -> (FileListMessage) m)
						.map(m -> m.getFileNames().get(0) + " " + m.getResultCode()).collect(Collectors.toList()));

		CoreAssetFactory.setSnapshotState(SnapshotState.SNAPSHOT);
		// No listener is passed to this constructor, so the error 85 in snapshot mode comes
		// through the sender's reportError(int).
		new TechLogFileScenario(connection, config("a.gz"), NodeType.BTS).start();
		assertEquals("error 85", next(10));
	}

	@Test
	public void collectsTheFilesToTheRemoteHostAndPathGiven() throws Exception {
		// This is a plain, unpacked offer. Unlike the collector's events, these are expected to
		// begin with saved and contain no started.
		offer("bts.log", "log", false);
		bts.queue(fileMessage("bts.log", true));
		new TechLogFilesScenario(connection, handle, sender, "collector", "/logs", true, false).start();
		assertEquals(Arrays.asList("saved bts.log", "status 36"), awaitUntil("status 36"));
		assertEquals("log", saved("bts.log"));
		// The first message bts received is the TechLogFilesRequest, holding the remote host and
		// path given to the constructor.
		TechLogFilesRequest request = (TechLogFilesRequest) bts.getReceived().get(0);
		assertEquals("collector /logs", request.getRemoteHost() + " " + request.getRemotePath());
	}

	@Test
	public void monitorsTheTechLogStateUntilStopped() throws Exception {
		// The handler turns each callback into one event, giving the file list as its paths.
		StateHandler handler = new StateHandler() {

			@Override
			public void setState(int state) {
				told.add("state " + state);
			}

			@Override
			public void setCode(int code) {
				told.add("code " + code);
			}

			@Override
			public void setCode(List<TechLogFile> files) {
				told.add("files " + files.stream().map(TechLogFile::getPath).collect(Collectors.toList()));
			}
		};
		// a reply that lists one file: the list element, a file element and its path element
		Element file = reply("/ram/a.log");
		// The element from reply is taken out of its document and then nested in a list element
		// inside a files element, which becomes the update message's content.
		file.getOwnerDocument().removeChild(file);
		Element list = file.getOwnerDocument().createElement("");
		list.appendChild(file);
		Element files = file.getOwnerDocument().createElement("");
		files.appendChild(list);
		bts.setResultCode(BtsStandIn.NO_RESULT);
		// The ScenarioResultMessage built from "2" and "36" should give state 2 and then code 36,
		// and the update should then give the file list, in exactly that order.
		bts.queue(new ScenarioResultMessage(0, reply("2", "36")), new TechLogFileUpdateMessage(0, files));
		TechLogMonitorScenario monitor = new TechLogMonitorScenario(connection, handler);
		monitor.start();
		assertEquals(Arrays.asList("state 2", "code 36", "files [/ram/a.log]"), Arrays.asList(next(10), next(10), next(10)));
		monitor.stop();
		List<BtsMessage> received = bts.getReceived();
		// stop must send a StopScenarioMessage on the same scenario id as the request that started
		// the monitor.
		assertTrue(received.get(1) instanceof StopScenarioMessage);
		assertEquals(received.get(0).getScenarioId(), received.get(1).getScenarioId());
	}
}
