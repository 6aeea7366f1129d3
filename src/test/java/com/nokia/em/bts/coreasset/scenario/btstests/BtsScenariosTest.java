/*
 * Runs the BTS test scenarios BtsScenario, NamedBtsScenario, RfTestScenario and ScenarioRunner
 * against the test BTS. A ToldController records every controller callback in told. Each test
 * queues the BTS's replies, starts the scenario, and then checks what was told and which messages
 * the BTS received, in send order. Several tests cross threads: the scenario sends and waits on
 * its own thread while the test stops it, interrupts its scenario id, or hands a message to the
 * connection once the waiting thread blocks. Test output is written as a file in the BTS folder
 * and read back from the File the controller is told.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.StandInTestCase;
import com.nokia.em.bts.coreasset.message.AbortScenarioMessage;
import com.nokia.em.bts.coreasset.message.AppSettings;
import com.nokia.em.bts.coreasset.message.TestScenarioResponse;
import com.nokia.em.bts.coreasset.message.CellConfigMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetStatusMessage;
import com.nokia.em.bts.coreasset.message.CreateTestScenarioMessage;
import com.nokia.em.bts.coreasset.message.ProgressMessage;
import com.nokia.em.bts.coreasset.message.ScenarioCompleteMessage;
import com.nokia.em.bts.coreasset.message.StartMessage;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.FileListMessage;
import com.nokia.em.bts.rp.master.snapshot.SnapshotState;
import com.nokia.em.bts.standin.BtsStandIn;

public class BtsScenariosTest extends StandInTestCase {

	/**
	 * One ToldController is passed for both controller arguments of BtsScenario, so all reports
	 * land in the one told sequence in order.
	 */
	private final ToldController controller = new ToldController(told);

	private BtsMessage sent(int index) {
		// Index 0 is the first message the BTS received; later indexes follow send order.
		return bts.getReceived().get(index);
	}

	/** A file of the stand-in's folder that the BTS names as a test's output. */
	private FileEntry output(String content) throws Exception {
		// The file is written before bts.entry is asked for it, so the entry names a file that
		// already holds the content fetched reads back.
		Files.writeString(new File(bts.getFolder(), "out.xml").toPath(), content);
		FileEntry entry = bts.entry("out.xml");
		entry.setScenarioName("out");
		return entry;
	}

	/** Waits until the named test runs on the index (it is registered after it is reported created). */
	private static void registered(int index, String name) throws InterruptedException {
		// Polls every 10 ms, at most 1000 times (about 10 s), and returns silently on timeout, so
		// a missing registration shows up as a later failure, not here.
		for (int i = 0; i < 1000 && ScenarioRegistry.getInstance().find(index, name) == null; i++) {
			Thread.sleep(10);
		}
	}

	private String fetched() throws Exception {
		// The controller is told a File for fetched output; its text is compared with what output
		// wrote.
		return Files.readString(((File) next(10)).toPath());
	}

	@Test
	public void runsATestOnACellUntilTheBtsEndsItAfterTheStopBeforeItsTimeLimit() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		bts.queue(new TestScenarioResponse(0, 34));
		// the offset value is the test's time limit: 2 s
		BtsScenario scenario = new BtsScenario(connection, controller, controller, 3, 0, 2, 0L, 0, NodeType.TRS);
		scenario.start();
		assertEquals("state  3 1", next(10));
		// The first message sent is the create request, which carries the node type given last to
		// the constructor.
		assertEquals(NodeType.TRS, ((CreateTestScenarioMessage) sent(0)).getNodeType());

		// Queued before stop: the cell configuration reply is told as "config 3 1.0 2.0 true", and
		// the status message with 39 leads to state 2.
		bts.queue(new CellConfigMessage(0, 1f, 2f, true, true, 0, 0, 0, 0, 0), new CoreAssetStatusMessage(0, 39));
		scenario.stop();
		assertEquals("config 3 1.0 2.0 true", next(10));
		assertEquals("state 3 2", next(10));
		// A stop of BtsScenario sends an AbortScenarioMessage first and AppSettings second.
		assertTrue(sent(1) instanceof AbortScenarioMessage);
		assertTrue(sent(2) instanceof AppSettings);
		// next(3) gives null when nothing more is told within its wait, so the scenario reports
		// nothing after its end.
		assertNull("told after the end", next(3));
	}

	@Test
	public void reportsTheBtsRefusingATestOnACellAndSnapshotMode() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		bts.queue(new TestScenarioResponse(0, 42));
		// This constructor takes a string and no node type; response code 42 is told as state 6.
		BtsScenario scenario = new BtsScenario(connection, controller, controller, 1, 3, "", 0);
		scenario.start();
		assertEquals("state  3 6", next(10));

		CoreAssetFactory.setSnapshotState(SnapshotState.SNAPSHOT);
		// The same object restarted in snapshot mode is told state 85.
		restart(scenario);
		assertEquals("state  3 85", next(10));
	}

	@Test
	public void runsANamedTestUntilTheBtsEndsItAfterTheStop() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		bts.queue(new TestScenarioResponse(0, 34));
		NamedBtsScenario scenario = new NamedBtsScenario(connection, controller, "rx", 5, 2, NodeType.TRS);
		scenario.start();
		assertEquals("state rx 2 1", next(10));
		assertEquals(NodeType.TRS, ((CreateTestScenarioMessage) sent(0)).getNodeType());
		// The stop must come after the name "rx" is registered on index 2, or it could run before
		// the registration.
		registered(2, "rx");

		bts.queue(new CoreAssetStatusMessage(0, 39));
		scenario.stop();
		// NamedBtsScenario's stop sends AppSettings as its second message, with no
		// AbortScenarioMessage before it.
		assertEquals("state 2 2", next(10));
		assertTrue(sent(1) instanceof AppSettings);
	}

	@Test
	public void endsANamedTestWhoseEndTheBtsDoesNotAnswer() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		bts.queue(new TestScenarioResponse(0, 34));
		// No reply is queued for the end, so the scenario waits after the stop until its scenario
		// id is interrupted.
		NamedBtsScenario scenario = new NamedBtsScenario(connection, controller, "tx", 4, 1, 0, 0L, 0L, Boolean.TRUE);
		scenario.start();
		assertEquals("state tx 4 1", next(10));
		registered(4, "tx");
		scenario.stop();
		// The create request's scenario id is the one the end waits on; interrupting it makes the
		// scenario report state 1 for index 4.
		connection.interruptScenario(sent(0).getScenarioId());
		assertEquals("state 4 1", next(10));
		// Polls for up to 100 rounds of 100 ms for any thread named after ReceiveTask, failing if
		// one is still alive, so the interrupt must also end the receive thread.
		for (int i = 0; Thread.getAllStackTraces().keySet().stream()
				.anyMatch(thread -> thread.getName().equals(ReceiveTask.class.getName())); i++) {
			assertTrue("the wait for the end is still running", i < 100);
			Thread.sleep(100);
		}
	}

	@Test
	public void runsAnRfTestAndFetchesItsOutput() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		// The first batch answers the create request and then delivers progress 40 and completion
		// "0". The queueNext batch answers the later request with a response naming the output
		// entry.
		bts.queue(new TestScenarioResponse(0, 34), new ProgressMessage(0, 40), new ScenarioCompleteMessage(0, reply("rf", "0")));
		bts.queueNext(new TestScenarioResponse(0, 34, output("rf"), -1));
		rfTest().start();
		assertEquals("started", next(10));
		assertEquals("progress 40", next(10));
		assertEquals("update 0", next(10));
		assertEquals("rf", fetched());
		// The third message sent is a FileListMessage naming only out.xml, the file behind the
		// output entry.
		assertEquals(List.of("out.xml"), ((FileListMessage) sent(2)).getFileNames());
	}

	private RfTestScenario rfTest() {
		// The same empty vector fills all five list arguments.
		Vector<String> none = new Vector<String>();
		return new RfTestScenario(connection, controller, 1, 0.5f, none, none, none, none, none, true, "work", 2, 60000);
	}

	@Test
	public void waitsForAnRfTestToCompleteWithoutCancellingIt() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		bts.queue(new TestScenarioResponse(0, 34));
		// These answers come after the create: a status message with 34, then a response that
		// names the output entry to fetch.
		bts.queueNext(new CoreAssetStatusMessage(0, 34), new TestScenarioResponse(0, 34, output("rf"), -1));
		RfTestScenario scenario = rfTest();
		scenario.start();
		assertEquals("started", next(10));
		// the BTS completes the test once the caller waits
		ScenarioCompleteMessage complete = new ScenarioCompleteMessage(scenario.scenarioId, reply("rf", "0"));
		onceThisThreadWaits(() -> ((BTSConnectionImpl) connection).received(complete));
		// waitForCompletion returns true once the completion arrives within 10000. Both "update 0"
		// and "update 1" are told, in that order.
		assertTrue(scenario.waitForCompletion(10000));
		assertEquals(List.of("update 0", "update 1"), List.of(next(10), next(10)));
		assertEquals("rf", fetched());
	}

	/** Runs the given step on another thread once this thread waits. */
	private static void onceThisThreadWaits(Runnable step) {
		// The caller is captured here, because inside the lambda currentThread would return the
		// new thread.
		Thread caller = Thread.currentThread();
		Thread stepping = new Thread(() -> {
			// Polls every 10 ms, up to 1000 times, for the state WAITING only (TIMED_WAITING does
			// not count). After about 10 s it runs the step anyway.
			for (int i = 0; i < 1000 && caller.getState() != Thread.State.WAITING; i++) {
				LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(10));
			}
			step.run();
		});
		// Daemon, so a step thread that is still polling does not stop the JVM from exiting.
		stepping.setDaemon(true);
		stepping.start();
	}

	/**
	 * The 20000 ms limit is shorter than the 60000 given to waitForCompletion, so the interrupt
	 * must end the wait early, and it returns false.
	 */
	@Test(timeout = 20000)
	public void endsAnRfTestWhenNoReplyComes() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		bts.queue(new TestScenarioResponse(0, 34));
		RfTestScenario scenario = rfTest();
		scenario.start();
		assertEquals("started", next(10));
		connection.interruptScenario(scenario.scenarioId);
		assertFalse(scenario.waitForCompletion(60000));
	}

	@Test
	public void reportsTheBtsRefusingAnUeScan() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		bts.queue(new TestScenarioResponse(0, 27));
		// Response code 27 to an RF test built with the channel-style vector "1", "2" is told as
		// "fail 4".
		new RfTestScenario(connection, controller, new Vector<String>(List.of("1", "2")), 3, "work", 2, 60000, "scan",
				NodeType.TRS).start();
		assertEquals("fail 4", next(10));
		assertEquals(NodeType.TRS, ((CreateTestScenarioMessage) sent(0)).getNodeType());
	}

	@Test
	public void runsAPreparedTestAndFetchesItsOutput() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		bts.queue(new ProgressMessage(0, 100), new ScenarioCompleteMessage(0, reply("rx", "3")),
				new TestScenarioResponse(0, 34, output("rx"), -1));
		// ScenarioRunner is a Runnable run on its own daemon thread with a new scenario id from
		// createScenario. Its replies are queued before the thread starts.
		Thread runner = new Thread(new ScenarioRunner(connection, controller, connection.createScenario(), "rx", 50, 1));
		runner.setDaemon(true);
		runner.start();
		assertEquals("progress 100", next(10));
		assertEquals("update 3", next(10));
		assertEquals("rx", fetched());
		// The StartMessage can be anywhere among the sent messages, so the check scans them all.
		assertTrue(bts.getReceived().stream().anyMatch(message -> message instanceof StartMessage));
	}

	@Test(timeout = 20000)
	public void waitsForTheResultOfAPreparedTest() throws Exception {
		ScenarioRunner runner = new ScenarioRunner(connection, controller, connection.createScenario(), "rx", 60000, 1);
		Thread thread = new Thread(runner);
		thread.setDaemon(true);
		thread.start();
		// Queued after the thread starts but before sendAndWait, this status reply makes
		// sendAndWait return true, followed by "fail 28" and then "update 1".
		bts.queue(new CoreAssetStatusMessage(0, 34));
		assertTrue(runner.sendAndWait("rx"));
		assertEquals("fail 28", next(10));
		assertEquals("update 1", next(10));
	}

	@Test(timeout = 20000)
	public void endsTheWaitForAPreparedTestWhenTheLinkEnds() throws Exception {
		int scenarioId = connection.createScenario();
		ScenarioRunner runner = new ScenarioRunner(connection, controller, scenarioId, "rx", 60000, 1);
		Thread thread = new Thread(runner);
		thread.setDaemon(true);
		thread.start();
		bts.setResultCode(BtsStandIn.NO_RESULT);
		// The interrupt waits until this thread blocks inside sendAndWait, so it ends that wait,
		// and sendAndWait returns false.
		onceThisThreadWaits(() -> connection.interruptScenario(scenarioId));
		assertFalse(runner.sendAndWait("rx"));
	}
}
