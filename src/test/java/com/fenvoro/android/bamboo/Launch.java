package com.fenvoro.android.bamboo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start, doing the host's part: builds MainActivity, then for each hold time in -Dholds
 * (milliseconds, comma separated) presses the GameView that long, releases it and lets the round
 * run until the game is ready again or over, printing what the screen shows before each hold and
 * at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	/** MainActivity's game states that a run waits for. */
	static final int READY = 0, RUNNING = 3, OVER = 6;

	@Test
	public void run() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GameView gameView = (GameView) activity.findViewById(R.id.gameView);
		for (String hold : System.getProperty("holds", "").split(",")) {
			if (hold.trim().isEmpty())
				continue;
			show(activity, gameView);
			System.out.println("hold " + hold.trim() + " ms");
			touch(gameView, MotionEvent.ACTION_DOWN);
			run(gameView, Long.parseLong(hold.trim()));
			touch(gameView, MotionEvent.ACTION_UP);
			runUntil(gameView, () -> activity.gameState == READY
					|| (activity.gameState == OVER && activity.tvScore.isShown()));
		}
		show(activity, gameView);
	}

	static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
	}

	/** For ms of real time, lets the game run. */
	static void run(GameView gameView, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			step(gameView);
		} while (System.currentTimeMillis() < end);
	}

	/**
	 * Runs the game until the condition holds, tick by tick, so that ticks posted before it held
	 * stay queued; fails after 15 s of real time.
	 */
	static void runUntil(GameView gameView, BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			step(gameView);
		}
	}

	/**
	 * Lets the main looper handle one tick that MainActivity's thread posted, or waits 2 ms for
	 * one, then draws the game view as the screen would.
	 */
	private static void step(GameView gameView) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		if (looper.isIdle())
			Thread.sleep(2);
		else
			looper.runOneTask();
		// A canvas without pixels, as the walker may stand past the view's right edge.
		Canvas canvas = new Canvas();
		((ShadowLegacyCanvas) Shadow.extract(canvas)).setHeight(gameView.getHeight());
		gameView.draw(canvas);
	}

	static void show(MainActivity activity, GameView gameView) {
		GameData data = gameView.gameData;
		System.out.println("stage: " + activity.tvStage.getText());
		print("tip", activity.tvTip);
		print("score", activity.tvScore);
		System.out.println("visible buttons:" + (activity.btnShare.isShown() ? " Share" : "")
				+ (activity.btnReplay.isShown() ? " Replay" : "")
				+ (activity.imgReload.isShown() ? " reload" : ""));
		System.out.println("pole length: " + data.bamboo.length() + ", platform 1: "
				+ data.bridge.rect1().left + ".." + data.bridge.rect1().right + ", platform 2: "
				+ data.bridge.rect2().left + ".." + data.bridge.rect2().right);
	}

	static void print(String name, TextView view) {
		if (view.isShown())
			System.out.println(name + ": " + view.getText().toString().replace('\n', ' '));
	}
}
