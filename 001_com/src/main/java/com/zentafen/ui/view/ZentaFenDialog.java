/*
 * A full-screen dialog fragment with no title that shows a single image resource. Callers set the
 * resource with the chainable setIconRes before showing. onCreateView applies it, and
 * onSaveInstanceState stores it under KEY_ICON_RES so a recreated fragment restores it.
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

public class ZentaFenDialog extends DialogFragment {
	private ImageView iconView;

	private int iconRes;

	private static final String KEY_ICON_RES = "iconRes";

	public ZentaFenDialog() {
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The title feature must be requested before the dialog receives content, which is why
		// this happens in onCreateView.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The back key still cancels the dialog, but a touch outside it does not.
		getDialog().setCanceledOnTouchOutside(false);
		setCancelable(true);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View view = inflater.inflate(R.layout.dialog_zentafen, null);
		initViews(view);

		if (savedInstanceState != null) {
			// The current field value is the fallback; on a freshly recreated fragment that is 0,
			// the int default.
			iconRes = savedInstanceState.getInt(KEY_ICON_RES, iconRes);
		}

		// Runs after initViews and after the restore, so the view exists and shows the restored
		// resource.
		updateIcon();

		return view;
	}

	private void initViews(View view) {

		iconView = (ImageView) view.findViewById(R.id.image_icon);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Set in onStart because the dialog's window size is fixed when it is shown, and an
		// earlier setting would be overridden.
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Calling this after the view is created changes only the stored value; the image updates only
	 * when onCreateView runs again.
	 */
	public ZentaFenDialog setIconRes(int iconRes) {
		this.iconRes = iconRes;
		return this;
	}


	private void updateIcon() {
		iconView.setImageResource(iconRes);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_ICON_RES, iconRes);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
