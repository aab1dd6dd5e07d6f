/*
 * Renders the current content's PDF as a column of images. onCreate picks a cache file named by
 * FileNamer from the source. A background thread then copies the source stream into that file,
 * opens it with PdfRenderer and draws each page into a bitmap as wide as the screen. The bitmaps
 * return to the main thread, where showPages adds one ImageView per page. Any IOException empties
 * the list, which showPages reports as a message.
 */
package com.lanrovex;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jpapps.freecall_2018.R;
import com.libwork.libcommon.CommonUtils;
import com.libwork.libcommon.data.model.Content;
import com.lanrovex.utils.ContentStore;
import com.lanrovex.utils.FileNamer;
import com.lanrovex.utils.MessageHelper;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the stored content's PDF, every page at the screen's width. An http(s) or assets://
 * source is first copied into the cache, where the renderer reads it; pages are drawn off the
 * main thread.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PDFViewActivity extends AdsBaseActivity {

	/**
	 * showPages fills this holder, and it is only touched on the main thread.
	 */
	private LinearLayout pages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pdf_screen);
		pages = findViewById(R.id.pdfPages);
		final Content content = ContentStore.getInstance(this).getCurrentContent();
		((TextView) findViewById(R.id.currentqtv)).setText(content.title);
		findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The same source always gives the same file name, so reopening a document overwrites its
		// earlier cache file.
		final File file = new File(getCacheDir(), new FileNamer().getFileName(content.source, ".pdf"));
		final int width = getResources().getDisplayMetrics().widthPixels;
		new Thread() {
			@Override
			public void run() {
				final List<Bitmap> bitmaps = new ArrayList<>();
				try {
					// copy closes both streams, so the file is complete and closed before the
					// renderer opens it.
					CommonUtils.copy(new BaseImageDownloader(PDFViewActivity.this).getStream(content.source, null), new FileOutputStream(file));
					PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
					for (int i = 0; i < renderer.getPageCount(); i++) {
						PdfRenderer.Page page = renderer.openPage(i);
						// The height keeps the page's aspect ratio. For example, width 1080 with a
						// 612×792 page gives 1080*792/612 = 1397 after integer division. Math.max
						// keeps at least 1 pixel for very wide pages, where the division would
						// give 0.
						Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / page.getWidth()), Bitmap.Config.ARGB_8888);
						// render draws only the page's marks, so the white fill supplies the paper
						// background.
						bitmap.eraseColor(Color.WHITE);
						page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
						// A renderer allows only one open page at a time, so each page is closed
						// before the next openPage.
						page.close();
						bitmaps.add(bitmap);
					}
					renderer.close();
				} catch (IOException e) {
					// Pages already drawn are dropped, so a partly read document shows as a
					// failure.
					bitmaps.clear();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showPages(bitmaps);
					}
				});
			}
		}.start();
	}

	private void showPages(List<Bitmap> bitmaps) {
		// The list is also empty for a document with zero pages.
		if (bitmaps.isEmpty()) {
			MessageHelper.showMessage(this, "This document cannot be opened.", Toast.LENGTH_LONG);
		}
		for (Bitmap bitmap : bitmaps) {
			ImageView image = new ImageView(this);
			image.setAdjustViewBounds(true);
			image.setImageBitmap(bitmap);
			pages.addView(image);
		}
	}
}
