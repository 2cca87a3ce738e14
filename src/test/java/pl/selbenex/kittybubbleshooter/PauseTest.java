/*
 * Pausing a seeded classic game blocks shots, Resume lets them through, Restart builds a new game
 * and counts it, and No in the pause dialog returns to the menu.
 */
package pl.selbenex.kittybubbleshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;

import org.junit.Test;

import pl.selbenex.kittybubbleshooter.device.Device;
import pl.selbenex.kittybubbleshooter.game.object.Bubble;
import pl.selbenex.kittybubbleshooter.screen.GameScreen;
import pl.selbenex.kittybubbleshooter.screen.MenuScreen;
import pl.selbenex.kittybubbleshooter.util.GameStorage;

public class PauseTest extends AppTest {

	@Test
	public void pauseOffersResumeRestartAndExit() {
		GameScreen game = startGame("btn_classic", 1);
		device.seconds(1);
		tap(button("btn_pause"));
		device.seconds(0.5f);
		assertNotNull(label("Game paused"));
		// While paused no shot is made.
		shoot(Device.WIDTH / 2);
		// Still the starting 63: the shot made while paused added no bubble.
		assertEquals(63, Bubble.CURRENT_BUBBLE_COUNT);

		tap(button("btn_resume"));
		device.seconds(0.5f);
		assertNull(label("Game paused"));
		shoot(Device.WIDTH / 2);
		// 64: the one shot stuck without popping anything.
		assertEquals(64, Bubble.CURRENT_BUBBLE_COUNT);

		int games = GameStorage.instance.countGames;
		// Back during a game opens the same pause dialog, whose Restart button is used next.
		device.key(KeyEvent.KEYCODE_BACK);
		device.seconds(0.5f);
		tap(button("btn_restart"));
		GameScreen restarted = device.waitFor(GameScreen.class, 1);
		assertNotSame(game, restarted);
		// A restart counts as one more game and deals a fresh 63-bubble board.
		assertEquals(games + 1, GameStorage.instance.countGames);
		assertEquals(63, Bubble.CURRENT_BUBBLE_COUNT);

		device.seconds(1);
		tap(button("btn_pause"));
		device.seconds(0.5f);
		// No in the pause dialog leaves the game for the menu.
		tap(button("btn_no"));
		device.waitFor(MenuScreen.class, 1);
	}
}
