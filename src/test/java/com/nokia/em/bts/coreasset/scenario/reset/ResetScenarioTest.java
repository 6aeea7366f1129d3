/*
 * Checks the BTS reset scenario through a listener that records success, or failure with its code.
 * The CreateScenarioRequest it sends carries the forced flag and node type. A refusal is sent
 * three times in all before its code is reported. An error reply and snapshot state are each
 * reported as a failure.
 */
package com.nokia.em.bts.coreasset.scenario.reset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.StandInTestCase;
import com.nokia.em.bts.coreasset.message.CreateScenarioRequest;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsStatusListener;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.snapshot.SnapshotState;
import com.nokia.em.bts.standin.BtsStandIn;

public class ResetScenarioTest extends StandInTestCase {

	private final BtsStatusListener listener = new BtsStatusListener() {

		@Override
		public void onSuccess() {
			told.add("success");
		}

		@Override
		public void onFailure(int code) {
			told.add("failure " + code);
		}
	};

	@Test
	public void resetsTheBts() throws Exception {
		new ResetScenario(connection, listener, true, NodeType.TRS).start();
		assertEquals("success", next(10));
		CreateScenarioRequest request = (CreateScenarioRequest) bts.getReceived().get(0);
		// The true passed to the constructor comes back from isForced, and NodeType.TRS from
		// getNodeType.
		assertTrue(request.isForced());
		assertEquals(NodeType.TRS, request.getNodeType());
	}

	@Test
	public void retriesARefusalTwiceThenReportsItsCode() throws Exception {
		bts.setResultCode(77);
		new ResetScenario(connection, listener, false).start();
		// next is given 40 here rather than 10. Three requests reach the bts, the first and two
		// more, and without a node type argument they carry NodeType.BTS.
		assertEquals("failure 77", next(40));
		List<BtsMessage> received = bts.getReceived();
		assertEquals(3, received.size());
		assertEquals(NodeType.BTS, ((CreateScenarioRequest) received.get(2)).getNodeType());
	}

	@Test
	public void reportsAnErrorFromTheBtsAndSnapshotMode() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		bts.queue(new ErrorMessage(0));
		new ResetScenario(connection, listener, false).start();
		assertEquals("failure 68", next(10));

		// In snapshot state the failure is 85, and the bts still holds only the first run's
		// request, so this run sent nothing.
		CoreAssetFactory.setSnapshotState(SnapshotState.SNAPSHOT);
		new ResetScenario(connection, listener, false).start();
		assertEquals("failure 85", next(10));
		assertEquals(1, bts.getReceived().size());
	}
}
