/*
 * Checks CoreAssetFactory against a BtsStandIn that is started fresh for each test. It covers how
 * connections are opened, shared and replaced in snapshot mode, which library objects are shared
 * or created anew per call, and whether runtime settings pass through and are cleared by reset.
 * Each test may change global factory state, so the reset in @After is what keeps the tests
 * independent.
 */
package com.nokia.em.bts.coreasset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.nokia.em.bts.coreasset.ascu.AntennaClient;
import com.nokia.em.bts.coreasset.commissioning.CommissioningManager;
import com.nokia.em.bts.coreasset.scenario.NodeScenarios;
import com.nokia.em.bts.coreasset.scenario.ScenarioImpl;
import com.nokia.em.bts.rp.master.ConfigurationKey;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.alarm.Alarm;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.connection.SnapshotBTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.snapshot.SnapshotState;
import com.nokia.em.bts.rp.master.time.TimeZoneListener;
import com.nokia.em.bts.standin.BtsStandIn;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.comm.ftp.FtpClient;
import com.nokia.em.poseidon.services.certificate.CertificateService;

public class CoreAssetFactoryTest {

	private BtsStandIn bts;

	@Before
	public void startBts() throws Exception {
		bts = BtsStandIn.start();
	}

	@After
	public void stopBts() {
		CoreAssetFactory.reset();
		bts.stop();
	}

	@Test
	public void openConnectionRegistersStartsAndReusesOneConnection() {
		// An empty anonymous subclass is enough; only a listener object is needed.
		TimeZoneListener zones = new TimeZoneListener() {
		};
		// The returned connection must be the BTSConnectionImpl registered as a runtime service,
		// already connected, and the same one that connect hands back afterwards.
		BtsConnection connection = CoreAssetFactory.openConnection(zones, true);
		assertTrue(connection instanceof BTSConnectionImpl);
		assertSame(connection, PoseidonRuntime.getInstance().getService(BTSConnectionImpl.class));
		assertTrue(connection.isBTSConnected());
		assertSame(connection, CoreAssetFactory.connect(zones));

		BtsConnection other = CoreAssetFactory.createConnection();
		assertNotSame(connection, other);
		assertTrue(other.isBTSConnected());

		// With the snapshot state set, connect returns a SnapshotBTSConnectionImpl that reports no
		// BTS connection.
		CoreAssetFactory.setSnapshotState(SnapshotState.SNAPSHOT);
		BtsConnection offline = CoreAssetFactory.connect(zones);
		assertTrue(offline instanceof SnapshotBTSConnectionImpl);
		assertFalse(offline.isBTSConnected());
	}

	@Test
	public void createsTheLibraryObjectsForAConnection() {
		BtsConnection connection = CoreAssetFactory.connect(null);
		BtsConnection other = CoreAssetFactory.createConnection();

		Set<Alarm> alarms = CoreAssetFactory.createAlarms(connection);
		// One alarm per NodeType value, and below, one scenario per value.
		assertEquals(NodeType.values().length, alarms.size());

		assertEquals(NodeType.values().length, CoreAssetFactory.createScenarios(connection).size());
		// getScenario returns one shared object whichever connection is passed, and getScenarioFor
		// returns one shared object per node type.
		NodeScenarios scenario = CoreAssetFactory.getScenario(connection);
		assertSame(scenario, CoreAssetFactory.getScenario(other));
		NodeScenarios trs = CoreAssetFactory.getScenarioFor(other, NodeType.TRS);
		assertEquals(NodeType.TRS, ((ScenarioImpl) trs).getNodeType());
		assertSame(trs, CoreAssetFactory.getScenarioFor(connection, NodeType.TRS));

		// Managers from createConfigurationManagerFor are shared per ConfigurationKey across
		// connections but differ between keys; createConfigurationManager makes a new one on every
		// call.
		assertSame(CoreAssetFactory.createConfigurationManagerFor(connection, null, ConfigurationKey.LTE),
				CoreAssetFactory.createConfigurationManagerFor(other, null, ConfigurationKey.LTE));
		assertNotSame(CoreAssetFactory.createConfigurationManagerFor(connection, null, ConfigurationKey.LTE),
				CoreAssetFactory.createConfigurationManagerFor(connection, null, ConfigurationKey.GSM));
		assertNotSame(CoreAssetFactory.createConfigurationManager(connection, null),
				CoreAssetFactory.createConfigurationManager(connection, null));

		assertTrue(CoreAssetFactory.createAscu() instanceof AntennaClient);
		assertTrue(CoreAssetFactory.createCommissioning(connection) instanceof CommissioningManager);
	}

	@Test
	public void passesTheRuntimeSettingsOn() {
		CoreAssetFactory.setDebug(true);
		CoreAssetFactory.setSnapshotState(SnapshotState.SNAPSHOT);
		FtpClient ftp = new FtpClient();
		CoreAssetFactory.setFtpClient(ftp);
		assertTrue(CoreAssetFactory.isDebug());
		assertTrue(CoreAssetFactory.isSnapshotMode());
		assertSame(ftp, CoreAssetFactory.getFtpClient());
		assertSame(MasterRuntime.getTimeService(), CoreAssetFactory.getTimeService());
		assertEquals(MasterRuntime.getBaseUrl(), CoreAssetFactory.getBaseUrl());

		// reset must clear the debug flag, snapshot mode and the FTP client set above.
		CoreAssetFactory.reset();
		assertFalse(CoreAssetFactory.isDebug());
		assertFalse(CoreAssetFactory.isSnapshotMode());
		assertNull(CoreAssetFactory.getFtpClient());

		CertificateService certificates = new CertificateService() {
		};
		// A certificate service registered on the runtime is returned as is by
		// getCertificateService.
		PoseidonRuntime.getInstance().registerService(certificates, "certificates", true);
		assertSame(certificates, CoreAssetFactory.getCertificateService());
	}
}
