/*
 * Tests TechLogFormatter on a TechLogFileStatus. formatHeaders joins each header name with its
 * value in insertion order, turns hex values into decimal, and gives nothing for a file with no
 * headers.
 */
package com.nokia.em.bts.coreasset.message.extendedlogging;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogFileStatus;

public class TechLogFormatterTest {

	/** The format strings are hidden (empty); what stays is the headers' names and their values in decimal. */
	@Test
	public void headersAreFormattedWithHexValuesInDecimal() {
		TechLogFileStatus file = new TechLogFileStatus("/ram/log.zip", 36);
		file.getHeaders().put("version", "0x1F");
		file.getHeaders().put("checksum", "ffffffffffffffff");
		file.getHeaders().put("empty", "");
		file.getListItems().add("item");

		// "0x1F" becomes 31. "ffffffffffffffff" with no prefix is read as unsigned 64-bit, giving
		// 18446744073709551615. The empty value stays empty and list items are not written.
		assertEquals("version31checksum18446744073709551615empty", TechLogFormatter.formatHeaders(file));
		assertEquals("", TechLogFormatter.formatHeaders(new TechLogFileStatus("/ram/other", 37)));
		assertEquals("", TechLogFormatter.format(file));
	}
}
