/*
 * Runs the licence query and licence install scenarios against the bts object and checks, in
 * order, what an anonymous ScenarioListener records in told. Query tests queue a LicenceParser
 * reply and read the licence count. One also saves the content to a temporary file; another reads
 * licences from a file URL in snapshot state. Install tests have the BTS pull the file from inside
 * the accepted callback. The system properties set for these runs are cleared after every test.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.StandInTestCase;
import com.nokia.em.bts.coreasset.message.ChangeLicenceMessage;
import com.nokia.em.bts.coreasset.message.CodedMessage;
import com.nokia.em.bts.coreasset.message.LicenceParser;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.snapshot.SnapshotListener;
import com.nokia.em.bts.rp.master.snapshot.SnapshotProcess;
import com.nokia.em.bts.rp.master.snapshot.SnapshotState;
import com.nokia.em.bts.standin.BtsStandIn;
import com.nokia.em.poseidon.services.snapshot.model.SnapshotInfo;

public class LicenceScenariosTest extends StandInTestCase {

	@Rule
	public final TemporaryFolder local = new TemporaryFolder();

	/** Records what it is told; when a licence file is accepted the BTS pulls it first. */
	private final ScenarioListener listener = new ScenarioListener() {

		@Override
		public void onLicencesReceived(Licence[] licences) {
			told.add("licences " + licences.length);
		}

		@Override
		public void onFailure(int code) {
			told.add("failure " + code);
		}

		@Override
		public void statusChanged(String filePath, int state) {
			told.add("state " + state);
		}

		@Override
		public void accepted(String filePath) {
			try {
				// The last message the bts received must be the ChangeLicenceMessage, whose entry
				// names the file to pull. If the pull fails, the exception itself goes into told,
				// and the next string comparison fails.
				List<BtsMessage> received = bts.getReceived();
				bts.pull(((ChangeLicenceMessage) received.get(received.size() - 1)).getEntry());
			} catch (Exception e) {
				told.add(e);
			}
			told.add("accepted " + new File(filePath).getName());
		}

		@Override
		public void completed(String filePath) {
			told.add("completed " + new File(filePath).getName());
		}

		@Override
		public void rejected(String filePath) {
			told.add("rejected " + new File(filePath).getName());
		}
	};

	@After
	public void clearSettings() {
		// System properties outlive a single test, so both are cleared even for tests that set
		// neither.
		System.clearProperty(BTSConnectionImpl.LOCAL_ADDRESS_PROPERTY);
		System.clearProperty(MasterRuntime.BASE_URL_PROPERTY);
	}

	@Test
	public void queriesTheLicencesAndSavesThemInASnapshot() throws Exception {
		// Under NO_RESULT the queued LicenceParser is the answer, and its reply is told as
		// licences 0.
		bts.setResultCode(BtsStandIn.NO_RESULT);
		bts.queue(new LicenceParser(0, reply("")));
		LicenceScenario scenario = new LicenceScenario(connection, listener, "", 1000L);
		scenario.start();
		assertEquals("licences 0", next(10));

		// the names of the snapshot's licence folder and file are hidden strings: it writes to the path given
		File saved = local.newFile("licences.xml");
		// save reports through the SnapshotProcess: one updateTaskState with state 8, then
		// taskFinished. After that the file must hold exactly getLicenceContent(), which is not
		// empty.
		scenario.save(saved.getPath(), new SnapshotInfo(), new SnapshotProcess() {

			@Override
			public void updateTaskState(String task, int state, boolean localised) {
				told.add("saved " + state);
			}

			@Override
			public void taskFinished(SnapshotListener listener) {
				told.add("done");
			}
		});
		assertEquals("saved 8", next(10));
		assertEquals("done", next(10));
		assertFalse(scenario.getLicenceContent().isEmpty());
		assertEquals(scenario.getLicenceContent(), new String(Files.readAllBytes(saved.toPath())));

		// A reply() with no text on the rerun is told as failure 5.
		bts.queue(new LicenceParser(0, reply()));
		restart(scenario);
		assertEquals("failure 5", next(10));
	}

	@Test
	public void aStoppedQueryTellsNothing() throws Exception {
		bts.setResultCode(BtsStandIn.NO_RESULT);
		LicenceScenario scenario = new LicenceScenario(connection, listener, "", 1000L, NodeType.TRS);
		scenario.start();
		received(1);
		// stop returns true for a query still waiting, and next(1) returns null because nothing
		// more is told.
		assertTrue(scenario.stop());
		assertNull(next(1));
	}

	@Test
	public void readsTheLicencesOfASnapshot() throws Exception {
		File licences = local.newFile("licences.xml");
		Files.write(licences.toPath(), "<licences/>".getBytes("UTF-8"));
		// In snapshot state the scenario reads the file that the base URL property points to. Once
		// that file is deleted, the same start is told failure 10.
		System.setProperty(MasterRuntime.BASE_URL_PROPERTY, licences.toURI().toString());
		CoreAssetFactory.setSnapshotState(SnapshotState.SNAPSHOT);
		new LicenceScenario(connection, listener, "", 1000L).start();
		assertEquals("licences 0", next(10));

		licences.delete();
		new LicenceScenario(connection, listener, "", 1000L).start();
		assertEquals("failure 10", next(10));
	}

	@Test
	public void theBtsPullsAndInstallsALicenceFile() throws Exception {
		byte[] data = "<licence/>".getBytes("UTF-8");
		File file = local.newFile("licence.xml");
		Files.write(file.toPath(), data);
		// The pull happens in accepted, before accepted is told. Afterwards the copy under
		// bts.getFolder() must hold the same bytes as the local file.
		System.setProperty(BTSConnectionImpl.LOCAL_ADDRESS_PROPERTY, "127.0.0.1");
		bts.queue(new CodedMessage(0, 36));
		new LicenceInstallScenario(connection, listener, file.getPath()).start();
		assertEquals("accepted licence.xml", next(10));
		assertEquals("completed licence.xml", next(10));
		assertArrayEquals(data, Files.readAllBytes(new File(bts.getFolder(), "licence.xml").toPath()));

		// A CodedMessage with 83 instead of 36 ends the TRS install with state 8 after accepted,
		// rather than completed.
		bts.queue(new CodedMessage(0, 83));
		new LicenceInstallScenario(connection, listener, file.getPath(), NodeType.TRS).start();
		assertEquals("accepted licence.xml", next(10));
		assertEquals("state 8", next(10));

		// With code 77 the first item told is rejected, so accepted, and the pull inside it, never
		// ran. In snapshot state the start is told state 10.
		bts.setResultCode(77);
		new LicenceInstallScenario(connection, listener, file.getPath()).start();
		assertEquals("rejected licence.xml", next(10));

		CoreAssetFactory.setSnapshotState(SnapshotState.SNAPSHOT);
		new LicenceInstallScenario(connection, listener, file.getPath()).start();
		assertEquals("state 10", next(10));
	}
}
