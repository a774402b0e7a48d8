/*
 * Draws one vertical bar per GPS satellite, with the bar's height scaled to its signal-to-noise
 * ratio. setList copies each non-null satellite's SNR into signals, and onDraw later reads that
 * list. For each bar it paints a filled green rectangle, a black outline spanning the full bar
 * height, and the value as an integer below it.
 */
package com.zentafen.core.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.GpsSatellite;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GPSSignalView extends View {
	/**
	 * Filled by setList and read by drawRect, in the input list's order with null entries dropped.
	 */
	private ArrayList<Float> signals = new ArrayList<Float>();// 存放gps卫星信号信息
	private Paint paint = new Paint();// 画笔
	private Context context;
	// 矩形框的宽度和高度
	private int RECT_WIDTH = 50;
	private int RECT_HEIGHT = 150;
	// 矩形框之间的距离
	private int RECT_SPAN = 10;
	private final int MAX_SIGNAL = 60;

	public GPSSignalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setList(List<GpsSatellite> gpslist) {
		if (signals == null) {
			signals = new ArrayList<Float>();
		}
		signals.clear();
		if (gpslist == null) {
			return;
		} else {
			for (int i = 0; i < gpslist.size(); i++) {
				if (gpslist.get(i) != null) {
					float signal = gpslist.get(i).getSnr();
					signals.add(signal);
				} else {
					continue;
				}

			}
		}
	}

	// 重绘
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (paint == null) {
			paint = new Paint();
		}
		drawRect(canvas);
	}

	public void drawRect(Canvas canvas) {
		if (signals != null) {
			int listNum = signals.size();
			int rectWidth = RECT_WIDTH;
			// 如果手机设备要显示的矩形框太多，就要对显示的宽度进行缩减
			if (listNum > 5) {
				// Up to five bars keep the fixed width; beyond that the view width is shared, e.g.
				// width 480 with 8 bars gives (480 - 70) / 8 = 51 pixels each.
				rectWidth = (getWidth() - RECT_SPAN * (listNum - 1)) / listNum;
			}
			for (int i = 0; i < listNum; i++) {
				paint.setColor(Color.GREEN);
				// 实心矩形
				paint.setStyle(Paint.Style.FILL);
				paint.setAntiAlias(true);
				paint.setTextSize(20);
				Rect mrect;
				// The fill runs between RECT_HEIGHT and RECT_HEIGHT*(60-snr)/60, so an SNR of 30
				// reaches y 75, half the outline, and 60 or more reaches 0, the full height.
				if (signals.get(i) <60) {
					 mrect = new Rect(i * (RECT_SPAN + rectWidth), RECT_HEIGHT, (RECT_SPAN
									+ rectWidth) * i + rectWidth, (int) (RECT_HEIGHT*(60- signals
									.get(i)) / 60));
				}else{
					 mrect = new Rect(i * (RECT_SPAN + rectWidth), RECT_HEIGHT, (RECT_SPAN
									+ rectWidth) * i + rectWidth, (int) (RECT_HEIGHT*(0.0f) / 60));
				}
				canvas.drawRect(mrect, paint);
				//绘制一个空心矩形用来作为背景
				Rect rect = new Rect(i * (RECT_SPAN + rectWidth), RECT_HEIGHT,
						(RECT_SPAN + rectWidth) * i + rectWidth, 0);
				paint.setColor(Color.BLACK);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(rect, paint);
				// 在矩形上面写字
				String value = String.valueOf((int)signals.get(i)
						.floatValue());// 信号强度值
				Rect bounds = new Rect(); // 文本的范围
				paint.getTextBounds(value, 0, value.length(), bounds);
				paint.setColor(Color.BLACK);
				// Centres the text horizontally under the bar, with its baseline at RECT_HEIGHT
				// plus the text height plus 5.
				canvas.drawText(value,
						(RECT_SPAN + rectWidth) * i + (rectWidth - bounds.width()) / 2,
						RECT_HEIGHT + bounds.height() + 5, paint);
				paint.setColor(Color.GREEN);
			}
		}
	}
}
