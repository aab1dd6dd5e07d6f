package com.lanrovex;

import android.app.Application;
import android.content.Context;

import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.libwork.libcommon.AppPreferences;
import com.libwork.libcommon.DataSync;
import com.libwork.libcommon.config.ServerUrlProvider;

public class TechApplication extends Application {

	/**
	 * Set in onCreate. getAppContext throws NullPointerException if called before then.
	 */
	private static TechApplication instance;

	public static Context getAppContext() {
		return instance.getApplicationContext();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Must follow the assignment above: initImageLoader reads the cache directory through
		// getAppContext.
		initImageLoader(getApplicationContext());
		
		// The empty default means the server URL provider is replaced only when a non-empty
		// MY_DATA_SERVER is stored.
		final String dataServer = AppPreferences.getInstance(this).getString("MY_DATA_SERVER", "");
		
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
		c_2 defaultOptions = new c_2.a_2()
		.b(true)
		.a(false)
		.c(true)
		.a();

		e_2.a_2 config = new e_2.a_2(context);
		config.a(3);
		config.a();
		config.a(defaultOptions);
		config.a(new com.b.a.a.a.a.b_2(getAppContext().getCacheDir()));
		config.a(new com.b.a.a.a.b.c());
		// 50 * 1024 * 1024 = 52,428,800, that is 50 MiB.
		config.b(50 * 1024 * 1024);
		config.a(com.b.a.b.a.g.LIFO);
		config.b();

		// Initialize ImageLoader with configuration.
		d_2.a().a(config.c());
	}
}
