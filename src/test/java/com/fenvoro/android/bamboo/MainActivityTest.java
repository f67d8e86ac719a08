/*
 * Plays MainActivity under Robolectric through whole rounds, using Launch's touch, run and
 * runUntil to pump the main looper one tick at a time and draw the GameView after each tick. Each
 * test gets a fresh activity from setUp. layPole grows and lays the pole, then moves platform 2 so
 * the walk either lands or falls, and cross and fall wait for READY or OVER to finish the round.
 * The tests then check the views on screen, GameData, toasts, the quit dialog, the share intent
 * and the sound playbacks.
 */
package com.fenvoro.android.bamboo;

import static com.fenvoro.android.bamboo.Launch.OVER;
import static com.fenvoro.android.bamboo.Launch.READY;
import static com.fenvoro.android.bamboo.Launch.RUNNING;
import static com.fenvoro.android.bamboo.Launch.run;
import static com.fenvoro.android.bamboo.Launch.runUntil;
import static com.fenvoro.android.bamboo.Launch.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Kept so that backAsksBeforeQuitting can destroy the activity after it finishes.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private GameView gameView;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		gameView = (GameView) activity.findViewById(R.id.gameView);
	}

	@After
	public void tearDown() {
		// The activity's thread outlives the test and posts nothing in READY.
		activity.gameState = READY;
	}

	/**
	 * Reads the view's field on each call, so a test sees whatever GameData the view holds at that
	 * moment.
	 */
	private GameData data() {
		return gameView.gameData;
	}

	/** Grows the pole, lays it down, then puts platform 2 under its tip or past it. */
	private void layPole(boolean onPlatform) throws InterruptedException {
		touch(gameView, MotionEvent.ACTION_DOWN);
		// 150 ms of real time at one tick per step gives a pole of some length greater than zero.
		run(gameView, 150);
		touch(gameView, MotionEvent.ACTION_UP);
		// Once RUNNING, the pole already lies flat (the next test checks degree 0), so endX is its
		// final tip.
		runUntil(gameView, () -> activity.gameState == RUNNING);
		int tip = (int) data().bamboo.endX();
		// The edges are inclusive (RulesTest): with the tip at 300, 280..340 holds it and the
		// walker crosses, while 320..380 leaves a 20 px gap and the walker falls.
		data().bridge.setRect2(onPlatform ? new Rect(tip - 20, 0, tip + 40, 0)
				: new Rect(tip + 20, 0, tip + 80, 0));
	}

	private void cross() throws InterruptedException {
		layPole(true);
		runUntil(gameView, () -> activity.gameState == READY);
	}

	private void fall() throws InterruptedException {
		layPole(false);
		runUntil(gameView, () -> activity.gameState == OVER);
	}

	/**
	 * The screen after setup, replay or reload: stage "0", tip and reload shown, score, Share and
	 * Replay hidden.
	 */
	private void assertFreshScreen() {
		assertEquals("0", activity.tvStage.getText().toString());
		assertTrue(activity.tvTip.isShown());
		assertFalse(activity.tvScore.isShown());
		assertFalse(activity.btnShare.isShown());
		assertFalse(activity.btnReplay.isShown());
		assertTrue(activity.imgReload.isShown());
	}

	@Test
	public void startShowsStageZeroAndTip() {
		assertFreshScreen();
	}

	@Test
	public void holdGrowsPole() throws InterruptedException {
		touch(gameView, MotionEvent.ACTION_DOWN);
		run(gameView, 100);
		assertTrue(data().bamboo.length() > 0);
	}

	@Test
	public void releaseLaysPoleFlatThenTouchesWhileWalkingChangeNothing() throws InterruptedException {
		layPole(true);
		assertEquals(0f, data().bamboo.degree(), 0f);
		int length = data().bamboo.length();
		// A press and release while the walker moves neither grows the pole nor changes the game
		// state.
		touch(gameView, MotionEvent.ACTION_DOWN);
		run(gameView, 50);
		touch(gameView, MotionEvent.ACTION_UP);
		assertEquals(RUNNING, activity.gameState);
		assertEquals(length, data().bamboo.length());
	}

	@Test
	public void crossReachesNextStage() throws InterruptedException {
		layPole(true);
		// Taken before crossing, because after the slide platform 2 becomes platform 1 with its
		// left edge at 150 and this width.
		int width = data().bridge.rect2().width();
		runUntil(gameView, () -> activity.gameState == READY);
		assertEquals(150, data().bridge.rect1().left);
		assertEquals(width, data().bridge.rect1().width());
		assertEquals("1", activity.tvStage.getText().toString());
		assertEquals(1, data().getMaxStage());
	}

	@Test
	public void fallEndsGame() throws InterruptedException {
		fall();
		// The toast appears as soon as the state is OVER, but the score text only shows later,
		// hence the wait.
		assertEquals("游戏结束", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.btnShare.isShown());
		assertTrue(activity.btnReplay.isShown());
		runUntil(gameView, () -> activity.tvScore.isShown());
		assertEquals("游戏结束", activity.tvStage.getText().toString());
		// Score and best are both 0 because no platform was crossed in this activity.
		assertEquals("分数:\n0\n最佳:\n0", activity.tvScore.getText().toString());
	}

	@Test
	public void replayAfterFallKeepsBest() throws InterruptedException {
		cross();
		fall();
		runUntil(gameView, () -> activity.tvScore.isShown());
		// Replay resets the stage and the pole, but the best stage of 1 from cross() stays.
		activity.btnReplay.performClick();
		// Lets queued ticks run before checking the screen.
		run(gameView, 50);
		assertFreshScreen();
		assertEquals(0, data().bamboo.length());
		assertEquals(1, data().getMaxStage());
	}

	@Test
	public void reloadMidRoundStartsAgain() throws InterruptedException {
		touch(gameView, MotionEvent.ACTION_DOWN);
		run(gameView, 100);
		activity.imgReload.performClick();
		// A grow tick posted just before the click may still be queued; it changes no state.
		assertEquals(0, data().bamboo.length());
		// After 50 ms more of ticks the state is still READY, so the leftover tick did not restart
		// the round.
		run(gameView, 50);
		assertEquals(READY, activity.gameState);
		assertFreshScreen();
	}

	@Test
	public void shareNamesBestStage() throws InterruptedException {
		cross();
		// The share text names the best stage, which stays 1 after replay even though the stage is
		// back at 0.
		activity.btnReplay.performClick();
		activity.btnShare.performClick();
		// The share is started as a chooser that wraps an ACTION_SEND intent carrying the text.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("第 1 关"));
	}

	@Test
	public void backAsksBeforeQuitting() throws InterruptedException {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出", shadowOf(dialog).getTitle().toString());
		// The negative button closes the dialog and leaves the activity running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The positive button finishes the activity; after destroy, the game thread must end
		// within 15 s.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		controller.destroy();
		activity.myThread.join(15000);
		assertFalse(activity.myThread.isAlive());
	}

	@Test
	public void roundPlaysItsSounds() throws Exception {
		fall();
		// Reads the static playSoundPool field in Util (hence get(null)), then the SoundPool held
		// by that PlaySoundPool.
		Field pool = Util.class.getDeclaredField("playSoundPool");
		Field sounds = PlaySoundPool.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		sounds.setAccessible(true);
		ShadowSoundPool soundPool = shadowOf((SoundPool) sounds.get(pool.get(null)));
		assertEquals(0, soundPool.getResourcePlaybacks(R.raw.laydown).get(0).loop);
		// Loop -1 repeats the footstep sound while the walker moves; the others play once (loop
		// 0).
		assertEquals(-1, soundPool.getResourcePlaybacks(R.raw.foot).get(0).loop);
		assertEquals(0, soundPool.getResourcePlaybacks(R.raw.drop).get(0).loop);
		assertEquals(0, soundPool.getResourcePlaybacks(R.raw.water).get(0).loop);
	}
}
