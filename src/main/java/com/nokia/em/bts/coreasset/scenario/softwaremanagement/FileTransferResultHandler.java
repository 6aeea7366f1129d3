/*
 * Forwards three FileTransfer events to a FileTransferContext one for one. Progress passes through
 * as is, transferFinished becomes reportResult with the name, and statusChanged becomes
 * reportError with the code. The context is fixed at construction.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferContext;

/**
 * Tells the context how the download of a file goes: the bytes received, the file's name once it has
 * arrived, or the code of its failure.
 */
class FileTransferResultHandler extends FileTransferAdapter {

	private final FileTransferContext context;

	FileTransferResultHandler(FileTransferContext context) {
		this.context = context;
	}

	@Override
	public void reportProgress(String name, long bytes) {
		context.reportProgress(name, bytes);
	}

	@Override
	public void transferFinished(String name) {
		context.reportResult(name);
	}

	@Override
	public void statusChanged(int code) {
		context.reportError(code);
	}
}
