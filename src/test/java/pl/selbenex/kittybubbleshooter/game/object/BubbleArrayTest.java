/*
 * Tests BubbleArray directly in a Box2D world, with no app running. put places a NORMAL bubble at
 * a slot's base position. shoot places a bubble too, then makes the same reset, distance and
 * dying-state calls that Level makes, and returns the points. The tests cover matching, the
 * falling of bubbles cut off from the top row, and moving the grid down a row.
 */
package pl.selbenex.kittybubbleshooter.game.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import org.junit.Test;

import pl.selbenex.kittybubbleshooter.game.BubbleColor;
import pl.selbenex.kittybubbleshooter.game.GameMode;
import pl.selbenex.kittybubbleshooter.game.object.Bubble.BubbleState;

/**
 * The rules of the bubble grid: matching, falling and moving down.
 */
public class BubbleArrayTest {

	private final World world = new World(new Vector2(0, -2), true);
	private final BubbleArray array = new BubbleArray(world, GameMode.CLASSIC, 14);

	private Bubble put(int idx, BubbleColor color) {
		Bubble bubble = new Bubble(world, array.getBasePositionForIdx(idx), color, false);
		bubble.setState(BubbleState.NORMAL);
		array.add(bubble);
		return bubble;
	}

	/** Places the shot bubble, then scores it as Level does. */
	private int shoot(int idx, BubbleColor color, int multiplier) {
		Bubble shot = put(idx, color);
		// Clears the visited marks left by any earlier shoot, so they do not block the search that
		// calculateDistances starts.
		array.clearVisitedArray();
		array.calculateDistances(shot, color, 1);
		return array.setBubblesDyingStates(false, multiplier);
	}

	@Test
	public void threeOfAColourPopTwoDoNotAndAllcolorJoinsAnyColour() {
		// Slot 10 is the right end of the 11-slot top row, away from the reds at slots 0 to 3, so
		// it must stay NORMAL.
		Bubble anchor = put(10, BubbleColor.bubble_blue);
		Bubble red = put(0, BubbleColor.bubble_red);
		// Two touching reds score nothing and both stay NORMAL.
		assertEquals(0, shoot(1, BubbleColor.bubble_red, 1));
		assertEquals(BubbleState.NORMAL, red.getState());

		// The four matched bubbles score 1 each.
		put(2, BubbleColor.bubble_allcolor);
		// Red at slot 0, red at 1, allcolor at 2 and the shot red at 3 form one chain of four.
		assertEquals(4, shoot(3, BubbleColor.bubble_red, 1));
		assertEquals(BubbleState.DIE_WITH_POINTS, red.getState());
		assertEquals(BubbleState.NORMAL, anchor.getState());
	}

	@Test
	public void bubblesCutOffFromTheTopRowFallScoringOneTwoThreeTimesTheMultiplier() {
		Bubble anchor = put(0, BubbleColor.bubble_blue);
		put(5, BubbleColor.bubble_red);
		put(6, BubbleColor.bubble_red);
		// Row 2 hangs only from row 1's slot 16, between top slots 5 and 6.
		Bubble hanging = put(26, BubbleColor.bubble_green);
		put(27, BubbleColor.bubble_green);
		// The three reds pop for 3 points. The two greens below then hang from nothing and fall
		// for 1 and 2 times the multiplier 2, giving 3 + 6 = 9.
		assertEquals(3 + 2 * (1 + 2), shoot(16, BubbleColor.bubble_red, 2));
		assertEquals(BubbleState.DIE_WITH_POINTS, hanging.getState());
		assertEquals(BubbleState.NORMAL, anchor.getState());
	}

	@Test
	public void afterMovingDownTheTopRowHasTenSlotsAndTheNextRowsFirstBubbleFalls() {
		// After this move the top row has 10 slots, numbered 0 to 9, and holds one blue at slot 5.
		// The 11-slot second row starts at slot 10.
		array.moveBubblesDown(world, new NewRowTask("0\t-----B----"), true);
		Bubble cutOff = put(10, BubbleColor.bubble_red);
		put(7, BubbleColor.bubble_green);
		put(8, BubbleColor.bubble_green);
		// The greens at 7, 8 and 9 pop for 3. The red at 10 sits left of top slot 0, which is
		// empty, so it falls for 1.
		assertEquals(3 + 1, shoot(9, BubbleColor.bubble_green, 1));
		assertEquals(BubbleState.DIE_WITH_POINTS, cutOff.getState());
	}

	@Test
	public void movingDownAddsANewRowUnlessTheLastRowIsTaken() {
		Bubble top = put(0, BubbleColor.bubble_blue);
		// Returns false because the last row is free. With a null task, the new top row still
		// comes with all ten slots filled.
		assertFalse(array.moveBubblesDown(world, null, true));
		// The grid switches to the layout whose top row has 10 slots; the bubble keeps its column.
		assertSame(top, array.getBubbles()[10]);
		assertEquals(new Vector2(-5f, 6.165f), top.getBasePosition());
		for (int i = 0; i < 10; i++) assertNotNull(array.getBubbles()[i]);
		assertNull(array.getBubbles()[11]);

		Bubble last = put(array.getBubbles().length - 1, BubbleColor.bubble_red);
		// With the last slot taken, the call returns true and leaves the grid unmoved: the bubbles
		// stay in their slots.
		assertTrue(array.moveBubblesDown(world, null, true));
		assertSame(last, array.getBubbles()[array.getBubbles().length - 1]);
		assertSame(top, array.getBubbles()[10]);
	}
}
