package com.nokia.em.bts.coreasset.scenario.commissioning;

/**
 * Told what becomes of the files of a commissioning.
 */
public interface CommissioningListener {

	/** The transfer of the file has started. */
	void onFileSent(String fileName);

	/** The file has been handled. */
	void onFileDone(String fileName);

	/** The transfer of the file failed. */
	void onFileFailed(String fileName, String name);

	/** The commissioning failed: 85 in snapshot mode, 28 on an unexpected reply, else the code of the BTS's refusal. */
	void onErrorCode(int code);

	/** All files have been handled. */
	void onFinished();
}
