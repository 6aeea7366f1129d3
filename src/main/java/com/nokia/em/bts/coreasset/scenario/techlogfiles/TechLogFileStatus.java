/*
 * The path and status are fixed at construction, while headers and list items are filled through
 * the live collections the getters return; getName and getPath return the same path.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A tech log file on the BTS: its path and the code of its state, with the headers and list items
 * that its formatted description shows.
 */
public class TechLogFileStatus {

	private final String path;
	private final int status;
	/**
	 * Insertion-ordered: headers come out in the order they were put, and a repeated name keeps
	 * its first position but takes the newer value.
	 */
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private final List<String> listItems = new ArrayList<String>();

	public TechLogFileStatus(String path, int status) {
		this.path = path;
		this.status = status;
	}

	public String getName() {
		return path;
	}

	public int getStatus() {
		return status;
	}

	public String getPath() {
		return path;
	}

	/** The headers, name to hexadecimal value; the map is live. */
	public Map<String, String> getHeaders() {
		return headers;
	}

	/** The list items; the list is live. */
	public List<String> getListItems() {
		return listItems;
	}
}
