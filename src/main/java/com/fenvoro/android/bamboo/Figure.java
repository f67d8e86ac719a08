/*
 * Tracks the walker by its foot position. x moves right along the pole in timed steps while
 * cycling six animation frames, and y falls toward a ground line if the walk ends short of the
 * target. moveFigure reports whether walking should continue and dropping whether the fall
 * continues. draw chooses between the walking frame and the landed image.
 */
package com.fenvoro.android.bamboo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

public class Figure extends Sprite {

	private int nPosX = 0;
	private int nPosY = 0;
	private int groundPosY = 0;
	private boolean bFigureInitSet = false;
	private boolean bDropped2Ground = false;
	
	private static final int MAX_FIGURE_FRAMES = 6;
	private int frameIndex = 0;
	private long lastTime = 0;
	private final long UPDATE_INTERVAL = 50;
	
	private final int[] figureFrames = new int[] {
			R.drawable.match,
			R.drawable.match2,
			R.drawable.match3,
			R.drawable.match4,
			R.drawable.match5,
			R.drawable.match6
	};
	
	public Figure(int startx) {
		nPosX = startx;
		bDropped2Ground = false;
		bFigureInitSet = false;
		frameIndex = 0;
		lastTime = 0;
	}

	public void move(int direction) {
		this.move(direction, 5);
	}

	/**
	 * direction is a sign multiplier; any value other than MOVE_LEFT or MOVE_RIGHT is treated as
	 * right.
	 */
	public void move(int direction, int pixel) {
		if (pixel < 0)
			return;

		if (direction != MOVE_LEFT && direction != MOVE_RIGHT)
			direction = MOVE_RIGHT;

		nPosX += direction * pixel;

		return;
	}

	public boolean isOutofRoad(float rightHead) {
		if (nPosX > rightHead) {
			return true;
		}

		return false;
	}

	public boolean isAt2ndBridge(Bridge bridge) {

		Rect rectPosition2nd = bridge.rect2();

		if (nPosX >= rectPosition2nd.left && nPosX <= rectPosition2nd.right) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Falls 5 px per call; from 700 to a ground of 1000 takes 60 calls, the last returning false
	 * and switching draw to the landed image.
	 */
	public boolean dropping() {
		boolean bDropped = true;
		nPosY += 5;
		if (nPosY >= groundPosY) {
			nPosY = groundPosY;
			bDropped = false;
			bDropped2Ground = true;
		}
		return bDropped;
	}

	/**
	 * Only the first call after construction counts, placing the feet Bridge.HEIGHT above ground;
	 * e.g. ground 1000 gives y 700, the platform top.
	 */
	public void setGroudPos(int gndPosY) {

		if (bFigureInitSet == false) {
			groundPosY = gndPosY;
			nPosY = groundPosY - Bridge.HEIGHT;
			bFigureInitSet = true;
		}
		return;
	}

	/**
	 * Steps 10 px only when more than 50 ms have passed, so calls at 10 ms intervals advance about
	 * every sixth call. If the pole reaches the target, returns false once x is within that
	 * platform. Otherwise returns false once x passes the pole tip, snapping x to one pixel beyond
	 * it.
	 */
	public boolean moveFigure(Bridge bridge, Bamboo bamboo) {
		long curTime = System.currentTimeMillis();
		boolean bRet = false;
		if (curTime - lastTime > UPDATE_INTERVAL) {
			nPosX += 10;
			frameIndex++;
			if (frameIndex >= MAX_FIGURE_FRAMES)
				frameIndex = 0;
			lastTime = curTime;
		}
		if (bamboo.isRightEndOnBridge(bridge) == true) {
			if (isAt2ndBridge(bridge)) {
				bRet = false;
			} else {
				bRet = true;
			}
		} else {
			if (isOutofRoad(bamboo.endX())) {
				nPosX = (int) bamboo.endX() + 1;
				bRet = false;
			} else {
				bRet = true;
			}

		}
		return bRet;
	}

	/**
	 * Bitmaps are decoded from resources on every call; the image's bottom centre is placed at the
	 * foot position.
	 */
	public void draw(Canvas canvas, Context context) {
		Bitmap pic = null;

		if (bDropped2Ground == false) {
			pic = BitmapFactory.decodeResource(
					context.getResources(), figureFrames[frameIndex]);

			if (pic != null) {
				canvas.drawBitmap(pic, nPosX - pic.getWidth() / 2,
						nPosY - pic.getHeight(), null);
			}
		} else {
			pic = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.blood);

			if (pic != null) {
				canvas.drawBitmap(pic, nPosX - pic.getWidth() / 2,
						nPosY - pic.getHeight(), null);
			}
		}
	}

}
