/*
 * Draws the controller's level through a world camera driven by the controller's camera helper,
 * then runs a GUI pass through a second camera. After resize, that second camera puts its origin
 * at the screen's bottom-left. The renderer reads the controller's cameraHelper and level every
 * frame, so both must stay set while it renders. Static helpers convert touch pixels into world
 * coordinates.
 */
package pl.selbenex.kittybubbleshooter.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.utils.Disposable;

import pl.selbenex.kittybubbleshooter.util.Constants;

public class WorldRenderer implements Disposable {

	private OrthographicCamera camera;
	private OrthographicCamera cameraGUI;
	private Box2DDebugRenderer b2debugRenderer;
	private SpriteBatch batch;

	private WorldController worldController;

	public WorldRenderer (WorldController worldController) {
		this.worldController = worldController;
		init();
	}

	private void init () {
		batch = new SpriteBatch();
		camera = new OrthographicCamera(Constants.VIEWPORT_WIDTH, Constants.VIEWPORT_HEIGHT);
		camera.position.set(0, 0, 0);
		camera.update();
		cameraGUI = new OrthographicCamera(Constants.VIEWPORT_GUI_WIDTH, Constants.VIEWPORT_GUI_HEIGHT);
		cameraGUI.position.set(0, 0, 0);
		cameraGUI.update();
		b2debugRenderer = new Box2DDebugRenderer();
	}

	public void render () {
		// World first and GUI second, so anything drawn in the GUI pass lands on top.
		renderWorld(batch);
		renderGui(batch);
	}

	public void resize (int width, int height) {
		camera.update();
		// Centring on half the GUI viewport puts GUI coordinate (0,0) at the bottom-left corner
		// instead of the middle.
		cameraGUI.position.set(cameraGUI.viewportWidth / 2, cameraGUI.viewportHeight / 2, 0);
		cameraGUI.update();
	}

	private void renderWorld (SpriteBatch batch) {
		worldController.cameraHelper.applyTo(camera);
		batch.setProjectionMatrix(camera.combined);
		worldController.level.render(batch, camera);
	}

	private void renderGui (SpriteBatch batch) {
		batch.setProjectionMatrix(cameraGUI.combined);
		batch.begin();
		batch.end();

	}

	@SuppressWarnings("unused")
	private void renderGuiFpsCounter (SpriteBatch batch) {
		float x = 4.0f;
		float y = 120.0f;
		int fps = Gdx.graphics.getFramesPerSecond();
		BitmapFont fpsFont = Assets.instance.fonts.fontSmall;
		if (fps >= 45) {
			//45 or more FPS show green text            
			fpsFont.setColor(0, 1, 0, 1);
		}
		else if (fps >= 30) {
			//30 or more FPS show yellow text         
			fpsFont.setColor(1, 1, 0, 1);
		}
		else {
			//less than 30 FPS show red text            
			fpsFont.setColor(1, 0, 0, 1);
		}
		fpsFont.draw(batch, "FPS: " + fps, x, y);
		// Resets to white because the font is shared from Assets, and other text would otherwise
		// inherit the colour.
		fpsFont.setColor(1, 1, 1, 1); //white        
	}

	@Override
	public void dispose () {
		camera = null;
		cameraGUI = null;
		if(batch != null) batch.dispose();
		batch = null;
		if(b2debugRenderer != null) b2debugRenderer.dispose();
		b2debugRenderer = null;
	}

	public static float screenToWorldX(float x) {
		// Scales pixels to world units, then shifts by the half-width constant; with a 5-unit
		// viewport on a 500-pixel screen, pixel 250 gives 2.5 minus VIEWPORT_WIDTH_DIV2.
		return Constants.VIEWPORT_WIDTH / Gdx.graphics.getWidth() * x - Constants.VIEWPORT_WIDTH_DIV2;
	}

	public static float screenToWorldY(float y) {
		// Negated because screen y grows downward while world y grows upward.
		return (-1) * (Constants.VIEWPORT_HEIGHT / Gdx.graphics.getHeight() * y - Constants.VIEWPORT_HEIGHT_DIV2);
	}
}
