package com.lanrovex.utils;

import android.content.Context;

import com.libwork.libcommon.data.model.Category;
import com.libwork.libcommon.data.model.Content;

import java.util.List;

/**
 * What one screen picks and the next screen shows: the category, the parent whose children are
 * listed, the content and the list of contents.
 */
public class ContentStore {

	private static final ContentStore instance = new ContentStore();

	private Category currentCategory;
	private long parentCategoryId;
	private Content currentContent;
	private List<Content> contents;

	public static ContentStore getInstance(Context context) {
		return instance;
	}

	public Category getCurrentCategory() {
		return currentCategory;
	}

	public void setCurrentCategory(Category category) {
		currentCategory = category;
	}

	public long getParentCategoryId() {
		return parentCategoryId;
	}

	public void setParentCategoryId(long id) {
		parentCategoryId = id;
	}

	public Content getCurrentContent() {
		return currentContent;
	}

	public void setCurrentContent(Content content) {
		currentContent = content;
	}

	public List<Content> getContents() {
		return contents;
	}

	public void setContents(List<Content> list) {
		contents = list;
	}
}
