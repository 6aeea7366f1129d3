/*
 * Adds a per-file report to the transfer callback, so one receiver hears about the whole transfer
 * and about each file it missed.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferContext;

/**
 * What a tech log collection reports to its caller: as a {@link FileTransferContext}, the start
 * ({@link #transferStarted()}), the progress of each file, each file saved ({@link #transferCompleted(String)},
 * with its path), the end (status 36) or a failure code, and a stop ({@link #cancel()}); besides, a file
 * that could not be fetched.
 */
public interface MessageSender extends FileTransferContext {

	/**
	 * Takes the file's name; the inherited reportError(int) carries a code instead.
	 */
	void reportError(String fileName);
}
