/*
 * Checks that Ac8021XScenario sends its parameters to the BTS and reports the outcome through
 * ScenarioListener. The listener adds every callback value to told, and next reads those values
 * back in the order they were reported. The first test expects the same params object both in
 * onSuccess and inside the Ac8021XScenarioRequest the BTS received. The second test runs three
 * starts in turn: a refused result code, an ErrorMessage reply, and snapshot mode.
 */
package com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Collections;

import org.junit.Test;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.StandInTestCase;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.snapshot.SnapshotState;
import com.nokia.em.bts.standin.BtsStandIn;

public class Ac8021XScenarioTest extends StandInTestCase {

	private final ScenarioListener listener = new ScenarioListener() {

		@Override
		public void onSuccess(Ac8021XConfigParams params) {
			told.add(params);
		}

		@Override
		public void onFailure(int code) {
			told.add(code);
		}
	};

	private final Ac8021XConfigParams params = new Ac8021XConfigParams(
			Collections.singletonMap(Ac8021XParamKey.PORT_NETWORK_ACCESS_CLIENT_ENABLED, "true"));

	@Test
	public void sendsTheParametersToTheBts() throws Exception {
		new Ac8021XScenario(connection, listener, params).start();
		assertSame(params, next(10));
		assertSame(params, ((Ac8021XScenarioRequest) bts.getReceived().get(0)).getParams());
	}

	@Test
	public void reportsARefusalAnErrorAndSnapshotMode() throws Exception {
		// The BTS answers with result code 77, which reaches onFailure unchanged.
		bts.setResultCode(77);
		new Ac8021XScenario(connection, listener, params).start();
		assertEquals(77, next(10));

		// With NO_RESULT set, the reply the scenario gets is the queued ErrorMessage, and it
		// reports code 68 for it.
		bts.setResultCode(BtsStandIn.NO_RESULT);
		bts.queue(new ErrorMessage(0));
		new Ac8021XScenario(connection, listener, params).start();
		assertEquals(68, next(10));

		CoreAssetFactory.setSnapshotState(SnapshotState.SNAPSHOT);
		new Ac8021XScenario(connection, listener, params).start();
		assertEquals(85, next(10));
		// Three starts but only two requests received: in snapshot mode the scenario reports 85
		// without sending anything to the BTS.
		assertEquals(2, bts.getReceived().size());
	}
}
