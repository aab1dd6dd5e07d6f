/*
 * Tests the guide screen, which shows a content's HTML or asset page under its category title.
 * openGuide() walks from the browser into the guides category (row 1) and returns a controller, so
 * tests can drive the lifecycle. webView() and web() return the view and its Robolectric shadow,
 * which records loads instead of rendering them. The tests cover sibling navigation, the
 * no-network dialog, a missing current content, link routing in the WebViewClient, image caching,
 * and keeping the scroll position across screens.
 */
package com.lanrovex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jpapps.freecall_2018.R;
import com.libwork.libcommon.AppPreferences;
import com.libwork.libcommon.CommonUtils;
import com.lanrovex.utils.ContentStore;
import com.lanrovex.utils.FileNamer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

public class WebViewTest extends AppTest {

	/**
	 * The asset page of the guide at position 2; navigating from position 0 must also reach it.
	 */
	private static final String ASSET_PAGE = "file:///android_asset/pages/settings.html";

	private ActivityController<WebViewActivity> openGuide(int position) throws Exception {
		CategoryActivity guides = openRow(openBrowser(), 1, CategoryActivity.class);
		openRowNowhere(guides, position);
		return nextController(guides, WebViewActivity.class);
	}

	private static WebView webView(Activity activity) {
		return activity.findViewById(R.id.mWebView);
	}

	private static ShadowWebView web(Activity activity) {
		return shadowOf(webView(activity));
	}

	@Test
	public void showsHtmlOrAnAssetUnderTheCategoryTitle() throws Exception {
		// Row 0 of the browser opens a guide directly. Its HTML is loaded with a base URL and
		// starts with the title heading, and the back button finishes the screen.
		WebViewActivity quick = openRow(openBrowser(), 0, WebViewActivity.class);
		assertEquals("Quick start", text(quick, R.id.currentqtv));
		assertTrue(web(quick).getLastLoadDataWithBaseURL().data.startsWith("<h1>Quick start</h1>"));
		click(quick, R.id.backbtn);
		assertTrue(quick.isFinishing());
		WebViewActivity settings = openGuide(2).get();
		assertEquals("Call settings", text(settings, R.id.currentqtv));
		assertEquals(ASSET_PAGE, web(settings).getLastLoadedUrl());
		// The asset page loads while both file-URL access settings stay off.
		assertFalse(webView(settings).getSettings().getAllowFileAccessFromFileURLs() || webView(settings).getSettings().getAllowUniversalAccessFromFileURLs());
	}

	@Test
	public void nextAndPreviousMoveThroughTheSiblings() throws Exception {
		// The first guide has Previous disabled. Next steps through the siblings: the second press
		// loads the asset page, and the third leaves Next disabled on Call settings, which also
		// becomes the shared ContentStore's current category.
		WebViewActivity screen = openGuide(0).get();
		View next = screen.findViewById(R.id.next_btn);
		View previous = screen.findViewById(R.id.prev_btn);
		assertEquals(View.VISIBLE, next.getVisibility());
		assertTrue(next.isEnabled());
		assertFalse(previous.isEnabled());
		click(screen, R.id.next_btn);
		assertEquals("Saving on roaming", text(screen, R.id.currentqtv));
		assertTrue(next.isEnabled() && previous.isEnabled());
		click(screen, R.id.next_btn);
		assertEquals(ASSET_PAGE, web(screen).getLastLoadedUrl());
		click(screen, R.id.next_btn);
		assertEquals("Call settings", text(screen, R.id.currentqtv));
		assertFalse(next.isEnabled());
		assertEquals("Call settings", ContentStore.getInstance(app).getCurrentCategory().title);
		click(screen, R.id.prev_btn);
		click(screen, R.id.prev_btn);
		assertEquals("Saving on roaming", text(screen, R.id.currentqtv));
		// With WEBVIEW_NEXT_PREV set to no, a newly opened guide hides both buttons.
		AppPreferences.getInstance(app).put("WEBVIEW_NEXT_PREV", "no");
		screen = openGuide(0).get();
		assertEquals(View.GONE, screen.findViewById(R.id.next_btn).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.prev_btn).getVisibility());
	}

	@Test
	public void onlineResourcesWithoutNetworkAskForIt() throws Exception {
		// With no active network, the online guide asks for one, and the positive button opens the
		// Wi-Fi settings.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ActivityController<WebViewActivity> controller = openGuide(0);
		WebViewActivity screen = controller.get();
		assertEquals(app.getString(R.string.need_resource_txt), message(dialog()));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
		// Other data is loaded first, so the check after resume proves the guide was loaded again
		// and is not left over.
		webView(screen).loadDataWithBaseURL("", "other", "text/html", "UTF-8", null);
		controller.pause().resume();
		assertTrue(web(screen).getLastLoadDataWithBaseURL().data.startsWith("<h1>Wi-Fi calls</h1>"));
	}

	@Test
	public void noStoredContentSaysSoAndCloses() {
		// With no current content and no intent, the screen shows the failure message once the
		// looper runs, and its positive button finishes the screen.
		ContentStore.getInstance(app).setCurrentContent(null);
		WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		idle();
		assertEquals(app.getString(R.string.data_fail_msg), message(dialog()));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void linksOpenOutsideTelDialsAndPagesStayInside() throws Exception {
		WebViewActivity screen = openGuide(0).get();
		WebViewClient client = web(screen).getWebViewClient();
		// Store and web links open through ACTION_VIEW and tel: links through ACTION_DIAL, each
		// with the link as its data, and the client returns true for each.
		String[] links = {"https://play.google.com/store/apps/details?id=x", "http://example.com/page", "tel:123"};
		String[] actions = {Intent.ACTION_VIEW, Intent.ACTION_VIEW, Intent.ACTION_DIAL};
		for (int i = 0; i < links.length; i++) {
			assertTrue(client.shouldOverrideUrlLoading(webView(screen), links[i]));
			Intent opened = shadowOf(screen).getNextStartedActivity();
			assertEquals(actions[i], opened.getAction());
			assertEquals(links[i], opened.getDataString());
		}
		// The asset page stays inside the web view.
		assertFalse(client.shouldOverrideUrlLoading(webView(screen), ASSET_PAGE));
		// From here Robolectric throws ActivityNotFoundException when no activity resolves an
		// intent, as Android does; the unknown scheme must still return true, so the client copes
		// with the failed start.
		shadowOf(app).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(webView(screen), "unknown:x"));
	}

	@Test
	public void onlineImagesAreCachedAndTheScrollIsKept() throws Exception {
		server.stop();
		// The restarted server answers these bytes, which must end up in the cached image file.
		server = startServer("IMAGE".getBytes("UTF-8"));
		ActivityController<WebViewActivity> controller = openGuide(0);
		WebViewActivity screen = controller.get();
		String url = "http://localhost:" + server.getPort() + "/pic.png";
		web(screen).getWebViewClient().onLoadResource(webView(screen), url);
		FileNamer namer = new FileNamer();
		// The cache path is the storage directory named by a dot plus the encoded package name,
		// with a file name that FileNamer derives from the URL and .png.
		final File cached = new File(CommonUtils.getStorageDirectory("." + namer.encodeName(app.getPackageName())), namer.getFileName(url, ".png"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cached.exists();
			}
		});
		assertEquals("IMAGE", new String(Files.readAllBytes(cached.toPath()), "UTF-8"));
		tallPage(screen);
		webView(screen).scrollTo(0, 100);
		controller.pause().stop().destroy();
		// On leaving, the scroll is saved as a fraction of the content height under 11_progress:
		// 100 / 400 = 0.25.
		assertEquals(0.25f, AppPreferences.getInstance(app).getFloat("11_progress"), 0.001f);
		screen = openGuide(0).get();
		tallPage(screen);
		// On a new screen of the same height, page finish restores the scroll through the main
		// looper. Advancing the looper 300 ms lets the restore run, giving 0.25 × 400 = 100.
		web(screen).getWebViewClient().onPageFinished(webView(screen), "");
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
		assertEquals(100, webView(screen).getScrollY());
	}

	/** Robolectric's web view has no page: give it one 400 pixels high. */
	private static void tallPage(Activity screen) throws Exception {
		// mProvider is WebView's private delegate; it is swapped for a proxy built over the
		// provider's own interfaces.
		java.lang.reflect.Field field = WebView.class.getDeclaredField("mProvider");
		field.setAccessible(true);
		final Object provider = field.get(webView(screen));
		field.set(webView(screen), java.lang.reflect.Proxy.newProxyInstance(provider.getClass().getClassLoader(), provider.getClass().getInterfaces(),
				new java.lang.reflect.InvocationHandler() {
					public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) throws Throwable {
						// getContentHeight answers 400; every other call goes to the real
						// provider.
						return method.getName().equals("getContentHeight") ? 400 : method.invoke(provider, args);
					}
				}));
	}
}
