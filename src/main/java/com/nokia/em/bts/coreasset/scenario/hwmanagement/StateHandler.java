/*
 * Callback of a TRS query: each reply message arrives through notifyMessage, while notifyState
 * carries a numeric code instead of a message.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.rp.master.message.ReceivedMessage;

/**
 * Told each message the TRS sends in answer to a query, or why the query ended.
 */
public interface StateHandler {

	void notifyMessage(ReceivedMessage message);

	/** 68 on an error from the BTS, 28 on an unexpected or no reply, 85 in snapshot mode. */
	void notifyState(int code);
}
