/*
 * Drives an SFP data monitoring scenario against the bts object and records each listener call as
 * a line in told. The first test goes through start, a notification, unsubscribe and stop, then
 * restarts the same scenario to see a refused start. The second checks that snapshot state ends
 * the start before any message is sent.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.sfpdatamonitoring;

import static org.junit.Assert.assertEquals;

import java.util.Set;

import org.junit.Test;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.StandInTestCase;
import com.nokia.em.bts.coreasset.message.SfpDataNotificationMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.snapshot.SnapshotState;

public class SfpDataMonitoringScenarioTest extends StandInTestCase {

	private final SfpDataMonitoringListener listener = new SfpDataMonitoringListener() {

		@Override
		public void started() {
			told.add("started");
		}

		@Override
		public void startFailed(int code) {
			told.add("start failed " + code);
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
		public void notificationReceived(SfpDataNotification notification) {
			told.add("data " + notification.getNode().getTextContent());
		}
	};

	@Test
	public void monitorsSfpDataUntilStopped() throws Exception {
		bts.queue(new SfpDataNotificationMessage(0, reply("sfp")));
		SfpDataMonitoringScenario scenario = new SfpDataMonitoringScenario(connection, listener, NodeType.TRS);
		scenario.start();
		// The start and the first notification may be told in either order, so the two lines are
		// compared as a set.
		assertEquals(Set.of("started", "data sfp"), Set.of(next(10), next(10)));
		// After unsubscribing, the notification queued next must not reach the listener: only
		// "stopped" follows, and next(1) then finds nothing.
		scenario.unsubscribe();
		bts.queue(new SfpDataNotificationMessage(0, reply("late")));
		scenario.stop();
		assertEquals("stopped", next(10));
		assertEquals(null, next(1));

		// The result code set here makes the restarted start fail with the same code, 77.
		bts.setResultCode(77);
		restart(scenario);
		assertEquals("start failed 77", next(10));
	}

	@Test
	public void sendsNothingInSnapshotMode() throws Exception {
		CoreAssetFactory.setSnapshotState(SnapshotState.SNAPSHOT);
		new SfpDataMonitoringScenario(connection, listener).start();
		assertEquals("start failed 85", next(10));
		assertEquals(null, next(1));
		assertEquals(0, bts.getReceived().size());
	}
}
