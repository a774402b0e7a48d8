/*
 * A clickable photo slot that shows either a placeholder with an icon and caption, or an uploaded
 * photo with the same caption. init reads the caption text, size, colour and placeholder icon from
 * XML attributes, inflates the layout into this view and styles both captions alike. Callers
 * switch states with showNoUploadLayout or one of the showUploadLayout overloads. Clicks are
 * forwarded to the IClickOption set through setClickInterface.
 */
package com.zentafen.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.R;
import com.zentafen.util.cache.ImageLoadMessage;

public class UploadSpecialPhotoItem extends LinearLayout implements
		android.view.View.OnClickListener {
	private static final String TAG = UploadSpecialPhotoItem.class
			.getSimpleName();
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private View mMainView = null;
	private RelativeLayout noUploadLayout = null;
	private FrameLayout uploadedLayout = null;
	private ImageView showPhotoView = null;
	private ImageView defaultPhotoView = null;
	private TextView defaultText = null;
	private TextView showPhotoText = null;
	/**
	 * Caption size in pixels, read with an 18 px default. It is applied with COMPLEX_UNIT_PX so it
	 * is not scaled a second time.
	 */
	private float contentSize;
	private int contentColor;
	/**
	 * Placeholder icon resource id; 0 when the attribute is absent.
	 */
	private int imageSrc;
	private String content;
	private IClickOption mIclickOption;

	/**
	 * This constructor does not call init, so the child views and attribute values stay unset.
	 */
	public UploadSpecialPhotoItem(Context context) {
		super(context);
	}

	public UploadSpecialPhotoItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public UploadSpecialPhotoItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.mContext = context;

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.upload_special_photo);
		contentSize = a.getDimensionPixelSize(R.styleable.upload_special_photo_usp_a_contentSize, 18);
		contentColor = a.getColor(R.styleable.upload_special_photo_usp_d_contentColor, 0xff999999);
		imageSrc = a.getResourceId(R.styleable.upload_special_photo_usp_f_imageSrc, 0);
		content = a.getString(R.styleable.upload_special_photo_usp_e_content);
		a.recycle();

		mInflater = LayoutInflater.from(mContext);
		// Inflating with this as the parent attaches the layout directly. The returned view is
		// therefore this item, and the lookups below search its children.
		mMainView = mInflater.inflate(R.layout.upload_special_photo_item, this);

		noUploadLayout = (RelativeLayout) mMainView
				.findViewById(R.id.rl_no_upload);
		uploadedLayout = (FrameLayout) mMainView.findViewById(R.id.fl_upload);
		showPhotoView = (ImageView) mMainView.findViewById(R.id.iv_upload_src);
		defaultPhotoView = (ImageView) mMainView
				.findViewById(R.id.iv_no_upload_src);
		defaultText = (TextView) mMainView.findViewById(R.id.tv_no_upload_text);
		showPhotoText = (TextView) mMainView
				.findViewById(R.id.tv_upload_text);

		// 设置默认图片和文字样式
		defaultPhotoView.setBackgroundResource(imageSrc);
		showPhotoText.setTextColor(contentColor);
		defaultText.setTextColor(contentColor);
		showPhotoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
		defaultText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
		defaultText.setText(content);
		showPhotoText.setText(content);

		setOnClickListener(this);
	}
	
	public void setClickInterface(IClickOption mIclickOption){
		this.mIclickOption = mIclickOption;
	}
	
	public void showNoUploadLayout(){
		noUploadLayout.setVisibility(View.VISIBLE);
		uploadedLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Hides the placeholder and shows the given bitmap in the photo view.
	 */
	public void showUploadLayout(Bitmap mBitmap){
		noUploadLayout.setVisibility(View.GONE);
		uploadedLayout.setVisibility(View.VISIBLE);
		showPhotoView.setImageBitmap(mBitmap);
	}
	
	/**
	 * Hides the placeholder and hands phoneUrl to ImageLoadMessage to fill the photo view.
	 */
	public void showUploadLayout(String phoneUrl){
		noUploadLayout.setVisibility(View.GONE);
		uploadedLayout.setVisibility(View.VISIBLE);
		ImageLoadMessage.loadImage(showPhotoView, phoneUrl);
	}

	/**
	 * Receives the clicked view's id, which for this listener is the item's own id, and the
	 * caption text.
	 */
	public interface IClickOption {
		void clickLayout(int id, String data);
	}

	/**
	 * The listener is registered on the whole item in init; setClickInterface must have been
	 * called before the first click.
	 */
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		mIclickOption.clickLayout(v.getId(), content);
	}
}
