package com.nokia.em.bts.coreasset.message;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.connection.IncomingMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.standin.BtsStandIn;

public class XmlMessageParserTest {

	private BtsStandIn bts;

	@After
	public void stopBts() {
		if (bts != null) {
			bts.stop();
		}
	}

	@Test
	public void bodiesFromTheBtsMatchNoElementAndAreDropped() throws Exception {
		bts = BtsStandIn.start();
		BTSConnectionImpl connection = new BTSConnectionImpl(null, false);
		connection.addMessageFactory(new XmlMessageParser());
		connection.start();
		int id = connection.createScenario();
		bts.queueRaw(200, "<reply><header><id>5</id></header><status>OK</status></reply>");
		bts.queueRaw(200, "<reply><header>");
		bts.queue(new AcknowledgeMessage(0));
		connection.sendToBTS(new BtsMessage(id));

		assertTrue(connection.receiveFromBTS(id, 5000) instanceof ResultMessage);
		assertTrue("both bodies were dropped", connection.receiveFromBTS(id, 5000) instanceof AcknowledgeMessage);

		// the tag names are empty, so a well-formed body gives no message; a malformed one is refused
		XmlMessageParser parser = new XmlMessageParser();
		assertNull(parser.parse(new IncomingMessage(id, 200, "<reply><header><id>5</id></header></reply>")));
		try {
			parser.parse(new IncomingMessage(id, 200, "<reply><header>"));
			fail();
		} catch (InstantiationException expected) {
		}
	}
}
