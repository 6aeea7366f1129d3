/*
 * Checks that BackhaulParams survives a round trip. One instance is built from an EnumMap and
 * written as an XML string and a debug string. Another is built from a DOM element whose child
 * elements are read back by name. The two must be equal and have equal hash codes. Parameters
 * never put in the map are still written, except an empty MPLANE_IP_ADDRESS_PERFERENCE, which only
 * the debug string shows.
 */
package com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.EnumMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

public class BackhaulParamsTest {

	@Test
	public void writtenFromAMapAndReadBackFromANode() throws Exception {
		Map<BackhaulParam, String> map = new EnumMap<>(BackhaulParam.class);
		map.put(BackhaulParam.PRIMARY_IOMS_IP_ADDRESS, "10.0.0.1");
		map.put(BackhaulParam.CMP_SERVER_PORT, "8080");
		BackhaulParams params = new BackhaulParams(map);

		String xml = params.toXmlString();
		assertTrue(xml.contains("PRIMARY_IOMS_IP_ADDRESS10.0.0.1PRIMARY_IOMS_IP_ADDRESS"));
		assertTrue(xml.contains("CMP_SERVER_PORT8080"));
		// SECONDARY_IOMS_FQDN was never put in the map yet still appears, so every parameter
		// without a value is written out.
		assertTrue(xml.contains("SECONDARY_IOMS_FQDN"));
		assertFalse("an empty preference is left out", xml.contains("MPLANE_IP_ADDRESS_PERFERENCE"));
		assertTrue(params.toDebugString().contains("MPLANE_IP_ADDRESS_PERFERENCE"));

		BackhaulParams read = new BackhaulParams(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(("<p><PRIMARY_IOMS_IP_ADDRESS>10.0.0.1</PRIMARY_IOMS_IP_ADDRESS>"
						+ "<CMP_SERVER_PORT>8080</CMP_SERVER_PORT><other>1</other></p>").getBytes("UTF-8")))
				.getDocumentElement());
		assertEquals("10.0.0.1", read.getPrimaryIomsIpAddress());
		// A parameter with no element is read as an empty string, not null.
		assertEquals("", read.getCmpServerFqdn());
		assertEquals(params, read);
		assertEquals(params.hashCode(), read.hashCode());

		// Once the preference has a value it is written out, and the object no longer equals
		// params, so the preference takes part in equals.
		map.put(BackhaulParam.MPLANE_IP_ADDRESS_PERFERENCE, "ipv4");
		BackhaulParams other = new BackhaulParams(map);
		assertNotEquals(params, other);
		assertTrue(other.toXmlString().contains("MPLANE_IP_ADDRESS_PERFERENCEipv4"));
	}
}
