/*
 * Runs the GPS management and GPS operation scenarios through one shared sequence: a success, a
 * run stopped before any answer, then a refusal. Both callbacks write "success" or "error" plus
 * the code to told, so the same expectations serve both scenario kinds.
 */
package com.nokia.em.bts.coreasset.scenario.gpsmanagement;

import static org.junit.Assert.assertEquals;

import java.util.function.Supplier;

import org.junit.Test;

import com.nokia.em.bts.coreasset.StandInTestCase;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.standin.BtsStandIn;

public class GpsScenariosTest extends StandInTestCase {

	private final ScenarioEventHandler handler = new ScenarioEventHandler() {

		@Override
		public void reportSuccess() {
			told.add("success");
		}

		@Override
		public void reportError(int code) {
			told.add("error " + code);
		}
	};

	private final GpsListener listener = new GpsListener() {

		@Override
		public void onSuccess() {
			told.add("success");
		}

		@Override
		public void onFailure(int code) {
			told.add("error " + code);
		}
	};

	/** Runs a scenario to its success, then interrupts one the BTS does not answer: it tells nothing; then a refusal. */
	private void runsAndIsInterrupted(Supplier<Scenario> scenarios) throws Exception {
		scenarios.get().start();
		assertEquals("success", next(10));

		// With no result, the scenario waits after its request. stop is called once the bts has
		// received the second request, and the stopped run must tell nothing: "error 77" has to be
		// the very next line.
		bts.setResultCode(BtsStandIn.NO_RESULT);
		Scenario unanswered = scenarios.get();
		unanswered.start();
		received(2);
		unanswered.stop();
		bts.setResultCode(77);
		scenarios.get().start();
		assertEquals("error 77", next(10));
	}

	@Test
	public void requestsGpsManagementAndIsInterrupted() throws Exception {
		runsAndIsInterrupted(() -> new GpsManagementScenario(connection, handler, 3, true, NodeType.TRS));
	}

	@Test
	public void requestsAGpsOperationAndIsInterrupted() throws Exception {
		runsAndIsInterrupted(() -> new GpsOperationScenario(connection, listener, 3));
	}

	/** A count of instances that a caller set changes nothing: each run tells one outcome, a stopped one none. */
	@Test
	public void aGpsOperationTellsOneOutcomeWhenInstancesAreCounted() throws Exception {
		// The static count is set to 1 and put back to 0 in finally, so it does not carry over
		// into other tests.
		GpsOperationScenario.instanceCount = 1;
		try {
			runsAndIsInterrupted(() -> new GpsOperationScenario(connection, listener, 3));
		} finally {
			GpsOperationScenario.instanceCount = 0;
		}
	}
}
