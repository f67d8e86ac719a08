/*
 * Holds two platforms as mutable rectangles: the one the figure stands on, and a target placed a
 * random gap to its right. Callers shift them, set their vertical extent and draw them. rect1()
 * and rect2() return the live Rect objects, so changing those changes the bridge.
 */
package com.fenvoro.android.bamboo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class Bridge {
	public static final int HEIGHT = 300;
	public static final int MIN_WIDTH = 50;
	public static final int MAX_WIDTH = 160;
	public static final int MIN_INTERVAL = 50;
	public static final int MAX_INTERVAL = 600;

	private Rect rect1 = new Rect();
	private Rect rect2 = new Rect();
	private int interval;

	/**
	 * Widths and gap come from Util.randomNum with the MIN/MAX bounds. Top and bottom stay 0 until
	 * setTop and setBottom run.
	 */
	public Bridge(int left) {
		rect1.left = left;
		rect1.right = rect1.left + Util.randomNum(MIN_WIDTH, MAX_WIDTH);
		interval = Util.randomNum(MIN_INTERVAL, MAX_INTERVAL);
		rect2.left = rect1.right + interval;
		rect2.right = rect2.left + Util.randomNum(MIN_WIDTH, MAX_WIDTH);
	}

	public Bridge(int left, int top) {
		rect1.left = left;
		rect1.top = top;
		rect1.right = rect1.left + Util.randomNum(MIN_WIDTH, MAX_WIDTH);
		interval = Util.randomNum(MIN_INTERVAL, MAX_INTERVAL);
		rect2.left = rect1.right + interval;
		rect2.top = rect1.top;
		rect2.right = rect2.left + Util.randomNum(MIN_WIDTH, MAX_WIDTH);
	}

	public Rect rect1() {
		return rect1;
	}

	public Rect rect2() {
		return rect2;
	}

	public void setRect1(Rect rect) {
		this.rect1 = rect;
	}

	public void setRect2(Rect rect) {
		this.rect2 = rect;
	}

	public void setTop(int top) {
		rect1.top = top;
		rect2.top = top;
		return;
	}

	public void setBottom(int bottom) {
		rect1.bottom = bottom;
		rect2.bottom = bottom;
		return;
	}

	public void move() {
		this.move(5);
	}

	/**
	 * Shifts both platforms left by the same amount, keeping the gap; negative steps are ignored.
	 */
	public void move(int pixel) {
		if (pixel < 0)
			return;

		rect1.left -= pixel;
		rect1.right -= pixel;
		rect2.left -= pixel;
		rect2.right -= pixel;

		return;
	}
	
	/**
	 * Stretches the whole bitmap into each platform rectangle; a null bitmap draws nothing.
	 */
	public void draw(Canvas canvas, Bitmap pic) {

		Paint paint = new Paint();
		Rect src = new Rect();

		if (pic != null) {
			src.left = 0;
			src.top = 0;
			src.right = pic.getWidth();
			src.bottom = pic.getHeight();
			canvas.drawBitmap(pic, src, rect1, paint);
			canvas.drawBitmap(pic, src, rect2, paint);
		}
	}
}
