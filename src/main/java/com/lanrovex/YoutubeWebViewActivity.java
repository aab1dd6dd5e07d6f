package com.lanrovex;

import com.libwork.libcommon.data.model.Content;

/**
 * Plays a "tube-" content: the YouTube embed page of the id that follows the mark.
 */
public class YoutubeWebViewActivity extends ViewPlayerActivity {

	@Override
	protected String getPageUrl(Content content) {
		return "https://www.youtube.com/embed/" + content.source.substring("tube-".length());
	}
}
