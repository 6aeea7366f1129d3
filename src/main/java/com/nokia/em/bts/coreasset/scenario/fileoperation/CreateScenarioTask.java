/*
 * Runs in the background to ask the BTS to create a scenario, and reports the outcome through the
 * shared FileOperation's callback and logger. In snapshot mode it reports code 85 and returns true
 * without contacting the BTS. Otherwise it creates a scenario id on the connection and sends a
 * ScenarioCreateMessage. It then reads replies while a reply-timeout timer runs, restarting that
 * timer on keep-alive and status messages. The first other reply, or null, decides what is
 * reported, and the id is deleted on each of those paths.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.FailureMessage;
import com.nokia.em.bts.coreasset.message.KeepAliveMessage;
import com.nokia.em.bts.coreasset.message.ScenarioCreateMessage;
import com.nokia.em.bts.coreasset.message.StatusMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.tool.AsyncTask;
import com.nokia.em.poseidon.util.timer.TimerRegistry;

import java.awt.event.ActionListener;

class CreateScenarioTask extends AsyncTask
{

	CreateScenarioTask(FileOperation fileOperation)
	{
		super();
		// This should give the outer class object
		this.fileOperation = fileOperation;
	}


	@Override
	protected Object doInBackground()
	{
		boolean bResult = false;

		Object oResult	= null;

		if (CoreAssetFactory.isSnapshotMode()){
			this.fileOperation.logger.debug(MESSAGES[3]);
			this.fileOperation.callback.reportResult(85,-1,"");
			return Boolean.valueOf(true);
		}
		else
		{			
			// The id created here is passed to the outgoing message, to every receive call and to
			// the timeout listener.
			int id = this.fileOperation.connection.createScenario();
			ScenarioCreateMessage msg = new ScenarioCreateMessage(id, this.fileOperation.btsId, this.fileOperation.nodeType);

			this.fileOperation.connection.sendToBTS(msg);
			
			ReplyTimeoutListener replyTimeoutListener = new ReplyTimeoutListener(this, id);
			// The timer starts only after the send, so the reply window counts from when the
			// request went out.
			rescheduleTimer(replyTimeoutListener);

			BtsMessage btsMessage = null;

			// Keep-alive and status messages restart the reply timer; anything else ends the wait
			do
			{
				// A null return also ends the loop and falls into the last branch below.
				btsMessage = this.fileOperation.connection.receiveFromBTS(id);

				if (btsMessage instanceof KeepAliveMessage) {
					rescheduleTimer(replyTimeoutListener);
				}
				else if (btsMessage instanceof StatusMessage) {
					StatusMessage stsMessage = (StatusMessage)btsMessage;
					// Status values reach the callback as progress and don't end the wait.
					this.fileOperation.callback.setStatus(stsMessage.getValue());
					rescheduleTimer(replyTimeoutListener);
				}

			} while (   (btsMessage instanceof KeepAliveMessage)
					|| (btsMessage instanceof StatusMessage)
			);

			// Stops the timeout once a final reply or null has arrived, so the listener can't fire
			// after the outcome is reported.
			TimerRegistry.getInstance().cancel(replyTimeoutListener);

			if (btsMessage instanceof FailureMessage)
			{
				// The scenario is deleted before reporting, as in the other two outcome branches.
				this.fileOperation.connection.deleteScenario(id);
				FailureMessage failMsg = (FailureMessage)btsMessage;
				int resultCode = failMsg.getErrorCode();

				// Code 36 is reported as success and returns true; for example, code 12 goes to
				// reportResult(12, detail, text) and returns false.
				if (resultCode == 36){

					this.fileOperation.logger.debug(MESSAGES[1]);
					this.fileOperation.callback.reportSuccess(failMsg.getDetail(), failMsg.getText());
					bResult = true;

				}else{

					this.fileOperation.logger.debug(MESSAGES[2] + resultCode);
					this.fileOperation.callback.reportResult(resultCode, failMsg.getDetail(), failMsg.getText());
				}

				oResult = Boolean.valueOf(bResult);
			}
			else if ((btsMessage != null) && !(btsMessage instanceof ErrorMessage))
			{
				// Any other non-null reply that isn't an ErrorMessage reports code 28 and leaves
				// oResult null, so the task returns null rather than false.
				this.fileOperation.connection.deleteScenario(id);
				this.fileOperation.logger.error(MESSAGES[0]);
				this.fileOperation.callback.reportResult(28,-1,"");
			}
			else
			{
				// Reached on null or an ErrorMessage: reports 68 with detail 94 and returns false.
				this.fileOperation.connection.deleteScenario(id);
				this.fileOperation.logger.debug(MESSAGES[4]);
				this.fileOperation.callback.reportResult(68, 94, "");
				bResult = false;
				oResult = Boolean.valueOf(bResult);
			}
		}

		return oResult;
	}

	private void rescheduleTimer(ActionListener replyTimeoutListener)
	{
		// Cancelling before scheduling restarts the full replyTimeout from now, so each keep-alive
		// or status message pushes the deadline back.
		TimerRegistry.getInstance().cancel(replyTimeoutListener);
		TimerRegistry.getInstance().schedule(replyTimeoutListener, this.fileOperation.replyTimeout);
	}

	/**
	 * Supplies the connection, callback, logger, btsId, nodeType and replyTimeout used throughout.
	 */
	final FileOperation fileOperation;
	private static final String MESSAGES[];
	static
	{
		String encoded[] = { "", "", "", "", "" };
		// Each character of each string is XORed with key[k % 5], cycling through the five key
		// characters, and the result is interned; doInBackground reads indices 0 to 4.
		char key[] = { 49, 84, 124, 57, 55 };
		String decoded[] = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			char chars[] = encoded[i].toCharArray();
			for (int k = 0; chars.length > k; k++)
				chars[k] = (char)(chars[k] ^ key[k % 5]);

			decoded[i] = (new String(chars)).intern();
		}
		MESSAGES = decoded;
	}
}
