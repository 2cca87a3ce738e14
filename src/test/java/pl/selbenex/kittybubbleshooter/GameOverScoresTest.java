/*
 * Starts a local scores server holding a 1000-point record, then ends a seeded classic game at 120
 * points by setting the level's state directly. It accepts the name prompt without typing, waits
 * for the post to reach the server and checks the posted fields and the rank shown.
 */
package pl.selbenex.kittybubbleshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.After;
import org.junit.Test;

import pl.selbenex.kittybubbleshooter.game.Level;
import pl.selbenex.kittybubbleshooter.screen.GameOverScreen;
import pl.selbenex.kittybubbleshooter.screen.GameSelectScreen;
import pl.selbenex.kittybubbleshooter.server.ScoresServer;
import pl.selbenex.kittybubbleshooter.util.GameStorage;

public class GameOverScoresTest extends AppTest {

	private ScoresServer scores;

	@After
	public void stopTheServer() {
		// Runs after each test, pass or fail, so the server does not outlive it.
		scores.stop();
	}

	@Test
	public void aNewRecordAsksTheNameThenPostsTheScoreAndShowsTheRank() throws Exception {
		scores = new ScoresServer().use();
		// This record outscores 120, so the game's score should rank second.
		postScore("Top", 1000, "top");
		startGame("btn_classic", 1);
		device.seconds(1);
		Level level = level();
		level.pointsCounter.addPoints(120);
		// Setting isGameOver ends the game without playing it out.
		level.isGameOver = true;
		device.waitFor(GameOverScreen.class, 1);
		device.seconds(1);

		assertNotNull(label("Enter your name"));
		// Yes is tapped with nothing typed, so the nick saved and posted is "No name".
		tap(button("btn_yes"));
		// Polls for up to 100 × 20 ms = 2 s until the game's post arrives as the second record.
		for (int i = 0; i < 100 && scores.records("classic").size() < 2; i++) Thread.sleep(20);
		// The rank reaches the screen on a frame, not while none is drawn.
		Thread.sleep(500);
		// With no frame drawn during the sleep, the rank label still shows its "-" placeholder.
		assertNotNull(find(a -> a instanceof Label && ((Label) a).textEquals("-")));
		device.seconds(0.5f);
		assertEquals("No name", GameStorage.instance.nick);
		ScoresServer.Record posted = scores.records("classic").get(1);
		assertEquals("No name", posted.nick);
		assertEquals(120, posted.score);
		assertEquals(GameStorage.instance.userUUID, posted.uuid);
		assertTrue(GameStorage.instance.isSavedOnServer);
		assertNotNull(label("Your rank"));
		// 120 is below 1000, so the rank shown is "2".
		assertNotNull(find(a -> a instanceof Label && ((Label) a).textEquals("2")));

		tap(button("btn_back"));
		device.waitFor(GameSelectScreen.class, 2);
	}
}
