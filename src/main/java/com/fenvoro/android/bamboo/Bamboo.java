/*
 * Models the pole as a line from a base point that grows while held and then rotates from upright
 * to flat. Every change recomputes the tip, which is used for the walking and landing tests. An
 * angle of 90 points up and 0 points right.
 */
package com.fenvoro.android.bamboo;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class Bamboo {
	private static final int INIT_DEGREE = 90;
	public static final int WIDTH = 10;

	private float startX;
	private float startY;
	private float endX;
	private float endY;
	private int length;
	private int max_length;
	private float degree;

	public Bamboo(float x, float y, int max_length) {
		this.startX = x;
		this.startY = y;
		this.endX = x;
		this.endY = y;
		this.length = 0;
		this.max_length = max_length;
		this.degree = INIT_DEGREE;
	}

	public int length() {
		return length;
	}

	public float endX() {
		return endX;
	}

	public void grow() {
		this.grow(5);
	}

	public void grow(int pixel) {
		if (pixel < 0)
			return;

		this.length += pixel;
		if (this.length > max_length) {
			this.length = max_length;
		}
		updateEndpoint();

		return;
	}

	/**
	 * Screen y grows downward, so sin is subtracted: length 200 at 90 degrees puts the tip 200 px
	 * above the base, and at 0 degrees 200 px to its right.
	 */
	private void updateEndpoint() {
		endX = (float) (startX + length * Math.cos(Math.toRadians(degree)));
		endY = (float) (startY - length * Math.sin(Math.toRadians(degree)));
	}

	public boolean rotate() {
		return this.rotate(1);
	}

	/**
	 * Returns true while the angle is still at or above 0. From 90 with 1-degree steps, 90 calls
	 * succeed; the 91st clamps the angle to 0 and returns false.
	 */
	public boolean rotate(int angle) {
		if (angle < 0)
			return false;

		boolean retVal = false;

		degree -= angle;
		if (degree < 0) {
			degree = 0;
			updateEndpoint();
		} else {
			updateEndpoint();
			retVal = true;
		}

		return retVal;
	}

	public float degree() {
		return degree;
	}

	public void setStartPos(float x, float y) {
		this.startX = x;
		this.startY = y;

		updateEndpoint();

		return;
	}

	public void draw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth(WIDTH);
		canvas.drawLine(startX, startY, endX, endY, paint);
	}

	public boolean isRightEndOnBridge(Bridge bridge) {

		Rect rectPosition2nd = bridge.rect2();

		if (endX >= rectPosition2nd.left && endX <= rectPosition2nd.right) {
			return true;
		} else {
			return false;
		}
	}

}
