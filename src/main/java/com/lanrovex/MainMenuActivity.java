/*
 * Wires the main menu buttons. The new-content button uploads local data when the UPLOAD2FIREBASE
 * preference is set, otherwise runs the content update check, and calls retrySyncUpload when there
 * is no network. The other buttons open the store, rating, like, privacy, social and share actions
 * through helper classes.
 */
package com.lanrovex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.jpapps.freecall_2018.R;
import com.libwork.libcommon.AppPreferences;
import com.libwork.libcommon.CommonUtils;
import com.libwork.libcommon.ContentUpdater;
import com.libwork.libcommon.DataSync;
import com.lanrovex.utils.MessageHelper;
import com.lanrovex.utils.PermissionDialogHelper;

public abstract class MainMenuActivity extends BaseMenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initMenuItems() {
		findViewById(R.id.startBtn).setOnClickListener(clickListener);

		findViewById(R.id.newcontentbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CommonUtils.isNetworkAvailable(MainMenuActivity.this)){
					// The flag makes the upload a one-shot action. Codes 0, 1 and 2 below, and an
					// exception while starting, all clear it, so the next tap goes to the update
					// check instead.
					if(AppPreferences.getInstance(MainMenuActivity.this).getBoolean("UPLOAD2FIREBASE")){
						syncRetriesLeft = 10;
						try {
							// The no-argument Handler binds to the calling UI thread's looper, so
							// handleMessage can safely touch the dialog and toasts. msg.what 0
							// means failure, 1 success and 2 existing data; any other code leaves
							// the flag and the progress dialog as they are.
							Handler handler = new Handler(){
								@Override
								public void handleMessage(Message msg) {
									switch (msg.what) {
									case 0:
										AppPreferences.getInstance(MainMenuActivity.this).putBoolean("UPLOAD2FIREBASE", false);
										hideProgress();
										MessageHelper.showMessageWithGravity(MainMenuActivity.this, "Data upload failed", Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL);
										break;
									case 1:
										AppPreferences.getInstance(MainMenuActivity.this).putBoolean("UPLOAD2FIREBASE", false);
										hideProgress();
										MessageHelper.showMessageWithGravity(MainMenuActivity.this, "Data upload successful", Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL);
										break;
									case 2:
										AppPreferences.getInstance(MainMenuActivity.this).putBoolean("UPLOAD2FIREBASE", false);
										hideProgress();
										MessageHelper.showMessageWithGravity(MainMenuActivity.this, "Data exist, no update needed", Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL);
										break;
									default:
										break;
									}
									super.handleMessage(msg);
								}
							};
							// The dialog is shown before uploadData is called, so any reply, which
							// is handled on the looper after this click handler returns, finds it
							// there to hide.
							showProgress("Data is uploading to firebase, please wait...", true);
							DataSync.getInstance(MainMenuActivity.this).uploadData(MainMenuActivity.this, handler);
						} catch (Exception e) {
							AppPreferences.getInstance(MainMenuActivity.this).putBoolean("UPLOAD2FIREBASE", false);
							hideProgress();
							MessageHelper.showMessageWithGravity(MainMenuActivity.this, "Data upload failed", Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL);
						}
					}else{
						try {
							// Each call has its own empty catch, so a failing transition still
							// lets the update check run.
							CommonUtils.onScreenTransition(MainMenuActivity.this);
						} catch (Exception e1) {
						}
						try {
							ContentUpdater.getInstance().checkForUpdates(MainMenuActivity.this, true);
						} catch (Exception e2) {
						}
					}
				}else{
					retrySyncUpload();
				}
			}
		});

		findViewById(R.id.moreAppsBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					CommonUtils.openStorePage(MainMenuActivity.this, CommonUtils.getStoreUrl(MainMenuActivity.this, getApplicationContext().getString(R.string.store_name)));
				}catch(Exception e){}
			}
		});

		findViewById(R.id.rateusbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.openRateUs(MainMenuActivity.this);
			}
		});

		findViewById(R.id.likeusbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PermissionDialogHelper.showLikeDialog(MainMenuActivity.this, getAdHelper());
			}
		});

		findViewById(R.id.privacybtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The support address comes from CLOUD_SUPPORT_EMAIL, then SUPPORT_EMAIL, then the
				// string resource, and is formatted into the privacy text.
				PermissionDialogHelper.showPrivacyPolicy(MainMenuActivity.this, getString(R.string.priv_policy, 
						AppPreferences.getInstance(MainMenuActivity.this).getString("CLOUD_SUPPORT_EMAIL", AppPreferences.getInstance(MainMenuActivity.this).getString("SUPPORT_EMAIL", getString(R.string.support_email)))));
			}
		});

		findViewById(R.id.gplusbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageHelper.openGooglePlus(MainMenuActivity.this, null);
			}
		});
		
		findViewById(R.id.sharebtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PermissionDialogHelper.showShareAppDialog(MainMenuActivity.this, getAdHelper());
			}
		});
	}
}
