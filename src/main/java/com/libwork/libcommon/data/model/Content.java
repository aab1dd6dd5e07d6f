package com.libwork.libcommon.data.model;

/**
 * One content of a category. source is HTML, an assets:// or http(s) address, or a marked
 * video ("tube-", "video-"); url is the address of the media it plays, if any.
 */
public class Content {
	public long id;
	public long categoryId;
	public String title;
	public String url;
	public String source;
	public int views;
	public boolean favorite;
}
