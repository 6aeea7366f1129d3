// Replacement of the rp.master runtime's file transfer failure (the runtime itself is not available).
package com.nokia.em.bts.rp.master.filetransfer;

/** A file transfer that failed, with its code (404: the server has no such file). */
public class FileTransferException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int code;

	public FileTransferException(int code, Throwable cause) {
		super(cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
