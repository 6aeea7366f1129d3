/*
 * Covers ResetTestScenario, BtsInitScenario and BtsScenarioTest against the test BTS. The
 * ToldController records the reset and initialisation callbacks as strings, and an anonymous
 * BtsStatusListener does the same for BtsScenarioTest. The helpers build replies from XML
 * elements: result wraps a status text in a ResultCodeMessage, and state wraps a state in a
 * BtsStateMessage. Before its reset, an initialisation needs three answers: a result, a scenario
 * id map and another result, queued by queueTheAnswersBeforeTheReset. Later queueNext batches
 * answer the steps that follow. Several tests end a wait by interrupting a scenario id, or by
 * handing a message straight to the connection.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.w3c.dom.Element;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.StandInTestCase;
import com.nokia.em.bts.coreasset.message.BtsStateMessage;
import com.nokia.em.bts.coreasset.message.TestScenarioResponse;
import com.nokia.em.bts.coreasset.message.CreateScenarioRequest;
import com.nokia.em.bts.coreasset.message.ProgressMessage;
import com.nokia.em.bts.coreasset.message.ResultCodeMessage;
import com.nokia.em.bts.coreasset.message.ScenarioCompleteMessage;
import com.nokia.em.bts.coreasset.message.ScenarioIdMessage;
import com.nokia.em.bts.coreasset.message.TestLevelRequest;
import com.nokia.em.bts.coreasset.scenario.btstests.TestController.ScenarioState;
import com.nokia.em.bts.coreasset.scenario.btstests.TestController.TestLevel;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.snapshot.SnapshotListener;
import com.nokia.em.bts.rp.master.snapshot.SnapshotProcess;
import com.nokia.em.bts.rp.master.snapshot.SnapshotState;
import com.nokia.em.bts.standin.BtsStandIn;

public class ResetAndInitScenariosTest extends StandInTestCase {

	private final ToldController controller = new ToldController(told);

	private final BtsStatusListener listener = new BtsStatusListener() {

		@Override
		public void onSuccess() {
			told.add("success");
		}

		@Override
		public void onFailure(int code) {
			told.add("failure " + code);
		}

		@Override
		public void notifyState(int state) {
			told.add("bts state " + state);
		}
	};

	/** The BTS's result code: its status text matches the hidden (empty) text of success when blank. */
	private static ResultCodeMessage result(String status) throws Exception {
		// The element from reply() gets its text replaced, so " " and "refused" differ only in
		// this text; "refused" ends an initialisation with "initializationError 37".
		Element reply = reply();
		reply.setTextContent(status);
		return new ResultCodeMessage(0, reply);
	}

	private static BtsStateMessage state(String state) throws Exception {
		return new BtsStateMessage(0, reply(state));
	}

	/** The BTS's answers to the test level, the scenario id and the applied test level of an initialisation. */
	private void queueTheAnswersBeforeTheReset() throws Exception {
		bts.queue(result(" "));
		// getTransactionId later returns 9, the value this map holds.
		bts.queueNext(new ScenarioIdMessage(0, Map.of(427L, 9L)));
		bts.queueNext(result(" "));
	}

	@Test
	public void runsAResetTestAndAsksForItsTechLogs() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		// The ProgressMessage's two numbers are told as "progress 40 2", and completion "0" is
		// told as "complete 0".
		bts.queue(new TestScenarioResponse(0, 34), new ProgressMessage(0, 40, 2), new ScenarioCompleteMessage(0, reply("reset", "0")));
		bts.queueNext(result(" "));
		bts.queueNext(result(" "));
		new ResetTestScenario(connection, controller, 60, "boot", NodeType.TRS).start();
		// The told steps must come exactly in this order.
		for (String step : new String[] { "beginReset", "beginTesting", "progress 40 2", "complete 0", "completeTesting" }) {
			assertEquals(step, next(10));
		}
		// The second message the BTS received is a TestLevelRequest for the OFF level.
		assertEquals(TestLevel.OFF.getTestLevelString(), ((TestLevelRequest) bts.getReceived().get(1)).getTestLevel());

		// ErrorMessage replies fail the run after "beginReset" with "error 68"; "beginTesting" is
		// never told.
		bts.queue(new ErrorMessage(0));
		bts.queueNext(new ErrorMessage(0));
		new ResetTestScenario(connection, controller, 60, "boot").start();
		assertEquals("beginReset", next(10));
		assertEquals("error 68", next(10));
	}

	@Test
	public void reportsAResetTestStoppedWhileItRunsAsStopped() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		bts.queue(new TestScenarioResponse(0, 34));
		ResetTestScenario scenario = new ResetTestScenario(connection, controller, 60, "boot");
		scenario.start();
		assertEquals("beginReset", next(10));
		assertEquals("beginTesting", next(10));
		bts.queue(new ScenarioCompleteMessage(0, reply("reset", "0")));
		bts.queueNext(result(" "));
		bts.queueNext(result(" "));
		answerBeforeTheSendReturns(2);
		scenario.stop();
		// Stopped while running, the scenario tells "complete 0" and then "stopTesting" where the
		// first test told "completeTesting".
		assertEquals("complete 0", next(10));
		assertEquals("stopTesting", next(10));
	}

	@Test
	public void failsAResetTestWhoseBtsSendsAnUnexpectedReply() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		bts.queue(new TestScenarioResponse(0, 34), new ResultMessage(0, ResultMessage.OK));
		bts.queueNext(result(" "));
		bts.queueNext(result(" "));
		// execute returns false only after the run ends, so told can be compared as a whole
		// instead of through next.
		assertEquals(false, new ResetTestScenario(connection, controller, 60, "boot").execute());
		// An OK ResultMessage where the scenario expects the test's completion ends it with error
		// 28.
		assertEquals(List.of("beginReset", "beginTesting", "error 28"), List.copyOf(told));
	}

	@Test
	public void initialisesAndResetsTheBtsAndSavesItsStateInASnapshot() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		queueTheAnswersBeforeTheReset();
		// After the three answers, the states 52 and 53 answer the state requests; the
		// ResultMessage with 77 then fails the reset as "resetError 77".
		bts.queueNext(state("52"), state("53"));
		bts.queueNext(new ResultMessage(0, 77));
		bts.queueNext(new ErrorMessage(0));
		BtsInitScenario scenario = new BtsInitScenario(connection, controller, TestLevel.OFF, "init", NodeType.TRS);
		scenario.start();
		for (String step : new String[] { "initializationStarted", "initializationCompleted", "resetStarted", "resetError 77" }) {
			assertEquals(step, next(10));
		}
		assertEquals(9, scenario.getTransactionId());
		// the run sets its failed state just after it tells the error
		for (int i = 0; i < 1000 && InitStatusTracker.getInstance().getState() != ScenarioState.RESETTING_FAILED; i++) {
			Thread.sleep(10);
		}

		File report = File.createTempFile("init", ".xml");
		report.deleteOnExit();
		// save first tells "snapshotRequested", then the SnapshotProcess's taskFinished adds
		// "saved". The report then holds the state name RESETTING_FAILED followed by 0.
		scenario.save(report.getPath(), null, new SnapshotProcess() {

			@Override
			public void taskFinished(SnapshotListener listener) {
				told.add("saved");
			}
		});
		assertEquals("snapshotRequested", next(10));
		assertEquals("saved", next(10));
		assertEquals("RESETTING_FAILED0", Files.readString(report.toPath()));
	}

	/** An initialisation whose BTS reports state 52, once it waits for the next state. */
	private BtsInitScenario waitingForTheStateAfter52() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		bts.setAnswersAtOnce(true);
		queueTheAnswersBeforeTheReset();
		bts.queueNext(state("52"));
		bts.queueNext(result(" "));
		bts.queueNext(result(" "));
		BtsInitScenario scenario = new BtsInitScenario(connection, controller, TestLevel.OFF, "init");
		// runInitAndReset runs directly on a daemon thread instead of through start, so the test
		// can watch that thread's state.
		Thread worker = new Thread(scenario::runInitAndReset);
		worker.setDaemon(true);
		worker.start();
		// every reply is there before its receive: the first wait is the one for the state after 52
		for (int i = 0; i < 1000 && worker.getState() != Thread.State.TIMED_WAITING; i++) {
			Thread.sleep(10);
		}
		return scenario;
	}

	@Test
	public void endsTheWaitForTheResetWhenNoStateComes() throws Exception {
		BtsInitScenario scenario = waitingForTheStateAfter52();
		// Interrupting the scenario's id ends the wait for the state after 52, and the reset fails
		// with 28.
		connection.interruptScenario(scenario.scenarioId);
		assertEquals(List.of("initializationStarted", "initializationCompleted", "resetStarted", "resetError 28"), awaitUntil("resetError 28"));
		// Six messages reached the BTS by the time the reset failed.
		assertEquals(6, received(6).size());
	}

	@Test
	public void endsTheWaitForTheResetOnAStop() throws Exception {
		BtsInitScenario scenario = waitingForTheStateAfter52();
		scenario.stop();
		// The state message is given the scenario's id and handed to the connection directly,
		// which ends the wait that was left after the stop.
		BtsStateMessage waiting = state("52");
		waiting.setScenarioId(scenario.scenarioId);
		((BTSConnectionImpl) connection).received(waiting);
		// The fifth message sent is a TestLevelRequest for OFF.
		assertEquals(TestLevel.OFF.getTestLevelString(), ((TestLevelRequest) received(5).get(4)).getTestLevel());
	}

	@Test
	public void failsTheResetWhenTheBtsDoesNotAnswerItsRestart() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		queueTheAnswersBeforeTheReset();
		bts.queueNext(state("53"));
		// An empty batch leaves the restart request unanswered; interrupting the fifth message's
		// scenario id ends that wait with "resetError 28".
		bts.queueNext();
		bts.queueNext(result(" "));
		bts.queueNext(result(" "));
		new BtsInitScenario(connection, controller, TestLevel.OFF, "init").start();
		connection.interruptScenario(received(5).get(4).getScenarioId());
		assertEquals(List.of("initializationStarted", "initializationCompleted", "resetStarted", "resetError 28"), awaitUntil("resetError 28"));
	}

	@Test
	public void reportsATestLevelTheBtsRefuses() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		bts.queue(result("refused"));
		new BtsInitScenario(connection, controller, TestLevel.OFF, "init").start();
		assertEquals("initializationStarted", next(10));
		assertEquals("initializationError 37", next(10));
	}

	@Test
	public void readsTheSavedStateInDebugMode() throws Exception {
		File saved = File.createTempFile("status", ".xml");
		saved.deleteOnExit();
		Files.writeString(saved.toPath(), "<status/>");
		// The base URL property points at the saved file, which holds only an empty status
		// element. The finally block clears the property for the tests that follow.
		System.setProperty(MasterRuntime.BASE_URL_PROPERTY, saved.toURI().toString());
		try {
			CoreAssetFactory.setDebug(true);
			new BtsInitScenario(connection, controller, TestLevel.OFF, "init").start();
			// Debug mode reads the status from that file and tells it as "status  NOT_STARTED 0",
			// and the BTS receives no message at all.
			assertEquals("status  NOT_STARTED 0", next(10));
			assertTrue(bts.getReceived().isEmpty());
		} finally {
			System.clearProperty(MasterRuntime.BASE_URL_PROPERTY);
		}
	}

	@Test
	public void startsATestOnTheBtsAndResetsItWhenItAsks() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		// The two states are each told through notifyState, and the OK ResultMessage then gives
		// onSuccess.
		bts.queue(state("52"), state("51"));
		bts.queueNext(new ResultMessage(0, ResultMessage.OK));
		new BtsScenarioTest(connection, listener, true, NodeType.TRS).start();
		assertEquals("bts state 52", next(10));
		assertEquals("bts state 51", next(10));
		assertEquals("success", next(10));
		// Built with true, the scenario's second message is a CreateScenarioRequest with isForced
		// true.
		assertTrue(((CreateScenarioRequest) bts.getReceived().get(1)).isForced());

		bts.queue(new ErrorMessage(0));
		new BtsScenarioTest(connection, listener, false).start();
		// An ErrorMessage reply gives failure 68, and snapshot mode gives failure 85.
		assertEquals("failure 68", next(10));

		CoreAssetFactory.setSnapshotState(SnapshotState.SNAPSHOT);
		new BtsScenarioTest(connection, listener, false).start();
		assertEquals("failure 85", next(10));
	}

	@Test
	public void failsATestStartWhenTheBtsAnswersNeitherItsStateNorTheReset() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		bts.queue(state("52"));
		new BtsScenarioTest(connection, listener, true).start();
		assertEquals("bts state 52", next(10));
		// Interrupting the first request's id, while the scenario waits after state 52, gives
		// failure 28.
		connection.interruptScenario(bts.getReceived().get(0).getScenarioId());
		assertEquals("failure 28", next(10));

		bts.queue(state("51"));
		new BtsScenarioTest(connection, listener, true).start();
		// After state 51, the third message sent is the one left unanswered; interrupting its id
		// gives failure 30.
		connection.interruptScenario(received(3).get(2).getScenarioId());
		assertEquals("failure 30", next(10));
	}
}
