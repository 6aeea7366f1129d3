/*
 * Drives VswrMonitorScenario through start, a progress report and stop, then restarts it with a
 * reply that makes the start fail. The callback writes each event into told, so the assertions
 * read them in the order reported. Started comes first, then the progress value of the queued
 * ProgressMessage. The scenario is built with the list 1, 2, the value 2, the callback and
 * NodeType.BTS.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.vswr.monitoring;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.nokia.em.bts.coreasset.StandInTestCase;
import com.nokia.em.bts.coreasset.message.ActiveFlagMessage;
import com.nokia.em.bts.coreasset.message.ProgressMessage;
import com.nokia.em.bts.rp.master.message.node.NodeType;
import com.nokia.em.bts.standin.BtsStandIn;

public class VswrMonitorScenarioTest extends StandInTestCase {

	private final MonitorCallback callback = new MonitorCallback() {

		@Override
		public void started() {
			told.add("started");
		}

		@Override
		public void startFailed(int code) {
			told.add("start failed " + code);
		}

		@Override
		public void progressReceived(int progress) {
			told.add("progress " + progress);
		}

		@Override
		public void stopped() {
			told.add("stopped");
		}

		@Override
		public void stopFailed(int code) {
			told.add("stop failed " + code);
		}

		@Override
		public void connectionClosed() {
			told.add("closed");
		}
	};

	@Test
	public void monitorsUntilCancelled() throws Exception {
		VswrMonitorScenario scenario = new VswrMonitorScenario(connection, Arrays.asList(1, 2), 2, callback, NodeType.BTS);
		// Queued before start, so the progress arrives right after the start is accepted and is
		// told as "progress 40".
		bts.queue(new ProgressMessage(0, 40));
		scenario.start();
		assertEquals("started", next(10));
		assertEquals("progress 40", next(10));
		answerBeforeTheSendReturns(1);
		// stop reports through stopped; stopFailed and connectionClosed are not used here.
		scenario.stop();
		assertEquals("stopped", next(10));

		bts.setResultCode(BtsStandIn.NO_RESULT);
		// With no result code, an ActiveFlagMessage as the first reply fails the restarted monitor
		// through startFailed with code 40.
		bts.queue(new ActiveFlagMessage(0, reply("")));
		restart(scenario);
		assertEquals("start failed 40", next(10));
	}
}
