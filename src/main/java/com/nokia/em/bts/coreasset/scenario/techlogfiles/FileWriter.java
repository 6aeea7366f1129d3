/*
 * Bridges MessageSender onto TransferCallback: reportError becomes transferRejected with the fixed
 * code 37; no other sender call is overridden here.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferContext;

/**
 * The {@link MessageSender} of a caller that hands in a plain {@link FileTransferContext}: a file that
 * could not be fetched is told to it as a transfer rejected with code 37 and the file's name.
 */
class FileWriter extends TransferCallback implements MessageSender {

	FileWriter(FileTransferContext context) {
		super(context);
	}

	@Override
	public void reportError(String fileName) {
		transferRejected(37, fileName);
	}
}
