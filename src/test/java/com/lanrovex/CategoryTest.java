/*
 * Browses the bundled data through the category screens; the server holds no document, so the
 * bundled data is what shows. The tests cover listing order and row images, opening child
 * categories, leaf contents and collections, the share row, the top and favourite lists, and the
 * banner size setting.
 */
package com.lanrovex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.ads.AdSize;
import com.jpapps.freecall_2018.R;
import com.libwork.libcommon.AppPreferences;
import com.lanrovex.utils.PrefKeys;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CategoryTest extends AppTest {

	@Test
	public void listsChildrenInSortOrderWithImagesAndLeavesOnBack() throws Exception {
		CategoryActivity screen = openBrowser();
		assertEquals("Chapters", text(screen, R.id.currentqtv));
		assertEquals(4, ((android.widget.ListView) screen.findViewById(R.id.rv)).getCount());
		String[] titles = {"Quick start", "Guides", "Media", "Share with friends"};
		// Of the four rows, only "Guides" shows its image layout.
		int[] images = {View.GONE, View.VISIBLE, View.GONE, View.GONE};
		for (int i = 0; i < 4; i++) {
			assertEquals(titles[i], rowTitle(screen, i));
			assertEquals(images[i], row(screen, i).findViewById(R.id.categoryImageLayout).getVisibility());
		}
		click(screen, R.id.backbtn);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void categoryWithChildrenOpensOnThem() throws Exception {
		CategoryActivity guides = openRow(openBrowser(), 1, CategoryActivity.class);
		assertEquals("Guides", text(guides, R.id.currentqtv));
		assertEquals("Free calls over Wi-Fi", rowTitle(guides, 0));
		assertEquals("More guides soon", rowTitle(guides, 3));
	}

	@Test
	public void leafOpensItsContentOrItsCollection() throws Exception {
		CategoryActivity root = openBrowser();
		// A leaf with content opens a web view, and a leaf with a collection opens a
		// CollectionActivity.
		openRow(root, 0, WebViewActivity.class);
		CategoryActivity media = openRow(root, 2, CategoryActivity.class);
		CollectionActivity all = openRow(media, 0, CollectionActivity.class);
		assertEquals("All media", text(all, R.id.currentqtv));
		assertEquals("Calling manual", rowTitle(all, 1));
	}

	@Test
	public void emptyLeafCopiesAndSharesTheEditedText() throws Exception {
		CategoryActivity root = openBrowser();
		// The share row starts no screen. Instead it copies the text to the clipboard, shows a
		// toast and offers an editable dialog.
		assertNull(openRowNowhere(root, 3));
		String shared = "Share with friends " + app.getString(R.string.apphttp_url) + " #freecalltips";
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(shared, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(app.getString(R.string.copyandshare_bntext), ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = dialog();
		EditText field = dialog.findViewById(android.R.id.edit);
		assertEquals(shared, field.getText().toString());
		field.setText("Try it");
		// The positive button sends the edited text, not the copied one, through a chooser.
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent chooser = shadowOf(root).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Try it", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		// A second tap offers the dialog again, and cancelling it starts nothing.
		assertNull(openRowNowhere(root, 3));
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(root).getNextStartedActivity());
	}

	@Test
	public void topAndFavouriteButtonsOpenTheirLists() throws Exception {
		CategoryActivity root = openBrowser();
		assertEquals(View.VISIBLE, root.findViewById(R.id.actionbtns).getVisibility());
		click(root, R.id.toplist_btn);
		CollectionActivity top = next(root, CollectionActivity.class);
		assertEquals("Top 50", text(top, R.id.currentqtv));
		assertEquals("Free calls over Wi-Fi", rowTitle(top, 0));
		assertEquals("Saving on roaming", rowTitle(top, 1));
		click(root, R.id.myfav_btn);
		CollectionActivity favourites = next(root, CollectionActivity.class);
		assertEquals("Favourites", text(favourites, R.id.currentqtv));
		// Nothing has been marked as a favourite, so the list is empty.
		assertEquals(0, ((android.widget.ListView) favourites.findViewById(R.id.rv)).getCount());
		// The setting is checked when a screen is built, so only the screen opened after it hides
		// the buttons.
		AppPreferences.getInstance(app).put(PrefKeys.ACTION_BUTTONS_KEY, "no");
		CategoryActivity again = openRow(root, 1, CategoryActivity.class);
		assertEquals(View.GONE, again.findViewById(R.id.actionbtns).getVisibility());
	}

	@Test
	public void bannerSizeFollowsTheSettingAndTapsAreLogged() throws Exception {
		CategoryActivity root = openBrowser();
		assertTrue(logged("AdHelper", "banner " + AdSize.SMART_BANNER));
		// Set after the root screen is shown, so the root keeps the smart banner and only the next
		// screen uses the large one.
		AppPreferences.getInstance(app).put("CATEGORY_BIG_BANNER", "yes");
		openRow(root, 1, CategoryActivity.class);
		assertTrue(logged("AdHelper", "banner " + AdSize.LARGE_BANNER));
		// The analytics log carries the tapped category's id, title and sort weight.
		for (String field : new String[]{"category_id=1", "category_title=Guides", "category_sort_weight=2"}) {
			assertTrue(logged("FirebaseAnalytics", field));
		}
	}
}
