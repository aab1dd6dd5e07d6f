package com.lanrovex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.libwork.libcommon.data.DataManager;

/**
 * The launcher: the menu screen.
 */
public class MenuActivity extends MainMenuActivity {

	@Override
	protected void refreshMenu() {
	}

	@Override
	public void prepareLayout() {
	}

	/**
	 * Slides the hidden menu holder up into view.
	 */
	@Override
	protected void animateMenuIn(View menuHolder, int menuHeight, View moreAppsHolder) {
		menuAnimating = true;
		menuHolder.setTranslationY(menuHeight);
		menuHolder.setVisibility(View.VISIBLE);
		menuHolder.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				menuAnimating = false;
			}
		});
	}

	@Override
	protected void initAdViews() {
		applyMenuIcon(null);
	}

	@Override
	protected void initListeners() {
	}

	@Override
	public void beforeItemClick() {
	}

	/**
	 * Opens the content database, which loads the bundled data file the first time.
	 */
	@Override
	public void loadData() {
		DataManager.getInstance(this).getReadableDatabase();
	}
}
