/*
 * Tests a commissioning scenario that sends a create request, receives the list of files the BTS
 * offers, fetches each file and acknowledges it. The listener reports every file as sent, done or
 * failed, and reports the end. The order of the listener lines is checked against the requests the
 * bts object received. Further tests drive the inner FileTransferListener directly, and cover a
 * refused request, a reply of the wrong type and snapshot state.
 */
package com.nokia.em.bts.coreasset.scenario.commissioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.StandInTestCase;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.CreateScenarioMessage;
import com.nokia.em.bts.rp.master.message.FileListMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.message.ScenarioFilesMessage;
import com.nokia.em.bts.rp.master.snapshot.SnapshotState;

public class CommissioningScenarioTest extends StandInTestCase {

	/** Records what it is told; a file whose transfer starts under the name "lost" vanishes from the BTS first. */
	private final CommissioningListener listener = new CommissioningListener() {

		@Override
		public void onFileSent(String fileName) {
			// Deleting the file the moment its transfer starts makes the fetch of "lost" fail
			// after it has begun. The scenario tells that file as failed and then still as done.
			if (fileName.equals("lost")) {
				new File(bts.getFolder(), fileName).delete();
			}
			told.add("sent " + fileName);
		}

		@Override
		public void onFileDone(String fileName) {
			told.add("done " + fileName);
		}

		@Override
		public void onFileFailed(String fileName, String name) {
			told.add("failed " + fileName);
		}

		@Override
		public void onErrorCode(int code) {
			told.add("error " + code);
		}

		@Override
		public void onFinished() {
			told.add("finished");
		}
	};

	@Test
	public void fetchesAndAcknowledgesEachFileTheBtsOffers() throws Exception {
		Files.write(new File(bts.getFolder(), "site.xml").toPath(), "<site/>".getBytes("UTF-8"));
		Files.write(new File(bts.getFolder(), "lost").toPath(), "x".getBytes("UTF-8"));
		bts.queue(new ScenarioFilesMessage(0, "bts-7",
				Arrays.asList(bts.entry("site.xml"), bts.entry("missing"), bts.entry("lost"))));

		new CommissioningScenario(listener, connection).start();

		// The listed name "missing" has no file and is told done without a "sent". Every file,
		// failed or not, is told done before the next one starts, and "finished" comes last.
		assertEquals(Arrays.asList("sent site.xml", "done site.xml", "done missing", "sent lost", "failed lost", "done lost",
				"finished"),
				awaitUntil("finished"));
		// The BTS id in the offer is stored on the connection.
		assertEquals("bts-7", connection.getBTSId());
		List<BtsMessage> received = bts.getReceived();
		assertTrue(received.get(0) instanceof CreateScenarioMessage);
		// Each acknowledgement names a single file: site.xml at index 1 and lost at index 3, so
		// the failed fetch is acknowledged too; index 2 is not checked.
		assertEquals(Arrays.asList("site.xml"), ((FileListMessage) received.get(1)).getFileNames());
		assertEquals(Arrays.asList("lost"), ((FileListMessage) received.get(3)).getFileNames());
	}

	@Test
	public void aFileIsSentOnceHoweverOftenItsTransferReportsProgress() {
		CommissioningScenario scenario = new CommissioningScenario(listener, connection);
		// The keys are put into the package-visible pending set by hand, so no BTS exchange is
		// needed. The transfer listener is an inner instance bound to this scenario.
		scenario.pendingFileKeys.addAll(Arrays.asList("a.xml", "b.xml"));
		CommissioningScenario.FileTransferListener transfer = scenario.new FileTransferListener();
		// Progress reports of 200, 100 and 0 for a.xml give a single "sent a.xml": each pending
		// key is told once, whatever its progress values or their order.
		transfer.onTransferProgress("a.xml", 200);
		transfer.onTransferProgress("a.xml", 100);
		transfer.onTransferProgress("a.xml", 0);
		transfer.onTransferProgress("b.xml", 10);
		assertEquals(Arrays.asList("sent a.xml", "sent b.xml"), new ArrayList<>(told));
	}

	@Test
	public void reportsARefusalAnUnexpectedReplyAndSnapshotMode() throws Exception {
		bts.setResultCode(77);
		new CommissioningScenario(listener, connection).start();
		assertEquals(Arrays.asList("error 77"), awaitUntil("error 77"));

		bts.setResultCode(ResultMessage.OK);
		// A plain OK result where the file list was expected is told as error 28. The second
		// create request carries the TRS node type given to the constructor.
		bts.queue(new ResultMessage(0, ResultMessage.OK));
		new CommissioningScenario(listener, connection, BtsMessage.NodeType.TRS).start();
		assertEquals(Arrays.asList("error 28"), awaitUntil("error 28"));
		assertEquals(BtsMessage.NodeType.TRS, ((CreateScenarioMessage) bts.getReceived().get(1)).getNodeType());

		// In snapshot state the scenario ends with error 85.
		CoreAssetFactory.setSnapshotState(SnapshotState.SNAPSHOT);
		new CommissioningScenario(listener, connection).start();
		assertEquals(Arrays.asList("error 85"), awaitUntil("error 85"));
	}
}
