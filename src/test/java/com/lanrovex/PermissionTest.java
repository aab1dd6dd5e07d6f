/*
 * Launches the menu without the storage permission and answers the permission request in different
 * ways: granted, denied with a rationale, denied for good, and denied with the saved permission
 * status cleared. A started sync is recognised by its dialog.
 */
package com.lanrovex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PermissionTest extends AppTest {

	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private static final String[] ASKED = {STORAGE};

	private ActivityController<MenuActivity> controller;

	private MenuActivity start() {
		controller = Robolectric.buildActivity(MenuActivity.class).setup();
		idle();
		return controller.get();
	}

	private static void answer(MenuActivity menu, boolean granted, boolean rationale) {
		assertEquals(STORAGE, shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);
		if (granted) {
			shadowOf(menu.getApplication()).grantPermissions(ASKED);
		}
		shadowOf(menu.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, rationale);
		// The grant is recorded before the callback, so the activity's own check agrees with the
		// result, and the rationale flag decides which dialog follows a denial.
		menu.onRequestPermissionsResult(100, ASKED, new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
		idle();
	}

	private static boolean syncStarted() {
		// A ProgressDialog is an AlertDialog, so any alert dialog counts here; none is shown
		// before the permission is answered.
		return ShadowAlertDialog.getLatestAlertDialog() != null;
	}

	@Test
	public void grantedAtTheRequestStartsTheSync() {
		MenuActivity menu = start();
		assertEquals(false, syncStarted());
		answer(menu, true, false);
		assertTrue(syncStarted());
	}

	@Test
	public void deniedOnceExplainsAndAsksAgainOrCloses() {
		MenuActivity menu = start();
		answer(menu, false, true);
		assertTrue(message(dialog()).contains("WRITE_EXTERNAL_STORAGE"));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		answer(menu, false, true);
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void deniedForGoodOffersTheSettings() {
		MenuActivity menu = start();
		answer(menu, false, false);
		assertTrue(message(dialog()).contains("settings"));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		Intent settings = shadowOf(menu).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals(false, syncStarted());
		shadowOf(menu.getApplication()).grantPermissions(ASKED);
		controller.pause();
		shadowOf(menu).receiveResult(settings, Activity.RESULT_CANCELED, null);
		// Resuming twice after the return from settings must start only one sync, which the
		// ProgressDialog count below checks.
		controller.resume().pause().resume();
		idle();
		assertTrue(syncStarted());
		int syncs = 0;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			syncs += shown instanceof ProgressDialog ? 1 : 0;
		}
		assertEquals(1, syncs);
	}

	@Test
	public void nothingLeftToOfferCloses() {
		MenuActivity menu = start();
		// With the stored permission status cleared, the same answer as in
		// deniedForGoodOffersTheSettings closes the screen instead of offering the settings.
		menu.getSharedPreferences("permissionStatus" + menu.getPackageName(), 0).edit().clear().commit();
		answer(menu, false, false);
		assertEquals("Unable to get Permission", ShadowToast.getTextOfLatestToast());
		assertTrue(menu.isFinishing());
	}
}
