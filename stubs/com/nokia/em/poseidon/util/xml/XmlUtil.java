// Replacement of the application framework's XML utilities (the framework itself is not available).
package com.nokia.em.poseidon.util.xml;

/** Helpers for writing XML text. */
public final class XmlUtil {

	private XmlUtil() {
	}

	/** The text with the characters that XML reserves written as entities, fit for element content and attributes. */
	public static String escape(String text) {
		StringBuilder escaped = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '&':
				escaped.append("&amp;");
				break;
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			case '\'':
				escaped.append("&apos;");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
