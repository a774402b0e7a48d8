/*
 * Shows one picture full screen on a black RelativeLayout. A background thread first tries to
 * decode the local file. If that gives nothing, it downloads the URL instead, then hands the
 * result to the UI thread. Once a bitmap is set, TapHandler receives message 100. Clicks on the
 * layout go to a FinishClickListener built with this activity.
 */
package com.mitenia.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mitenia.photoview.PhotoViewAttacher;

import java.io.InputStream;
import java.net.URL;

/**
 * Full-screen view of a chat picture: from the local file "locationurl" when it exists ("22" means
 * none), otherwise downloaded from "url". It can be zoomed; a tap or the background closes it.
 */
public class XNDialogImageActivity extends Activity {

	PhotoViewAttacher pva;
	ImageView re;
	RelativeLayout rela;
	private TapHandler tapHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rela = new RelativeLayout(this);
		rela.setBackgroundColor(Color.BLACK);
		re = new ImageView(this);
		rela.addView(re, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(rela, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		rela.setOnClickListener(new FinishClickListener(this));
		tapHandler = new TapHandler(this);

		// The extras are held in finals so the worker thread can read them.
		final String local = getIntent().getStringExtra("locationurl");
		final String url = getIntent().getStringExtra("url");
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				// Decoding runs off the main thread, so large files and network reads do not block
				// the screen. decodeFile returns null for a missing or unreadable file, which
				// leads to the download.
				if (local != null && !"22".equals(local)) {
					bitmap = BitmapFactory.decodeFile(local);
				}
				// Runs only when local decoding gave nothing. Any network or decode error is
				// printed and leaves bitmap null.
				if (bitmap == null && url != null) {
					try {
						InputStream in = new URL(url).openStream();
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				final Bitmap shown = bitmap;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The isFinishing check keeps a late result off a closing screen. A null
						// bitmap leaves only the black background.
						if (shown != null && !isFinishing()) {
							re.setImageBitmap(shown);
							// The message is sent only after the image has been set.
							tapHandler.sendEmptyMessage(100);
						}
					}
				});
			}
		}.start();
	}
}
