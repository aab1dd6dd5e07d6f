/*
 * Shows one content item in a WebView and lets the user step through neighbouring categories.
 * onCreate sets up the view and the JavaScript bridge, then showContent loads the current content
 * held by ContentStore, and loadCatalogState reads the category list and position that drive the
 * next and previous buttons. navigate moves that position, makes the new category current and
 * calls showContent again. DetailWebViewClient queues audio and image files into a dot-prefixed
 * cache folder, hands most links to other apps, and restores the scroll position that onDestroy
 * saves for each category. Subclasses fill resourceUrls in collectResources before each page load.
 */
package com.lanrovex;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.a.a.k;
import com.jpapps.freecall_2018.R;
import com.libwork.libcommon.AppPreferences;
import com.libwork.libcommon.CommonUtils;
import com.libwork.libcommon.ResultCallback;
import com.libwork.libcommon.data.DataManager;
import com.libwork.libcommon.data.model.Category;
import com.libwork.libcommon.data.model.Content;
import com.lanrovex.utils.ContentStore;
import com.lanrovex.utils.FileNamer;
import com.lanrovex.utils.JsBridge;
import com.lanrovex.utils.PermissionDialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Abstract because each subclass decides, in collectResources, which resource URLs a content item
 * needs before showContent checks the network.
 */
public abstract class WebDetailActivity extends PermissionActivity {

    /**
     * A leading dot plus the encoded package name; onLoadResource uses it as the storage subfolder
     * for cached files.
     */
    protected String cacheFolder;

    protected FileNamer fileNamer;
    private com.a.a.e downloader;
    private WebView webView;
    private JsBridge jsBridge;
    /**
     * Set by showContent when there is no current content or source; it triggers the data-failure
     * dialog.
     */
    private boolean dataMissing = false;

    /**
     * Set when the user opens Wi-Fi settings from the offline dialog, so that onPostResume reloads
     * the page once on return.
     */
    private boolean reloadOnResume = false;
    private List<Category> catalogList;
    /**
     * -1 means no position is known; hasNavigation, hasNext and hasPrevious all treat it as having
     * no neighbours.
     */
    private int catalogPosition = -1;

    /**
     * The saved scroll fraction for the current category, reloaded in showContent and applied in
     * onPageFinished; 0 means no scroll is restored.
     */
    private float scrollRatio;

    protected ArrayList<String> visitedUrls;

    /**
     * Cleared by showContent and then filled by collectResources; if it ends up non-empty and the
     * device is offline, the user is warned that resources are needed.
     */
    protected ArrayList<String> resourceUrls;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webdetail_screen);
        findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        fileNamer = new FileNamer();
        resourceUrls = new ArrayList<>();
        visitedUrls = new ArrayList<>();
        // Built once for the activity's lifetime and released in onDestroy; downloadFile queues
        // every cached file through it.
        downloader = new com.a.a.e.a_2().a(this).a(k.e()).a(2).a();
        cacheFolder = "." + fileNamer.encodeName(getApplicationContext().getPackageName());
        webView = findViewById(R.id.mWebView);
        jsBridge = new JsBridge(WebDetailActivity.this);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebViewClient(new DetailWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Below 17 a page could reach every public method of the bridge, and through them the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(jsBridge, "Android");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Pages loaded from file URLs, such as assets, cannot read other files or origins
            // through script.
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        showContent();
        loadCatalogState();

    }

    public void loadCatalogState() {
        // Reset first, so that a missing "cat_pos" entry or an exception leaves navigation off.
        catalogPosition = -1;
        try {
            SimpleArrayMap<String, Object> map = DataManager.getInstance(this).getNavigationData(ContentStore.getInstance(this).getCurrentCategory());

            if (map != null) {
                if (map.containsKey("cat_list")) {
                    catalogList = (List<Category>) map.get("cat_list");
                }
                if (map.containsKey("cat_pos")) {
                    catalogPosition = (int) map.get("cat_pos");
                }
            }
            // The buttons are hidden when the preference (with the string resource as its default)
            // is not "yes", when there is no navigable list, or when the content is a remote http
            // page. Any exception, such as a null current content, falls through to the catch and
            // hides them too.
            if (!AppPreferences.getInstance(getActivity()).getString("WEBVIEW_NEXT_PREV", getString(R.string.webview_next_prev)).equalsIgnoreCase("yes") || !hasNavigation() || ContentStore.getInstance(this).getCurrentContent().source.startsWith("http")) {
                findViewById(R.id.next_btn).setVisibility(View.GONE);
                findViewById(R.id.prev_btn).setVisibility(View.GONE);
            } else {
                findViewById(R.id.next_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.prev_btn).setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            findViewById(R.id.next_btn).setVisibility(View.GONE);
            findViewById(R.id.prev_btn).setVisibility(View.GONE);
        }

        findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigate(true);
            }
        });
        findViewById(R.id.prev_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigate(false);
            }
        });
        // If there is neither a next nor a previous item, for example a list of one, no branch
        // matches and the enabled states stay as they are.
        if (hasNext() && hasPrevious()) {
            findViewById(R.id.next_btn).setEnabled(true);
            findViewById(R.id.prev_btn).setEnabled(true);
        } else if (hasNext() && !hasPrevious()) {
            findViewById(R.id.next_btn).setEnabled(true);
            findViewById(R.id.prev_btn).setEnabled(false);
        } else if (!hasNext() && hasPrevious()) {
            findViewById(R.id.next_btn).setEnabled(false);
            findViewById(R.id.prev_btn).setEnabled(true);
        }
    }

    public boolean hasNavigation() {
        // Needs at least two categories and a known position; a single-item list never shows
        // navigation.
        return (catalogList != null && catalogList.size() > 1 && catalogPosition != -1);
    }

    public boolean hasNext() {
        // Example: with three categories, position 2 gives 3 > 3, which is false, so the last item
        // has no next.
        return (catalogList != null && catalogList.size() > 1 && catalogPosition >= 0 && ((catalogList.size() > (catalogPosition + 1))));
    }

    public boolean hasPrevious() {
        // Example: position 0 gives -1 >= 0, which is false, so the first item has no previous.
        return (catalogList != null && catalogList.size() > 1 && catalogPosition >= 0 && ((catalogPosition - 1) >= 0));
    }

    public void navigate(boolean forward) {
        try {
            // The check allows a position equal to the size, so the step below is followed by
            // clamping instead of an index error.
            if (catalogPosition > -1 && catalogList.size() > 1 && catalogPosition >= 0 && catalogPosition <= catalogList.size()) {
                if (forward) {
                    catalogPosition++;
                } else {
                    catalogPosition--;
                }

                // Clamps to the ends: three categories at position 2 moving forward reach 3, which
                // is set back to 2; position 0 moving back reaches -1, which is set back to 0.
                if (catalogPosition == catalogList.size()) {
                    catalogPosition = catalogList.size() - 1;
                } else if (catalogPosition == -1) {
                    catalogPosition = 0;
                }

                if (hasNext() && hasPrevious()) {
                    findViewById(R.id.next_btn).setEnabled(true);
                    findViewById(R.id.prev_btn).setEnabled(true);
                } else if (hasNext() && !hasPrevious()) {
                    findViewById(R.id.next_btn).setEnabled(true);
                    findViewById(R.id.prev_btn).setEnabled(false);
                } else if (!hasNext() && hasPrevious()) {
                    findViewById(R.id.next_btn).setEnabled(false);
                    findViewById(R.id.prev_btn).setEnabled(true);
                }
                // The category becomes current only with its content shown here; else the next press goes on past it.
                Category category = catalogList.get(catalogPosition);
                // Only a category with exactly one content item is shown; an empty or multi-item
                // category leaves the current content unchanged, although catalogPosition has
                // already moved.
                List<Content> contents = DataManager.getInstance(this).getContents(category.id.longValue());

                if (contents != null && contents.size() > 0 && contents.size() == 1) {
                    Content content = contents.get(0);
                    if (content != null && content.source != null && content.source.length() > 0 && (content.source.startsWith("tube-") || content.source.startsWith("video-") || content.source.startsWith("nativevid-") || content.source.startsWith("fbvid-") || content.source.startsWith("tubevid-"))) {
                        // video contents are not shown here
                    } else if(content!=null && content.source!=null && content.source.length() > 0 && CommonUtils.isValidContent(content.source)) {
                        ContentStore.getInstance(this).setCurrentCategory(category);
                        ContentStore.getInstance(this).setCurrentContent(content);
                        showContent();
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure, such as a null catalogList or a lookup error, is printed and the screen
            // stays as it was.
            ex.printStackTrace();
        }
    }

    public void showContent() {
        dataMissing = false;
        scrollRatio = 0f;
        if(ContentStore.getInstance(this).getCurrentCategory()!=null) {
            // The key is the category id plus "_progress", the same key that onDestroy writes.
            scrollRatio = AppPreferences.getInstance(this).getFloat(ContentStore.getInstance(this).getCurrentCategory().id + "_progress");
            ((TextView) findViewById(R.id.currentqtv)).setText(ContentStore.getInstance(this).getCurrentCategory().title);
        }
        // Both lists are cleared before collectResources runs, so entries from the previous
        // content never carry over.
        resourceUrls.clear();
        visitedUrls.clear();
        if (ContentStore.getInstance(this).getCurrentContent() != null&& ContentStore.getInstance(this).getCurrentContent().source!=null) {
            collectResources();
            if(resourceUrls.size() > 0){
                if (CommonUtils.isNetworkAvailable(this)) {
                    loadPage();
                } else {
                    // The page still loads offline; the dialog only warns that some resources may
                    // be missing.
                    loadPage();
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.need_resource_txt));
                    builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            reloadOnResume = true;
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.setCancelable(true);
                    dialog.show();
                }
            }else{
                loadPage();
            }
        }else{
            dataMissing = true;
        }
        if(dataMissing){
            // The callback finishes the activity only on a true result; the negative label is
            // null.
            PermissionDialogHelper.showDialog(this, isActivityVisible(), getResources().getString(R.string.data_fail_title), getResources().getString(R.string.data_fail_msg), getResources().getString(R.string.OK), null, new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean out, String... params) {
                    if (out != null && out) {
                        finish();
                    }
                }
            });
        }
        CommonUtils.onScreenTransition(this);
    }

    protected abstract void collectResources();

    /**
     * Content whose source is empty or null loads nothing.
     */
    public void loadPage(){
        if(ContentStore.getInstance(this).getCurrentContent()!=null && ContentStore.getInstance(this).getCurrentContent().source!=null && ContentStore.getInstance(this).getCurrentContent().source.length() > 0) {

            if(ContentStore.getInstance(this).getCurrentContent().source.startsWith("assets://") || ContentStore.getInstance(this).getCurrentContent().source.startsWith("http://") || ContentStore.getInstance(this).getCurrentContent().source.startsWith("https://")) {
                // The "&show-ad&" and "&no-ad&" markers are removed before loading, so the WebView
                // never receives them.
                String url = ContentStore.getInstance(this).getCurrentContent().source.replaceAll("&show-ad&", "").replaceAll("&no-ad&", "");
                if (url.startsWith("assets://")) {
                    url = url.replace("assets://", "file:///android_asset/");
                }
                webView.loadUrl(url);
            } else {
                // Any other source is treated as inline HTML with an empty base URL.
                webView.loadDataWithBaseURL("", ContentStore.getInstance(this).getCurrentContent().source, "text/html", "UTF-8", null);
            }
        }
    }

    private class DetailWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            // Any http URL that contains ".ogg" or ".mp3" is treated as audio; ".ogg" wins if both
            // appear.
            if(url.startsWith("http") && ( url.contains(".ogg") || url.contains(".mp3") ) ) {
                String extension = ".ogg";
                if(!url.contains(".ogg")) {
                    extension = ".mp3";
                }
                // The file name comes from fileNamer using the URL and extension, so the same URL
                // maps to the same cached path on each load.
                String path = CommonUtils.getStorageDirectory(cacheFolder) +
                        File.separator + fileNamer.getFileName(url, extension);
                File file = new File(path);
                if (!file.exists()) {
                    // A missing file is only queued for download; the page still loads the
                    // resource from the network this time.
                    downloadFile(url, path);
                } else {
                    url = Uri.fromFile(file).toString();
                }
            } else if (url.startsWith("http") && ( url.contains(".png") || url.contains(".jpg") || url.contains(".jpeg") ||url.contains(".webp") || url.length() > 10 ) ) {
                String extension = ".png";
                if(url.contains(".png")) {
                    extension = ".png";
                }
                else if(url.contains(".jpg")) {
                    extension = ".jpg";
                } else if(url.contains(".jpeg")) {
                    extension = ".jpeg";
                } else if(url.contains(".webp")) {
                    extension = ".webp";
                }
                String path = CommonUtils.getStorageDirectory(cacheFolder) +
                        File.separator + fileNamer.getFileName(url, extension);
                File file = new File(path);
                if (!file.exists()) {
                    downloadFile(url, path);
                } else {
                    url = Uri.fromFile(file).toString();
                }
            }
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(view, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(view, request.getUrl().toString());
        }

        private boolean handleUrl(WebView view, String url) {
            // play.google.com links go to an app that handles them; if none exists, the link opens
            // in this view.
            if (url.contains("play.google.com")) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    view.loadUrl(url);
                }
            } else if (url != null && url.startsWith("http://") && !url.contains("play.google.com")) {
                // Plain http links open in an external app and never load in this view; https
                // links fall through to the final branch and do the same.
                view.getContext().startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else if (url.startsWith("tel:")) {
                // Opens the dialer with the number, then reloads the page so that it stays on the
                // current content.
                Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
                startActivity(intent);
                view.reload();

            } else if (url.startsWith("file:") || url.startsWith("about:")) {
                // a link inside an asset or inline page loads in the view
                return false;
            }else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    // no app handles this scheme
                }
            }
            // Returning true stops the WebView from loading the URL itself; only file: and about:
            // links return false.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The scroll waits 300 ms after the page finishes so that the content height is likely
            // to be known.
            if (scrollRatio > 0) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with a content height of 2000, a top of 100 and a ratio of
                        // 0.25, (2000 - 100) * 0.25 + 100 = 575.
                        int offset = Math.round((webView.getContentHeight() - webView.getTop()) * scrollRatio + webView.getTop());
                        webView.scrollTo(0, offset);
                    }
                }, 300);
            }
            super.onPageFinished(view, url);
        }
    }

    /**
     * Builds a request from the URL and target path and passes it to downloader; any exception is
     * dropped, so a failed request just leaves no cached file.
     */
    public void downloadFile(final String url, final String path) {
        try {
            com.a.a.f request = new com.a.a.f.a_2()
                    .a(url)
                    .a(5)
                    .a(2L, TimeUnit.SECONDS)
                    .b(1L, TimeUnit.SECONDS)
                    .a(com.a.a.m.HIGH)
                    .b(2)
                    .b(path)
                    .a();
            downloader.a(request);
        } catch(Exception ex) {

        }
    }

    /**
     * Example: with scrollY 575, top 100 and content height 2000, (575 - 100) / 2000 = 0.2375.
     * This value is what onDestroy stores as the category's progress.
     */
    private float scrollFraction(WebView webView) {
        final float top = webView.getTop();
        final float height = webView.getContentHeight();
        final float scrollY = webView.getScrollY();
        final float position = (scrollY - top);
        return  (position / height);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing downloader and the bridge is best effort; an exception here does not stop the
        // progress from being saved below.
        try {
            downloader.a();
            jsBridge.release();
        } catch (Exception ex) {

        }
        if(ContentStore.getInstance(this).getCurrentCategory()!=null) {
            // Saved only when a category is current, under the key that showContent reads back.
            AppPreferences.getInstance(this).putFloat(ContentStore.getInstance(this).getCurrentCategory().id + "_progress", scrollFraction(webView));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        // The shared resume hook runs before the framework's own onResume.
        CommonUtils.onScreenResume(WebDetailActivity.this);
        super.onResume();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The flag is cleared before loading so that later resumes do not reload again.
        if(reloadOnResume){
            reloadOnResume = false;
            loadPage();
        }
    }


    @Override
    public void onBackPressed() {
        // The transition hook runs before the back action, which may finish this activity.
        CommonUtils.onScreenTransition(this);
        super.onBackPressed();
    }

}
