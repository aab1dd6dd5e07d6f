/*
 * Concrete category screen: it loads a banner whose size follows a stored preference, then an
 * interstitial, and reports each tapped category to analytics.
 */
package com.lanrovex;

import android.os.Bundle;

import com.google.android.gms.ads.AdSize;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jpapps.freecall_2018.R;
import com.libwork.libcommon.AppPreferences;
import com.libwork.libcommon.data.model.Category;

public class CategoryActivity extends ChapterListActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadAds() {
		try {
			// Any value other than "yes", in any letter case, picks the smart banner. The default
			// comes from a string resource when the preference is unset.
			String bannerSetting = AppPreferences.getInstance(getActivity()).getString("CATEGORY_BIG_BANNER", getString(R.string.category_big_banner));
			if(bannerSetting.equalsIgnoreCase("yes")){
				getAdHelper().loadBanner(this, AdSize.LARGE_BANNER, null, findViewById(R.id.adHolder), null);
			}else{
				getAdHelper().loadBanner(this, AdSize.SMART_BANNER, null, findViewById(R.id.adHolder), null);
			}
			getAdHelper().loadInterstitial();
		} catch (Exception e) {
		}
	}

	@Override
	protected void logCategorySelected(Category item) {
		try{
			Bundle bundle = new Bundle();
		// String concatenation turns a null field into the text "null" rather than throwing.
		bundle.putString("category_id", ""+item.id);
		bundle.putString("category_title", ""+item.title);
		bundle.putString("category_sort_weight", ""+item.sortWeight);

		FirebaseAnalytics.getInstance(CategoryActivity.this).logEvent("category", bundle);
		}catch(Exception e){
		}
	}

}
