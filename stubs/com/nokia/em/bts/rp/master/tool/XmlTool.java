// Replacement of the rp.master runtime's XML tool (the runtime itself is not available).
package com.nokia.em.bts.rp.master.tool;

import org.w3c.dom.Node;

public final class XmlTool {

	private XmlTool() {
	}

	/** The node as XML text. */
	public static String convert(Node node) {
		return FileArchiveTool.toXmlString(node);
	}
}
