/*
 * Loads a page for the current content into a web view with JavaScript and a Chrome client
 * enabled. getPageUrl chooses the address, content.url here, and subclasses override it to build
 * another address. The view is destroyed together with the screen.
 */
package com.lanrovex;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jpapps.freecall_2018.R;
import com.libwork.libcommon.data.model.Content;
import com.lanrovex.utils.ContentStore;

/**
 * Plays the stored content's video page (Facebook, YouTube, "&nativevid&" addresses) in a web view.
 */
public class ViewPlayerActivity extends AdsBaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_web);
		webView = findViewById(R.id.playerWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		// With a WebViewClient set, link navigations stay inside this view.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getPageUrl(ContentStore.getInstance(this).getCurrentContent()));
	}

	protected String getPageUrl(Content content) {
		return content.url;
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
