/*
 * Draws a three-slice pie chart from the percentages held in `percentages`, with slices in the
 * colour order of `allColors`. `setPercentage` copies in new values, and `onDraw` lays the slices
 * clockwise one after another. Each slice gets a leader line from the centre out to its middle
 * angle and a label there, built from the matching `textItems` entry plus the percentage. Callers
 * must invalidate the view after `setPercentage` for the chart to change.
 */
package com.zentafen.ui.order.analyse;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zentafen.R;

public class OrderAnalyseView extends View {

	/**所有颜色：从左到右依次是：已接单，拒绝的，无响应*/
	private int[] allColors = {0xff52adf4,0xffec6841,0xffa9d154};
	private int[] percentages = {0,0,100};
	private Paint paint = null;//画图笔
	private int width;//画布宽度
	private int height;//画布高度
	private final int MAXLEN = 3;
	private float radius = 100;//饼状图的半径
	private int textColor = 0XFF000000;
	private String[] textItems = null;
	private int textSize = 24;
	private String TAG= "OrderAnalyseView";
	public OrderAnalyseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		textItems = context.getResources().getStringArray((R.array.order_analyse_items));
		textSize = context.getResources().getInteger(R.integer.order_analyse_chart_text_size);
	}

	/**
	 * Ignores input unless it has exactly three values. If the sum falls short of 100, the gap
	 * goes to the first smallest value, so {33,33,33} becomes {34,33,33}; sums over 100 are kept
	 * as given.
	 */
	public void setPercentage(int[] percentage){
		if(percentages==null||percentages.length != MAXLEN ||percentage == null||percentage.length != MAXLEN){
			return;
		}
		int temp = 0;
		int min = percentage[0];
		int minIndex = 0;
		for(int i=0;i<MAXLEN;i++){
			percentages[i] = percentage[i];
			temp+=percentages[i];
			if(percentages[i]<min){
				min = percentages[i];
				minIndex = i;
			}
		}
		//修复误差，如果不到100则最小的加上
		if(temp<100){
			percentages[minIndex]+=(100-temp);
		}
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(paint==null){
			paint = new Paint();
		}
		paint.setAntiAlias(true);//设置锯齿不明显
		width = getWidth();
		height =getHeight();
		// The radius is a sixth of the view width, so the pie spans a third of it; a 600 px wide
		// view gives radius 100.
		radius = width/6f;
		int temp = 0;
		for(int i=0;i<MAXLEN;i++){
			// Zero slices draw neither arc nor label and leave the start angle unchanged.
			if(percentages[i]==0)continue;

			paint.setColor(allColors[i]);
			paint.setStyle(Paint.Style.FILL);
			//画饼图
			canvas.drawArc(new RectF(width/2-radius, height/2-radius, width/2+radius, height/2+radius), temp*360/100f, (percentages[i]*360/100f), true, paint);
			paint.setStrokeWidth(2);
			// The line ends 60 px past the rim at the slice's middle angle, measured clockwise
			// from the positive x axis. With {0,0,100}, only the third slice draws: start 0, sweep
			// 360, middle 180, so the label sits left of centre.
			canvas.drawLine(width/2f, height/2f, width/2f+(float)((radius+60)*Math.cos(Math.toRadians(temp*360/100f+(percentages[i]*360/100f)/2))), height/2f+(float)((radius+60)*Math.sin(Math.toRadians(temp*360/100f+(percentages[i]*360/100f)/2))), paint);
			//画文字
			paint.setTextSize(textSize);
			paint.setColor(textColor);
			Rect textRect = new Rect();
			String data = textItems[i]+percentages[i]+"%";
			paint.getTextBounds(data, 0, data.length(), textRect);
			// Subtracting half the text bounds width centres the label horizontally on the line
			// end, whose y becomes the text baseline.
			canvas.drawText(data, width/2f+(float)((radius+60)*Math.cos(Math.toRadians(temp*360/100f+(percentages[i]*360/100f)/2)))-textRect.width()/2, height/2f+(float)((radius+60)*Math.sin(Math.toRadians(temp*360/100f+(percentages[i]*360/100f)/2))), paint);
			temp +=percentages[i];
		}
	}
}
