package com.nokia.em.bts.coreasset.message;

/** One neighbour of a neighbour list, as the BTS reports it. */
public class NeighbourEntry {

	private String id;
	private String name;
	private String description;
	private String code;
	private String channel;
	private String secondaryChannel;
	private String identity;
	private String groupId;
	private String label;
	private String extraInfo;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setSecondaryChannel(String secondaryChannel) {
		this.secondaryChannel = secondaryChannel;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
}
