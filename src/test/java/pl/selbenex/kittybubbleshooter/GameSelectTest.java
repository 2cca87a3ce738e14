/*
 * The game-select screen shows the stored classic record and the share of puzzle levels that have
 * stars; Back returns to the menu.
 */
package pl.selbenex.kittybubbleshooter;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import pl.selbenex.kittybubbleshooter.screen.GameSelectScreen;
import pl.selbenex.kittybubbleshooter.screen.MenuScreen;
import pl.selbenex.kittybubbleshooter.util.GameStorage;

public class GameSelectTest extends AppTest {

	@Test
	public void playShowsTheClassicRecordAndPuzzleCompletionAndBackReturnsToTheMenu() {
		startToMenu();
		GameStorage.instance.scoreRecord = 1234;
		// For example, 21 of 420 levels with a star is 21/420 = 5%, the completion checked below.
		for (int i = 0; i < 21; i++) GameStorage.instance.levels[i].stars = 1;
		GameStorage.instance.save();

		tap(button("btn_play"));
		device.waitFor(GameSelectScreen.class, 3);
		assertNotNull(label("Record: 1234"));
		assertNotNull(label("420 levels\nCompleted: 5%"));

		device.seconds(1);
		tap(button("btn_back"));
		device.waitFor(MenuScreen.class, 3);
	}
}
