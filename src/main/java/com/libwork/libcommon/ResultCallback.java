package com.libwork.libcommon;

/**
 * Hands a result back from a dialog or a background task; params carry any extra words.
 */
public interface ResultCallback<T> {
	void onResult(T result, String... params);
}
