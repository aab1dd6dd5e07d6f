/*
 * Application entry point that stores itself for static context access and configures the global
 * image loader. When the MY_DATA_SERVER preference is non-empty, it hands DataSync a provider
 * returning that url.
 */
package com.lanrovex;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.libwork.libcommon.AppPreferences;
import com.libwork.libcommon.DataSync;
import com.libwork.libcommon.config.ServerUrlProvider;

public class TechApplication extends Application {

	private static TechApplication instance;

	public static Context getAppContext() {
		return instance.getApplicationContext();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// instance must be set before initImageLoader, which reads it through getAppContext for
		// the cache directory. Calling getAppContext any earlier would throw a
		// NullPointerException.
		instance = this;
		initImageLoader(getApplicationContext());
		
		final String dataServer = AppPreferences.getInstance(this).getString("MY_DATA_SERVER", "");
		
		// An empty or missing preference leaves DataSync's provider untouched. The value is
		// captured once, so a later change to the preference applies only after the next process
		// start.
		if(dataServer.length() > 0){
			DataSync.setServerUrlProvider(new ServerUrlProvider(){
				@Override
				public String getServerUrl() {
					return dataServer;
				}
			});
		}
	}
	
	public static void initImageLoader(Context context) {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.resetViewBeforeLoading(false)
		.cacheOnDisk(true)
		.build();

		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		config.threadPriority(3);
		// Only one decoded size of each image is kept in the memory cache.
		config.denyCacheImageMultipleSizesInMemory();
		config.defaultDisplayImageOptions(defaultOptions);
		config.diskCache(new UnlimitedDiskCache(getAppContext().getCacheDir()));
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024);
		// LIFO processing loads the most recently requested image first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
	}
}
