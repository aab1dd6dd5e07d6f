/*
 * Fills the category screen's layout with a list of contents. initViews shows the stored
 * category's title, or a default title when none is stored, and hides the action buttons. It binds
 * the stored content list to rows that each have a title and a favourite check box. Toggling a box
 * writes the favourite through DataManager, and tapping a row hands that content and the whole
 * list to openContent.
 */
package com.lanrovex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jpapps.freecall_2018.R;
import com.libwork.libcommon.data.DataManager;
import com.libwork.libcommon.data.model.Category;
import com.libwork.libcommon.data.model.Content;
import com.lanrovex.utils.ContentStore;

import java.util.List;

/**
 * Lists the stored contents under the stored category. A tap opens a content as a category
 * with one content opens; the check box marks it a favourite.
 */
public class CollectionActivity extends CategoryActivity {

	@Override
	public void initViews() {
		loadAds();
		findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.actionbtns).setVisibility(View.GONE);
		Category category = ContentStore.getInstance(this).getCurrentCategory();
		((TextView) findViewById(R.id.currentqtv)).setText(category != null ? category.title : getString(R.string.chapter_top_title));

		// This is final so the click listener reads the same list the adapter was built on, which
		// keeps list positions and indexes aligned.
		final List<Content> contents = ContentStore.getInstance(this).getContents();
		ListView listView = findViewById(R.id.rv);
		listView.setAdapter(new ArrayAdapter<Content>(this, R.layout.collection_item, R.id.song_title, contents) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				final Content content = getItem(position);
				((TextView) row.findViewById(R.id.song_title)).setText(content.title);
				CheckBox favorite = row.findViewById(R.id.favorite_check);
				// Rows are recycled, so the listener captured for an earlier content is detached
				// first; otherwise setChecked would fire it and change that other content's
				// favourite.
				favorite.setOnCheckedChangeListener(null);
				favorite.setChecked(content.favorite);
				favorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button, boolean checked) {
						DataManager.getInstance(CollectionActivity.this).setFavorite(content, checked);
					}
				});
				return row;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the list directly, because the adapter shows it in the same
				// order.
				openContent(contents.get(position), contents);
			}
		});
	}
}
