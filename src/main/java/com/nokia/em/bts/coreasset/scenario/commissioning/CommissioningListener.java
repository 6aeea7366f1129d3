package com.nokia.em.bts.coreasset.scenario.commissioning;

/**
 * Told what becomes of the files of a commissioning.
 */
public interface CommissioningListener {

	/** The transfer of the file has started. */
	void onFileSent(String fileName);

	/** The file has been handled; after a refusal of the BTS, its text. */
	void onFileDone(String fileName);

	/** The transfer of the file failed. */
	void onFileFailed(String fileName, String name);

	/** The commissioning failed: 85 in snapshot mode, 28 on an unexpected reply. */
	void onErrorCode(int code);

	/** All files have been handled. */
	void onFinished();
}
