// Replacement of the rp.master runtime's file transfer listener (the runtime itself is not available).
package com.nokia.em.bts.rp.master.filetransfer;

/**
 * A {@link FileTransferContext} that ignores everything, and a listener of one file's transfer:
 * {@link FileTransfer} calls both {@link #transferStarted(String, long)} and {@link #onTransferProgress(String, long)}
 * when the file starts, both {@link #transferFinished(String)} and {@link #onTransferComplete(String)} when it
 * has arrived, and {@link #transferFailed(String)}, {@link #onTransferFailed(String)} and {@link #statusChanged(int)}
 * when it fails. Subclasses override the ones they need.
 */
public class FileTransferAdapter implements FileTransferContext {

	public void transferStarted(String name, long size) {
	}

	public void onTransferProgress(String name, long size) {
	}

	public void transferFinished(String name) {
	}

	public void onTransferComplete(String name) {
	}

	public void transferFailed(String name) {
	}

	public void onTransferFailed(String name) {
	}

	public void statusChanged(int code) {
	}

	@Override
	public void reportProgress(String name, long bytes) {
	}

	@Override
	public void reportRate(String name, float bytesPerSecond) {
	}

	@Override
	public void reportStatus(int code) {
	}

	@Override
	public void reportError(int code) {
	}

	@Override
	public void reportResult(String result) {
	}

	@Override
	public void cancel() {
	}

	@Override
	public void transferStarted() {
	}

	@Override
	public void fileProgress(String name, long current, long total) {
	}

	@Override
	public void progressChanged(float progress) {
	}

	@Override
	public void transferCompleted(String path) {
	}

	@Override
	public void transferFailed(int code) {
	}

	@Override
	public void transferCancelled() {
	}

	@Override
	public void cancelFailed(int code) {
	}

	@Override
	public void transferRejected(int code, String reason) {
	}

	@Override
	public void requestRejected(int code) {
	}
}
