package com.lanrovex;

import com.lanrovex.utils.ContentStore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The web content viewer.
 */
public class WebViewActivity extends WebDetailActivity {

	private static final Pattern ONLINE_SOURCE = Pattern.compile("\\bsrc\\s*=\\s*[\"'](https?://[^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

	/**
	 * Gathers the http(s) addresses that the content's HTML loads its images and sounds from.
	 */
	@Override
	protected void collectResources() {
		Matcher matcher = ONLINE_SOURCE.matcher(ContentStore.getInstance(this).getCurrentContent().source);
		while (matcher.find()) {
			resourceUrls.add(matcher.group(1));
		}
	}
}
