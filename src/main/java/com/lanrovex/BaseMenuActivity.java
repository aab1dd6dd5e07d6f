/*
 * Runs the main menu screen that the concrete menu activities extend. onCreate finds which storage
 * permissions are missing, builds the layout, calls the subclass hooks, and creates one shared
 * click listener. It then asks for the permissions: the sync starts once they are granted, and the
 * activity finishes if they are refused. The click listener either opens a viewer for the content
 * of a single category or opens the category browser. Sync callbacks show progress and reveal the
 * menu after layout, and the lifecycle methods forward to the SyncManager singleton, ignoring any
 * exception it throws.
 */
package com.lanrovex;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jpapps.freecall_2018.R;
import com.libwork.libcommon.AppPreferences;
import com.libwork.libcommon.CommonUtils;
import com.libwork.libcommon.SyncListener;
import com.libwork.libcommon.SyncManager;
import com.libwork.libcommon.data.DataManager;
import com.libwork.libcommon.data.model.Category;
import com.libwork.libcommon.data.model.Content;
import com.synnapps.carouselview.CarouselView;
import com.lanrovex.utils.NotificationScheduler;
import com.lanrovex.utils.ContentStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class BaseMenuActivity extends PermissionActivity implements SyncListener {
	private static final String TAG = BaseMenuActivity.class.getSimpleName();

	/**
	 * Holds only WRITE_EXTERNAL_STORAGE, added in the static block; onCreate copies each entry not
	 * yet granted into missingPermissions.
	 */
	private static final List<String> storagePermissions = new ArrayList<>();

	/**
	 * Static, so every instance and later screen shares the count; starting at 10, the eleventh
	 * call to retrySyncUpload takes it to -1 and sets the upload flag.
	 */
	public static int syncRetriesLeft = 10;
	protected  CarouselView carouselView;
	protected List<String> missingPermissions;
	/**
	 * Only ever set to false in this class, inside revealMenu's layout callback; subclasses may
	 * set it during their animation.
	 */
	protected boolean menuAnimating = false;

	protected int menuHeight = 0;
	/**
	 * Becomes true once revealMenu's layout callback runs, which stops onSyncFinished from
	 * revealing the menu a second time.
	 */
	protected boolean menuRevealed = false;
	/**
	 * Built in onCreate before initListeners and initMenuItems are called, so subclasses can
	 * attach it to their menu views from those hooks.
	 */
	protected View.OnClickListener clickListener;


	private View adHolder;
    /**
     * Call order in onCreate: prepareLayout (inside setupViews, before setContentView), then
     * loadData, then initListeners, initMenuItems and initAdViews once clickListener exists.
     */
    protected abstract void refreshMenu();
    public abstract void prepareLayout();
	protected abstract void animateMenuIn(View menuHolder, int menuHeight, View moreAppsHolder);
	protected abstract void initMenuItems();
	protected abstract void initAdViews();
	protected abstract void initListeners();
	public abstract void beforeItemClick();
	public abstract void loadData();

	static {
		storagePermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

	}

	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature must be requested before setContentView, which runs later inside
		// setupViews.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		missingPermissions = new ArrayList<>();
		for (String permission : storagePermissions) {
			if (!CommonUtils.hasPermission(this, permission)) {
				missingPermissions.add(permission);
			}
		}

		setupViews();
		try {
			// Uses the stored FULLSCREENAD_FREQUENCY preference, or the resource value parsed as
			// an int when none is stored; a parse or lookup failure is swallowed, and no frequency
			// is set.
			CommonUtils.setFullscreenAdFrequency(AppPreferences.getInstance(this)
					.getLong("FULLSCREENAD_FREQUENCY", Integer.parseInt(getString(R.string.fullscreenad_frequency))));
		} catch(Exception ei){}

        loadData();//abstract method



		clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// The subclass hook runs first on every click, before any screen is chosen.
				beforeItemClick();
				// Exactly one category opens its items directly; any other count, including zero,
				// goes through the category browser.
				if(DataManager.getInstance(BaseMenuActivity.this).getCategoryCount()==1){
					List<Content> contents = DataManager.getInstance(BaseMenuActivity.this).getItems();
					if (null != contents && contents.size()>0) {
						Intent intent = new Intent();

						// Several items are handed to ContentStore as a list, and
						// CollectionActivity is started by class name within this app's package.
						if(contents.size()>1) {
							try{
								ContentStore.getInstance(getActivity()).setContents(contents);
								intent.setComponent(new ComponentName(getActivity().getApplicationContext().getPackageName(), "com.lanrovex.CollectionActivity"));
								getActivity().startActivity(intent);
							}catch (Exception e){
								Toast.makeText(getActivity(), "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
							}
						}
						else{
							Content content = contents.get(0);
							if(getActivity().getString(R.string.youtubeapikey).length()>4 && content!=null && content.url!=null && content.url.length()>0 && (content.url.toLowerCase().contains("http://")||content.url.toLowerCase().contains("https://")) && (content.url.toLowerCase().contains("youtu.be")||content.url.toLowerCase().contains("youtube")))
							{
								// A missing or plain source (not HTML, not http) opens the
								// full-screen player; otherwise the web-view player is used.
								if(content.source==null||(!CommonUtils.isHtmlContent(content.source)&&!content.source.startsWith("http://")&&!content.source.startsWith("https://"))) {
									try {
										ContentStore.getInstance(getActivity()).setCurrentContent(content);
										intent.setComponent(new ComponentName(getActivity().getApplicationContext().getPackageName(), "com.lanrovex.YoutubePlayerFullScreenActivity"));
										getActivity().startActivity(intent);
									}catch (Exception e){
										Toast.makeText(getActivity(), "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
									}
								}
								else {
									try {
										ContentStore.getInstance(getActivity()).setCurrentContent(content);
										intent.setComponent(new ComponentName(getActivity().getApplicationContext().getPackageName(), "com.lanrovex.YoutubPlayerWebViewActivity"));
										getActivity().startActivity(intent);
									}catch (Exception e){
										Toast.makeText(getActivity(), "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
									}
								}
							}
							else if (content!=null && content.source!=null && content.source.length()>0 && content.source.startsWith("tube-")) {
								try {
									ContentStore.getInstance(getActivity()).setCurrentContent(content);
									intent.setComponent(new ComponentName(getActivity().getApplicationContext().getPackageName(), "com.lanrovex.YoutubeWebViewActivity"));
									getActivity().startActivity(intent);
								}catch (Exception e){
									Toast.makeText(getActivity(), "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
								}
							}
							else if (content!=null && content.source!=null && content.source.length()>0 && content.source.startsWith("video-")) {
								try {
									ContentStore.getInstance(getActivity()).setCurrentContent(content);
									intent.setComponent(new ComponentName(getActivity().getApplicationContext().getPackageName(), "com.lanrovex.VideoViewActivity"));
									getActivity().startActivity(intent);
								}catch (Exception e){
									Toast.makeText(getActivity(), "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
								}
							}
							else if(content!=null && content.url!=null && content.url.length()>0 && (content.url.toLowerCase().contains("http://")||content.url.toLowerCase().contains("https://")) && (content.url.toLowerCase().contains("facebook")||content.url.toLowerCase().contains("youtu.be")||content.url.toLowerCase().contains("youtube")||content.url.toLowerCase().contains("&nativevid&")))
							{
								try {
									ContentStore.getInstance(BaseMenuActivity.this).setCurrentContent(content);
									intent.setComponent(new ComponentName(getActivity().getApplicationContext().getPackageName(), "com.lanrovex.ViewPlayerActivity"));
									getActivity().startActivity(intent);
								} catch (Exception e) {
									Toast.makeText(getActivity(), "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
								}
							}
							else if (content!=null && content.source!=null && content.source.length()>0 && (content.source.startsWith("http://")||content.source.startsWith("https://")||!CommonUtils.isHtmlContent(content.source)) && content.source.toLowerCase().contains(".pdf") )
							{
								try {
									ContentStore.getInstance(getActivity()).setCurrentContent(content);
									intent.setComponent(new ComponentName(getActivity().getApplicationContext().getPackageName(), "com.lanrovex.PDFViewActivity"));
									getActivity().startActivity(intent);
								} catch (Exception e) {
									Toast.makeText(getActivity(), "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
								}
							}
							else if(content!=null && content.url!=null && content.url.length()>0  && ( content.url.toLowerCase().endsWith(".mp3") ||  content.url.toLowerCase().endsWith(".wav") ||  content.url.toLowerCase().endsWith(".ogg") ||  content.url.toLowerCase().endsWith(".mid") ||  content.url.toLowerCase().endsWith(".3gp")  ||  content.url.toLowerCase().endsWith(".m4a") ||  content.url.toLowerCase().endsWith(".webm") || content.url.toLowerCase().endsWith(".aac") || content.url.toLowerCase().endsWith(".amr") ))
							{
								try {
									ContentStore.getInstance(getActivity()).setCurrentContent(content);
									intent.setComponent(new ComponentName(getActivity().getApplicationContext().getPackageName(), "com.lanrovex.AudioViewerActivity"));
									getActivity().startActivity(intent);
								} catch (Exception e) {
									Toast.makeText(getActivity(), "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
								}
							}
                            else if (content!=null && content.source!=null && content.source.length()>0 && (CommonUtils.isHtmlContent(content.source)||content.source.startsWith("assets://")||content.source.startsWith("http://")||content.source.startsWith("https://")))
                            {
                                try {
                                    ContentStore.getInstance(getActivity()).setCurrentContent(content);
                                    intent.setComponent(new ComponentName(getActivity().getApplicationContext().getPackageName(), "com.lanrovex.WebViewActivity"));
                                    getActivity().startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
                                }
                            }
							else {

								// The fallback shows even a single unmatched item through
								// CollectionActivity, as a one-element list.
								try{
									ContentStore.getInstance(getActivity()).setContents(contents);
									intent.setComponent(new ComponentName(getActivity().getApplicationContext().getPackageName(), "com.lanrovex.CollectionActivity"));
									getActivity().startActivity(intent);
								}catch (Exception e){
									Toast.makeText(getActivity(), "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
					else{
						// Reached when the only category has a null or empty item list.
						Toast.makeText(getActivity(), "Only single category. Please Contact Developer.", Toast.LENGTH_SHORT).show();
					}
				}
				else {

					// A root category with id 0 and parent id 0, titled from resources, is set as
					// the current category in ContentStore before CategoryActivity starts.
					Category rootCategory = new Category();
					rootCategory.id=0l;
					rootCategory.description="";
					rootCategory.parentId=0l;
					rootCategory.title=getActivity().getString(R.string.chapter_top_title);
					ContentStore.getInstance(getActivity()).setCurrentCategory(rootCategory);
					ContentStore.getInstance(getActivity()).setParentCategoryId(0l);

					getActivity().startActivity(new Intent(getActivity(), CategoryActivity.class));
				}
			}

		};
		// These hooks run after clickListener is assigned, so they never see it as null.
		initListeners();
        initMenuItems();
        initAdViews();

		CommonUtils.onAppStart(getActivity());


		// When nothing is missing, or on devices below Android M, the callback fires onGranted
		// right away, so the sync still starts. A refusal finishes this screen.
		requestPermissions(missingPermissions, new PermissionCallback() {
			@Override
			public void onGranted() {
				try {
					SyncManager.getInstance().startSync(BaseMenuActivity.this);
				} catch (Exception exi) {
				}
			}

			@Override
			public void onDenied() {
				finish();
			}
		});


		org.a.a.a_2.a(this);
	}

	public void setupViews(){

		// prepareLayout runs before the layout is inflated, so the subclass can act before any
		// view exists.
		prepareLayout();
        setContentView(R.layout.menu_screen);//layout dedicated for this


		carouselView = findViewById(R.id.carouselView);

		adHolder = findViewById(R.id.adHolder);

		// The notification is scheduled at the current time of day; opening at 14:05 calls
		// schedule(this, 14, 5). It runs only when the preference, or its resource default, equals
		// "yes" in any case.
		Calendar calendar = Calendar.getInstance();
		try {
			if (AppPreferences.getInstance(this).getString("ALLOW_LOCAL_NOTIFICATION", getString(R.string.allow_local_notification)).equalsIgnoreCase("yes")) {
				NotificationScheduler.schedule(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
			}
		} catch (Exception ei){}


	}

    /**
     * Restyles a given icon in place, filling its parent, fitted to centre, with 30dp padding on
     * each side. A null argument instead creates a new icon that replaces whatever the ad holder
     * contains.
     */
    protected void applyMenuIcon(ImageView menuIcon) {
        try {
            ImageView icon = menuIcon;
            if(icon==null){
                icon = new ImageView(this);
            }
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            icon.setLayoutParams(iconParams);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int pad = CommonUtils.dpToPx(this, 30);
            icon.setPadding(pad, pad, pad, pad);
            icon.setImageResource(R.drawable.menu_icon);
            // only a newly created icon is placed into the ad holder
            if (menuIcon == null) {
                ((ViewGroup) adHolder).removeAllViews();
                ((ViewGroup) adHolder).addView(icon);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Each failed upload uses up one retry. Once the count drops below zero, UPLOAD2FIREBASE is
     * set to true and the user is told to sync manually; this repeats on each later call.
     */
    public void retrySyncUpload() {
	    syncRetriesLeft--;
        if (syncRetriesLeft < 0) {
            AppPreferences.getInstance(this).putBoolean("UPLOAD2FIREBASE", true);
            Toast.makeText(this, "Turn on internet connection and Press Sync.", Toast.LENGTH_LONG).show();
        }
    }

	@Override
	public void onBackPressed() {
		// super is not called, so Back shows the exit dialog instead of closing the activity
		// directly.
		try {

			String nativeexitad_fbid="";
			try {
					// The ad id is looked up by resource name. If no such string exists, the
					// lookup throws and the id stays empty, and the dialog is still shown.
					nativeexitad_fbid = this.getString(this.getResources().getIdentifier("fb_appexit_dialog_native_ad_id", "string", this.getApplicationContext().getPackageName()));

			}catch (Exception gse){}
			CommonUtils.showExitDialog(BaseMenuActivity.this,getAdHelper(),nativeexitad_fbid);
		} catch (Exception e) {
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onPause(){
		super.onPause();
		try {
			SyncManager.getInstance().onPause();
		} catch (Exception e) {
		}
	}
	@Override
	protected void onStop(){
		super.onStop();
		try {
			SyncManager.getInstance().onStop();
		} catch (Exception e) {
		}
	}
	@Override
	protected void onDestroy(){
	super.onDestroy();
		try {
			// Unlike onPause and onStop, this call passes the activity, as onResume does.
			SyncManager.getInstance().onDestroy(this);
		} catch (Exception e) {
		}
		}

	@Override
	protected void onStart(){
		super.onStart();

		try {
			SyncManager.getInstance().onStart();
		} catch (Exception e) {
		}

	}



	@Override
	protected void onResume(){
		super.onResume();

		try {
			SyncManager.getInstance().onResume(this);
		} catch (Exception e) {
		}

	}

	@Override
	public void onSyncStarted() {
		// Shows progress and reveals the menu at the start of the sync, so the menu does not wait
		// for the sync to end.
		showProgress(getResources().getString(R.string.checkingnew),true);
		onReady();
	}

	@Override
	public void onReady() {

		revealMenu();
	}

	public void revealMenu(){

		// The work waits for layout so that adHolder has a measured height to pass to the
		// animation.
		CommonUtils.runAfterLayout(findViewById(R.id.menuHolder), new Runnable() {
			@Override
			public void run() {
				menuAnimating = false;
				menuRevealed = true;
				View moreAppsHolder=null;
				// moreAppsHolder stays null when the layout lacks that view, and the subclass
				// animation must accept null.
				try{moreAppsHolder = findViewById(R.id.moreappsholderholder);}catch (Exception fdi){}
				// The ad holder's height is stored as menuHeight and passed as the height to
				// animate.
				menuHeight = adHolder.getHeight();
				animateMenuIn(adHolder, menuHeight, moreAppsHolder);
			}
		});
	}




	@Override
	public void onSyncFinished() {
		hideProgress();
		try {
			// The more-apps list, showing 4 items from the stored config, is filled only when an
			// ad helper and the holder view both exist; a failure there does not block the reveal
			// below.
			if (getAdHelper() != null && findViewById(R.id.moreappsholderholder)!=null) {
				getAdHelper().showMoreApps(findViewById(R.id.moreappsholderholder), R.layout.promo_itemlayout, 4, CommonUtils.getMoreAppsConfig(BaseMenuActivity.this),null,1);
			}
		} catch (Exception ei) {
		}
		// Covers the case where the sync finishes without onSyncStarted having revealed the menu.
		if(!menuRevealed){
			revealMenu();
		}
	}
}
