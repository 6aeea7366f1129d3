// Replacement of the rp.master runtime's file list message (the runtime itself is not available).
package com.nokia.em.bts.rp.master.message;

import java.util.Arrays;
import java.util.List;

/**
 * A list of file names exchanged within a scenario, with a status (36 = ok). Sent to acknowledge
 * files; the BTS answers a file operation with one, adding a detail code and text.
 */
public class FileListMessage extends BtsMessage {

	private final List<String> fileNames;
	private final int btsId;
	private int status = ResultMessage.OK;
	private int detailCode = -1;
	private String detailText = "";

	public FileListMessage(int scenarioId, String[] fileNames) {
		this(scenarioId, Arrays.asList(fileNames));
	}

	public FileListMessage(int scenarioId, List<String> fileNames) {
		this(scenarioId, fileNames, -1);
	}

	public FileListMessage(int scenarioId, List<String> fileNames, int btsId) {
		super(scenarioId);
		this.fileNames = fileNames;
		this.btsId = btsId;
	}

	public List<String> getFileNames() {
		return fileNames;
	}

	/** The BTS the list is meant for; -1 when none is named. */
	public int getBtsId() {
		return btsId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getResultCode() {
		return status;
	}

	public void setDetail(int detailCode, String detailText) {
		this.detailCode = detailCode;
		this.detailText = detailText;
	}

	public int getDetailCode() {
		return detailCode;
	}

	public String getDetailText() {
		return detailText;
	}
}
