/*
 * Exercises the sector scenarios (AntennaScenario, AntennaConfigScenario) and the antenna
 * scenarios (AntennaResetScenario, AntennaTuningScenario) against the test BTS. Two recording
 * callbacks turn each report into a string in told, so an assertion reads, for example, "tune 77
 * 3". SectorStateHandler strings end with the sector id, and ScenarioCallback strings carry at
 * most a code. The last test sets the static AntennaManagement.DEFAULT_SETTINGS and restarts the
 * same scenario objects. This shows each run still ends on its own reply, whether that reply is
 * success, an ErrorMessage or an unexpected ActiveFlagMessage.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.StandInTestCase;
import com.nokia.em.bts.coreasset.message.ActiveFlagMessage;
import com.nokia.em.bts.coreasset.message.AntennaStatusResponse;
import com.nokia.em.bts.coreasset.message.AntennaTuningMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.snapshot.SnapshotState;
import com.nokia.em.bts.standin.BtsStandIn;

public class AntennaScenariosTest extends StandInTestCase {

	/**
	 * Each string ends with the sector id, so every assertion also checks that the report names
	 * the sector the scenario was built for.
	 */
	private final SectorStateHandler sector = new SectorStateHandler() {

		@Override
		public void tuneCompleted(int sectorId) {
			told.add("tuned " + sectorId);
		}

		@Override
		public void setTuneState(int code, int sectorId) {
			told.add("tune " + code + " " + sectorId);
		}

		@Override
		public void setAntennaStatus(int status, String details, int sectorId) {
			told.add("status " + status + " " + details + " " + sectorId);
		}

		@Override
		public void setConfigState(int code, int sectorId) {
			told.add("config " + code + " " + sectorId);
		}
	};

	/**
	 * Success callbacks add a bare word, and result callbacks add the word followed by the code,
	 * so a success and a coded result never produce the same string.
	 */
	private final ScenarioCallback antenna = new ScenarioCallback() {

		@Override
		public void onResetSucceeded() {
			told.add("reset");
		}

		@Override
		public void onResetResult(int code) {
			told.add("reset " + code);
		}

		@Override
		public void onTuningSucceeded() {
			told.add("tuned");
		}

		@Override
		public void onTuningResult(int code) {
			told.add("tuning " + code);
		}
	};

	@Test
	public void setsTheTiltOfASector() throws Exception {
		new AntennaScenario(connection, sector, 3, 2.5f, 120f).start();
		assertEquals("tuned 3", next(10));
		// The same arguments with result code 77 end in setTuneState instead of tuneCompleted,
		// with sector 3 still attached.
		bts.setResultCode(77);
		new AntennaScenario(connection, sector, 3, 2.5f, 120f).start();
		assertEquals("tune 77 3", next(10));
	}

	@Test
	public void readsTheAntennaStatusOfASector() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		// The status reply carries status 5 and the text "ok", which reach setAntennaStatus
		// together with the scenario's sector 4.
		bts.queue(new AntennaStatusResponse(0, 5, "ok"));
		new AntennaConfigScenario(connection, sector, 4).start();
		assertEquals("status 5 ok 4", next(10));

		// An ActiveFlagMessage is not the reply the config scenario waits for, and it is reported
		// through setConfigState with code 40.
		bts.queue(new ActiveFlagMessage(0, reply("")));
		new AntennaConfigScenario(connection, sector, 4).start();
		assertEquals("config 40 4", next(10));

		// Snapshot mode also goes through setConfigState, with code 85.
		CoreAssetFactory.setSnapshotState(SnapshotState.SNAPSHOT);
		new AntennaConfigScenario(connection, sector, 4).start();
		assertEquals("config 85 4", next(10));
	}

	@Test
	public void resetsAnAntenna() throws Exception {
		new AntennaResetScenario(connection, antenna, 2, 1, 3f).start();
		assertEquals("reset", next(10));
		bts.setResultCode(BtsStandIn.NO_RESULT);
		bts.queue(new ErrorMessage(0));
		// This constructor also takes a NodeType; the queued ErrorMessage ends the reset with code
		// 68 through onResetResult.
		new AntennaResetScenario(connection, antenna, 2, 0, 3f, NodeType.TRS).start();
		assertEquals("reset 68", next(10));
	}

	@Test
	public void tunesAnAntennaOnTheNodeNamed() throws Exception {
		new AntennaTuningScenario(connection, antenna, 2, 1.5f, 3f, NodeType.TRS).start();
		assertEquals("tuned", next(10));
		// The first message the BTS received is the tuning message, and it carries the node type
		// given to the constructor.
		assertEquals(NodeType.TRS, ((AntennaTuningMessage) bts.getReceived().get(0)).getNodeType());

		bts.setResultCode(77);
		// The constructor taking a boxed Float and a Byte array takes the same result path: the
		// refusal 77 reaches onTuningResult.
		new AntennaTuningScenario(connection, antenna, 2, Float.valueOf(0.5f), new Byte[] { 1, 2 }).start();
		assertEquals("tuning 77", next(10));
	}

	@Test
	public void resetAndTuningEndOnTheirReplyWhateverTheDefaultSettings() throws Exception {
		// DEFAULT_SETTINGS is static and shared by every scenario, so the finally block puts it
		// back to false for the tests that follow.
		AntennaManagement.DEFAULT_SETTINGS = true;
		try {
			AntennaResetScenario reset = new AntennaResetScenario(connection, antenna, 2, 0, 3f);
			reset.start();
			assertEquals("reset", next(10));
			AntennaTuningScenario tuning = new AntennaTuningScenario(connection, antenna, 2, 1.5f, 3f);
			tuning.start();
			assertEquals("tuned", next(10));
			bts.setResultCode(BtsStandIn.NO_RESULT);
			bts.queue(new ErrorMessage(0));
			// restart reruns the same tuning object; an ErrorMessage reply gives "tuning 68", as
			// it does without the default settings.
			restart(tuning);
			assertEquals("tuning 68", next(10));
			// For a reset, an ActiveFlagMessage reply gives code 40, the same code
			// AntennaConfigScenario reports for it.
			bts.queue(new ActiveFlagMessage(0, reply("")));
			restart(reset);
			assertEquals("reset 40", next(10));
			bts.queue(new ErrorMessage(0));
			restart(reset);
			assertEquals("reset 68", next(10));
		} finally {
			AntennaManagement.DEFAULT_SETTINGS = false;
		}
	}
}
