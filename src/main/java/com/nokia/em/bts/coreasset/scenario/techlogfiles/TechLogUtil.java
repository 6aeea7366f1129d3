package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.rp.master.message.FileListMessage;

/** Helpers of the scenarios that fetch files from the BTS. */
public final class TechLogUtil {

	private TechLogUtil() {
	}

	/** The list that names one file of the BTS to the BTS (to acknowledge or delete it), status ok. */
	public static FileListMessage createFileList(int scenarioId, String fileName) {
		return new FileListMessage(scenarioId, new String[] { fileName });
	}
}
