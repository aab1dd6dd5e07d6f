package com.libwork.libcommon.config;

/**
 * Gives the address of the data server's document.
 */
public interface ServerUrlProvider {
	String getServerUrl();
}
