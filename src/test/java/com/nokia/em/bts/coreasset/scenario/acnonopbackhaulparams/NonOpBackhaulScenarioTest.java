/*
 * Checks that NonOpBackhaulScenario sends its BackhaulParams to the BTS and reports the outcome
 * through StatusReporter. Both report overloads add their value to told. The first test expects
 * the same params object both in the reported value and inside the CreateScenarioRequest the BTS
 * received. The second test runs a refused result code, an ErrorMessage reply and snapshot mode,
 * one after another.
 */
package com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Collections;

import org.junit.Test;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.StandInTestCase;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.snapshot.SnapshotState;
import com.nokia.em.bts.standin.BtsStandIn;

public class NonOpBackhaulScenarioTest extends StandInTestCase {

	private final StatusReporter reporter = new StatusReporter() {

		@Override
		public void report(BackhaulParams params) {
			told.add(params);
		}

		@Override
		public void report(int code) {
			told.add(code);
		}
	};

	private final BackhaulParams params = new BackhaulParams(
			Collections.singletonMap(BackhaulParam.PRIMARY_IOMS_IP_ADDRESS, "10.0.0.1"));

	@Test
	public void sendsTheParametersToTheBts() throws Exception {
		new NonOpBackhaulScenario(connection, reporter, params).start();
		assertSame(params, next(10));
		assertSame(params, ((CreateScenarioRequest) bts.getReceived().get(0)).getParams());
	}

	@Test
	public void reportsARefusalAnErrorAndSnapshotMode() throws Exception {
		// Result code 77 reaches report(int) unchanged.
		bts.setResultCode(77);
		new NonOpBackhaulScenario(connection, reporter, params).start();
		assertEquals(77, next(10));

		// With no result code, the queued ErrorMessage is what the scenario receives, and it
		// reports 68.
		bts.setResultCode(BtsStandIn.NO_RESULT);
		bts.queue(new ErrorMessage(0));
		new NonOpBackhaulScenario(connection, reporter, params).start();
		assertEquals(68, next(10));

		CoreAssetFactory.setSnapshotState(SnapshotState.SNAPSHOT);
		new NonOpBackhaulScenario(connection, reporter, params).start();
		assertEquals(85, next(10));
		// Only two of the three starts reached the BTS: the snapshot-mode start reports 85 without
		// sending.
		assertEquals(2, bts.getReceived().size());
	}
}
