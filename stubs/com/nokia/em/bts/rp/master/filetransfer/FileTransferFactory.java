// Replacement of the rp.master runtime's file transfer factory (the runtime itself is not available).
package com.nokia.em.bts.rp.master.filetransfer;

/** Hands out file transfers; each one can download a file and serve a folder. */
public class FileTransferFactory {

	public FileTransfer2 createFileTransfer() {
		return new FileTransfer2();
	}

	public FileTransfer2 createTransfer() {
		return createFileTransfer();
	}

	public FileTransfer2 create() {
		return createFileTransfer();
	}
}
