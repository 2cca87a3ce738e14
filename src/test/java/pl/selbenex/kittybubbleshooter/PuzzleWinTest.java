/*
 * From a fresh start, only puzzle level 1 is open. Winning it with one shot, then a second shot at
 * the row that follows, saves 3 stars and opens level 2. The game-over screen offers level 2 by
 * name.
 */
package pl.selbenex.kittybubbleshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import org.junit.Test;

import pl.selbenex.kittybubbleshooter.device.Device;
import pl.selbenex.kittybubbleshooter.game.Assets;
import pl.selbenex.kittybubbleshooter.game.GameMode;
import pl.selbenex.kittybubbleshooter.game.Level;
import pl.selbenex.kittybubbleshooter.game.object.Bubble;
import pl.selbenex.kittybubbleshooter.screen.GameOverScreen;
import pl.selbenex.kittybubbleshooter.screen.GameScreen;
import pl.selbenex.kittybubbleshooter.screen.LevelSelectScreen;
import pl.selbenex.kittybubbleshooter.util.GameStorage;

public class PuzzleWinTest extends AppTest {

	@Test
	public void levelOneIsTheOnlyOpenLevelAndWinningItSavesStarsAndOpensTheNext() {
		startToMenu();
		openMode("btn_puzzle");
		device.waitFor(LevelSelectScreen.class, 2);
		device.seconds(1);
		Table levels = (Table) ((ScrollPane) find(a -> a instanceof ScrollPane)).getActor();
		assertEquals(420, levels.getChildren().size);
		Drawable lock = Assets.instance.skin.skin.getDrawable("lock_level");
		// 419 lock images among 420 levels leave only level 1 open.
		assertEquals(419, all(a -> a instanceof Image && ((Image) a).getDrawable() == lock).size());

		tap(label("First one"));
		device.waitFor(GameScreen.class, 2);
		// Level.gameMode is static, and opening a level from the list sets it to PUZZLE.
		assertEquals(GameMode.PUZZLE, Level.gameMode);
		assertNotNull(label("Level 1"));
		device.seconds(1);

		// Level 1 is of one colour: a shot clears the board, then one row is still to arrive.
		shoot(Device.WIDTH / 2);
		device.seconds(1);
		assertEquals(0, Bubble.CURRENT_BUBBLE_COUNT);
		// An empty board alone does not end the level; the game screen stays.
		assertTrue(device.screen() instanceof GameScreen);
		// Twenty seconds let the pending row drop in, bringing 10 bubbles back.
		device.seconds(20);
		assertEquals(10, Bubble.CURRENT_BUBBLE_COUNT);
		shoot(Device.WIDTH / 2);
		device.waitFor(GameOverScreen.class, 2);
		device.seconds(1);

		GameStorage.instance.load();
		// Level 1 is stored at index 0 with 3 stars, and index 1, level 2, is now enabled.
		assertEquals(3, GameStorage.instance.levels[0].stars);
		assertTrue(GameStorage.instance.levels[1].enabled);
		assertNotNull(label("Try next level"));
		// "Black & white" is level 2's name, as the "Level 2" label then confirms.
		tap(label("Black & white"));
		device.waitFor(GameScreen.class, 2);
		assertNotNull(label("Level 2"));
	}
}
