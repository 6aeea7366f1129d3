package com.nokia.em.bts.coreasset.ascu;

import java.util.Hashtable;

/**
 * Holder for an antenna descriptor, containing get-methods for the attributes.
 */
public class AntennaDescriptor {
	
	/**
	 * Constructor for AntennaDescriptor.
	 * @param properties hashtable containing the value for each attribute
	 */
	protected AntennaDescriptor(Hashtable properties) {
		name = (String) properties.get(strings[2]);
		type = (String) properties.get(strings[3]);
		model = (String) properties.get(strings[4]);
		vendor = (String) properties.get(strings[5]);
		serial = (String) properties.get(strings[1]);
		revision = (String) properties.get(strings[0]);
	}
	
	/**
	 * Constructor for AntennaDescriptor with empty attributes.
	 */
	public AntennaDescriptor() {
	}
	
	/**
	 * Returns the name of the antenna
	 * @return the name of the antenna
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Returns the type of the antenna
	 * @return the type of the antenna
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * Returns the model of the antenna
	 * @return the model of the antenna
	 */
	public String getModel() {
		return model;
	}
	
	/**
	 * Returs the antenna vendor name
	 * @return the vendor name of the antenna
	 */
	public String getVendor() {
		return vendor;
	}
	
	/**
	 * Returns the serial number of the antenna.
	 * @return the serial number of the antenna
	 */
	public String getSerial() {
		return serial;
	}
	
	/**
	 * Returns the serial revision of the antenna.
	 * @return the serial revision of the antenna
	 */
	public String getRevision() {
		return revision;
	}
	
	/*
	 * Sets the name
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/*
	 * Sets the type
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/*
	 * Sets the model
	 * @param model
	 */
	public void setModel(String model) {
		this.model = model;
	}

	/*
	 * Sets the vendor
	 * @param vendor
	 */
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	/*
	 * Sets the serial
	 * @param serial
	 */
	public void setSerial(String serial) {
		this.serial = serial;
	}

	/*
	 * Sets the revision
	 * @param revision
	 */
	public void setRevision(String revision) {
		this.revision = revision;
	}
	
	private String name = "";
	private String type = "";
	private String model = "";
	private String vendor = "";
	private String serial = "";
	private String revision = "";
	
	// Strings are stored XOR-encoded and decoded when the class is loaded
	private static final String[] strings = {
		decode(""), decode(""), decode(""),
		decode(""), decode(""), decode("")
	};
	
	private static String decode(String value) {
		char[] buf = value.toCharArray();
		for (int i = 0; i < buf.length; i++) {
			int t;
			switch (i % 5) {
				case 0: t = 93; break;
				case 1: t = 69; break;
				case 2: t = 98; break;
				case 3: t = 54; break;
				default: t = 64; break;
			}
			buf[i] = (char) (buf[i] ^ t);
		}
		return new String(buf).intern();
	}
}
