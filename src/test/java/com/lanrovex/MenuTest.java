/*
 * Drives the menu screen: its buttons, the store, like, share, privacy and page links, the exit
 * dialog, the daily reminder, and full-screen ads. One test imports documents directly through
 * DataManager to show how Start behaves with a single category. Settings are put into
 * AppPreferences before the click or launch that reads them.
 */
package com.lanrovex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import com.jpapps.freecall_2018.R;
import com.libwork.libcommon.AppPreferences;
import com.libwork.libcommon.data.DataManager;
import com.libwork.libcommon.data.model.Category;
import com.lanrovex.utils.ContentStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class MenuTest extends AppTest {

	/**
	 * ONE has no parentId, so it imports as a top-level category; HTML is a content of it whose
	 * source is HTML.
	 */
	private static final String ONE = "{\"id\":7,\"title\":\"Only\"}";
	private static final String HTML = "{\"id\":1,\"categoryId\":7,\"title\":\"A\",\"source\":\"<p>a</p>\"}";

	@Test
	public void launcherShowsTheMenuWithItsButtons() throws Exception {
		MenuActivity menu = startMenu();
		String[] words = {"Start", "New content", "More apps", "Rate us", "Like us", "Privacy", "G+", "Share"};
		int[] ids = {R.id.startBtn, R.id.newcontentbtn, R.id.moreAppsBtn, R.id.rateusbtn, R.id.likeusbtn, R.id.privacybtn, R.id.gplusbtn, R.id.sharebtn};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(words[i], text(menu, ids[i]));
		}
		ViewGroup holder = menu.findViewById(R.id.adHolder);
		assertEquals(View.VISIBLE, holder.getVisibility());
		assertEquals(1, holder.getChildCount());
	}

	@Test
	public void startWithSeveralCategoriesStoresTheRoot() throws Exception {
		openBrowser();
		Category root = ContentStore.getInstance(app).getCurrentCategory();
		assertEquals(0L, root.id.longValue());
		assertEquals(0L, root.parentId.longValue());
		assertEquals("Chapters", root.title);
		assertEquals(0L, ContentStore.getInstance(app).getParentCategoryId());
	}

	@Test
	public void startWithOneCategoryOpensItsContents() throws Exception {
		MenuActivity menu = startMenu();
		DataManager data = DataManager.getInstance(app);
		// Each later document has a higher version than the one before, so each replaces the last.
		data.importDocument(doc(2, ONE, ""));
		click(menu, R.id.startBtn);
		// With a single category and no contents, Start only shows a toast.
		assertEquals("Only single category. Please Contact Developer.", ShadowToast.getTextOfLatestToast());
		data.importDocument(doc(3, ONE, HTML));
		click(menu, R.id.startBtn);
		// A single content is opened directly in a web view.
		next(menu, WebViewActivity.class);
		assertEquals("A", ContentStore.getInstance(app).getCurrentContent().title);
		data.importDocument(doc(4, ONE, HTML + ",{\"id\":2,\"categoryId\":7,\"title\":\"B\",\"source\":\"tube-x\"}"));
		click(menu, R.id.startBtn);
		// With two contents, Start lists them all in id order, so row 1 is "B" with id 2.
		assertEquals("B", rowTitle(next(menu, CollectionActivity.class), 1));
	}

	@Test
	public void storeButtonsOpenStorePagesOrTheWeb() throws Exception {
		MenuActivity menu = startMenu();
		click(menu, R.id.moreAppsBtn);
		assertEquals("market://search?q=pub:JP%20Apps", shadowOf(menu).getNextStartedActivity().getDataString());
		// From here on only intents that some activity can handle are started, and the https
		// filter below registers the one browser that can.
		shadowOf(app).checkActivities(true);
		Intent browser = new Intent(Intent.ACTION_VIEW);
		browser.addCategory(Intent.CATEGORY_DEFAULT);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("https");
		android.content.ComponentName web = new android.content.ComponentName("web.browser", "web.browser.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(web);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(web, filter);
		click(menu, R.id.rateusbtn);
		// The recorded start is the https page, the only address here that a registered activity
		// can handle.
		assertEquals("https://play.google.com/store/apps/details?id=com.jpapps.freecall_2018", shadowOf(menu).getNextStartedActivity().getDataString());
	}

	@Test
	public void likeAndShareOfferTheirDialogs() throws Exception {
		MenuActivity menu = startMenu();
		click(menu, R.id.likeusbtn);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.jpapps.freecall_2018", shadowOf(menu).getNextStartedActivity().getDataString());
		click(menu, R.id.sharebtn);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		Intent send = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Free Call Tips " + app.getString(R.string.apphttp_url), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void privacyShowsTheSupportAddressInForce() throws Exception {
		MenuActivity menu = startMenu();
		click(menu, R.id.privacybtn);
		assertTrue(message(dialog()).endsWith("Questions: support@jpapps.invalid"));
		// Each key set later takes precedence: SUPPORT_EMAIL replaces the default, and
		// CLOUD_SUPPORT_EMAIL replaces both.
		AppPreferences.getInstance(app).put("SUPPORT_EMAIL", "a@b.c");
		click(menu, R.id.privacybtn);
		assertTrue(message(dialog()).endsWith("Questions: a@b.c"));
		AppPreferences.getInstance(app).put("CLOUD_SUPPORT_EMAIL", "cloud@b.c");
		click(menu, R.id.privacybtn);
		assertTrue(message(dialog()).endsWith("Questions: cloud@b.c"));
	}

	@Test
	public void gplusOpensTheAppsPage() throws Exception {
		MenuActivity menu = startMenu();
		click(menu, R.id.gplusbtn);
		assertEquals(app.getString(R.string.apphttp_url), shadowOf(menu).getNextStartedActivity().getDataString());
		AppPreferences.getInstance(app).put("GPLUS_URL", "https://page.example/app");
		click(menu, R.id.gplusbtn);
		assertEquals("https://page.example/app", shadowOf(menu).getNextStartedActivity().getDataString());
	}

	@Test
	public void backAsksBeforeLeaving() throws Exception {
		MenuActivity menu = startMenu();
		menu.onBackPressed();
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(menu.isFinishing());
		menu.onBackPressed();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void dailyReminderOpensTheApp() throws Exception {
		Calendar now = Calendar.getInstance();
		startMenu();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		// Compares minutes of the day; for example, 14:05 gives 14 * 60 + 5 = 845 for both the
		// test's start and the alarm.
		assertEquals(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE), at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
		// Firing the alarm posts a notification, and tapping it would reopen the menu.
		alarms.fireAlarm(alarm);
		idle();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(MenuActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void noReminderWhenNotAllowed() throws Exception {
		AppPreferences.getInstance(app).put("ALLOW_LOCAL_NOTIFICATION", "no");
		startMenu();
		assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}

	@Test
	public void everyNthTransitionAsksForAFullScreenAd() throws Exception {
		// A frequency of 2 is set before launch. The counts below expect an ad after the second
		// and fourth screen changes, counting the opening of the browser as the first.
		AppPreferences.getInstance(app).put("FULLSCREENAD_FREQUENCY", 2);
		CategoryActivity root = openBrowser();
		assertEquals(0, shown());
		CategoryActivity guides = openRow(root, 1, CategoryActivity.class);
		assertEquals(1, shown());
		guides.onBackPressed();
		assertEquals(1, shown());
		root.onBackPressed();
		assertEquals(2, shown());
	}

	private static int shown() {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdHelper")) {
			// Only entries whose message is exactly "show interstitial" are counted.
			count += item.msg.equals("show interstitial") ? 1 : 0;
		}
		return count;
	}
}
