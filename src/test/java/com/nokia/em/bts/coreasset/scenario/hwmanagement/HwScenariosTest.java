/*
 * Drives each hardware-management scenario against the bts object and checks, in order, what its
 * listener is told. Each test shapes the BTS's answer first, by queuing reply messages or setting
 * a result code, then starts the scenario and reads told through assertTold. restart reruns the
 * same scenario object, so one test can check a second outcome. The single Told instance
 * implements every listener interface of the package and turns each callback into a short string
 * or object. Because told is read in order, the expected strings must match the callbacks one to
 * one.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.StandInTestCase;
import com.nokia.em.bts.coreasset.message.AcknowledgeMessage;
import com.nokia.em.bts.coreasset.message.CellStateMessage;
import com.nokia.em.bts.coreasset.message.CellStatusMessage;
import com.nokia.em.bts.coreasset.message.ChildNodeStatusMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetValuesMessage;
import com.nokia.em.bts.coreasset.message.FileListRequest;
import com.nokia.em.bts.coreasset.message.FileListResponse;
import com.nokia.em.bts.coreasset.message.ScenarioStatusMessage;
import com.nokia.em.bts.coreasset.message.HwRequestMessage;
import com.nokia.em.bts.coreasset.message.ValueMessage;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.BtsResultHandler.Direction;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.BtsResultHandler.Trigger;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.QueryRequest;
import com.nokia.em.bts.rp.master.message.ReceivedMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.rp.master.snapshot.SnapshotState;
import com.nokia.em.bts.standin.BtsStandIn;

import control.Flags;

public class HwScenariosTest extends StandInTestCase {

	/**
	 * One recorder serves every scenario in the class, so what a test expects is exactly the
	 * string Told writes for the callback the scenario makes.
	 */
	private final Told listener = new Told();

	/**
	 * Takes one told item per expected string, in order. An extra or missing callback therefore
	 * shifts every later comparison and fails the test, not just the one that differs.
	 */
	private void assertTold(String... expected) throws InterruptedException {
		for (String text : expected) {
			assertEquals(text, next(10));
		}
	}

	@Test
	public void asksForTheAvailabilityOfHw() throws Exception {
		HwManagementScenario scenario = new HwManagementScenario(connection, listener);
		// The first run reads the queued ValueMessage and is told sent, accepted, then the
		// availability state's text from the reply.
		bts.queue(new ValueMessage(0, reply("AlreadyInModel")));
		scenario.start();
		assertTold("sent", "accepted", "AlreadyInModel");

		// With result code 77 the rerun is refused: it is told sent and rejected, and no
		// availability follows.
		bts.setResultCode(77);
		restart(scenario);
		assertTold("sent", "rejected");
	}

	@Test
	public void asksForTheAvailabilityOfHwWhateverTheSwitch() throws Exception {
		// Flags.mode is a static shared by all tests. The finally block sets it back to 0 even
		// when the inner test fails, so later tests run with 0.
		Flags.mode = 1;
		try {
			asksForTheAvailabilityOfHw();
		} finally {
			Flags.mode = 0;
		}
	}

	@Test
	public void requestsHwManagementWithFlagsAndStartsIt() throws Exception {
		// With no code or queued reply set for them, both the request and the start are told
		// success.
		new HwManagementRequestScenario(connection, listener, new HwManagementListener.Flags()).start();
		assertTold("success");
		new HwManagementStartScenario(connection, listener, true, "unit", NodeType.TRS).start();
		assertTold("success");

		// Under NO_RESULT the request waits for the queued ErrorMessage and is told error 68. The
		// start that follows is told the code 77 set just before it, as failure 77.
		bts.setResultCode(BtsStandIn.NO_RESULT);
		bts.queue(new ErrorMessage(0));
		new HwManagementRequestScenario(connection, listener, new HwManagementListener.Flags(), NodeType.TRS).start();
		assertTold("error 68");
		bts.setResultCode(77);
		new HwManagementStartScenario(connection, listener, false, "unit").start();
		assertTold("failure 77");
	}

	@Test
	public void reportsTheStatusOfAHwCommand() throws Exception {
		HwCommandScenario scenario = new HwCommandScenario(connection, listener, NodeType.TRS);
		bts.setResultCode(BtsStandIn.NO_RESULT);
		// Under NO_RESULT the outcome comes from the ScenarioStatusMessage's reply text: "36" is
		// told as success, while "77" on the rerun comes back as failure 77.
		bts.queue(new ScenarioStatusMessage(0, reply("36")));
		scenario.start();
		assertTold("success");

		bts.queue(new ScenarioStatusMessage(0, reply("77")));
		restart(scenario);
		assertTold("failure 77");
	}

	@Test
	public void setsAnInputAndAnOutput() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		// The first scenario's queued CellStateMessage ends in complete, and the second's
		// CellStatusMessage value 77 is passed on unchanged as state 77.
		bts.queue(new CellStateMessage(0, 0x22));
		new BtsScenario(connection, listener, Direction.INPUT, 1, 2, Trigger.ON_ENABLE).start();
		assertTold("complete");
		bts.queue(new CellStatusMessage(0, 77));
		new BtsScenario(connection, listener, Direction.OUTPUT, 1, 2, Trigger.ON_DISABLE, NodeType.TRS).start();
		assertTold("state 77");

		// Each assertTold waits for its scenario to finish before the next starts, so the received
		// list is in run order: the INPUT run's FileListResponse first, then the OUTPUT run's
		// FileListRequest.
		List<BtsMessage> received = bts.getReceived();
		assertTrue(received.get(0) instanceof FileListResponse);
		assertTrue(received.get(1) instanceof FileListRequest);
	}

	@Test
	public void locksACellThenUnlocksItInTheSameScenario() throws Exception {
		CellStateScenario scenario = new CellStateScenario(connection, listener, 5);
		// start is told disabled 5 and stop executed 5. The two messages the bts got must share
		// one scenario id, so the second step belongs to the same scenario as the first.
		scenario.start();
		assertTold("disabled 5");
		scenario.stop();
		assertTold("executed 5");
		List<BtsMessage> received = bts.getReceived();
		assertEquals(received.get(0).getScenarioId(), received.get(1).getScenarioId());

		// After a restart with code 77 the first step fails, and Told writes the cell id and then
		// the code.
		bts.setResultCode(77);
		restart(scenario);
		assertTold("disableFailed 5 77");
	}

	@Test
	public void aRefusedUnlockCanBeSentAgainAndAnUnlockThatFailsClosesTheScenario() throws Exception {
		CellStateScenario scenario = new CellStateScenario(connection, listener, 5);
		scenario.start();
		assertTold("disabled 5");
		// A refused stop (77) leaves the scenario open: stop is called again and succeeds, and all
		// three messages carry the first one's scenario id.
		bts.setResultCode(77);
		scenario.stop();
		assertTold("executeFailed 5 77");
		bts.setResultCode(ResultMessage.OK);
		scenario.stop();
		assertTold("executed 5");
		List<BtsMessage> received = bts.getReceived();
		assertEquals(received.get(0).getScenarioId(), received.get(1).getScenarioId());
		assertEquals(received.get(0).getScenarioId(), received.get(2).getScenarioId());

		// After a restart, an ErrorMessage in answer to stop gives executeFailed 5 68. A further
		// restart with OK is told disabled 5 again, so the failed step did not block a new run.
		restart(scenario);
		assertTold("disabled 5");
		bts.setResultCode(BtsStandIn.NO_RESULT);
		bts.queue(new ErrorMessage(0));
		scenario.stop();
		assertTold("executeFailed 5 68");
		bts.setResultCode(ResultMessage.OK);
		restart(scenario);
		assertTold("disabled 5");
	}

	@Test
	public void snapshotModeIsToldAndTheJobCanRunAgain() throws Exception {
		// The snapshot state is set through a static factory and holds for the rest of this test.
		// Every start and every restart of the reset, cell and info scenarios is told the code 85,
		// each through its own callback.
		CoreAssetFactory.setSnapshotState(SnapshotState.SNAPSHOT);
		ResetScenario reset = new ResetScenario(connection, listener);
		reset.start();
		assertTold("reset failed 85");
		restart(reset);
		assertTold("reset failed 85");
		CellStateScenario cell = new CellStateScenario(connection, listener, 5);
		cell.start();
		assertTold("disableFailed 5 85");
		restart(cell);
		assertTold("disableFailed 5 85");
		InfoScenario info = new InfoScenario(connection, listener);
		info.start();
		assertTold("state 85");
		restart(info);
		assertTold("state 85");
	}

	@Test
	public void resetsTheHw() throws Exception {
		ResetScenario scenario = new ResetScenario(connection, listener);
		bts.setResultCode(BtsStandIn.NO_RESULT);
		// The expected strings end in the word and a space, so the info passed to
		// onSuccess(String) and the reason passed to onFailure(String) are empty here.
		bts.queue(new CoreAssetValuesMessage(0, reply()));
		scenario.start();
		assertTold("reset ");

		bts.queue(new ErrorMessage(0));
		restart(scenario);
		assertTold("reset failed ");
	}

	@Test
	public void configuresTheHwOfASite() throws Exception {
		HwConfigScenario scenario = new HwConfigScenario(connection, listener, 4, "unit", null, NodeType.TRS);
		// A ChildNodeStatusMessage takes the configuration through accepted and completed, each
		// written with site 4 and identifier unit. With code 77 only the failure is told, with the
		// code after the site and identifier.
		bts.queue(new ChildNodeStatusMessage(0, reply("")));
		scenario.start();
		assertTold("accepted 4 unit", "completed 4 unit");

		bts.setResultCode(77);
		restart(scenario);
		assertTold("failure 4 unit 77");
	}

	@Test
	public void queriesTheTrsOnTheNodeItIsGiven() throws Exception {
		TrsScenario scenario = new TrsScenario(connection, listener, "unit", NodeType.BTS);
		ReceivedMessage first = new ReceivedMessage(0, false);
		ReceivedMessage last = new ReceivedMessage(0, true);
		bts.setResultCode(BtsStandIn.NO_RESULT);
		// The two queued ReceivedMessage objects reach notifyMessage as they are. assertSame
		// therefore checks identity, and the second has its last flag set.
		bts.queue(first, last);
		scenario.start();
		assertSame(first, next(10));
		assertSame(last, next(10));
		// The QueryRequest the bts received carries the NodeType.BTS given to the constructor.
		assertEquals(NodeType.BTS, ((QueryRequest) bts.getReceived().get(0)).getNodeType());

		// An ErrorMessage on the rerun is told through notifyState as state 68.
		bts.queue(new ErrorMessage(0));
		restart(scenario);
		assertTold("state 68");
	}

	@Test
	public void readsTheHwManagementState() throws Exception {
		InfoScenario scenario = new InfoScenario(connection, listener);
		bts.setResultCode(BtsStandIn.NO_RESULT);
		// The reply "7" yields a HwManagementState whose state prints as ACTIVE and whose
		// getNodeValue0 is 7. Told joins the two with a space.
		bts.queue(new CoreAssetMessage(0, reply("7")));
		scenario.start();
		assertTold("ACTIVE 7");

		bts.queue(new ErrorMessage(0));
		restart(scenario);
		assertTold("state 68");
	}

	@Test
	public void sendsHwRequestsInTheirThreeForms() throws Exception {
		new HwRequestScenario(connection, listener, 3, "a<b").start();
		assertTold("complete");
		HwRequestScenario scenario = new HwRequestScenario(connection, listener, "a<b", NodeType.TRS);
		scenario.start();
		assertTold("complete");
		new HwRequestScenario(connection, listener, 3).start();
		assertTold("complete");
		// The three forms send different text. Number plus text is joined as 3a<b with < kept;
		// text plus node type is sent with < written as &lt;; a number alone is sent as 3.
		List<BtsMessage> received = bts.getReceived();
		assertEquals("3a<b", ((HwRequestMessage) received.get(0)).getRequest());
		assertEquals("a&lt;b", ((HwRequestMessage) received.get(1)).getRequest());
		assertEquals("3", ((HwRequestMessage) received.get(2)).getRequest());

		// The rerun reuses the text-and-node scenario, and code 77 comes back through onResult.
		bts.setResultCode(77);
		restart(scenario);
		assertTold("result 77");
	}

	@Test
	public void configuresTheHwStatus() throws Exception {
		HwStatusScenario scenario = new HwStatusScenario(connection, listener, NodeType.TRS, true, false, true, false);
		scenario.start();
		// The status scenario is told sent before its outcome, both on success and on failure 77.
		assertTold("sent", "success");

		bts.setResultCode(77);
		restart(scenario);
		assertTold("sent", "failure 77");
	}

	@Test
	public void activatesTheHw() throws Exception {
		HwActivationScenario scenario = new HwActivationScenario(connection, listener);
		// An AcknowledgeMessage takes activation through sent, accepted and completed. Code 77
		// stops it after sent, with rejected.
		bts.queue(new AcknowledgeMessage(0));
		scenario.start();
		assertTold("sent", "accepted", "completed");

		bts.setResultCode(77);
		restart(scenario);
		assertTold("sent", "rejected");
	}

	@Test
	public void setsTheHwState() throws Exception {
		// A default HwManagementState is sent for TRS. An ErrorMessage in reply is told through
		// onResult as 68.
		HwStateScenario scenario = new HwStateScenario(connection, listener, new HwManagementState(), NodeType.TRS);
		scenario.start();
		assertTold("complete");

		bts.setResultCode(BtsStandIn.NO_RESULT);
		bts.queue(new ErrorMessage(0));
		restart(scenario);
		assertTold("result 68");
	}

	/** Ends the wait for the reply to the stand-in's given message (1 = first) as the time limit would. */
	private void timeUp(int message) throws InterruptedException {
		// received(message) returns the list from which entry message - 1 is taken. timeUp(2)
		// therefore interrupts the scenario id of the second message the bts received in this
		// test.
		connection.interruptScenario(received(message).get(message - 1).getScenarioId());
	}

	@Test
	public void aRequestTheBtsDoesNotAnswerIsToldAsNoReply() throws Exception {
		// NO_RESULT leaves each request unanswered until timeUp interrupts it, and each interrupt
		// is told as 87. The message numbers grow 1, 2, 3 because the bts keeps every message of
		// the test.
		bts.setResultCode(BtsStandIn.NO_RESULT);
		new HwRequestScenario(connection, listener, 3).start();
		timeUp(1);
		assertTold("result 87");
		new HwStateScenario(connection, listener, new HwManagementState()).start();
		timeUp(2);
		assertTold("result 87");
		new HwStatusScenario(connection, listener, NodeType.TRS, true, false, true, false).start();
		timeUp(3);
		assertTold("sent", "failure 87");
	}

	@Test
	public void aConfigurationOrActivationNotAnsweredIsToldAsNoReplyAStoppedOneNot() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		// Each scenario is stopped once its first message has arrived, then rerun. The stopped run
		// tells nothing, so only the rerun's interrupt is told: as failure 4 unit 87 for
		// configuration, and as error TIMEOUT after two sent for activation.
		HwConfigScenario config = new HwConfigScenario(connection, listener, 4, "unit", null);
		config.start();
		received(1);
		config.stop();
		restart(config);
		timeUp(2);
		assertTold("failure 4 unit 87");
		HwActivationScenario activation = new HwActivationScenario(connection, listener);
		activation.start();
		received(3);
		activation.stop();
		restart(activation);
		timeUp(4);
		assertTold("sent", "sent", "error TIMEOUT");
	}

	@Test
	public void anInterruptedRequestTellsNothingAndCanRunAgain() throws Exception {
		// The first run succeeds. The rerun under NO_RESULT is stopped after its message arrives
		// and tells nothing, since the next item told is error 77 from the third run.
		InterruptibleScenario scenario = new InterruptibleScenario(connection, listener, true);
		scenario.start();
		assertTold("success");

		bts.setResultCode(BtsStandIn.NO_RESULT);
		restart(scenario);
		received(2);
		scenario.stop();

		bts.setResultCode(77);
		restart(scenario);
		assertTold("error 77");
	}

	/** Every listener of the package: what it is told goes to {@link #told}. */
	private final class Told implements HwListener, HwManagementListener, HwManagementStartListener, StatusHandler,
			BtsResultHandler, CellStateListener, ResetListener, OperationHandler, StateHandler, InfoHandler,
			ResultHandler, StatusListener, ScenarioHandler, ScenarioListener, InterruptibleScenarioListener {

		@Override
		public void onRequestSent() {
			told.add("sent");
		}

		@Override
		public void onRequestRejected() {
			told.add("rejected");
		}

		@Override
		public void onRequestAccepted() {
			told.add("accepted");
		}

		@Override
		public void onAvailability(AvailabilityState state) {
			// The text is state.toString(), which the first test compares with AlreadyInModel.
			told.add(state.toString());
		}

		/**
		 * Three callbacks write the same error prefix: this one, onError(int) and
		 * onFailure(ScenarioHandler.Outcome). The asserted text alone does not show which of them
		 * was called.
		 */
		@Override
		public void onError(HwListener.ResultCode code) {
			told.add("error " + code);
		}

		@Override
		public void onSuccess() {
			told.add("success");
		}

		@Override
		public void onError(int code) {
			told.add("error " + code);
		}

		/**
		 * Same failure prefix as the three-argument onFailure, but only the code follows it.
		 */
		@Override
		public void onFailure(int code) {
			told.add("failure " + code);
		}

		/**
		 * complete() and onComplete() both write complete, just as reportState(int) and
		 * notifyState both write state.
		 */
		@Override
		public void complete() {
			told.add("complete");
		}

		@Override
		public void reportState(int code) {
			told.add("state " + code);
		}

		@Override
		public void disabled(int cellId) {
			told.add("disabled " + cellId);
		}

		@Override
		public void disableFailed(int cellId, int code) {
			told.add("disableFailed " + cellId + " " + code);
		}

		@Override
		public void executed(int cellId) {
			told.add("executed " + cellId);
		}

		@Override
		public void executeFailed(int cellId, int code) {
			told.add("executeFailed " + cellId + " " + code);
		}

		/**
		 * The String overloads write reset and reset failed, which keeps them apart from
		 * onSuccess() and onFailure(int).
		 */
		@Override
		public void onSuccess(String btsInfo) {
			told.add("reset " + btsInfo);
		}

		@Override
		public void onFailure(String reason) {
			told.add("reset failed " + reason);
		}

		@Override
		public void onAccepted(int siteId, String identifier) {
			told.add("accepted " + siteId + " " + identifier);
		}

		@Override
		public void onCompleted(int siteId, String identifier) {
			told.add("completed " + siteId + " " + identifier);
		}

		@Override
		public void onFailure(int siteId, String identifier, int code) {
			told.add("failure " + siteId + " " + identifier + " " + code);
		}

		@Override
		public void notifyMessage(ReceivedMessage message) {
			// Adds the message object itself, not text, which is why the TRS query test compares
			// with assertSame.
			told.add(message);
		}

		@Override
		public void notifyState(int code) {
			told.add("state " + code);
		}

		/**
		 * Joins the state and node value with a space, giving ACTIVE 7 in the info test.
		 */
		@Override
		public void reportState(HwManagementState state) {
			told.add(state.getState() + " " + state.getNodeValue0());
		}

		@Override
		public void onComplete() {
			told.add("complete");
		}

		@Override
		public void onResult(int code) {
			told.add("result " + code);
		}

		@Override
		public void onRejected() {
			told.add("rejected");
		}

		@Override
		public void onAccepted() {
			told.add("accepted");
		}

		@Override
		public void onCompleted() {
			told.add("completed");
		}

		@Override
		public void onFailure(ScenarioHandler.Outcome outcome) {
			told.add("error " + outcome);
		}
	}
}
