package com.libwork.libcommon;

public class Constants {
	/**
	 * Ids of the synthetic categories of the top list and the favourites; no real category has
	 * a negative id.
	 */
	public static final long TOP_LIST_ID = -1;
	public static final long FAVORITES_ID = -2;
}
