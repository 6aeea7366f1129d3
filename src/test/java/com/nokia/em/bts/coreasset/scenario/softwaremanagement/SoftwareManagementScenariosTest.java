/*
 * Exercises the software-management, file fetch and file download scenarios against the bts
 * object. handler records scenario outcomes and context records transfer callbacks in told.
 * onStart is a hook that transferStarted runs before recording started, so a test can make the BTS
 * pull the file, or stop the download, at that point. The download field lets that hook reach its
 * own scenario. Each test queues replies or sets a result code, starts a scenario and checks what
 * is told and which messages the bts received.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.StandInTestCase;
import com.nokia.em.bts.coreasset.message.AssetStateMessage;
import com.nokia.em.bts.coreasset.message.CodedLabelMessage;
import com.nokia.em.bts.coreasset.message.FileTransferMessage;
import com.nokia.em.bts.coreasset.message.FileDownloadRequest;
import com.nokia.em.bts.coreasset.message.FloatValueMessage;
import com.nokia.em.bts.coreasset.message.CancelDownloadRequest;
import com.nokia.em.bts.coreasset.message.TypedNodeMessage;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FileListMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.snapshot.SnapshotState;
import com.nokia.em.bts.standin.BtsStandIn;

public class SoftwareManagementScenariosTest extends StandInTestCase {

	@Rule
	public final TemporaryFolder local = new TemporaryFolder();

	private final ScenarioHandler handler = new ScenarioHandler() {

		@Override
		public void onSuccess() {
			told.add("success");
		}

		@Override
		public void onFailure(int code) {
			told.add("failure " + code);
		}

		@Override
		public void onFailureWithLabel(int code, String label) {
			// Puts the label in quotes, so an empty label shows as '' in the error case.
			told.add("failure " + code + " '" + label + "'");
		}

		@Override
		public void onStartRejected(int code) {
			told.add("rejected " + code);
		}
	};

	/** What the download tells, on the scenario's thread; when it starts, {@link #onStart} runs first. */
	private final FileTransferAdapter context = new FileTransferAdapter() {

		@Override
		public void reportProgress(String name, long bytes) {
			told.add("bytes " + name + " " + bytes);
		}

		@Override
		public void reportResult(String result) {
			told.add("result " + result);
		}

		@Override
		public void reportError(int code) {
			told.add("error " + code);
		}

		@Override
		public void transferStarted() {
			onStart.run();
			told.add("started");
		}

		@Override
		public void fileProgress(String name, long current, long total) {
			told.add("progress " + name + " " + current + "/" + total);
		}

		@Override
		public void progressChanged(float progress) {
			told.add("progress " + progress);
		}

		@Override
		public void transferCompleted(String path) {
			told.add("completed " + path);
		}

		@Override
		public void transferFailed(int code) {
			told.add("failed " + code);
		}

		@Override
		public void transferCancelled() {
			told.add("cancelled");
		}

		@Override
		public void cancelFailed(int code) {
			told.add("cancel failed " + code);
		}

		@Override
		public void transferRejected(int code, String reason) {
			told.add("transfer rejected " + code);
		}

		@Override
		public void requestRejected(int code) {
			told.add("request rejected " + code);
		}
	};

	/**
	 * A no-op by default. JUnit builds a new instance for each test, so every test starts with it
	 * and replaces it before starting a download.
	 */
	private Runnable onStart = () -> {
	};

	/**
	 * Assigned only in the cancel test, before start, because the onStart hook reads this field
	 * when transferStarted runs.
	 */
	private FileDownloadScenario download;

	@After
	public void clearAddress() {
		System.clearProperty(BTSConnectionImpl.LOCAL_ADDRESS_PROPERTY);
	}

	@Test
	public void runsTheSoftwareManagementScenario() throws Exception {
		// A reply("") is told as success and a reply("failed") as failure 28 through onFailure. An
		// ErrorMessage gives 68 with an empty label through onFailureWithLabel, and code 77
		// reaches onStartRejected.
		bts.queue(new CodedLabelMessage(0, reply("")));
		new SoftwareManagementScenario(connection, handler).start();
		assertEquals("success", next(10));

		bts.queue(new CodedLabelMessage(0, reply("failed")));
		new SoftwareManagementScenario(connection, handler, NodeType.TRS).start();
		assertEquals("failure 28", next(10));

		bts.queue(new ErrorMessage(0));
		new SoftwareManagementScenario(connection, handler).start();
		assertEquals("failure 68 ''", next(10));

		bts.setResultCode(77);
		new SoftwareManagementScenario(connection, handler).start();
		assertEquals("rejected 77", next(10));
	}

	@Test
	public void aCancelledSoftwareManagementScenarioTellsNothing() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		SoftwareManagementScenario scenario = new SoftwareManagementScenario(connection, handler);
		scenario.start();
		received(1);
		// stop returns true while the scenario waits for its answer, and next(1) then finds
		// nothing told.
		assertTrue(scenario.stop());
		assertNull(next(1));
	}

	@Test
	public void downloadsTheFileTheBtsNames() throws Exception {
		// Three bytes are written under sw.bin in the bts folder, so the byte report says 3. The
		// second message received is a FileListMessage naming the file.
		Files.write(new File(bts.getFolder(), "sw.bin").toPath(), new byte[] { 1, 2, 3 });
		FileEntry entry = bts.entry("sw.bin");
		entry.setPath("sw.bin");
		bts.setResultCode(BtsStandIn.NO_RESULT);
		bts.queue(new FileTransferMessage(0, entry, true));
		new FileFetchScenario(connection, context).start();
		assertEquals("bytes sw.bin 3", next(10));
		assertEquals("result sw.bin", next(10));
		assertEquals(Arrays.asList("sw.bin"), ((FileListMessage) received(2).get(1)).getFileNames());

		// With false in the FileTransferMessage, no byte report comes before the result.
		bts.queue(new FileTransferMessage(0, entry, false));
		new FileFetchScenario(connection, context, NodeType.TRS).start();
		assertEquals("result sw.bin", next(10));

		received(3);
		// A ResultMessage OK as the only reply is told through reportError as 37.
		bts.queue(new ResultMessage(0, ResultMessage.OK));
		new FileFetchScenario(connection, context).start();
		assertEquals("error 37", next(10));
	}

	@Test
	public void theBtsPullsTheFileItIsOffered() throws Exception {
		byte[] data = { 4, 5, 6 };
		File file = local.newFile("sw.bin");
		Files.write(file.toPath(), data);
		System.setProperty(BTSConnectionImpl.LOCAL_ADDRESS_PROPERTY, "127.0.0.1");
		// The hook runs inside transferStarted, so the BTS pulls the offered file before started
		// is recorded; a failed pull goes into told as the exception.
		onStart = () -> {
			try {
				bts.pull(((FileDownloadRequest) bts.getReceived().get(0)).getEntry());
			} catch (Exception e) {
				told.add(e);
			}
		};
		// The three replies drive the rest in order: TypedNodeMessage gives file progress 3/3,
		// FloatValueMessage gives progress 1.0, and AssetStateMessage 36 gives completed with the
		// local file's path.
		bts.queue(new TypedNodeMessage(0, "sw.bin", 3L, 3L), new FloatValueMessage(0, reply("1.0")),
				new AssetStateMessage(0, 36));
		new FileDownloadScenario(connection, context, file, true).start();
		assertEquals("started", next(10));
		assertEquals("progress sw.bin 3/3", next(10));
		assertEquals("progress 1.0", next(10));
		assertEquals("completed " + file, next(10));
		assertArrayEquals(data, Files.readAllBytes(new File(bts.getFolder(), "sw.bin").toPath()));
	}

	@Test
	public void cancelsADownloadBeforeItStartsRightAfterItAndWhileItRuns() throws Exception {
		File file = local.newFile("sw.bin");
		// A download stopped before it starts is told cancelled. With code 77 and an explicit
		// DefaultResultHandler the same stop is told cancel failed 302, not 77.
		new FileDownloadScenario(connection, context, file, false).stop();
		assertEquals("cancelled", next(10));
		bts.setResultCode(77);
		new FileDownloadScenario(connection, context, new DefaultResultHandler(), file, false).stop();
		assertEquals("cancel failed 302", next(10));

		bts.setResultCode(ResultMessage.OK);
		// The hook stops the download from inside transferStarted, so started is told and then
		// cancelled. The fourth received message must be a CancelDownloadRequest.
		onStart = () -> download.stop();
		received(2);
		bts.queue(new AssetStateMessage(0, 37));
		download = new FileDownloadScenario(connection, context, file, false, NodeType.TRS);
		download.start();
		assertEquals("started", next(10));
		assertEquals("cancelled", next(10));
		assertTrue(received(4).get(3) instanceof CancelDownloadRequest);

		// A stop issued straight after start is also told as cancelled, with no started before it.
		FileDownloadScenario stoppedAtOnce = new FileDownloadScenario(connection, context, file, false);
		stoppedAtOnce.start();
		stoppedAtOnce.stop();
		assertEquals("cancelled", next(10));
	}

	@Test
	public void reportsARefusedDownloadAndSnapshotMode() throws Exception {
		File file = local.newFile("sw.bin");
		// Code 77 refuses the download request. In snapshot state the download, fetch and
		// software-management scenarios are each told 85, through transferFailed, reportResult and
		// onFailure.
		bts.setResultCode(77);
		new FileDownloadScenario(connection, context, file, true).start();
		assertEquals("request rejected 77", next(10));

		CoreAssetFactory.setSnapshotState(SnapshotState.SNAPSHOT);
		new FileDownloadScenario(connection, context, file, true).start();
		assertEquals("failed 85", next(10));
		new FileFetchScenario(connection, context).start();
		assertEquals("result 85", next(10));
		new SoftwareManagementScenario(connection, handler).start();
		assertEquals("failure 85", next(10));
	}
}
