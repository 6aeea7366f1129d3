package com.nokia.em.bts.coreasset.ascu;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the data of a config event together with its AntennaConfigs.
 */
public class AntennaConfigEvent {
	
	private Vector entries = new Vector();
	private String title = "";
	private String code = "";
	private String detail = "";
	private String reason = "";
	
	/**
	 * Constructor for AntennaConfigEvent
	 * @param result a hashtable with the basic data
	 * @param extraParams a vector with the data of each AntennaConfig
	 */
	public AntennaConfigEvent(Hashtable result, Vector extraParams) {
		title = (String) result.get(strings[2]);
		code = (String) result.get(strings[0]);
		detail = (String) result.get(strings[3]);
		reason = (String) result.get(strings[1]);
		for (int i = 0; i < extraParams.size(); i++)
			entries.add(new AntennaConfig((Hashtable) extraParams.elementAt(i)));
	}
	
	/**
	 * Returns the vector with all AntennaConfigs
	 * @return the vector with all AntennaConfigs
	 */
	public Vector getEntries() {
		return entries;
	}
	
	/**
	 * Each AntennaConfigEvent can contain up to <i>n</i>
	 * AntennaConfigs. Returns the AntennaConfig at <i>index</i>
	 * position in entries
	 * @param index the position of the AntennaConfig wanted
	 * @return the AntennaConfig at <i>index</i> position in entries
	 */
	public AntennaConfig getEntry(int index) {
		if (index < entries.size())
			return (AntennaConfig) entries.elementAt(index);
		else
			return null;
	}
	
	/**
	 * Returns the count of AntennaConfigs for this AntennaConfigEvent
	 * @return the count of AntennaConfigs for this AntennaConfigEvent
	 */
	public int entryCount() {
		return entries.size();
	}

	/**
	 * Add an AntennaConfig to this AntennaConfigEvent
	 * @param entry AntennaConfig to add to the end of the vector
	 */
	public void addEntry(AntennaConfig entry) {
		entries.addElement(entry);
	}
	
	/**
	 * Returns the title
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Returns the code
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Returns the detail
	 * @return the detail
	 */
	public String getDetail() {
		return detail;
	}

	/**
	 * Returns the reason
	 * @return the reason
	 */
	public String getReason() {
		return reason;
	}
	
	/**
	 * Tests whether this object is equal to the reference object
	 * @param obj the reference object to test against
	 * @return true if equal, false if not
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof AntennaConfigEvent)) return false;
		AntennaConfigEvent rhs = (AntennaConfigEvent) obj;
		if (!(entries != null ? entries.equals(rhs.entries) : rhs.entries == null)) return false;
		if (!(title != null ? title.equals(rhs.title) : rhs.title == null)) return false;
		if (!(detail != null ? detail.equals(rhs.detail) : rhs.detail == null)) return false;
		if (!(code != null ? code.equals(rhs.code) : rhs.code == null)) return false;
		if (!(reason != null ? reason.equals(rhs.reason) : rhs.reason == null)) return false;
		return true;
	}
	
	/**
	 * Returns the hashcode for this object
	 * @return the hashcode for this object
	 */
	@Override
	public int hashCode() {
		int hash = (entries != null ? entries.hashCode() : 0);
		hash = 29 * hash + (title != null ? title.hashCode() : 0);
		hash = 29 * hash + (code != null ? code.hashCode() : 0);
		hash = 29 * hash + (detail != null ? detail.hashCode() : 0);
		hash = 29 * hash + (reason != null ? reason.hashCode() : 0);
		return hash;
	}
	
	// Strings are stored XOR-encoded and decoded when the class is loaded
	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode("")
	};
	
	private static String decode(String value) {
		char[] buf = value.toCharArray();
		for (int i = 0; i < buf.length; i++) {
			int t;
			switch (i % 5) {
				case 0: t = 40; break;
				case 1: t = 29; break;
				case 2: t = 93; break;
				case 3: t = 99; break;
				default: t = 15; break;
			}
			buf[i] = (char) (buf[i] ^ t);
		}
		return new String(buf).intern();
	}
}
