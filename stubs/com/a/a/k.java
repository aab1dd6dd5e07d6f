package com.a.a;

/**
 * Stand-in for the file downloader's log setting; e() logs failed downloads only.
 */
public class k {

	final boolean logFailures;

	private k(boolean logFailures) {
		this.logFailures = logFailures;
	}

	public static k e() {
		return new k(true);
	}
}
