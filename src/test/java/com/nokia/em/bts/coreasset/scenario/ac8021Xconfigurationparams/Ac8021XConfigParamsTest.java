/*
 * Round-trips Ac8021XConfigParams. Built from an EnumMap, it writes XML for the keys of
 * Ac8021XParamKey; built from a DOM node, it reads the known child elements by name and ignores
 * unknown ones.
 */
package com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.EnumMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Node;

public class Ac8021XConfigParamsTest {

	/**
	 * Gives the root element, the node the params constructor reads its children from.
	 */
	static Node parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
	}

	@Test
	public void writtenFromAMapAndReadBackFromANode() throws Exception {
		Map<Ac8021XParamKey, String> map = new EnumMap<>(Ac8021XParamKey.class);
		map.put(Ac8021XParamKey.PORT_NETWORK_ACCESS_CLIENT_ENABLED, "true");
		map.put(Ac8021XParamKey.PORT_NETWORK_ACCESS_SECURITY_CLIENT_STATUS, "up");
		Ac8021XConfigParams params = new Ac8021XConfigParams(map);

		String xml = params.toXml();
		// Each key's name is written directly before its value.
		assertTrue(xml.contains("PORT_NETWORK_ACCESS_CLIENT_ENABLEDtrue"));
		assertTrue(xml.contains("PORT_NETWORK_ACCESS_SECURITY_CLIENT_STATUSup"));
		assertFalse(params.toXmlWithoutStatus().contains("PORT_NETWORK_ACCESS_SECURITY_CLIENT_STATUS"));
		// The status key is left out, while the guard timer key, which the map never set, is still
		// written.
		assertTrue(params.toXmlWithoutStatus().contains("PORT_NETWORK_ACCESS_CLIENT_EAP_GUARD_TIMER"));

		Ac8021XConfigParams read = new Ac8021XConfigParams(parse("<params>"
				+ "<PORT_NETWORK_ACCESS_CLIENT_ENABLED>true</PORT_NETWORK_ACCESS_CLIENT_ENABLED>"
				+ "<PORT_NETWORK_ACCESS_CLIENT_EAP_GUARD_TIMER>30</PORT_NETWORK_ACCESS_CLIENT_EAP_GUARD_TIMER>"
				+ "<PORT_NETWORK_ACCESS_SECURITY_DESTINATION_GROUP/><unknown>x</unknown></params>"));
		assertEquals("true", read.getClientEnabled());
		assertEquals("30", read.getClientEapGuardTimer());
		// An empty element and a missing element both read as "", and the unknown element is
		// ignored.
		assertEquals("", read.getSecurityDestinationGroup());
		assertEquals("", read.getSecurityClientStatus());
		// Only the two keys with text are held, so the empty destination group is not counted.
		assertEquals(2, read.getParams().size());
	}
}
