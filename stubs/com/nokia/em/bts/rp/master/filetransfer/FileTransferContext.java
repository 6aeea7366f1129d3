// Replacement of the rp.master runtime's file transfer callback (the runtime itself is not available).
package com.nokia.em.bts.rp.master.filetransfer;

/**
 * What a file transfer reports to the one who asked for it.
 * <p>
 * {@link FileTransfer} calls {@link #reportProgress(String, long)} and {@link #reportRate(String, float)}
 * while it copies a file and {@link #reportStatus(int)} when the transfer fails; the scenarios call the rest.
 */
public interface FileTransferContext {

	/** Bytes of the file received so far. */
	void reportProgress(String name, long bytes);

	/** The speed of the transfer, in bytes per second. */
	void reportRate(String name, float bytesPerSecond);

	/** The code of a failed transfer. */
	void reportStatus(int code);

	void reportError(int code);

	void reportResult(String result);

	void cancel();

	void transferStarted();

	void fileProgress(String name, long current, long total);

	void progressChanged(float progress);

	void transferCompleted(String path);

	void transferFailed(int code);

	void transferCancelled();

	void cancelFailed(int code);

	void transferRejected(int code, String reason);

	void requestRejected(int code);
}
