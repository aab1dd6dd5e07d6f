package com.a.a;

/**
 * Stand-in for the file downloader's request priority: higher runs first.
 */
public enum m {
	LOW, MEDIUM, HIGH
}
