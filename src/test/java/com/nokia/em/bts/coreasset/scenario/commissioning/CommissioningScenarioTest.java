package com.nokia.em.bts.coreasset.scenario.commissioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.CreateScenarioMessage;
import com.nokia.em.bts.rp.master.message.FileListMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.message.ScenarioFilesMessage;
import com.nokia.em.bts.rp.master.snapshot.SnapshotState;
import com.nokia.em.bts.standin.BtsStandIn;

public class CommissioningScenarioTest {

	private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

	private BtsStandIn bts;

	private BtsConnection connection;

	/** Records what it is told; a file whose transfer starts under the name "lost" vanishes from the BTS first. */
	private final CommissioningListener listener = new CommissioningListener() {

		@Override
		public void onFileSent(String fileName) {
			if (fileName.equals("lost")) {
				new File(bts.getFolder(), fileName).delete();
			}
			events.add("sent " + fileName);
		}

		@Override
		public void onFileDone(String fileName) {
			events.add("done " + fileName);
		}

		@Override
		public void onFileFailed(String fileName, String name) {
			events.add("failed " + fileName);
		}

		@Override
		public void onErrorCode(int code) {
			events.add("error " + code);
		}

		@Override
		public void onFinished() {
			events.add("finished");
		}
	};

	@Before
	public void connect() throws Exception {
		bts = BtsStandIn.start();
		connection = CoreAssetFactory.openConnection(null, false);
	}

	@After
	public void stop() {
		CoreAssetFactory.reset();
		bts.stop();
	}

	private List<String> awaitUntil(String last) throws InterruptedException {
		List<String> told = new ArrayList<>();
		for (String event; !told.contains(last) && (event = events.poll(10, TimeUnit.SECONDS)) != null;) {
			told.add(event);
		}
		return told;
	}

	@Test
	public void fetchesAndAcknowledgesEachFileTheBtsOffers() throws Exception {
		Files.write(new File(bts.getFolder(), "site.xml").toPath(), "<site/>".getBytes("UTF-8"));
		Files.write(new File(bts.getFolder(), "lost").toPath(), "x".getBytes("UTF-8"));
		bts.queue(new ScenarioFilesMessage(0, "bts-7", Arrays.asList(bts.entry("site.xml"), bts.entry("lost"))));

		new CommissioningScenario(listener, connection).start();

		assertEquals(Arrays.asList("sent site.xml", "done site.xml", "sent lost", "failed lost", "done lost", "finished"),
				awaitUntil("finished"));
		assertEquals("bts-7", connection.getBTSId());
		List<BtsMessage> received = bts.getReceived();
		assertTrue(received.get(0) instanceof CreateScenarioMessage);
		assertEquals(Arrays.asList("site.xml"), ((FileListMessage) received.get(1)).getFileNames());
		assertEquals(Arrays.asList("lost"), ((FileListMessage) received.get(2)).getFileNames());
	}

	@Test
	public void reportsARefusalAnUnexpectedReplyAndSnapshotMode() throws Exception {
		bts.setResultCode(77);
		new CommissioningScenario(listener, connection).start();
		assertEquals(Arrays.asList("done "), awaitUntil("done "));

		bts.setResultCode(ResultMessage.OK);
		bts.queue(new ResultMessage(0, ResultMessage.OK));
		new CommissioningScenario(listener, connection, BtsMessage.NodeType.TRS).start();
		assertEquals(Arrays.asList("error 28"), awaitUntil("error 28"));
		assertEquals(BtsMessage.NodeType.TRS, ((CreateScenarioMessage) bts.getReceived().get(1)).getNodeType());

		CoreAssetFactory.setSnapshotState(SnapshotState.SNAPSHOT);
		new CommissioningScenario(listener, connection).start();
		assertEquals(Arrays.asList("error 85"), awaitUntil("error 85"));
	}
}
