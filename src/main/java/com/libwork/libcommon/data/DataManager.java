/*
 * Keeps the app's categories and contents in a SQLite database that is filled from the bundled
 * data file on first open, and replaced whole by any later document with a higher version.
 * importDocument is the only writer of categories, contents and the stored document, and it clears
 * and refills them in one transaction. The favorites table is never cleared by an import, and
 * every content query joins it in, so a mark comes back whenever a content with the same id is
 * present again. Reads go through queryContents or getCategories, which turn cursor rows into the
 * model objects.
 */
package com.libwork.libcommon.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.util.SimpleArrayMap;

import com.libwork.libcommon.AppPreferences;
import com.libwork.libcommon.CommonUtils;
import com.libwork.libcommon.data.model.Category;
import com.libwork.libcommon.data.model.Content;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The content database. It starts from the data file shipped in the assets; a data document with
 * a higher version replaces its categories and contents. Favourite marks are kept apart, so a
 * replacement keeps them.
 */
public class DataManager extends SQLiteOpenHelper {

	public static final String DATA_FILE = "data.json";

	/**
	 * Column 6 is 1 when a favorites row matches and 0 otherwise; callers append a clause that
	 * starts with a space, such as " ORDER BY c.id".
	 */
	private static final String CONTENT_QUERY = "SELECT c.id, c.category_id, c.title, c.url, c.source, c.views, f.content_id IS NOT NULL"
			+ " FROM contents c LEFT JOIN favorites f ON f.content_id = c.id";

	private static DataManager instance;

	private final Context context;

	private DataManager(Context context) {
		super(context, "content.db", null, 1);
		this.context = context;
	}

	/**
	 * The instance is keyed to the application context; a call whose application context is a
	 * different object builds a new helper.
	 */
	public static synchronized DataManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new DataManager(app);
		}
		return instance;
	}

	/**
	 * SQLiteOpenHelper runs this inside its own transaction, so if the bundled import throws, the
	 * tables are not kept and the next open tries again.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE categories (id INTEGER PRIMARY KEY, parent_id INTEGER, title TEXT, description TEXT, image_url TEXT, sort_weight INTEGER)");
		db.execSQL("CREATE TABLE contents (id INTEGER PRIMARY KEY, category_id INTEGER, title TEXT, url TEXT, source TEXT, views INTEGER)");
		db.execSQL("CREATE TABLE favorites (content_id INTEGER PRIMARY KEY)");
		db.execSQL("CREATE TABLE document (version INTEGER, json TEXT)");
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			CommonUtils.copy(context.getAssets().open(DATA_FILE), out);
			// The document table is still empty here, so the local version reads as -1 and any
			// bundled version of 0 or more is imported.
			importDocument(db, out.toString("UTF-8"));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("The bundled data file cannot be read", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Replaces the data with the document when its version is higher than the local one, and
	 * stores its config values in AppPreferences. Returns whether it replaced the data.
	 */
	public synchronized boolean importDocument(String json) throws JSONException {
		return importDocument(getWritableDatabase(), json);
	}

	private boolean importDocument(SQLiteDatabase db, String json) throws JSONException {
		JSONObject document = new JSONObject(json);
		long version = document.getLong("version");
		// IFNULL turns "no document yet" into -1. For example, with version 3 stored, a document
		// with version 3 returns false and leaves everything untouched, while version 4 replaces
		// the data.
		if (version <= DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(version), -1) FROM document", null)) {
			return false;
		}
		// Deletes and inserts share one transaction: a missing id, a missing categoryId or a
		// duplicate id throws before setTransactionSuccessful, endTransaction rolls back, and the
		// old data stays.
		db.beginTransaction();
		try {
			db.delete("categories", null, null);
			db.delete("contents", null, null);
			db.delete("document", null, null);
			JSONArray categories = document.getJSONArray("categories");
			for (int i = 0; i < categories.length(); i++) {
				JSONObject category = categories.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("id", category.getLong("id"));
				// A category without parentId gets 0, which puts it among the top-level children
				// that getCategories(0) returns.
				values.put("parent_id", category.optLong("parentId"));
				values.put("title", category.optString("title"));
				values.put("description", category.optString("description"));
				values.put("image_url", category.optString("imageUrl"));
				values.put("sort_weight", category.optInt("sortWeight"));
				db.insertOrThrow("categories", null, values);
			}
			JSONArray contents = document.getJSONArray("contents");
			for (int i = 0; i < contents.length(); i++) {
				JSONObject content = contents.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("id", content.getLong("id"));
				values.put("category_id", content.getLong("categoryId"));
				values.put("title", content.optString("title"));
				values.put("url", content.optString("url"));
				values.put("source", content.optString("source"));
				values.put("views", content.optInt("views"));
				db.insertOrThrow("contents", null, values);
			}
			ContentValues values = new ContentValues();
			values.put("version", version);
			values.put("json", json);
			// Each import deletes the old row first, so the document table holds at most one row.
			db.insertOrThrow("document", null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Config values are written only after the commit, so a document that failed to import
		// changes no preference; an empty config writes nothing.
		JSONObject config = document.optJSONObject("config");
		if (config != null) {
			for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
				String key = keys.next();
				AppPreferences.getInstance(context).put(key, config.get(key));
			}
		}
		return true;
	}

	/**
	 * The data document that the local data came from.
	 */
	public String getDocument() {
		return DatabaseUtils.stringForQuery(getReadableDatabase(), "SELECT json FROM document", null);
	}

	public int getCategoryCount() {
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "categories");
	}

	/**
	 * The children of the category with the given id, in sortWeight order.
	 */
	public List<Category> getCategories(long parentId) {
		Cursor cursor = getReadableDatabase().query("categories", new String[]{"id", "parent_id", "title", "description", "image_url", "sort_weight"},
				"parent_id = ?", new String[]{String.valueOf(parentId)}, null, null, "sort_weight, id");
		List<Category> categories = new ArrayList<>();
		while (cursor.moveToNext()) {
			Category category = new Category();
			category.id = cursor.getLong(0);
			category.parentId = cursor.getLong(1);
			category.title = cursor.getString(2);
			category.description = cursor.getString(3);
			category.imageUrl = cursor.getString(4);
			category.sortWeight = cursor.getInt(5);
			categories.add(category);
		}
		cursor.close();
		return categories;
	}

	public boolean hasSubCategories(Category category) {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), "categories", "parent_id = ?", new String[]{String.valueOf(category.id)}) > 0;
	}

	/**
	 * The category's siblings in list order under "cat_list", and its position among them under
	 * "cat_pos".
	 */
	public SimpleArrayMap<String, Object> getNavigationData(Category category) {
		SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
		List<Category> siblings = getCategories(category.parentId);
		map.put("cat_list", siblings);
		// If the category is not among its parent's children, the map has no "cat_pos" entry.
		for (int i = 0; i < siblings.size(); i++) {
			if (siblings.get(i).id.equals(category.id)) {
				map.put("cat_pos", i);
			}
		}
		return map;
	}

	public List<Content> getContents(long categoryId) {
		return queryContents(" WHERE c.category_id = ? ORDER BY c.id", String.valueOf(categoryId));
	}

	/**
	 * Every content; the menu lists them when the data holds a single category.
	 */
	public List<Content> getItems() {
		return queryContents(" ORDER BY c.id");
	}

	/**
	 * The count contents with the most views.
	 */
	public List<Content> getTopContents(int count) {
		// Ties in views are broken by id.
		return queryContents(" ORDER BY c.views DESC, c.id LIMIT ?", String.valueOf(count));
	}

	public List<Content> getFavoriteContents() {
		// Favorite marks whose content is gone are left out by the join.
		return queryContents(" WHERE f.content_id IS NOT NULL ORDER BY c.id");
	}

	public void setFavorite(Content content, boolean favorite) {
		if (favorite) {
			ContentValues values = new ContentValues();
			values.put("content_id", content.id);
			// CONFLICT_IGNORE makes marking an already marked content do nothing; the passed
			// object's flag is updated either way.
			getWritableDatabase().insertWithOnConflict("favorites", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		} else {
			getWritableDatabase().delete("favorites", "content_id = ?", new String[]{String.valueOf(content.id)});
		}
		content.favorite = favorite;
	}

	private List<Content> queryContents(String clause, String... args) {
		Cursor cursor = getReadableDatabase().rawQuery(CONTENT_QUERY + clause, args);
		List<Content> contents = new ArrayList<>();
		while (cursor.moveToNext()) {
			Content content = new Content();
			content.id = cursor.getLong(0);
			content.categoryId = cursor.getLong(1);
			content.title = cursor.getString(2);
			content.url = cursor.getString(3);
			content.source = cursor.getString(4);
			content.views = cursor.getInt(5);
			content.favorite = cursor.getInt(6) != 0;
			contents.add(content);
		}
		cursor.close();
		return contents;
	}
}
