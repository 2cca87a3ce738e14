/*
 * Plays a seeded classic game to its end through real touches on the game view. It checks that the
 * first shot pops a matching group for points. It then keeps shooting until the game-over screen,
 * counting shots that score nothing and checking the bubble count after each one. Finally it
 * checks that the final score is shown and saved as the record.
 */
package pl.selbenex.kittybubbleshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;

import pl.selbenex.kittybubbleshooter.device.Device;
import pl.selbenex.kittybubbleshooter.game.Level;
import pl.selbenex.kittybubbleshooter.game.object.Bubble;
import pl.selbenex.kittybubbleshooter.screen.GameOverScreen;
import pl.selbenex.kittybubbleshooter.screen.GameScreen;
import pl.selbenex.kittybubbleshooter.util.GameStorage;

public class ClassicGameTest extends AppTest {

	@Test
	public void shotsPopGroupsEmptyShotsBringARowAndAFullBoardEndsTheGame() {
		// Seed 10 deals a board whose two bottom-middle bubbles share the first shot's colour.
		startGame("btn_classic", 10);
		device.seconds(1);
		Level level = level();
		// A classic board starts with 63 bubbles.
		assertEquals(63, Bubble.CURRENT_BUBBLE_COUNT);

		device.touch(MotionEvent.ACTION_DOWN, 300, 900);
		// Before release, the bubble to be shot sits at the cannon's body position.
		assertEquals(level.cannon.getBody().getPosition(), level.currentBubble.getBody().getPosition());
		device.touch(MotionEvent.ACTION_MOVE, Device.WIDTH / 2, 900);
		device.touch(MotionEvent.ACTION_UP, Device.WIDTH / 2, 900);
		device.seconds(1.2f);
		// The shot and the two matching bubbles make 3 popped, worth 3 points, so 63 + 1 - 3 = 61
		// bubbles remain.
		assertEquals(3, level.pointsCounter.getPoints());
		assertEquals(63 + 1 - 3, Bubble.CURRENT_BUBBLE_COUNT);

		int empty = 0;
		int points = 0;
		while (device.screen() instanceof GameScreen) {
			points = level.pointsCounter.getPoints();
			int count = Bubble.CURRENT_BUBBLE_COUNT;
			shoot(Device.WIDTH / 2);
			// The game-ending shot breaks out before empty is counted, so that shot is not
			// included in empty.
			if (device.screen() instanceof GameOverScreen) break;
			// A points change means bubbles popped, and then the count rule below does not apply.
			if (level.pointsCounter.getPoints() != points) continue;
			// Every third empty shot brings a row of 10 or 11.
			if (++empty % 3 == 0) {
				// The shot bubble stays (1) and a row of 10 or 11 is added, giving 11 or 12.
				assertTrue(Bubble.CURRENT_BUBBLE_COUNT == count + 11 || Bubble.CURRENT_BUBBLE_COUNT == count + 12);
			} else {
				assertEquals(count + 1, Bubble.CURRENT_BUBBLE_COUNT);
			}
		}
		// The last, empty, shot ended the game: a new row would have pushed the board past the bottom.
		assertTrue(empty >= 3);
		device.seconds(1);
		assertNotNull(label("Your new record"));
		// points was read before the last shot, which was empty, so it equals the final score.
		assertNotNull(label("" + points));
		// Reloading from storage shows that the record was written out, not only held in memory.
		GameStorage.instance.load();
		assertEquals(points, GameStorage.instance.scoreRecord);
	}
}
