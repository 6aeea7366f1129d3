/*
 * Tests how XmlMessageParser and the element-backed message classes read BTS XML. The first test
 * sends raw bodies through a real connection with the parser registered, and shows that bodies
 * giving no message are dropped. The other tests build DOM elements by hand and construct messages
 * from them with static flags set. The flags in AppSettings and BuildFlags are global, so stopBts
 * resets all of them after every test.
 */
package com.nokia.em.bts.coreasset.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.connection.IncomingMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ResultMessage;
import com.nokia.em.bts.standin.BtsStandIn;

public class XmlMessageParserTest {

	private BtsStandIn bts;

	@After
	public void stopBts() {
		// The chained assignment clears all five flags in one statement.
		AppSettings.enabled = AppSettings.debugFlag = AppSettings.legacyFlag = AppSettings.flag = BuildFlags.enabled = false;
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
		// Queued in order: a well-formed body, a truncated body, then an acknowledgement.
		bts.queueRaw(200, "<reply><header><id>5</id></header><status>OK</status></reply>");
		bts.queueRaw(200, "<reply><header>");
		bts.queue(new AcknowledgeMessage(0));
		connection.sendToBTS(new BtsMessage(id));

		assertTrue(connection.receiveFromBTS(id, 5000) instanceof ResultMessage);
		// The acknowledgement comes second, so neither raw body produced a message for the
		// scenario.
		assertTrue("both bodies were dropped", connection.receiveFromBTS(id, 5000) instanceof AcknowledgeMessage);

		// the tag names are empty, so a well-formed body gives no message; a malformed one is refused
		XmlMessageParser parser = new XmlMessageParser();
		assertNull(parser.parse(new IncomingMessage(id, 200, "<reply><header><id>5</id></header></reply>")));
		// Called directly, a malformed body makes parse throw InstantiationException rather than
		// return null.
		try {
			parser.parse(new IncomingMessage(id, 200, "<reply><header>"));
			fail();
		} catch (InstantiationException expected) {
		}
	}

	// The replies below are read with a flag set; their texts match the hidden values, all empty in this build,
	// and the first value matched is kept. An element with no child nodes gives the defaults.

	@Test
	public void theBuildFlagLeavesCodedAndActiveFlagRepliesAsTheyAre() throws Exception {
		Element coded = child(document(), null);
		child(coded, "");
		Element empty = child(document(), null);
		BuildFlags.enabled = true;
		// An element with a child holding text gives code 36, and an empty element gives -1.
		assertEquals(36, new CodedMessage(0, coded).getCode());
		assertEquals(-1, new CodedMessage(0, empty).getCode());
		// An empty element reads as active.
		assertTrue(new ActiveFlagMessage(0, empty).isActive());
	}

	@Test
	public void theAppSettingsFlagsLeaveTheRepliesAsTheyAre() throws Exception {
		AppSettings.debugFlag = AppSettings.enabled = AppSettings.legacyFlag = AppSettings.flag = true;
		// A child holding text gives status 34. The empty elements below give the defaults: -1,
		// empty collections, false and 0.
		assertEquals(34, new CoreAssetStatusMessage(0, child(document(), "")).getStatus());
		Element empty = child(document(), null);
		assertEquals(-1, new SequenceNumberMessage(0, empty).getSequenceNumber());
		assertTrue(new NeighbourListMessage(0, empty).getEntries().isEmpty());
		assertTrue(new CellSetMessage(0, empty).getEntriesByIndex().isEmpty());
		assertFalse(new FileTransferMessage(0, empty).isEnabled());
		assertEquals(0f, new FloatValueMessage(0, empty).getValue(), 0f);
		Element kind = child(document(), null);
		child(kind, "");
		// The nested child gives kind 10.
		assertEquals(10, new FileTransferRequest(0, kind).getKind());

		// one neighbour per entry element, with no details or with two (with the legacy flag set an element
		// named as the code, empty in this build, is read as an entry too)
		Element withoutDetails = child(document(), null);
		// An entry element with no children still yields exactly one neighbour.
		child(withoutDetails, null);
		assertEquals(1, new NeighbourListMessage(0, withoutDetails).getEntries().size());
		Element twoDetails = child(document(), null);
		Element entry = child(twoDetails, null);
		child(entry, null);
		child(entry, null);
		assertEquals(1, new NeighbourListMessage(0, twoDetails).getEntries().size());
	}

	/** A document without strict checks, so that it holds elements with an empty name. */
	private static Document document() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.setStrictErrorChecking(false);
		return doc;
	}

	/** A new element with an empty (hidden) name under the given node, holding the text if one is given. */
	private static Element child(Node parent, String text) {
		// A Document's getOwnerDocument is null, so a document passed as parent is used directly.
		Document doc = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
		Element child = (Element) parent.appendChild(doc.createElement(""));
		if (text != null) {
			child.appendChild(doc.createTextNode(text));
		}
		return child;
	}
}
