/*
 * Plain holder for one categories row, filled by DataManager.getCategories.
 */
package com.libwork.libcommon.data.model;

public class Category {
	public Long id;
	public Long parentId;
	public String title;
	public String description;
	public String imageUrl;
	public int sortWeight;
}
