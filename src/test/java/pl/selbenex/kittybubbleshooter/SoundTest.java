/*
 * One sound button turns both sound and music off or on, writes both flags to the preferences and
 * swaps its own image between the on and off regions.
 */
package pl.selbenex.kittybubbleshooter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import org.junit.Test;

import pl.selbenex.kittybubbleshooter.util.Constants;
import pl.selbenex.kittybubbleshooter.util.GamePreferences;

public class SoundTest extends AppTest {

	@Test
	public void soundButtonFlipsSoundAndMusicSavesThemAndSwapsItsImage() {
		startToMenu();
		assertTrue(GamePreferences.instance.soundOn && GamePreferences.instance.musicOn);
		tap(button("btn_sound_on"));

		Preferences saved = Gdx.app.getPreferences(Constants.PREFERENCES);
		assertFalse(GamePreferences.instance.soundOn || GamePreferences.instance.musicOn);
		// The defaults are true, the opposite of the expected value, so a key that was never
		// written fails the check.
		assertFalse(saved.getBoolean("soundOn", true) || saved.getBoolean("musicOn", true));
		assertNull(image("btn_sound_on"));
		assertNotNull(image("btn_sound_off"));

		tap(button("btn_sound_off"));
		// Defaults of false here likewise make a missing key fail.
		assertTrue(saved.getBoolean("soundOn", false) && saved.getBoolean("musicOn", false));
		assertNotNull(image("btn_sound_on"));
	}
}
