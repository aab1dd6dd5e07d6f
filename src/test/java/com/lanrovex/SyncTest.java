/*
 * Drives the menu's data sync against the local HTTP server in the inherited server field, and
 * checks toasts, stored data and preferences. serve() swaps that server for one that holds a given
 * document. waitForToast() polls until the latest toast carries the expected text. The tests cover
 * the sync at start, the new-content button in check mode and in upload mode (chosen by the
 * UPLOAD2FIREBASE preference), the retry count without a network, and a server address stored
 * under MY_DATA_SERVER.
 */
package com.lanrovex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.jpapps.freecall_2018.R;
import com.libwork.libcommon.AppPreferences;
import com.libwork.libcommon.data.DataManager;
import com.libwork.libcommon.data.model.Content;

import dataserver.DataServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

public class SyncTest extends AppTest {

	/**
	 * Version 5, a config with a support address, categories 11 and 12, and one content in
	 * category 11 titled Kept; after a sync the tests read each of these back from the screens.
	 */
	private static final String NEWER = "{\"version\":5,\"config\":{\"CLOUD_SUPPORT_EMAIL\":\"new@jpapps.invalid\"},"
			+ "\"categories\":[{\"id\":11,\"title\":\"Fresh tips\"},{\"id\":12,\"title\":\"More tips\"}],"
			+ "\"contents\":[{\"id\":111,\"categoryId\":11,\"title\":\"Kept\",\"source\":\"<p>k</p>\"}]}";

	/**
	 * The field is reassigned, so later getPort() and stop() calls reach the new server; a null
	 * document is passed on as null instead of being encoded.
	 */
	private void serve(String document) throws Exception {
		server.stop();
		server = startServer(document == null ? null : document.getBytes("UTF-8"));
	}

	/**
	 * Before any toast is shown, getTextOfLatestToast() gives null and equals() is false, so the
	 * wait goes on instead of failing.
	 */
	private static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void syncAtStartReplacesOlderDataAndKeepsFavourites() throws Exception {
		// The favourite is set before NEWER is served and the menu starts, so the sync at start
		// must carry it over to the entry titled Kept.
		DataManager data = DataManager.getInstance(app);
		Content wifi = data.getContents(11).get(0);
		data.setFavorite(wifi, true);
		serve(NEWER);
		MenuActivity menu = startMenu();
		ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.checkingnew), shadowOf(progress).getMessage());
		// The checking dialog showed the checkingnew message and is already closed when
		// startMenu() returns.
		assertFalse(progress.isShowing());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.adHolder).getVisibility());
		assertEquals("Kept", data.getFavoriteContents().get(0).title);
		click(menu, R.id.startBtn);
		assertEquals("More tips", rowTitle(next(menu, CategoryActivity.class), 1));
		click(menu, R.id.privacybtn);
		// The privacy text ends with the address from NEWER's config, so the config is applied as
		// well as the data.
		assertTrue(message(dialog()).endsWith("new@jpapps.invalid"));
	}

	@Test
	public void newContentChecksForUpdates() throws Exception {
		// The menu starts against the inherited server and NEWER is served only afterwards, so the
		// button press is what fetches it. Serving the same document again gives No new content,
		// and a stopped server gives the failure toast.
		MenuActivity menu = startMenu();
		serve(NEWER);
		click(menu, R.id.newcontentbtn);
		waitForToast("New content is ready.");
		assertEquals("Fresh tips", DataManager.getInstance(app).getCategories(0).get(0).title);
		click(menu, R.id.newcontentbtn);
		waitForToast("No new content.");
		server.stop();
		click(menu, R.id.newcontentbtn);
		waitForToast("Checking for new content failed.");
	}

	@Test
	public void newContentUploadsWhileTheFlagIsSet() throws Exception {
		MenuActivity menu = startMenu();
		AppPreferences prefs = AppPreferences.getInstance(app);
		prefs.putBoolean("UPLOAD2FIREBASE", true);
		// With the flag set, the button uploads instead of checking. Success clears the flag, and
		// the server then returns exactly getDocument(), read whole through the \A delimiter.
		click(menu, R.id.newcontentbtn);
		waitForToast("Data upload successful");
		assertFalse(prefs.getBoolean("UPLOAD2FIREBASE"));
		HttpURLConnection get = (HttpURLConnection) new URL("http://localhost:" + server.getPort() + "/data.json").openConnection();
		assertEquals(DataManager.getInstance(app).getDocument(), new Scanner(get.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		prefs.putBoolean("UPLOAD2FIREBASE", true);
		click(menu, R.id.newcontentbtn);
		// The server now holds the uploaded document, so a second upload gets the toast for
		// existing data.
		waitForToast("Data exist, no update needed");
		server.stop();
		prefs.putBoolean("UPLOAD2FIREBASE", true);
		click(menu, R.id.newcontentbtn);
		waitForToast("Data upload failed");
		assertFalse(prefs.getBoolean("UPLOAD2FIREBASE"));
	}

	@Test
	public void withoutNetworkEachPressSpendsARetry() throws Exception {
		MenuActivity menu = startMenu();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The ten presses spend all ten retries. The eleventh press finds none left, and only then
		// sets UPLOAD2FIREBASE and asks for a connection.
		BaseMenuActivity.syncRetriesLeft = 10;
		for (int i = 0; i < 10; i++) {
			click(menu, R.id.newcontentbtn);
		}
		assertFalse(AppPreferences.getInstance(app).getBoolean("UPLOAD2FIREBASE"));
		click(menu, R.id.newcontentbtn);
		assertTrue(AppPreferences.getInstance(app).getBoolean("UPLOAD2FIREBASE"));
		assertEquals("Turn on internet connection and Press Sync.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storedDataServerServesTheNextStart() throws Exception {
		// Port 0 lets the system pick a free port, which getPort() reads back.
		DataServer other = new DataServer(0, NEWER.getBytes("UTF-8"));
		other.start();
		AppPreferences.getInstance(app).put("MY_DATA_SERVER", "http://localhost:" + other.getPort() + "/");
		// onCreate() runs again so the application reads the stored address. other is stopped only
		// after startMenu() returns, so the sync at start can reach it.
		app.onCreate();
		startMenu();
		other.stop();
		assertEquals("Fresh tips", DataManager.getInstance(app).getCategories(0).get(0).title);
	}
}
