package com.lanrovex.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names cached files: the MD5 of a name in hex, so one address always gives one file name.
 */
public class FileNamer {

	public String encodeName(String name) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(name.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getFileName(String url, String extension) {
		return encodeName(url) + extension;
	}
}
