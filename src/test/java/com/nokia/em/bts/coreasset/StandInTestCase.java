/*
 * Base for scenario tests: each test gets a fresh BtsStandIn and an open connection. What the
 * listener reports is collected in told and read back with next or awaitUntil. The helpers poll in
 * 10 ms steps with fixed limits, so a test fails by timeout rather than hanging.
 */
package com.nokia.em.bts.coreasset;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.connection.ConnectionListener;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.standin.BtsStandIn;

/**
 * A job against the BTS stand-in over the connection that {@link CoreAssetFactory#openConnection} opens;
 * what the job's listener is told goes to {@link #told}, in order.
 */
public abstract class StandInTestCase {

	/**
	 * Unbounded and thread-safe, so listener callbacks on any thread can add to it while the test
	 * thread polls.
	 */
	protected final BlockingQueue<Object> told = new LinkedBlockingQueue<>();

	protected BtsStandIn bts;

	protected BtsConnection connection;

	/** The hold of {@link #answerBeforeTheSendReturns(int)}; the connection outlives the test. */
	private ConnectionListener hold;

	@Before
	public void connect() throws Exception {
		bts = BtsStandIn.start();
		connection = CoreAssetFactory.openConnection(null, false);
	}

	@After
	public void stop() {
		if (hold != null) {
			connection.unsubscribeNotification(hold);
		}
		CoreAssetFactory.reset();
		bts.stop();
	}

	/** The next thing the listener is told, waiting at most the given seconds; null when nothing comes. */
	protected Object next(int seconds) throws InterruptedException {
		// poll returns null on timeout, which awaitUntil takes as the end of the events.
		return told.poll(seconds, TimeUnit.SECONDS);
	}

	/**
	 * A reply element as the parser reads it. Its tag names are hidden strings, empty in this build: the
	 * element and a child for each text have an empty name (a document without strict checks holds them).
	 */
	protected static Element reply(String... texts) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.setStrictErrorChecking(false);
		Element reply = doc.createElement("");
		doc.appendChild(reply);
		for (String text : texts) {
			reply.appendChild(doc.createElement("")).appendChild(doc.createTextNode(text));
		}
		return reply;
	}

	/** What the listener is told up to the given last word, waiting at most 10 s for each. */
	protected List<Object> awaitUntil(String last) throws InterruptedException {
		List<Object> events = new ArrayList<>();
		// Stops after adding last, or after 10 s without a new event: if told holds "a", "b",
		// "done", awaitUntil("done") returns all three, the last word included.
		for (Object event; !events.contains(last) && (event = next(10)) != null;) {
			events.add(event);
		}
		return events;
	}

	/**
	 * Makes the stand-in answer at once, and each send of this thread return only once the listener holds
	 * the given number of things (waiting at most 5 s): a BTS that answers before the send has returned.
	 */
	protected void answerBeforeTheSendReturns(int toldCount) {
		bts.setAnswersAtOnce(true);
		Thread caller = Thread.currentThread();
		hold = message -> {
			// Only notifications on the caller's thread are held, each for up to 500 steps of 10
			// ms, that is 5 s, while told holds fewer than toldCount things; notifications on
			// other threads pass at once.
			for (int i = 0; i < 500 && Thread.currentThread() == caller && told.size() < toldCount; i++) {
				LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(10));
			}
		};
		connection.subscribeNotification(hold);
	}

	/** Starts the scenario again as soon as its last run has ended. */
	protected static void restart(Scenario scenario) throws InterruptedException {
		// Retries start, 10 ms apart, while it throws IllegalStateException; the failure at i ==
		// 200, the 201st, after about 2 s, is rethrown.
		for (int i = 0;; i++) {
			try {
				scenario.start();
				return;
			} catch (IllegalStateException running) {
				if (i == 200) {
					throw running;
				}
				Thread.sleep(10);
			}
		}
	}

	/** What the stand-in has received once it holds the given number of messages, waiting at most 10 s. */
	protected List<BtsMessage> received(int count) throws InterruptedException {
		// Up to 1000 checks 10 ms apart, about 10 s; the list is returned even if it holds fewer
		// than count messages.
		for (int i = 0; i < 1000 && bts.getReceived().size() < count; i++) {
			Thread.sleep(10);
		}
		return bts.getReceived();
	}
}
