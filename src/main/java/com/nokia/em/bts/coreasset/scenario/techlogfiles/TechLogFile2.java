package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A tech log file on the BTS: its path and the code of its state, with the headers and list items
 * that its formatted description shows.
 */
public class TechLogFile2 {

	private final String path;
	private final int id;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private final List<String> listItems = new ArrayList<String>();

	public TechLogFile2(String path, int id) {
		this.path = path;
		this.id = id;
	}

	public String getName() {
		return path;
	}

	public int getFirstAttribute() {
		return id;
	}

	public String getSecondAttribute() {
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
