/*
 * Runs carrier start/stop and cell configuration activate/deactivate through a BTSConnectionImpl
 * to a local BtsStandIn, recording the ConfigCallback events. Each case primes the BTS with either
 * a queued reply message or a result code. Callback.expect then checks the exact events in order
 * and that no further event follows. A completion with status gives accepted then success, one
 * without status gives failure -1, and an ErrorMessage gives failure 28. Result code 86 gives
 * rejected, an interrupted scenario gives failure 87, and snapshot mode gives failure 85.
 */
package com.nokia.em.bts.coreasset.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.nokia.em.bts.coreasset.message.ControlMessage;
import com.nokia.em.bts.coreasset.message.ResultCodeMessage;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.snapshot.SnapshotState;
import com.nokia.em.bts.standin.BtsStandIn;

/** Carrier start/stop and cell configuration activation against the BTS stand-in. */
public class ConfigurationTaskTest {

	private BtsStandIn bts;
	private BTSConnectionImpl connection;
	private BtsContext context;
	private final Callback callback = new Callback();

	@Before
	public void connect() throws Exception {
		bts = BtsStandIn.start();
		connection = new BTSConnectionImpl(null, false);
		connection.start();
		context = new BTSConfigurationManagerImpl(connection, null);
	}

	@After
	public void disconnect() {
		// The snapshot state is static, so resetting it to LIVE keeps a SNAPSHOT setting from
		// leaking into later tests.
		MasterRuntime.setSnapshotState(SnapshotState.LIVE);
		bts.stop();
	}

	@Test
	public void startTaskReportsWhatTheBtsAnswers() throws Exception {
		BtsConfiguration carrier = new BtsConfiguration(context, 1, 0, 0, 0, "", 0, 0);

		bts.queue(completion(true));
		// The BTS receives the request as a ControlMessage; the queued completion, which has a
		// status, gives accepted then success.
		carrier.startTask(callback, 49);
		callback.expect("accepted", "success");
		assertTrue(bts.getReceived().get(0) instanceof ControlMessage);

		bts.queue(completion(false));
		carrier.startTask(callback, 50);
		callback.expect("accepted", "failure -1");

		bts.queue(new ErrorMessage(0));
		carrier.startTask(callback, 63);
		callback.expect("accepted", "failure 28");

		bts.setResultCode(86);
		carrier.startTask(callback, 49);
		callback.expect("rejected");

		// NO_RESULT leaves the request unanswered. Interrupting the scenario of the fifth message
		// sent ends it with failure 87 instead of a wait.
		bts.setResultCode(BtsStandIn.NO_RESULT);
		carrier.startTask(callback, 49);
		connection.interruptScenario(awaitSent(5).getScenarioId());
		callback.expect("failure 87");

		carrier.startTask(callback, 1);
		callback.expect("failure 30");
		// Only five requests reached the BTS, so the task with code 1 failed with 30 before
		// anything was sent.
		assertEquals(5, bts.getReceived().size());

		MasterRuntime.setSnapshotState(SnapshotState.SNAPSHOT);
		carrier.startTask(callback, 49);
		// In snapshot mode the failure comes without any reply primed.
		callback.expect("failure 85");

		try {
			carrier.copy().startTask(callback, 49);
			fail("a modifiable copy started a task");
		} catch (UnsupportedOperationException expected) {
		}
	}

	@Test
	public void stopTaskReportsWhatTheBtsAnswers() throws Exception {
		BtsConfiguration carrier = new BtsConfiguration(context, 1, 0, 0, 0, "", 0, 0);

		bts.queue(completion(true));
		carrier.stopTask(callback, 63);
		callback.expect("accepted", "success");

		bts.queue(completion(false));
		carrier.stopTask(callback, 49);
		callback.expect("accepted", "failure -1");

		bts.queue(new ErrorMessage(0));
		carrier.stopTask(callback, 50);
		callback.expect("accepted", "failure 28");

		bts.setResultCode(86);
		carrier.stopTask(callback, 49);
		callback.expect("rejected");

		// Task code 0 on stop fails the same way, with 30.
		carrier.stopTask(callback, 0);
		callback.expect("failure 30");
	}

	@Test
	public void cellConfigurationActivatesAndDeactivates() throws Exception {
		CellConfiguration cellConfig = new CellConfiguration(context, 7, 1, 1, "", 0, 0, 0);

		bts.queue(completion(true));
		cellConfig.activate(callback);
		callback.expect("accepted", "success");

		bts.queue(completion(false));
		cellConfig.deactivate(callback);
		callback.expect("accepted", "failure -1");

		bts.queue(new ErrorMessage(0));
		cellConfig.deactivate(callback);
		callback.expect("accepted", "failure 28");

		bts.setResultCode(86);
		cellConfig.activate(callback);
		callback.expect("rejected");

		bts.setResultCode(BtsStandIn.NO_RESULT);
		cellConfig.deactivate(callback);
		connection.interruptScenario(awaitSent(5).getScenarioId());
		callback.expect("failure 87");
		// The fifth message, sent for the deactivate, went out as a ControlMessage.
		assertTrue(bts.getReceived().get(4) instanceof ControlMessage);

		MasterRuntime.setSnapshotState(SnapshotState.SNAPSHOT);
		cellConfig.activate(callback);
		callback.expect("failure 85");

		try {
			cellConfig.copyConfig().activate(callback);
			fail("a modifiable copy was activated");
		} catch (UnsupportedOperationException expected) {
		}
	}

	/**
	 * The BTS's completion reply. The name of its status element and the value that means done are
	 * hidden strings, empty in this build; a document without strict checks holds such an element.
	 */
	private static ResultCodeMessage completion(boolean withStatus) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// Strict checks are off so the document accepts the element created below.
		doc.setStrictErrorChecking(false);
		Element reply = doc.createElement("reply");
		doc.appendChild(reply);
		if (withStatus) {
			// Only the reply with status holds the status child and its text; a reply without it
			// leads to failure -1.
			reply.appendChild(doc.createElement("")).appendChild(doc.createTextNode(""));
		}
		return new ResultCodeMessage(0, reply);
	}

	/** The n-th message the stand-in has received (from 1). */
	private BtsMessage awaitSent(int n) throws InterruptedException {
		// Waits up to 500 × 10 ms = 5 s. If the message never arrives, the get below throws
		// IndexOutOfBoundsException.
		for (int i = 0; i < 500 && bts.getReceived().size() < n; i++) {
			Thread.sleep(10);
		}
		return bts.getReceived().get(n - 1);
	}

	private static class Callback implements ConfigCallback {

		private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

		/**
		 * Each expected event is polled for up to five seconds. The 50 ms pause afterwards gives a
		 * stray extra callback time to arrive, so surplus events fail the check.
		 */
		void expect(String... expected) throws InterruptedException {
			for (String event : expected) {
				String got = events.poll(5, TimeUnit.SECONDS);
				assertNotNull("no " + event, got);
				assertEquals(event, got);
			}
			Thread.sleep(50);
			assertEquals(0, events.size());
		}

		@Override
		public void onAccepted() {
			events.add("accepted");
		}

		@Override
		public void onRejected(String reason) {
			events.add("rejected");
		}

		@Override
		public void onSuccess() {
			events.add("success");
		}

		@Override
		public void onFailure(int code) {
			events.add("failure " + code);
		}
	}
}
