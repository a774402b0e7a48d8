/*
 * A full-screen dialog fragment that shows one guide image and closes when the image is tapped.
 * newInstance puts the resource into the fragment arguments. onCreate reads it back and applies a
 * full-screen, title-less theme. onCreateView then inflates the layout and shows the image.
 */
package com.zentafen.ui.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.zentafen.R;

public class ZentaFenGuideWindow extends DialogFragment {
	private ImageView guideView;

	private int guideRes;

	public ZentaFenGuideWindow() {
	}

	/**
	 * The window showing the guide image guideRes; it is kept in the arguments, so it survives recreation.
	 */
	public static ZentaFenGuideWindow newInstance(int guideRes) {
		ZentaFenGuideWindow window = new ZentaFenGuideWindow();
		Bundle args = new Bundle();
		args.putInt("guide_res", guideRes);
		window.setArguments(args);
		return window;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// getInt returns 0 if the key is absent; arguments are null when the public
			// constructor is used without newInstance.
			guideRes = getArguments().getInt("guide_res");
		}
		// The style has to be set in onCreate, before the dialog is created, to take effect.
		setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Requested before the view is supplied, since window features cannot be added once
		// content is set.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View view = inflater.inflate(R.layout.dialog_yongcheguidewindow, null);
		initViews(view);

		updateIcon();

		return view;
	}

	private void initViews(View view) {

		guideView = (ImageView) view.findViewById(R.id.image_guide);
		// Tapping the image is the only close action set here; the back key also works, because
		// DialogFragment is cancelable by default.
		guideView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Set in onStart because the dialog window is sized when shown, and an earlier value would
		// be overridden.
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	private void updateIcon() {
		// Runs from onCreateView after initViews, so guideView is already set and guideRes has
		// already been read in onCreate.
		guideView.setImageResource(guideRes);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
