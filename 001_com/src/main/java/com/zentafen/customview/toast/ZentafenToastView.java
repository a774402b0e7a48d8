/*
 * Inflates a layout holding a message text view and a close area, and adds it as this layout's
 * child. Clicks on the close area go to an optional OnCloseListener.
 */
package com.zentafen.customview.toast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.R;

/**
 * Description: 交易评价的toast提示
 */

public class ZentafenToastView extends RelativeLayout implements View.OnClickListener
{
	private TextView messageView;
	private LinearLayout closeButton;

	private OnCloseListener closeListener;

	public ZentafenToastView(Context context)
	{
		super(context);
		init(context);
	}

	public ZentafenToastView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public ZentafenToastView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		init(context);
	}

	private void init(Context context)
	{
		// The layout is inflated without a root and then added with addView, so this
		// RelativeLayout is its parent.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_zentafen_toast, null);
		messageView = (TextView) view.findViewById(R.id.tv_evaluation_content);
		closeButton = (LinearLayout) view.findViewById(R.id.ll_close);
		// This view itself handles the click and passes it on to closeListener.
		closeButton.setOnClickListener(this);

		addView(view);
	}

	public void setMsgContent(String msgContent)
	{
		messageView.setText(msgContent);
	}

	public void setCloseListener(OnCloseListener onCloseListener)
	{
		this.closeListener = onCloseListener;
	}

	@Override
	public void onClick(View v)
	{
		// With no listener set, tapping close does nothing.
		if (closeListener != null)
		{
			closeListener.onClose();
		}
	}

	public interface OnCloseListener
	{
		public void onClose();
	}
}
