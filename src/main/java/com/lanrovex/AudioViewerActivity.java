/*
 * Plays the sound at the current content's url, taken from the shared content store. onCreate
 * shows the content's title and starts asynchronous preparation. The prepared callback sets the
 * flag and starts playback, and only after that does the play button toggle between pause and
 * start. The player is released when the screen is destroyed.
 */
package com.lanrovex;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jpapps.freecall_2018.R;
import com.libwork.libcommon.data.model.Content;
import com.lanrovex.utils.ContentStore;
import com.lanrovex.utils.MessageHelper;

import java.io.IOException;

/**
 * Plays the stored content's sound, with its title and a play/pause button.
 */
public class AudioViewerActivity extends AdsBaseActivity {

	/**
	 * There is one player per screen, and it is released in onDestroy; no call on it is valid
	 * after that.
	 */
	private final MediaPlayer player = new MediaPlayer();
	/**
	 * Only the prepared callback sets this, and the button ignores taps until it does.
	 */
	private boolean prepared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_screen);
		Content content = ContentStore.getInstance(this).getCurrentContent();
		((TextView) findViewById(R.id.currentqtv)).setText(content.title);
		findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.playbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!prepared) {
					return;
				}
				if (player.isPlaying()) {
					player.pause();
				} else {
					player.start();
				}
			}
		});
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				prepared = true;
				mediaPlayer.start();
			}
		});
		try {
			player.setDataSource(content.url);
			// This returns at once, so the prepared listener registered above must already be in
			// place or the start would be missed.
			player.prepareAsync();
		} catch (IOException e) {
			// A failed data source leaves prepared false, so the play button stays inert.
			MessageHelper.showMessage(this, "This sound cannot be played.", Toast.LENGTH_LONG);
		}
	}

	@Override
	protected void onDestroy() {
		player.release();
		super.onDestroy();
	}
}
