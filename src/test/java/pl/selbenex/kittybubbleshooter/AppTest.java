package pl.selbenex.kittybubbleshooter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.function.Predicate;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.selbenex.kittybubbleshooter.device.Device;
import pl.selbenex.kittybubbleshooter.game.Assets;
import pl.selbenex.kittybubbleshooter.screen.MenuScreen;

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
	protected MenuScreen startToMenu() {
		device = new Device().surface();
		MenuScreen menu = device.waitFor(MenuScreen.class, 10);
		device.seconds(1);
		return menu;
	}

	protected Stage stage() {
		return (Stage) Gdx.input.getInputProcessor();
	}

	protected Actor find(Predicate<Actor> test) {
		return find(stage().getRoot(), test);
	}

	private Actor find(Actor actor, Predicate<Actor> test) {
		if (test.test(actor)) return actor;
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				Actor found = find(child, test);
				if (found != null) return found;
			}
		}
		return null;
	}

	protected Image image(String region) {
		return (Image) find(a -> a instanceof Image
				&& ((Image) a).getDrawable() == Assets.instance.skin.skin.getDrawable(region));
	}

	/**
	 * The button that shows the image of this region.
	 */
	protected Button button(String region) {
		Actor actor = image(region);
		while (actor != null && !(actor instanceof Button)) actor = actor.getParent();
		return (Button) actor;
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
