/*
 * Checks the game's model classes without an activity: Bamboo's length cap, rotation, tip position
 * and landing test, Bridge's one-way movement, Figure's walking, falling and dropping, GameData's
 * slide and stage counts, and Util.randomNum's range. bridgeWithSecond and flatPole build the
 * fixed inputs these checks share.
 */
package com.fenvoro.android.bamboo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Platform 1 is fixed at 0..50; only platform 2 varies between cases.
	 */
	private static Bridge bridgeWithSecond(int left, int right) {
		Bridge bridge = new Bridge(0);
		bridge.setRect1(new Rect(0, 0, 50, 0));
		bridge.setRect2(new Rect(left, 0, right, 0));
		return bridge;
	}

	/** A pole rooted at x 0 lying flat with its tip at x length. */
	private static Bamboo flatPole(int length) {
		// The third argument caps the length (the bamboo test caps at 20), so 1000 leaves room;
		// rotate() is repeated until it returns false, leaving the pole flat.
		Bamboo bamboo = new Bamboo(0, 0, 1000);
		bamboo.grow(length);
		while (bamboo.rotate())
			;
		return bamboo;
	}

	@Test
	public void bamboo() {
		Bamboo bamboo = new Bamboo(0, 0, 20);
		bamboo.grow(15);
		// A negative growth is ignored, and 15 + 15 is capped at 20.
		bamboo.grow(-5);
		assertEquals(15, bamboo.length());
		bamboo.grow(15);
		assertEquals(20, bamboo.length());

		// Turning by 89 and then by 1 lays the pole flat at degree 0; one more turn returns false
		// and leaves it there, with the tip at x 20.
		assertTrue(bamboo.rotate(89));
		assertTrue(bamboo.rotate(1));
		assertEquals(0f, bamboo.degree(), 0f);
		assertFalse(bamboo.rotate(1));
		assertEquals(0f, bamboo.degree(), 0f);
		assertEquals(20f, bamboo.endX(), 0.001f);

		Bamboo pole = flatPole(100);
		// A tip at 100 lands on either edge of the platform (100..150 or 50..100) but misses
		// 101..150 and 40..99.
		assertTrue(pole.isRightEndOnBridge(bridgeWithSecond(100, 150)));
		assertTrue(pole.isRightEndOnBridge(bridgeWithSecond(50, 100)));
		assertFalse(pole.isRightEndOnBridge(bridgeWithSecond(101, 150)));
		assertFalse(pole.isRightEndOnBridge(bridgeWithSecond(40, 99)));
	}

	@Test
	public void bridgeMovesOnlyLeft() {
		Bridge bridge = bridgeWithSecond(100, 150);
		// A negative move is ignored; move(5) shifts both platforms 5 px left.
		bridge.move(-5);
		assertEquals(new Rect(0, 0, 50, 0), bridge.rect1());
		bridge.move(5);
		assertEquals(new Rect(-5, 0, 45, 0), bridge.rect1());
		assertEquals(new Rect(95, 0, 145, 0), bridge.rect2());
	}

	@Test
	public void figure() {
		Bamboo onPlatform = flatPole(120);
		Bridge bridge = bridgeWithSecond(100, 150);
		Figure walker = new Figure(0);
		assertTrue(walker.moveFigure(bridge, onPlatform));
		// Starting at 95, the walker stops on platform 2 (false), while one starting at 0 still
		// moves (true).
		walker = new Figure(95);
		assertFalse(walker.moveFigure(bridge, onPlatform));
		assertTrue(walker.isAt2ndBridge(bridge));

		Figure faller = new Figure(115);
		// At 115, with pole tip 120 and platform 2 at 200..250, the walker stops; it counts as off
		// the road at 120 but not at 121.
		assertFalse(faller.moveFigure(bridgeWithSecond(200, 250), onPlatform));
		assertTrue(faller.isOutofRoad(120));
		assertFalse(faller.isOutofRoad(121));

		faller.setGroudPos(400);
		faller.setGroudPos(1000);
		// Starts at 1 to count the last call, which returns false, so the total is Bridge.HEIGHT /
		// 5 calls.
		int steps = 1;
		while (faller.dropping())
			steps++;
		assertEquals(Bridge.HEIGHT / 5, steps);
	}

	@Test
	public void gameData() {
		GameData data = new GameData();
		// A platform at 303..363 slides until its left edge is 150, keeping its width of 60.
		data.bridge.setRect2(new Rect(303, 0, 363, 0));
		while (data.slidding())
			;
		assertEquals(new Rect(150, 0, 210, 0), data.bridge.rect2());

		Rect second = data.bridge.rect2();
		data.nextStage();
		// The same Rect object moves from platform 2 to platform 1.
		assertSame(second, data.bridge.rect1());
		data.nextStage();
		assertEquals(2, data.getStage());
		assertEquals(2, data.getMaxStage());
		// init resets the stage to 0 but keeps the best stage.
		data.init();
		assertEquals(0, data.getStage());
		assertEquals(2, data.getMaxStage());
	}

	@Test
	public void randomNumStaysInRange() {
		// A thousand draws, each in 5..9: the upper bound is exclusive.
		for (int i = 0; i < 1000; i++) {
			int n = Util.randomNum(5, 10);
			assertTrue(n >= 5 && n < 10);
		}
	}
}
