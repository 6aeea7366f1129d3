/*
 * Builds two DOM trees by hand and reads the transfer entry of each through
 * GetBtsInfoData.getTransfer. One tree must give no entry; the other must give an entry whose
 * address is trimmed and whose user is null.
 */
package com.nokia.em.bts.coreasset.scenario.getbtsinfodata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.nokia.em.bts.rp.master.filetransfer.FileEntry;

public class GetBtsInfoDataTest {

	@Test
	public void theTransferEntryIsReadFromItsElement() throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element named = document.createElement("info");
		named.appendChild(document.createElement("transfer")).appendChild(document.createElement("host"))
				.setTextContent("127.0.0.1");
		assertNull("the tag names are empty: a named element matches none", new GetBtsInfoData(1, named).getTransfer());

		// elements with the empty names match: the transfer element first, in it the host
		document.setStrictErrorChecking(false);
		Element info = document.createElement("");
		Element transfer = (Element) info.appendChild(document.createElement(""));
		transfer.appendChild(document.createElement(""));
		transfer.appendChild(document.createElement("")).setTextContent(" 127.0.0.1:2121 ");
		// The padded text must come back trimmed as the address, and no user is read from the
		// tree.
		FileEntry entry = new GetBtsInfoData(1, info).getTransfer();
		assertEquals("127.0.0.1:2121", entry.getAddress());
		assertNull(entry.getUser());
	}
}
