/*
 * Draws one bar per GPS satellite for its signal-to-noise ratio, with an outline box for the full
 * scale and the value printed below. setList copies the SNRs from a satellite list into the
 * signals field, and onDraw reads that field through drawRect. setList does not request a redraw,
 * so callers need to invalidate the view for new values to appear.
 */
package com.zentafen.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.location.GpsSatellite;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GPSSignalView extends View{
	private Context context;

	public GPSSignalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * SNR values in satellite order; setList writes this list and drawRect reads it.
	 */
	private ArrayList<Float> signals = new ArrayList<Float>();
	private Paint paint = new Paint();
	private int RECT_WIDTH = 50;
	private int RECT_HEIGHT = 150;
	private int RECT_SPAN = 10;
	/**
	 * An SNR at or above 60 fills the whole bar height.
	 */
	private final int MAX_SIGNAL = 60;
	
	/**
	 * Clears the previous values first, skips null satellites and treats a null list as empty.
	 */
	public void setList(List<GpsSatellite> mSatList){
		if(signals==null){
			signals = new ArrayList<Float>();
		}
		signals.clear();
		if(mSatList!=null){
			int size = mSatList.size();
			for(int i = 0;i<size;i++){
				if(mSatList.get(i)!=null){
					float snr = mSatList.get(i).getSnr();
					signals.add(Float.valueOf(snr));
				}
			}
		}
	}
	
	@Override
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);
		if(paint==null){
			paint = new Paint();
		}
		drawRect(canvas);
	}
	
	public void drawRect(Canvas canvas){
		if(signals!=null){
			int count = signals.size();
			int rect_width = RECT_WIDTH;
			// Up to five bars keep the fixed 50 px width. With more, the width shrinks so all bars
			// and their 10 px gaps fit. Example: 8 bars on a 480 px view give (480 - 70) / 8 = 51
			// px.
			if(count>5){
				rect_width = (getWidth()-((count-1)*RECT_SPAN))/count;
			}
			Rect rect;
			for(int i = 0;i<count;i++){
				paint.setColor(Color.GREEN);
				paint.setStyle(Style.FILL);
				paint.setAntiAlias(true);
				paint.setTextSize(20);
				// The filled rect's vertical edges are at RECT_HEIGHT and RECT_HEIGHT*(60-snr)/60,
				// so a higher SNR reaches closer to the top. Example: snr 45 gives 150*15/60 = 37,
				// edges at y 37 and 150.
				if(signals.get(i).floatValue() < 60){
					//绘制显示信号大小的信息
					rect = new Rect(i*(RECT_SPAN+rect_width), 
							RECT_HEIGHT, 
							i*(RECT_SPAN+rect_width)+rect_width, 
							(int)(RECT_HEIGHT*1.0f*(MAX_SIGNAL-signals.get(i).floatValue())/MAX_SIGNAL));
				}else{
					rect = new Rect(i*(RECT_SPAN+rect_width), 
							RECT_HEIGHT, 
							i*(RECT_SPAN+rect_width)+rect_width, 
							0);
				}
				canvas.drawRect(rect, paint);
				//绘制最大的信号信息
				rect = new Rect(i*(RECT_SPAN+rect_width), 
						RECT_HEIGHT, 
						i*(RECT_SPAN+rect_width)+rect_width, 
						0);
				paint.setColor(Color.BLACK);
				paint.setStyle(Style.STROKE);
				canvas.drawRect(rect, paint);
				// The label is the SNR truncated to an int, centred under its bar and placed 5 px
				// below the bar area.
				String strNumber = String.valueOf((int)signals.get(i).floatValue());
				Rect bounds = new Rect();
				paint.getTextBounds(strNumber, 0, strNumber.length(), bounds);
				paint.setColor(Color.BLACK);
				canvas.drawText(strNumber, i*(RECT_SPAN+rect_width)+(rect_width-bounds.width())/2, RECT_HEIGHT+bounds.height()+5, paint);
				paint.setColor(Color.GREEN);
			}
		}
	}
}
