/*
 * Mutable holder for one neighbour's text fields. Every field starts null, and each has a plain
 * getter and setter with no checks or conversion, so values come back exactly as set.
 */
package com.nokia.em.bts.coreasset.message;

/** One neighbour of a neighbour list, as the BTS reports it. */
public class NeighbourEntry {

	/**
	 * All values are kept as strings, even ids, codes and channels, so this class never parses
	 * them as numbers.
	 */
	private String id;
	private String name;
	private String description;
	private String code;
	private String channel;
	/**
	 * Separate from channel; setting one never changes the other.
	 */
	private String secondaryChannel;
	private String identity;
	private String groupId;
	private String label;
	private String extraInfo;

	public String getId() {
		return id;
	}

	/**
	 * Setters accept null, which returns the field to its starting state.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getSecondaryChannel() {
		return secondaryChannel;
	}

	public void setSecondaryChannel(String secondaryChannel) {
		this.secondaryChannel = secondaryChannel;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
}
