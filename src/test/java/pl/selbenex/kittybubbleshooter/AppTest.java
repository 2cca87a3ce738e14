package pl.selbenex.kittybubbleshooter;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.selbenex.kittybubbleshooter.device.Device;
import pl.selbenex.kittybubbleshooter.game.Assets;
import pl.selbenex.kittybubbleshooter.game.Level;
import pl.selbenex.kittybubbleshooter.game.WorldController;
import pl.selbenex.kittybubbleshooter.screen.GameScreen;
import pl.selbenex.kittybubbleshooter.screen.GameSelectScreen;
import pl.selbenex.kittybubbleshooter.screen.MenuScreen;
import pl.selbenex.kittybubbleshooter.util.IntegrityTool;

/**
 * Tests that start AndroidLauncher on the device and use the game as a player would: taps go
 * through the game view at a widget's place on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Device device;

	/**
	 * Starts the app and waits until the menu's controls have shown.
	 */
	protected void startToMenu() {
		device = new Device().surface();
		device.waitFor(MenuScreen.class, 10);
		device.seconds(1);
	}

	/**
	 * From the menu: Play, then the game mode's button.
	 */
	protected void openMode(String modeButton) {
		tap(button("btn_play"));
		device.waitFor(GameSelectScreen.class, 3);
		device.seconds(1);
		tap(button(modeButton));
	}

	/**
	 * Starts the app and a game of that mode, with the game's random numbers seeded.
	 */
	protected GameScreen startGame(String modeButton, long seed) {
		startToMenu();
		MathUtils.random.setSeed(seed);
		openMode(modeButton);
		return device.waitFor(GameScreen.class, 3);
	}

	protected Level level() {
		try {
			Field worldController = GameScreen.class.getDeclaredField("worldController");
			worldController.setAccessible(true);
			return ((WorldController) worldController.get(device.screen())).level;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Touches down at screen x, drags to aim straight up, lets go and waits until the shot has
	 * landed (or left the screen) and the bubbles it popped are gone.
	 */
	protected void shoot(float x) {
		Level level = level();
		device.touch(MotionEvent.ACTION_DOWN, x, 600);
		device.touch(MotionEvent.ACTION_MOVE, Device.WIDTH / 2, 600);
		device.touch(MotionEvent.ACTION_UP, Device.WIDTH / 2, 600);
		for (int i = 0; i < 200 && level.currentBubble != null; i++) device.frames(1);
		device.seconds(0.8f);
	}

	/**
	 * Posts a classic score to the scores server as the game does, through the proxy settings.
	 */
	protected void postScore(String nick, int score, String uuid) throws IOException {
		String fields = "nick=" + nick + "&country=pl&score=" + score + "&level=1&uuid=" + uuid + "&crc="
				+ IntegrityTool.getCrc(nick + "pl" + score + 1 + uuid);
		HttpURLConnection post = (HttpURLConnection) new URL(
				"http://scores.example/KittyBubbleRest.php?method=addhighscoreclassic").openConnection();
		post.setDoOutput(true);
		post.getOutputStream().write(fields.getBytes(StandardCharsets.UTF_8));
		assertEquals(200, post.getResponseCode());
	}

	protected Stage stage() {
		return (Stage) Gdx.input.getInputProcessor();
	}

	protected Actor find(Predicate<Actor> test) {
		List<Actor> found = all(test);
		return found.isEmpty() ? null : found.get(0);
	}

	protected List<Actor> all(Predicate<Actor> test) {
		List<Actor> found = new ArrayList<Actor>();
		collect(stage().getRoot(), test, found);
		return found;
	}

	private void collect(Actor actor, Predicate<Actor> test, List<Actor> found) {
		if (test.test(actor)) found.add(actor);
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) collect(child, test, found);
		}
	}

	protected Image image(String region) {
		return (Image) find(a -> a instanceof Image
				&& ((Image) a).getDrawable() == Assets.instance.skin.skin.getDrawable(region));
	}

	/**
	 * The button that shows the image of this region.
	 */
	protected Button button(String region) {
		Drawable drawable = Assets.instance.skin.skin.getDrawable(region);
		Actor actor = find(a -> a instanceof Image && ((Image) a).getDrawable() == drawable
				|| a instanceof Button && ((Button) a).getStyle().up == drawable);
		while (actor != null && !(actor instanceof Button)) actor = actor.getParent();
		return (Button) actor;
	}

	/**
	 * The swap button, the one without an image, over the cannon.
	 */
	protected Button swapButton() {
		return (Button) find(a -> a instanceof Button && ((Button) a).getChildren().isEmpty());
	}

	protected Label label(String text) {
		return (Label) find(a -> a instanceof Label && ((Label) a).getText().toString().contains(text));
	}

	protected void tap(Actor actor) {
		Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		stage().stageToScreenCoordinates(centre);
		device.tap(centre.x, centre.y);
	}
}
