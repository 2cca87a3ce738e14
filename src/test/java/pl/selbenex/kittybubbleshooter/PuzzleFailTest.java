/*
 * Saves 2 stars on puzzle levels 1 to 10, then checks that the level list opens scrolled to level
 * 11. It then uses all 14 of level 11's shots without clearing it, checking the swap button along
 * the way. The fail screen's restart must reopen the same level.
 */
package pl.selbenex.kittybubbleshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import org.junit.Test;

import pl.selbenex.kittybubbleshooter.device.Device;
import pl.selbenex.kittybubbleshooter.game.BubbleColor;
import pl.selbenex.kittybubbleshooter.game.object.Cannon;
import pl.selbenex.kittybubbleshooter.screen.GameOverScreen;
import pl.selbenex.kittybubbleshooter.screen.GameScreen;
import pl.selbenex.kittybubbleshooter.screen.LevelSelectScreen;
import pl.selbenex.kittybubbleshooter.util.GameStorage;

public class PuzzleFailTest extends AppTest {

	@Test
	public void levelsOpenFromSavedStarsAndUsingUpTheShotsFailsTheLevel() {
		startToMenu();
		for (int i = 0; i < 10; i++) GameStorage.instance.levels[i].stars = 2;
		GameStorage.instance.save();
		// Saving then loading makes the level list read the stars back from storage.
		GameStorage.instance.load();
		openMode("btn_puzzle");
		device.waitFor(LevelSelectScreen.class, 2);
		device.seconds(1);
		// The list is scrolled to level 11, the highest open one.
		assertEquals((11 - 3) * 190, ((ScrollPane) find(a -> a instanceof ScrollPane)).getScrollY(), 0);

		// The seed is set just before the level starts, so its bubble colours repeat on every run.
		MathUtils.random.setSeed(1);
		// "Carbon stones" is level 11's label, as the "Level 11" check after the restart shows.
		tap(label("Carbon stones"));
		device.waitFor(GameScreen.class, 2);
		device.seconds(1);
		int shots = 0;
		boolean swapped = false;
		while (device.screen() instanceof GameScreen) {
			// Level 11 allows 14 shots, and one fewer is left after each.
			assertEquals(14 - shots, level().shootsCounter.getRemaingShoots());
			// In puzzle the swap works only while more than one shot is left.
			Cannon cannon = level().cannon;
			BubbleColor next = cannon.getNextBubbleColor();
			BubbleColor nextNext = cannon.getNextNextBubbleColor();
			// The swap is tried once when the two queued colours differ, and again on the last
			// shot (13 made, 1 left).
			if (shots == 13 || !swapped && next != nextNext) {
				tap(swapButton());
				// With one shot left the swap does nothing and next stays the same; otherwise next
				// and next-next trade places.
				assertEquals(shots == 13 ? next : nextNext, cannon.getNextBubbleColor());
				swapped = true;
			}
			shoot(Device.WIDTH / 2);
			shots++;
		}
		// The loop ends only when the game screen goes, which here is after all 14 shots.
		assertEquals(14, shots);
		device.waitFor(GameOverScreen.class, 1);
		device.seconds(1);
		assertNotNull(label("You failed, try again"));
		tap(button("btn_restart"));
		device.waitFor(GameScreen.class, 2);
		assertNotNull(label("Level 11"));
	}
}
