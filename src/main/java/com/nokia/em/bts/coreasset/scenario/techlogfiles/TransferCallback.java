/*
 * Decorator over another FileTransferContext: each of the fifteen methods forwards its arguments
 * unchanged to the wrapped context, so a subclass overrides only the events it handles and can
 * call super to keep the forwarding.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferContext;

/**
 * A {@link FileTransferContext} that passes all it is told on to another one; subclasses override what
 * they handle themselves.
 */
public abstract class TransferCallback implements FileTransferContext {

	/**
	 * The wrapped target, fixed at construction; every forwarding method dereferences it, so a
	 * null here fails only when a callback is made.
	 */
	private final FileTransferContext context;

	protected TransferCallback(FileTransferContext context) {
		this.context = context;
	}

	@Override
	public void reportProgress(String name, long bytes) {
		context.reportProgress(name, bytes);
	}

	@Override
	public void reportRate(String name, float bytesPerSecond) {
		context.reportRate(name, bytesPerSecond);
	}

	@Override
	public void reportStatus(int code) {
		context.reportStatus(code);
	}

	@Override
	public void reportError(int code) {
		context.reportError(code);
	}

	@Override
	public void reportResult(String result) {
		context.reportResult(result);
	}

	/**
	 * An override of cancel that skips super keeps the cancellation from reaching the wrapped
	 * context.
	 */
	@Override
	public void cancel() {
		context.cancel();
	}

	@Override
	public void transferStarted() {
		context.transferStarted();
	}

	@Override
	public void fileProgress(String name, long current, long total) {
		// current and total pass through untouched; no ratio is computed here.
		context.fileProgress(name, current, total);
	}

	@Override
	public void progressChanged(float progress) {
		context.progressChanged(progress);
	}

	@Override
	public void transferCompleted(String path) {
		context.transferCompleted(path);
	}

	@Override
	public void transferFailed(int code) {
		context.transferFailed(code);
	}

	@Override
	public void transferCancelled() {
		context.transferCancelled();
	}

	@Override
	public void cancelFailed(int code) {
		context.cancelFailed(code);
	}

	@Override
	public void transferRejected(int code, String reason) {
		context.transferRejected(code, reason);
	}

	@Override
	public void requestRejected(int code) {
		context.requestRejected(code);
	}
}
