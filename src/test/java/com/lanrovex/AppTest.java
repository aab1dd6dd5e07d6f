/*
 * Base for the app tests: before each test a local DataServer with no document is started, and
 * DataSync is pointed at it. The helpers then drive screens as a user does, by launching the menu,
 * clicking views, tapping list rows, building the activity each intent names, and reading dialogs.
 * Most helpers call idle afterwards, so main-thread work posted by a click has run before the test
 * checks anything.
 */
package com.lanrovex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jpapps.freecall_2018.R;
import com.libwork.libcommon.DataSync;
import com.libwork.libcommon.config.ServerUrlProvider;

import dataserver.DataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

/**
 * Starts the app as a user does, against a data server stand-in on loopback that holds nothing
 * unless a test gives it a document.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected final android.app.Application app = RuntimeEnvironment.getApplication();
	protected DataServer server;

	@Before
	public void startServer() throws Exception {
		server = startServer(null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Each call re-points DataSync at the server just started. The URL takes its port from
	 * getPort, so no fixed port is needed.
	 */
	protected DataServer startServer(byte[] document) throws Exception {
		final DataServer started = new DataServer(0, document);
		started.start();
		DataSync.setServerUrlProvider(new ServerUrlProvider() {
			@Override
			public String getServerUrl() {
				return "http://localhost:" + started.getPort() + "/data.json";
			}
		});
		return started;
	}

	/** The launcher from the manifest, the storage permission allowed, its first sync done. */
	protected MenuActivity startMenu() throws Exception {
		// Granting storage first keeps the permission prompt out of the way of the menu tests.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		final MenuActivity menu = (MenuActivity) Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Polls the AdHelper log until a "more apps" entry appears, and treats that entry as the
		// end of the first sync.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return logged("AdHelper", "more apps");
			}
		});
		return menu;
	}

	protected CategoryActivity openBrowser() throws Exception {
		MenuActivity menu = startMenu();
		click(menu, R.id.startBtn);
		return next(menu, CategoryActivity.class);
	}

	/** A data document in the form that the bundled file and the server use. */
	protected static String doc(int version, String categories, String contents) {
		// For example, doc(2, "", "") gives
		// {"version":2,"config":{},"categories":[],"contents":[]}; the empty config writes no
		// preferences on import.
		return "{\"version\":" + version + ",\"config\":{},\"categories\":[" + categories + "],\"contents\":[" + contents + "]}";
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run until the condition holds; work on other threads goes on meanwhile. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is checked before each wait, and fails the test after 10 seconds. Each
		// round idles the main looper, which runs callbacks posted from other threads, such as
		// SyncManager's finish.
		for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
		}
	}

	protected static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static View row(Activity activity, int position) {
		ListView list = activity.findViewById(R.id.rv);
		// Builds a fresh row view from the adapter, so it works whether or not the list has been
		// laid out.
		return list.getAdapter().getView(position, null, list);
	}

	protected static <T extends Activity> T openRow(Activity activity, int position, Class<T> type) {
		openRowNowhere(activity, position);
		return next(activity, type);
	}

	/** Taps a row; returns the screen that it opened, if any. */
	protected static Intent openRowNowhere(Activity activity, int position) {
		ListView list = activity.findViewById(R.id.rv);
		list.performItemClick(row(activity, position), position, position);
		idle();
		// peek leaves the intent in place, so openRow can still take it with next; it returns null
		// when the tap started nothing.
		return shadowOf(activity).peekNextStartedActivity();
	}

	protected static String rowTitle(Activity activity, int position) {
		return ((TextView) row(activity, position).findViewById(R.id.song_title)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The next screen that the activity opened, started; it must be of the given class. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		return nextController(from, type).get();
	}

	protected static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
		// getNextStartedActivity consumes the intent, so two calls in a row follow two different
		// starts.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup takes the new screen through create, start and resume.
		ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
		idle();
		return started;
	}

	protected static AlertDialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return (AlertDialog) dialog;
	}

	protected static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	protected static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}
}
