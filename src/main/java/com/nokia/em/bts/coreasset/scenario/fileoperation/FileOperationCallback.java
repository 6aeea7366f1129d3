/*
 * Receives the status values a file operation scenario reports while it works, then its success or
 * its result code with the detail.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

/**
 * Told how a file operation scenario goes: the status the node reports while it works, then its success
 * with the detail code and text, or the result code (the node's own, 68 an error reply or no reply in
 * time, 28 an unexpected reply, 85 snapshot mode) with the detail.
 */
public interface FileOperationCallback {

	void setStatus(double status);

	void reportSuccess(int detailCode, String text);

	void reportResult(int code, int detailCode, String text);
}
