/*
 * Supplies the row views for the category list. Each row shows the category title and, when the
 * category has an image url, that image loaded with the shared display options. Recycled rows are
 * reused through a view holder kept in the view's tag.
 */
package com.lanrovex;

import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jpapps.freecall_2018.R;
import com.libwork.libcommon.data.model.Category;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class ChapterListActivity extends CategoryListActivity{

	class ChapterViewHolder{
		protected ImageView imageView;
		protected RelativeLayout imageLayout;
		protected TextView titleView;
		protected LinearLayout itemLayout;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent, CategoryAdapter adapter) {
		ChapterViewHolder viewHolder = null;
		View v = convertView;

		// A new row is inflated only when the list has none to recycle. The holder caches the
		// child lookups, so reused rows skip findViewById.
		if (v == null) {
			v = getInflater().inflate(R.layout.chapter_item, null);
			viewHolder = new ChapterViewHolder();
			
			viewHolder.imageLayout = v.findViewById(R.id.categoryImageLayout);
			viewHolder.imageView = v.findViewById(R.id.categoryImageView);
			viewHolder.titleView = v.findViewById(R.id.song_title);
			viewHolder.itemLayout = v.findViewById(R.id.cat_itemlayout);
			
			v.setTag(viewHolder);
		} else {
			viewHolder = (ChapterViewHolder) v.getTag();
		}

		Category item = (Category) adapter.getItem(position);

		viewHolder.titleView.setText(item.title);
		// The title view's tag holds the Category, so code that has the row can read the item back
		// from it.
		viewHolder.titleView.setTag(item);
		
		// The literal text "null" counts as no image, as do null and empty urls. The layout is set
		// visible again here because a recycled row may have been hidden by the else branch.
		if (item.imageUrl != null && item.imageUrl.length() > 0 &&
				!item.imageUrl.equalsIgnoreCase("null")) {
			viewHolder.imageLayout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(item.imageUrl, viewHolder.imageView, imageOptions);
		}else{
			// The launcher icon is set before the layout is hidden, so the image view does not
			// keep a previous row's picture.
			viewHolder.imageView.setImageDrawable(ResourcesCompat.getDrawableForDensity(viewHolder.imageView.getContext().getResources(), R.mipmap.ic_launcher, DisplayMetrics.DENSITY_XXXHIGH, viewHolder.imageView.getContext().getTheme()));
			viewHolder.imageLayout.setVisibility(View.GONE);
		}

		return v;
	}
}
