/*
 * Tests four kinds of file scenario against the bts object. Named files are given an operation,
 * and one operation is run while the BTS sends keep-alive, status and failure messages. Offered
 * files are fetched into a local folder, and a local file is sent. Each callback interface adds a
 * line to told, so every test reads its outcome as ordered lines. Tests that queue their own
 * replies first set the result code to NO_RESULT, and snapshot state is checked for all four kinds
 * in the last test.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.StandInTestCase;
import com.nokia.em.bts.coreasset.message.CommandMessage;
import com.nokia.em.bts.coreasset.message.FailureMessage;
import com.nokia.em.bts.coreasset.message.KeepAliveMessage;
import com.nokia.em.bts.coreasset.message.StatusMessage;
import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FileListMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.message.ScenarioFileMessage;
import com.nokia.em.bts.rp.master.snapshot.SnapshotState;
import com.nokia.em.bts.standin.BtsStandIn;

public class FileOperationScenariosTest extends StandInTestCase {

	/**
	 * Gives each test a fresh folder for local files, which the rule deletes afterwards.
	 */
	@Rule
	public final TemporaryFolder local = new TemporaryFolder();

	private final ScenarioListener listener = new ScenarioListener() {

		@Override
		public void onSuccess() {
			told.add("success");
		}

		@Override
		public void onError(String text) {
			told.add("error " + text);
		}

		@Override
		public void onErrorCode(int code) {
			told.add("error " + code);
		}
	};

	private final FileOperationCallback operation = new FileOperationCallback() {

		@Override
		public void setStatus(double status) {
			told.add("status " + status);
		}

		@Override
		public void reportSuccess(int detailCode, String text) {
			told.add("success " + detailCode + " '" + text + "'");
		}

		@Override
		public void reportResult(int code, int detailCode, String text) {
			told.add("result " + code + " " + detailCode + " '" + text + "'");
		}
	};

	private final ScenarioCallback transfer = new ScenarioCallback() {

		@Override
		public void setStatus(int status) {
			told.add("status " + status);
		}

		@Override
		public void fileStarted(String path) {
			told.add("started " + path);
		}

		@Override
		public void fileFinished(String name, String path) {
			told.add("finished " + name + " " + path);
		}

		@Override
		public void fileFinishedWithResult(String name, String path, int resultCode) {
			told.add("finished " + name + " " + path + " " + resultCode);
		}

		@Override
		public void fileFailed(String path) {
			told.add("failed " + path);
		}

		@Override
		public void finished() {
			told.add("done");
		}
	};

	private final OperationCallback sending = new OperationCallback() {

		@Override
		public void onSuccess(String path, int detailCode, String detailText) {
			told.add("sent " + path);
		}

		@Override
		public void onFailure(int code, int detailCode, String detailText) {
			told.add("not sent " + code);
		}
	};

	/** An entry naming a file of the stand-in's folder, as the BTS lists it. */
	private FileEntry listed(String name, String state) {
		FileEntry entry = bts.entry(name);
		// The path is the bare name, and the transfer reports that path back, e.g. "finished a.log
		// a.log".
		entry.setPath(name);
		entry.setScenarioName("log");
		entry.setState(state);
		return entry;
	}

	@Test
	public void appliesAnOperationToFiles() throws Exception {
		new FileOperationScenario(connection, listener, 2, Arrays.asList("a.log")).start();
		// With no reply queued and the default result code, the operation ends in success.
		assertEquals("success", next(10));

		bts.setResultCode(BtsStandIn.NO_RESULT);
		// A result with a code other than OK is told through onError with its text, not with its
		// code.
		bts.queue(new ResultMessage(0, 77, "busy"));
		new FileOperationScenario(connection, listener, 2, Arrays.asList("a.log"), NodeType.TRS).start();
		assertEquals("error busy", next(10));

		// The result code is still NO_RESULT here, so this error message is the only answer; it is
		// told by code, as 68.
		bts.queue(new ErrorMessage(0));
		new FileOperationScenario(connection, listener, 2, Arrays.asList("a.log")).start();
		assertEquals("error 68", next(10));
	}

	@Test
	public void aSuccessIsToldOnlyAsSuccessWhateverTheCounter() throws Exception {
		// The static counter is shared by every scenario. It is saved here and restored in
		// finally, so setting it to 1 cannot leak into other tests even when an assertion fails.
		int counter = FileOperationState.counter;
		FileOperationState.counter = 1;
		try {
			new FileOperationScenario(connection, listener, 2, Arrays.asList("a.log")).start();
			assertEquals("success", next(10));
			// A null from next(1) shows that a single success was told and not a second line.
			assertNull(next(1));
		} finally {
			FileOperationState.counter = counter;
		}
	}

	@Test
	public void runsAFileOperationScenarioWhileTheBtsKeepsItAlive() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		// The keep-alive is told nothing, and the status text "50" becomes setStatus(50.0). A
		// failure message with no text is still told as a success, with detail -1.
		bts.queue(new KeepAliveMessage(0), new StatusMessage(0, reply("50")), new FailureMessage(0, reply("")));
		new FileOperation(connection, operation, 7, 10000L, NodeType.BTS).start();
		assertEquals("status 50.0", next(10));
		assertEquals("success -1 ''", next(10));

		// The same failure carrying the text "full" is told as result 28 with that text and detail
		// -1.
		bts.queue(new FailureMessage(0, reply("full")));
		new FileOperation(connection, operation, 7, 10000L, NodeType.BTS).start();
		assertEquals("result 28 -1 'full'", next(10));

		// With nothing queued and 200 instead of 10000 as the long argument, the run ends as
		// result 68 with detail 94.
		new FileOperation(connection, operation, 7, 200L, NodeType.TRS).start();
		assertEquals("result 68 94 ''", next(10));
	}

	@Test
	public void fetchesTheFilesTheBtsOffersIntoALocalFolder() throws Exception {
		byte[] data = { 7, 8 };
		Files.write(new File(bts.getFolder(), "a.log").toPath(), data);
		Files.write(new File(bts.getFolder(), "c.log").toPath(), data);
		bts.setResultCode(BtsStandIn.NO_RESULT);
		ScenarioFileMessage offer = new ScenarioFileMessage(0, listed("a.log", "ok"), 0, NodeType.BTS);
		// a file the BTS lists but its server does not have: its status, and the next file keeps its own path
		offer.getEntries().add(listed("gone.log", "ok"));
		offer.getEntries().add(listed("c.log", "ok"));
		// the state that marks a file the BTS could not provide is a hidden string, empty
		offer.getEntries().add(listed("b.log", ""));
		offer.setResultCode(ResultMessage.OK);
		bts.queue(offer, new ResultMessage(0, ResultMessage.OK));
		File folder = local.newFolder();
		new FileTransferScenario(connection, transfer, 7, "a.log", folder).start();
		// Expected: a.log is fetched, gone.log is told only as status 404, c.log is fetched under
		// its own path, b.log is told failed with no start, then done.
		assertEquals("started a.log", next(10));
		assertEquals("finished a.log a.log", next(10));
		assertEquals("status 404", next(10));
		assertEquals("started c.log", next(10));
		assertEquals("finished c.log c.log", next(10));
		assertEquals("failed b.log", next(10));
		assertEquals("done", next(10));
		// The fetched copy must hold exactly the bytes written on the BTS side.
		assertArrayEquals(data, Files.readAllBytes(new File(folder, "a.log").toPath()));
		List<BtsMessage> received = bts.getReceived();
		assertTrue(received.get(0) instanceof CommandMessage);
		// The acknowledgement lists only the two files that were fetched, leaving out gone.log and
		// b.log.
		assertEquals(Arrays.asList("a.log", "c.log"), ((FileListMessage) received.get(1)).getFileNames());
	}

	@Test
	public void asksAgainWhileTheBtsHasNoFilesYet() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		// An offer with no entries and result code 27 makes the scenario ask again, so a second
		// request arrives before anything is told.
		ScenarioFileMessage none = new ScenarioFileMessage(0, null, 0, NodeType.BTS);
		none.setResultCode(27);
		bts.queue(none);
		new FileTransferScenario(connection, transfer, 7, NodeType.BTS, 2, 1).start();
		received(1);
		none = new ScenarioFileMessage(0, null, 0, NodeType.BTS);
		none.setResultCode(27);
		bts.queue(none);
		// After the second empty offer the scenario ends with status 66, having sent exactly two
		// requests.
		assertEquals("status 66", next(10));
		assertEquals(2, bts.getReceived().size());
	}

	@Test
	public void aStoppedTransferTellsNothing() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		FileTransferScenario scenario = new FileTransferScenario(connection, transfer, 7, "a.log", 1, 0);
		scenario.start();
		received(1);
		// stop returns true for a run still waiting on its request, and the stopped run tells
		// nothing.
		assertTrue(scenario.stop());
		assertNull(next(1));
	}

	@Test
	public void reportsWhyALocalFileCannotBeSentAndSnapshotMode() throws Exception {
		File file = local.newFile("a.cfg");
		// the setting that names the folder for the copy of the file is a hidden string: it cannot be read
		new FileSendScenario(connection, sending, 3, file.getPath(), true).start();
		// The failure, 30, is told before any message goes to the BTS.
		assertEquals("not sent 30", next(10));
		assertTrue(bts.getReceived().isEmpty());

		// From here snapshot state is on, and each of the four kinds reports 85 through its own
		// callback; FileOperation also reports detail -1.
		CoreAssetFactory.setSnapshotState(SnapshotState.SNAPSHOT);
		new FileSendScenario(connection, sending, 3, file.getPath(), true, NodeType.TRS).start();
		assertEquals("not sent 85", next(10));
		new FileTransferScenario(connection, transfer, 7).start();
		assertEquals("status 85", next(10));
		new FileOperationScenario(connection, listener, 2, Arrays.asList("a.log")).start();
		assertEquals("error 85", next(10));
		new FileOperation(connection, operation, 7, 200L, NodeType.BTS).start();
		assertEquals("result 85 -1 ''", next(10));
	}
}
