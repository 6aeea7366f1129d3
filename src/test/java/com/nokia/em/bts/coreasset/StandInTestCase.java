package com.nokia.em.bts.coreasset;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;

import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.standin.BtsStandIn;

/**
 * A job against the BTS stand-in over the connection that {@link CoreAssetFactory#openConnection} opens;
 * what the job's listener is told goes to {@link #told}, in order.
 */
public abstract class StandInTestCase {

	protected final BlockingQueue<Object> told = new LinkedBlockingQueue<>();

	protected BtsStandIn bts;

	protected BtsConnection connection;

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

	/** The next thing the listener is told, waiting at most the given seconds; null when nothing comes. */
	protected Object next(int seconds) throws InterruptedException {
		return told.poll(seconds, TimeUnit.SECONDS);
	}
}
