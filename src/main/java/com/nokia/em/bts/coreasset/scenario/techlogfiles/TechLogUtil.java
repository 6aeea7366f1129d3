/*
 * Stateless static helpers shared by the collections; the private constructor keeps the class from
 * being instantiated.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.util.Collections;

import org.apache.log4j.Logger;

import com.nokia.em.bts.coreasset.message.CancelMessage;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.FileListMessage;

/**
 * What the tech log collections share: the stop request, the acknowledgement of a file, the local name
 * of a file and the report of a failed try.
 */
public final class TechLogUtil {

	private static final Logger logger = Logger.getLogger(TechLogUtil.class);

	private TechLogUtil() {
	}

	/** Asks the BTS to cancel the collection running in the scenario; the file then in transfer is logged. */
	public static void sendStopRequest(BtsConnection connection, int scenarioId, String fileName) {
		// The file name is only logged; the CancelMessage carries the scenario id alone.
		logger.debug(fileName);
		connection.sendToBTS(new CancelMessage(scenarioId));
	}

	/** The acknowledgement of the file to the BTS, with status 36 (set another for a file that failed). */
	public static FileListMessage createFileList(int scenarioId, String fileName) {
		// Collections.singletonList gives an immutable one-element list, so no files can be added
		// to the message through that list.
		return new FileListMessage(scenarioId, Collections.singletonList(fileName));
	}

	/** The name a file of the BTS is saved under here: the last part of its path. */
	public static String toFileName(String name) {
		String path = name.trim();
		// Cuts after whichever separator comes last, slash or backslash: "/var/log/a.txt" gives 8
		// + 1, so "a.txt", and "C:\logs\b.log" gives "b.log"; with no separator, max(-1, -1) + 1
		// is 0 and the whole trimmed name is kept. A null name throws NullPointerException at
		// trim.
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}

	/** Logs a failed try to fetch the file. */
	public static void reportFailure(BtsConnection connection, int scenarioId, String fileName, Exception e) {
		logger.warn(fileName, e);
	}
}
