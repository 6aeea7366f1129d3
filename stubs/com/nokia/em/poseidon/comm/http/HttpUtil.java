// Replacement of the application framework's HTTP utilities (the framework itself is not available).
package com.nokia.em.poseidon.comm.http;

/** Helpers for HTTP addresses. */
public final class HttpUtil {

	private HttpUtil() {
	}

	/** The URL scheme://host:port/path (an empty scheme gives http; a slash is put before a path that lacks one). */
	public static String buildUrl(String scheme, String host, int port, String path) {
		return (scheme.isEmpty() ? "http" : scheme) + "://" + host + ":" + port + (path.startsWith("/") ? path : "/" + path);
	}
}
