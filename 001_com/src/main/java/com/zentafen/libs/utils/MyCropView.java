/*
 * Shows a bitmap decoded from a file, scaled to the view's width, with a square crop frame over it
 * and the area around the frame dimmed. The user can drag the frame, and getCroppedImage returns
 * the framed area in bitmap pixels. setBmpPath decodes the image, and the first onDraw after
 * construction runs layoutCrop once to place the image and the frame. Only touches that start
 * inside the frame move it. The frame keeps its size.
 */
package com.zentafen.libs.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyCropView extends View {
	private Bitmap bitmap;
	private String bmpPath;
	private Paint bitmapPaint;// 图片画笔
	private Paint borderPaint;// 边框画笔
	private Paint fillPaint;// 填充画笔
	private Paint shadePaint;// 阴影画笔
	// 截图边框坐标
	private RectF initialRect;// 截图边框初始坐标
	private RectF cropRect;// 截取图片边框坐标
	private RectF imageRect;// 图片初始边框坐标
	/**
	 * Refreshed on every onDraw, and read by layoutCrop and by the vertical clamp in dragCrop.
	 */
	int measuredWidth;
	int measuredHeight;

	/**
	 * Set once in layoutCrop. The frame is only moved, never resized, so these stay equal to
	 * cropRect's size.
	 */
	private float cropWidth;// cropRect的宽度
	private float cropHeight;// cropRect的高度

	/**
	 * Region code taken from hitTestRegion at ACTION_DOWN and kept for the whole gesture; -1 means
	 * outside every region.
	 */
	private int touchRegion;

	private PointF lastPoint = new PointF();// 上一次触摸位置
	private boolean needsLayout = false;// 是否需要重新布局

	public MyCropView(Context context) {
		super(context);
		initPaints(context);
	}

	public MyCropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bmpPath != null) {
			measuredWidth = getMeasuredWidth();
			measuredHeight = getMeasuredHeight();
			// Layout waits for onDraw because the measured size is only known then. It runs once,
			// and onSizeChanged does nothing, so later size changes do not move anything.
			if (needsLayout) {
				layoutCrop();
				needsLayout = false;
			}
			// A failed decode ends up here; layoutCrop has already finished the hosting Activity
			// in that case.
			if (bitmap == null) {
				return;
			}
			// 画图片
			canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
			// 画截图边框
			canvas.drawRect(cropRect.left, cropRect.top, cropRect.right,
					cropRect.bottom, borderPaint);
			// 画截图外部的灰色
			drawShade(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setLastPosition(event);
			// Keeps scrolling parents from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			touchRegion = hitTestRegion(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			dragCrop(event.getX(), event.getY());
			// Updating after each move makes the next delta relative to this event, not to the
			// touch-down point.
			setLastPosition(event);
			break;
		}
		// Claiming every event keeps ACTION_MOVE events coming to this view.
		return true;
	}

	public void setBmpPath(String path) {
		this.bmpPath = path;
		// Layout happens only on the first draw, so imageRect comes from whatever bitmap is set at
		// that time.
		bitmap = BitmapFactory.decodeFile(this.bmpPath);
	}

	public Bitmap getCroppedImage() {
		// Example: a bitmap 2000 px wide shown 1000 px wide gives scale 2, so a frame at view top
		// 300 maps to pixel row 600. This needs layoutCrop to have run.
		float scale = bitmap.getWidth() / imageRect.width();
		int x = (int) ((cropRect.left - imageRect.left) * scale);
		int y = (int) ((cropRect.top - imageRect.top) * scale);
		int width = (int) (cropWidth * scale);
		int height = (int) (cropHeight * scale);
		Bitmap bmp = bitmap;
		// Crop coordinates are view coordinates, scaled to bitmap pixels. If the frame runs
		// past the bitmap, the whole bitmap is returned.
		if (x >= 0 && y >= 0 && y + height <= bmp.getHeight()
				&& x + width <= bmp.getWidth()) {
			bmp = Bitmap.createBitmap(bitmap, x, y, width, height);
		}
		return bmp;
	}

	/**
	 * 初始化画笔
	 */
	private void initPaints(Context context) {
		bitmapPaint = new Paint();
		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.parseColor("#AAFFFFFF"));
		borderPaint.setStrokeWidth(1);

		fillPaint = new Paint();

		shadePaint = new Paint();
		shadePaint.setColor(Color.parseColor("#B0000000"));
		shadePaint.setAlpha(150);
		needsLayout = true;
	}

	/**
	 * 计算布局坐标
	 */
	private void layoutCrop() {
		try {
			if (bitmap == null) {
				Context context = getContext();
				if (context != null && context instanceof Activity) {
					((Activity) context).finish();
				}
				return;
			}
		} catch (Exception e) {
		}
		// 图片初始边框坐标
		imageRect = new RectF();
		imageRect.left = 0;
		imageRect.top = 0;
		imageRect.right = imageRect.left + measuredWidth;
		// Keeps the aspect ratio: a 2000x1500 bitmap in a 1000 px wide view gets bottom 750.
		imageRect.bottom = imageRect.top + bitmap.getHeight() * measuredWidth
				/ (float) bitmap.getWidth();
		// 截图边框初始坐标
		initialRect = new RectF();
		// imageRect spans the full view width, so this is always 0. The frame is a square with
		// side measuredWidth, centred vertically. In a 1000x1600 view it runs from 300 to 1300,
		// past an image bottom of 750.
		initialRect.left = (imageRect.left + imageRect.right - measuredWidth) / 2;
		initialRect.top = (measuredHeight - measuredWidth) / 2;
		initialRect.right = initialRect.left + measuredWidth;
		initialRect.bottom = initialRect.top + measuredWidth;
		// 截取图片边框坐标
		cropRect = new RectF();
		cropRect.left = initialRect.left;
		cropRect.top = initialRect.top;
		cropRect.right = initialRect.right;
		cropRect.bottom = initialRect.bottom;
		// Fixes the frame size that dragCrop relies on.
		getBorderEdgeLength();
		invalidate();
	}

	/**
	 * 画截图外部的灰色
	 */
	private void drawShade(Canvas canvas) {
		// The 3 px margin keeps the shade off the border stroke. The rectangles above and below
		// span the full image width, and the side pieces fill only the band between them.
		float left = cropRect.left - 3;
		float top = cropRect.top - 3;
		float right = cropRect.right + 3;
		float bottom = cropRect.bottom + 3;
		canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, top,
				shadePaint);
		canvas.drawRect(imageRect.left, bottom, imageRect.right,
				imageRect.bottom, shadePaint);
		canvas.drawRect(imageRect.left, top, left, bottom, shadePaint);
		canvas.drawRect(right, top, imageRect.right, bottom, shadePaint);
	}

	/**
	 * 更新截取图片框坐标
	 */
	private void dragCrop(float x, float y) {
		float deltaX = x - lastPoint.x;
		float deltaY = y - lastPoint.y;
		// Only region 8, inside the frame, moves it. Edge and corner regions are found but ignored
		// here.
		if (touchRegion == 8) {
			cropRect.left += deltaX;
			if (cropRect.left < imageRect.left) {
				cropRect.left = imageRect.left;
			}
			if (cropRect.left > imageRect.right - cropWidth) {
				cropRect.left = imageRect.right - cropWidth;
			}
			cropRect.top += deltaY;
			if (cropRect.top < imageRect.top) {
				cropRect.top = imageRect.top;
			}
			// The lower bound uses the view height, not imageRect, so the frame can move below the
			// image. With height 1600 and cropHeight 1000, top stops at 600.
			if (cropRect.top > this.measuredHeight - cropHeight) {
				cropRect.top = this.measuredHeight - cropHeight;
			}

			cropRect.right = cropRect.left + cropWidth;
			cropRect.bottom = cropRect.top + cropHeight;
		}
		invalidate();
	}

	/**
	 * 判断点落在边框的哪个区域
	 */
	private int hitTestRegion(float x, float y) {
		// The interior is checked first, shrunk by 10 px. The later tests only catch points near
		// the border: 10 px bands on each edge (4 and 5 for top and bottom, 6 and 7 for left and
		// right), then 30 px corner boxes numbered 0 to 3.
		if (x > cropRect.left + 10 // left
				&& x < cropRect.right - 10 // right
				&& y > cropRect.top + 10 // top
				&& y < cropRect.bottom - 10) {
			return 8;
		}
		if (x > cropRect.left + 30 && x < cropRect.right - 30) {// 横向
			if (y > cropRect.top - 10 && y < cropRect.top + 10) {
				return 4;
			} else if (y > cropRect.bottom - 10 && y < cropRect.bottom + 10) {
				return 5;
			}
		}
		if (y > cropRect.top + 30 && y < cropRect.bottom - 30) {// 纵向
			if (x > cropRect.left - 10 && x < cropRect.left + 10) {
				return 6;
			} else if (x > cropRect.right - 10 && x < cropRect.right + 10) {
				return 7;
			}
		}

		if (x > cropRect.left - 10 && x < cropRect.left + 30) { // 左边
			if (y > cropRect.top - 10 && y < cropRect.top + 30) {
				return 0;
			} else if (y > cropRect.bottom - 30 && y < cropRect.bottom + 10) {
				return 2;
			}
		}

		if (x > cropRect.right - 30 && x < cropRect.right + 10) { // 右边
			if (y > cropRect.top - 10 && y < cropRect.top + 30) {
				return 1;
			} else if (y > cropRect.bottom - 30 && y < cropRect.bottom + 10) {
				return 3;
			}
		}
		return -1;
	}

	private void setLastPosition(MotionEvent event) {
		lastPoint.x = event.getX();
		lastPoint.y = event.getY();
	}

	/**
	 * 计算cropRect的边长
	 */
	private void getBorderEdgeLength() {
		cropWidth = cropRect.width();
		cropHeight = cropRect.height();
	}
}
