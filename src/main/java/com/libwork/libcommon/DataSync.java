package com.libwork.libcommon;

import android.content.Context;
import android.os.Handler;

import com.jpapps.freecall_2018.R;
import com.libwork.libcommon.config.ServerUrlProvider;
import com.libwork.libcommon.data.DataManager;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the data server: fetches its data document and uploads the local one. The server's
 * address comes from the provider, by default the data_server_url setting.
 */
public class DataSync {

	public static final int UPDATED = 1;
	public static final int NOTHING_NEW = 0;
	public static final int FAILED = -1;

	private static ServerUrlProvider serverUrlProvider;
	private static DataSync instance;

	private final Context context;

	private DataSync(final Context context) {
		this.context = context;
	}

	public static synchronized DataSync getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new DataSync(app);
		}
		return instance;
	}

	public static void setServerUrlProvider(ServerUrlProvider provider) {
		serverUrlProvider = provider;
	}

	private String getServerUrl() {
		return serverUrlProvider != null ? serverUrlProvider.getServerUrl() : context.getString(R.string.data_server_url);
	}

	/**
	 * Fetches the server's document and imports it when it is newer. Runs on the caller's thread;
	 * returns UPDATED, NOTHING_NEW or FAILED.
	 */
	public int fetchUpdates() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(getServerUrl()).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return FAILED;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			CommonUtils.copy(connection.getInputStream(), out);
			return DataManager.getInstance(context).importDocument(out.toString("UTF-8")) ? UPDATED : NOTHING_NEW;
		} catch (IOException | JSONException e) {
			return FAILED;
		}
	}

	/**
	 * Sends the local document to the server on another thread, and tells the handler 1 when the
	 * server stored it, 2 when it already holds data, 0 on failure.
	 */
	public void uploadData(final Context context, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				int result = 0;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(getServerUrl()).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/json");
					OutputStream out = connection.getOutputStream();
					out.write(DataManager.getInstance(context).getDocument().getBytes("UTF-8"));
					out.close();
					int code = connection.getResponseCode();
					if (code == HttpURLConnection.HTTP_CREATED) {
						result = 1;
					} else if (code == HttpURLConnection.HTTP_CONFLICT) {
						result = 2;
					}
				} catch (IOException e) {
				}
				handler.sendEmptyMessage(result);
			}
		}.start();
	}
}
