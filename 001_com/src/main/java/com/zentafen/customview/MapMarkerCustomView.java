/*
 * Wraps an inflated marker layout that holds a popup area, a name label and a level icon. Only the
 * constructor that takes a visibility value inflates the layout and binds these views. The setters
 * work on those views afterwards, and setHotLevel maps levels 1 to 5 onto five drawables.
 */
package com.zentafen.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.R;

public class MapMarkerCustomView extends LinearLayout{
	
	private LinearLayout popView;
	private TextView txtHotName;
	private ImageView imgHotLevel;
	/**
	 * This constructor and the attribute constructor add no children and bind no views, so the
	 * setters below rely on the constructor that takes a visibility value.
	 */
	public MapMarkerCustomView(Context context) {
		super(context);
	}
	
	public MapMarkerCustomView(Context context,AttributeSet s){
		super(context,s);
	}
	
	/**
	 * Visible is passed straight to setVisibility, so it takes View.VISIBLE, View.INVISIBLE or
	 * View.GONE.
	 */
	public MapMarkerCustomView(Context context,int Visible){
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.mappoi_view, null);
		popView = (LinearLayout) view.findViewById(R.id.pop_linearlayout);
		popView.setVisibility(Visible);
		txtHotName = (TextView) view.findViewById(R.id.hot_name);
		imgHotLevel = (ImageView) view.findViewById(R.id.img_hot_level);
		addView(view);
	}
	
	public void setHotName(String hotName){
		txtHotName.setText(hotName);
	}
	
	public void setHotLevel(int drawableLevel){
		imgHotLevel.setImageDrawable(getDrawableByLevel(drawableLevel));
	}
	
	public void setPopViewVisibility(int visible){
		popView.setVisibility(visible);
	}
	
	
	/**
	 * Levels 1 to 5 pick the matching drawable; any other value, including 0 or 6, falls back to
	 * the level-one drawable.
	 */
	private Drawable getDrawableByLevel(int id){
		int drawableId = R.drawable.order_one_level;
		switch(id){
		case 1: {drawableId = R.drawable.order_one_level;break;}
		case 2: {drawableId = R.drawable.order_two_level;break;}
		case 3: {drawableId = R.drawable.order_three_level;break;}
		case 4: {drawableId = R.drawable.order_four_level;break;}
		case 5: {drawableId = R.drawable.order_five_level;break;}
		default: {drawableId = R.drawable.order_one_level;break;}
		}
		return getResources().getDrawable(drawableId);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
