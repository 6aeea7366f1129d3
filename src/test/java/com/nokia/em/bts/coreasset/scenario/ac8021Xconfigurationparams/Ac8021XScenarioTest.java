package com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.snapshot.SnapshotState;
import com.nokia.em.bts.standin.BtsStandIn;

public class Ac8021XScenarioTest {

	private final BlockingQueue<Object> told = new LinkedBlockingQueue<>();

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

	private BtsStandIn bts;

	private BtsConnection connection;

	@Before
	public void connect() throws Exception {
		bts = BtsStandIn.start();
		connection = CoreAssetFactory.openConnection(null, false);
	}

	@After
	public void stop() {
		CoreAssetFactory.reset();
		bts.stop();
	}

	private Object next() throws InterruptedException {
		return told.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void sendsTheParametersToTheBts() throws Exception {
		new Ac8021XScenario(connection, listener, params).start();
		assertSame(params, next());
		assertSame(params, ((Ac8021XScenarioRequest) bts.getReceived().get(0)).getParams());
	}

	@Test
	public void reportsARefusalAnErrorAndSnapshotMode() throws Exception {
		bts.setResultCode(77);
		new Ac8021XScenario(connection, listener, params).start();
		assertEquals(77, next());

		bts.setResultCode(BtsStandIn.NO_RESULT);
		bts.queue(new ErrorMessage(0));
		new Ac8021XScenario(connection, listener, params).start();
		assertEquals(68, next());

		CoreAssetFactory.setSnapshotState(SnapshotState.SNAPSHOT);
		new Ac8021XScenario(connection, listener, params).start();
		assertEquals(85, next());
		assertEquals(2, bts.getReceived().size());
	}
}
