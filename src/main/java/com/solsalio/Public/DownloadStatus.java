package com.solsalio.Public;

/**
 * What checkEnvironment found before a download.
 */
public enum DownloadStatus {
	/**
	 * Means no problem was found.
	 */
	None,
	EnviromentError,
	SdcardError
}
