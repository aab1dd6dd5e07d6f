/*
 * Checks the viewers reached through the media category (row 2 of the browser): the web players,
 * the video view, the audio player with its play button and release, the PDF cache copy, and the
 * collection with its favourite marks. Robolectric shadows record what each view was given instead
 * of rendering or playing it.
 */
package com.lanrovex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.VideoView;

import com.jpapps.freecall_2018.R;
import com.lanrovex.utils.FileNamer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

public class ViewerTest extends AppTest {

	private CategoryActivity openMedia() throws Exception {
		return openRow(openBrowser(), 2, CategoryActivity.class);
	}

	/**
	 * The shadow records the last URL handed to playerWebView, so the page is checked without
	 * loading it.
	 */
	private static String page(android.app.Activity screen) {
		return shadowOf((WebView) screen.findViewById(R.id.playerWebView)).getLastLoadedUrl();
	}

	@Test
	public void webPlayersLoadTheVideoPage() throws Exception {
		CategoryActivity media = openMedia();
		assertEquals("https://www.youtube.com/embed/M7lc1UVf-VE", page(openRow(media, 3, YoutubeWebViewActivity.class)));
		assertEquals("https://www.facebook.com/watch/?v=10153231379946729", page(openRow(media, 5, ViewPlayerActivity.class)));
	}

	@Test
	public void videoPlaysTheAddressAfterItsMark() throws Exception {
		VideoViewActivity video = openRow(openMedia(), 4, VideoViewActivity.class);
		ShadowVideoView view = shadowOf((VideoView) video.findViewById(R.id.videoView));
		assertEquals("https://example.com/media/demo.mp4", view.getVideoURIString());
		assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
	}

	@Test
	public void audioPlaysPausesAndIsReleasedOnLeaving() throws Exception {
		// Registers a 60000 ms duration with no preparation delay for the audio URL, so the shadow
		// player can prepare and start at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://example.com/media/ring.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The one-element array lets the listener lambda pass out the shadow of the player that
		// the screen creates.
		final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);
		CategoryActivity media = openMedia();
		// The row is opened without starting its screen; nextController() gives a controller for
		// it, so the test can later drive pause, stop and destroy.
		openRowNowhere(media, 1);
		ActivityController<AudioViewerActivity> controller = nextController(media, AudioViewerActivity.class);
		assertEquals("Ringing tone", text(controller.get(), R.id.currentqtv));
		assertTrue(player[0].isReallyPlaying());
		// The play button toggles: one press pauses, the next resumes.
		click(controller.get(), R.id.playbtn);
		assertFalse(player[0].isReallyPlaying());
		click(controller.get(), R.id.playbtn);
		assertTrue(player[0].isReallyPlaying());
		controller.pause().stop().destroy();
		// END is the state a released MediaPlayer reaches, so leaving the screen must release the
		// player.
		assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
	}

	@Test
	public void pdfIsCopiedToTheCacheForTheRenderer() throws Exception {
		PDFViewActivity pdf = openRow(openMedia(), 2, PDFViewActivity.class);
		assertEquals("Calling manual", text(pdf, R.id.currentqtv));
		// FileNamer derives the cache name from the asset address and .pdf; the test polls until
		// the copy has the asset's full length.
		java.io.File cached = new java.io.File(app.getCacheDir(), new FileNamer().getFileName("assets://manual.pdf", ".pdf"));
		waitFor(() -> cached.length() == app.getAssets().open("manual.pdf").readAllBytes().length);
	}

	@Test
	public void collectionOpensItsContentsAndMarksFavourites() throws Exception {
		CategoryActivity root = openBrowser();
		CollectionActivity all = openRow(openRow(root, 2, CategoryActivity.class), 0, CollectionActivity.class);
		// Row 2 of the full collection is then marked as a favourite, and the favourites screen
		// opened from the root lists it as Ringing tone.
		openRow(all, 0, YoutubeWebViewActivity.class);
		((CheckBox) row(all, 2).findViewById(R.id.favorite_check)).performClick();
		click(root, R.id.myfav_btn);
		CollectionActivity favourites = next(root, CollectionActivity.class);
		assertEquals("Ringing tone", rowTitle(favourites, 0));
		CheckBox mark = row(favourites, 0).findViewById(R.id.favorite_check);
		assertTrue(mark.isChecked());
		// Unchecking removes the mark, so a newly opened favourites list has no rows.
		mark.performClick();
		click(root, R.id.myfav_btn);
		assertEquals(0, ((ListView) next(root, CollectionActivity.class).findViewById(R.id.rv)).getCount());
	}
}
