/*
 * Starts the game twice on the device. The first start draws frames while the preloader is open,
 * then waits for the menu and records the big font's file time and the managed texture count. The
 * second start, on a new Device, must reach the menu without rewriting that font file and without
 * adding textures.
 */
package pl.selbenex.kittybubbleshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

import java.lang.reflect.Field;

import org.junit.Test;

import pl.selbenex.kittybubbleshooter.device.Device;
import pl.selbenex.kittybubbleshooter.game.Assets;
import pl.selbenex.kittybubbleshooter.screen.MenuScreen;
import pl.selbenex.kittybubbleshooter.screen.PreloaderScreen;
import pl.selbenex.kittybubbleshooter.util.FontGenerator;

public class StartTest extends AppTest {

	@Test
	public void preloaderLoadsTheAssetsThenTheMenuOpensAndASecondStartLoadsTheCachedFonts() throws Exception {
		device = new Device().surface();
		PreloaderScreen preloader = (PreloaderScreen) device.screen();
		// The loading strip shows a part loaded on some frame.
		Field progress = PreloaderScreen.class.getDeclaredField("progress");
		progress.setAccessible(true);
		boolean isPartShown = false;
		// Runs at most 600 frames, about ten seconds at 16 ms each, and stops as soon as another
		// screen replaces the preloader.
		for (int i = 0; i < 600 && device.screen() == preloader; i++) {
			device.frames(1);
			// Counts only frames where progress is above zero while the asset manager is still
			// loading, so progress that jumps straight from empty to done fails.
			isPartShown |= progress.getFloat(preloader) > 0 && !Assets.instance.assetManager.isFinished();
		}
		assertTrue(isPartShown);
		device.waitFor(MenuScreen.class, 10);
		assertNotNull(Assets.instance.skin);
		assertNotNull(Assets.instance.sounds.swap);
		assertNotNull(button("btn_play"));
		FileHandle font = FontGenerator.getFontFile("font-big.fnt");
		long generated = font.lastModified();
		assertTrue(font.exists() && FontGenerator.getFontImageFile("font-big").exists());
		int textures = Texture.getNumManagedTextures();

		// Waits more than a second so that a rewritten font file would get a different
		// lastModified value.
		Thread.sleep(1100);
		device = new Device().surface();
		device.waitFor(MenuScreen.class, 10);
		// An equal time shows that the second start read the cached font instead of generating it
		// again.
		assertEquals(generated, font.lastModified());
		assertNotNull(button("btn_play"));
		// The fonts read from the cache to check it are released.
		assertEquals(textures, Texture.getNumManagedTextures());
	}
}
