/*
 * Checks puzzle rules without playing a level: the row tasks of every level file, how one row line
 * is parsed, the star scale and rising animation of the shots counter, and which levels
 * GameStorage unlocks. The device field builds the launched activity for each test, but only the
 * star test creates the surface.
 */
package pl.selbenex.kittybubbleshooter.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.selbenex.kittybubbleshooter.device.Device;
import pl.selbenex.kittybubbleshooter.game.object.LevelManager;
import pl.selbenex.kittybubbleshooter.game.object.NewRowTask;
import pl.selbenex.kittybubbleshooter.game.object.ShootsCounter;
import pl.selbenex.kittybubbleshooter.util.GameStorage;

/**
 * The rules the puzzle mode rests on: level files, stars and unlocking.
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzleRulesTest {

	private final Device device = new Device();

	@Test
	public void levelFilesGiveShotsThenArrivingRowsThenStartingRowsOfAlternateWidths() {
		for (LevelEnum level : LevelEnum.values()) {
			LevelManager manager = new LevelManager(String.format("levels/%03d.txt", level.ordinal() + 1));
			assertTrue(manager.getMaxShoots() > 0);
			Array<NewRowTask> tasks = manager.getTasks();
			// Walks back from the end past the initial tasks, so first becomes the index of the
			// first initial task. The next assert requires at least one initial row, and all of
			// them must come last.
			int first = tasks.size;
			while (first > 0 && tasks.get(first - 1).isInitial()) first--;
			assertTrue(first < tasks.size);
			for (int i = first; i < tasks.size; i++) {
				// Starting rows alternate 11 and 10 slots, beginning with 11 at index first.
				assertEquals((i - first) % 2 == 0 ? 11 : 10, tasks.get(i).getBubblesCount());
			}
			// Rows arrive from the end of the file: 10 slots first, then 11, 10...
			for (int i = first - 1; i >= 0; i--) {
				assertFalse(tasks.get(i).isInitial());
				// For example, with first = 4, task 3 has 10 slots, task 2 has 11 and task 1 has
				// 10.
				assertEquals((first - 1 - i) % 2 == 0 ? 10 : 11, tasks.get(i).getBubblesCount());
			}
		}

		// A tab separates the time from the slots. As the asserts show, spaces are skipped and '-'
		// is an empty slot, so this line gives ten slots: G B - - B G B - B G.
		NewRowTask row = new NewRowTask("20\tG B - - BGB-BG");
		assertEquals(20f, row.getTime(), 0);
		assertEquals(BubbleColor.bubble_blue, row.getBubbles()[1]);
		assertNull(row.getBubbles()[2]);
		assertEquals(BubbleColor.bubble_green, row.getBubbles()[9]);
		try {
			// Nine slots match neither row width, so the constructor throws.
			new NewRowTask("0\tBGBGBGBGB");
			throw new AssertionError("a row of 9 slots was read");
		} catch (RuntimeException refused) {
			assertEquals("Error reading level file", refused.getMessage());
		}
	}

	@Test
	public void starsFollowTheShareOfShotsUsedOnACounterThatRisesToFullSize() throws Exception {
		device.surface();
		ShootsCounter counter = new ShootsCounter(null, 0, 0, 20);
		// Stars by the number of shots used out of 20: 0 to 7 give 3, 8 to 14 give 2, 15 to 19
		// give 1, and all 20 give 0.
		int[] stars = {3, 3, 3, 3, 3, 3, 3, 3, 2, 2, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 0};
		for (int used = 0; used <= 20; used++) {
			assertEquals("after " + used + " of 20 shots", stars[used], counter.getResultAsStars());
			counter.incShoot();
		}

		// At 30 frames a second, the half second of rising has 16 frames.
		for (int frame = 0; frame < 16; frame++) counter.update(1 / 30f);
		assertEquals(ShootsCounter.ShootsCounterState.NORMAL, counter.getState());
		Field scale = ShootsCounter.class.getDeclaredField("scale");
		scale.setAccessible(true);
		// The scale must end exactly at 1, not merely close to it.
		assertEquals(1f, scale.getFloat(counter), 0);
	}

	@Test
	public void aLevelWithStarsOpensTheNextOne() {
		GameStorage storage = GameStorage.instance;
		storage.load();
		// A fresh storage opens only level 1.
		assertEquals(1, storage.getHighestPuzzleEnabledLevel());
		// Stars on indices 0 and 2 open indices 1 and 3. Index 4 stays closed because index 3 has
		// no stars, so the highest open level number is 4, and two levels count as completed.
		storage.levels[0].stars = 1;
		storage.levels[2].stars = 3;
		// Saves and then loads, so the enabled flags checked below are the ones load derives from
		// the stars.
		storage.save();
		storage.load();
		assertTrue(storage.levels[1].enabled);
		assertTrue(storage.levels[3].enabled);
		assertFalse(storage.levels[4].enabled);
		assertEquals(4, storage.getHighestPuzzleEnabledLevel());
		assertEquals(2, storage.getCountCompletedLevels());
	}
}
