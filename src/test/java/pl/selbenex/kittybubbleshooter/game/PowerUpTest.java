package pl.selbenex.kittybubbleshooter.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.selbenex.kittybubbleshooter.KittyBubbleShooter;
import pl.selbenex.kittybubbleshooter.device.Device;
import pl.selbenex.kittybubbleshooter.screen.MenuScreen;

/**
 * The power-up bubbles of the level files, hit by a shot in a puzzle level's world: levels 2, 5,
 * 8 and 11 hold D, U, @ and * in their second row.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerUpTest {

	private static final float STEP = 1 / 60f;
	private WorldController world;

	@Before
	public void startTheApp() {
		Device device = new Device().surface();
		device.waitFor(MenuScreen.class, 10);
	}

	@After
	public void disposeTheWorld() {
		world.dispose();
	}

	private Level level(int number) {
		world = new WorldController((KittyBubbleShooter) Gdx.app.getApplicationListener(),
				GameMode.PUZZLE, number);
		run(1);
		return world.level;
	}

	private void run(float seconds) {
		for (float t = 0; t < seconds; t += STEP) world.update(STEP);
	}

	/** Shoots at the second row's bubble at world x and lets it land. */
	private void hit(float x) {
		world.level.createBubble(x, 6.165f);
		world.level.shootBubble(x, 6.165f);
		run(1);
	}

	@Test
	public void rowDownBringsTheNextRowAtOnce() {
		Level level = level(2);
		hit(1.5f);
		// The first row to arrive, "BBBBBBGBBG", now stands at the top.
		assertEquals(BubbleColor.bubble_green, level.bubbleArray.getBubbles()[6].getColor());
		assertEquals(BubbleColor.bubble_blue, level.bubbleArray.getBubbles()[5].getColor());
	}

	@Test
	public void rowUpRestartsTheRowClock() {
		Level level = level(5);
		run(15);
		hit(-3.5f);
		run(10);
		// 26 s in, the 20 s row has not come: its clock started again at 15 s. A row that comes
		// switches the grid to the layout whose top row starts at x -4.5.
		assertEquals(-5f, level.bubbleArray.getBasePositionForIdx(0).x, 0);
		run(10);
		assertEquals(-4.5f, level.bubbleArray.getBasePositionForIdx(0).x, 0);
	}

	@Test
	public void blackAndWhiteTurnsTheShaderOnForFiveSeconds() {
		Level level = level(8);
		hit(-1.5f);
		assertTrue(Level.isOnShaderMonochrome);
		run(5);
		assertFalse(Level.isOnShaderMonochrome);
	}

	@Test
	public void multiplyDoublesThePointsForTwentySeconds() {
		level(11);
		hit(-0.5f);
		assertEquals(2, Level.pointsMultiply);
		run(20);
		assertEquals(1, Level.pointsMultiply);
	}
}
