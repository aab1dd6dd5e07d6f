/*
 * Plays the current content's video in a VideoView with a MediaController, parsing the source
 * without its "video-" prefix as the address and starting playback at once.
 */
package com.lanrovex;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.jpapps.freecall_2018.R;
import com.lanrovex.utils.ContentStore;

/**
 * Plays a "video-" content: the address that follows the mark, with media controls.
 */
public class VideoViewActivity extends AdsBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_screen);
		VideoView videoView = findViewById(R.id.videoView);
		MediaController controller = new MediaController(this);
		controller.setAnchorView(videoView);
		videoView.setMediaController(controller);
		// substring drops exactly six characters without checking them, so the source is expected
		// to begin with the prefix.
		videoView.setVideoURI(Uri.parse(ContentStore.getInstance(this).getCurrentContent().source.substring("video-".length())));
		videoView.start();
	}
}
