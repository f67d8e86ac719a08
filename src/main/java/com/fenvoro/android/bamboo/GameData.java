/*
 * Owns one round's bridge, pole and figure plus the stage counters. init builds a round at x 150,
 * slidding scrolls the scene after a crossing, and nextStage turns the reached platform into the
 * new start.
 */
package com.fenvoro.android.bamboo;

import android.graphics.Rect;

public class GameData {
	private static final int startX = 150;

	private int stage;
	private int maxStage;

	Bridge bridge;
	Bamboo bamboo;
	Figure figure;

	public GameData() {
		stage = 0;
		maxStage = 0;
		init();
	}

	public void init() {
		stage = 0;
		bridge = new Bridge(startX);

		Rect rectPosition1st = bridge.rect1();

		// Length cap is 600 + 2*160 = 920 px; GameView resets the base each frame.
		bamboo = new Bamboo(rectPosition1st.left + rectPosition1st.width() / 2,
				rectPosition1st.top,
				Bridge.MAX_INTERVAL + Bridge.MAX_WIDTH * 2);

		figure = new Figure(startX);
	}

	/**
	 * Moves 5 px per call until the target's left edge reaches 150, then snaps it to exactly 150
	 * keeping its width and returns false; e.g. 152, 147, then 150.
	 */
	public boolean slidding() {
		Rect secondBridge = bridge.rect2();
		boolean bRet = true;
		if (secondBridge.left <= startX) {
			int width = secondBridge.right - secondBridge.left;
			secondBridge.left = startX;
			secondBridge.right = secondBridge.left + width;
			bridge.setRect2(secondBridge);
			bRet = false;
		} else {
			bridge.move();
			figure.move(Sprite.MOVE_LEFT);
			bRet = true;
		}

		return bRet;
	}

	/**
	 * init zeroes stage, so it is saved and restored before the increment; maxStage is never
	 * reset.
	 */
	public void nextStage() {
		Rect rect = bridge.rect2();
		int before_stage = stage;
		init();

		stage = before_stage;
		bridge.setRect1(rect);

		int interval = Util.randomNum(Bridge.MIN_INTERVAL, Bridge.MAX_INTERVAL);

		rect = new Rect();
		rect.left = bridge.rect1().right + interval;
		rect.right = rect.left + Util.randomNum(Bridge.MIN_WIDTH, Bridge.MAX_WIDTH);

		bridge.setRect2(rect);

		stage++;
		if (stage > maxStage) {
			maxStage = stage;
		}

		return;
	}
	
	public int getStage() {
		return stage;
	}
	
	public int getMaxStage() {
		return maxStage;
	}
}
