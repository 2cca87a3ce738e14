/*
 * Starts a classic game and checks that tapping the swap button exchanges the cannon's next and
 * next-next bubble colours.
 */
package pl.selbenex.kittybubbleshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import pl.selbenex.kittybubbleshooter.game.BubbleColor;
import pl.selbenex.kittybubbleshooter.game.object.Cannon;

public class SwapTest extends AppTest {

	@Test
	public void swapButtonSwapsTheNextTwoBubbles() {
		startGame("btn_classic", 1);
		device.seconds(1);
		Cannon cannon = level().cannon;
		BubbleColor next = cannon.getNextBubbleColor();
		BubbleColor nextNext = cannon.getNextNextBubbleColor();
		// The two colours must differ, or the asserts below could not tell a swap from no swap.
		assertNotEquals(next, nextNext);

		tap(swapButton());
		assertEquals(nextNext, cannon.getNextBubbleColor());
		assertEquals(next, cannon.getNextNextBubbleColor());
	}
}
