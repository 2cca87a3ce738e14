/*
 * Runs a local scores server and checks the highscores screen against it. It checks the listed
 * rows and the highlighting of the player's own row, and that a player ranked beyond the list is
 * still shown. It also checks renaming through the edit dialog, and the message shown when the
 * server is gone. openHighscores and backToMenu wrap the screen changes, each waiting for the next
 * screen before the test goes on.
 */
package pl.selbenex.kittybubbleshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import org.junit.After;
import org.junit.Test;

import pl.selbenex.kittybubbleshooter.game.Assets;
import pl.selbenex.kittybubbleshooter.screen.HighscoresScreen;
import pl.selbenex.kittybubbleshooter.screen.MenuScreen;
import pl.selbenex.kittybubbleshooter.server.ScoresServer;
import pl.selbenex.kittybubbleshooter.util.GameStorage;

public class HighscoresTest extends AppTest {

	private ScoresServer scores;

	@After
	public void stopTheServer() {
		scores.stop();
	}

	/**
	 * Expects the "Connecting..." label first, then renders up to 100 frames until it goes, then
	 * lets the list settle.
	 */
	private void openHighscores() throws InterruptedException {
		tap(button("btn_highscores"));
		device.waitFor(HighscoresScreen.class, 2);
		// The answers reach the screen on a frame, not while none is drawn.
		Thread.sleep(1000);
		assertNotNull(label("Connecting..."));
		for (int i = 0; i < 100 && label("Connecting...") != null; i++) device.frames(1);
		device.seconds(0.5f);
	}

	private void backToMenu() {
		tap(button("btn_back"));
		device.waitFor(MenuScreen.class, 2);
		device.seconds(1);
	}

	@Test
	public void highscoresListTheServersRowsBestFirstAndEditRenamesThePlayer() throws Exception {
		scores = new ScoresServer().use();
		startToMenu();
		GameStorage storage = GameStorage.instance;
		storage.nick = "Kitty";
		storage.scoreRecord = 500;
		storage.countGames = 1;
		// The player's stored nick, record and game count match the 500-point "Kitty" record
		// posted below, under the same userUUID.
		storage.save();
		for (int i = 1; i <= 5; i++) postScore("Player" + i, 100 * i, "uuid" + i);
		postScore("Kitty", 500, storage.userUUID);

		// Rows: rank, nick, flag, score. The player's own row (2nd) is highlighted.
		openHighscores();
		Table rows = (Table) ((ScrollPane) find(a -> a instanceof ScrollPane)).getActor();
		// Six rows of four labels make 24 children, row r's column c sitting at index 4r + c.
		assertEquals(6 * 4, rows.getChildren().size);
		assertEquals("1.", ((Label) rows.getChild(0)).getText().toString());
		assertEquals("Player5", ((Label) rows.getChild(1)).getText().toString());
		// Index 3 is row 0's score: Player5's 500.
		assertEquals("500", ((Label) rows.getChild(3)).getText().toString());
		// Index 5 is row 1's nick. With the tie at 500, Kitty is listed after Player5.
		assertEquals("Kitty", ((Label) rows.getChild(5)).getText().toString());
		assertSame(Assets.instance.skin.labelStyleScoreUserRecordNick, ((Label) rows.getChild(5)).getStyle());
		assertSame(Assets.instance.skin.labelStyleScoreNick, ((Label) rows.getChild(1)).getStyle());
		// Index 23 is row 5's score: Player1's 100, the lowest.
		assertEquals("100", ((Label) rows.getChild(23)).getText().toString());

		// Ranked beyond the list, the player is shown after "...".
		backToMenu();
		// All LIST_SIZE scores from 1000 up beat 500, and Player5 still ranks above Kitty, so
		// Kitty drops to rank LIST_SIZE + 2.
		for (int i = 0; i < ScoresServer.LIST_SIZE; i++) postScore("Best" + i, 1000 + i, "best" + i);
		openHighscores();
		assertNotNull(label("..."));
		assertNotNull(label((ScoresServer.LIST_SIZE + 2) + "."));

		tap(button("btn_edit"));
		device.seconds(0.5f);
		assertNotNull(label("Change your name"));
		((TextField) find(a -> a instanceof TextField)).setText("Tom");
		tap(button("btn_yes"));
		// Renders up to 100 frames until the rename has reached the server.
		for (int i = 0; i < 100 && !storage.isSavedOnServer; i++) device.frames(1);
		device.seconds(0.5f);
		assertEquals("Tom", storage.nick);
		assertEquals("Tom", scores.records("classic").get(ScoresServer.LIST_SIZE + 1).nick);
		// The rename changes the nick but keeps the score at 500.
		assertEquals(500, scores.records("classic").get(ScoresServer.LIST_SIZE + 1).score);

		backToMenu();
		// With the server stopped, the screen must show the no-connection message and stay open.
		scores.stop();
		openHighscores();
		assertNotNull(label("No internet connection :("));
		assertTrue(device.screen() instanceof HighscoresScreen);
	}
}
