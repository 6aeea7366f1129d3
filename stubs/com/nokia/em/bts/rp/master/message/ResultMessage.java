// Replacement of the rp.master runtime's result message (the runtime itself is not available).
package com.nokia.em.bts.rp.master.message;

/**
 * The BTS's answer to a request: whether it succeeded, its code (36 is success) and a text.
 * The callers read each of the three under several names.
 */
public class ResultMessage extends BtsMessage {

	/** The code of a request that succeeded. */
	public static final int OK = 36;

	private final boolean successful;
	private final int code;
	private final String text;

	public ResultMessage(int scenarioId, int code) {
		this(scenarioId, code, "");
	}

	public ResultMessage(int scenarioId, int code, String text) {
		super(scenarioId);
		this.successful = code == OK;
		this.code = code;
		this.text = text;
	}

	public boolean isSuccessful() {
		return successful;
	}

	public boolean isSuccess() {
		return successful;
	}

	public boolean isAccepted() {
		return successful;
	}

	public int getErrorCode() {
		return code;
	}

	public int getResultCode() {
		return code;
	}

	public int getCode() {
		return code;
	}

	public int getStatusCode() {
		return code;
	}

	public String getErrorText() {
		return text;
	}

	public String getDetails() {
		return text;
	}

	public String getDescription() {
		return text;
	}

	public String getReason() {
		return text;
	}

	public String getText() {
		return text;
	}

	public String getResult() {
		return text;
	}
}
