/*
 * Owns one level and its Box2D world and advances them each frame: the level logic first, then the
 * physics step, then the camera helper. Once the level reports game over, it builds a LevelResults
 * and switches to the game-over screen. Puzzle mode waits a short delay and scores by stars from
 * the shot count; other modes switch at once and score by points.
 */
package pl.selbenex.kittybubbleshooter.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Disposable;

import pl.selbenex.kittybubbleshooter.KittyBubbleShooter;
import pl.selbenex.kittybubbleshooter.game.object.Bubble;
import pl.selbenex.kittybubbleshooter.screen.GameOverScreen;
import pl.selbenex.kittybubbleshooter.util.CameraHelper;

public class WorldController implements Disposable {

	/**
	 * Seconds a finished puzzle level keeps running before results show; with 0.016 s frames the
	 * switch comes on the 13th frame, at 0.208 s.
	 */
	private static final float TIME_GAME_OVER = 0.2f;

	private KittyBubbleShooter game;

	private int levelNumber;

	public Level level;
	public World b2world;
		
	public CameraHelper cameraHelper;

	public GameMode gameMode;
	
	private float timeGameOver;

	public WorldController (KittyBubbleShooter game, GameMode gameMode, int levelNumber) {
		this.game = game;
		this.levelNumber = levelNumber;
		cameraHelper = new CameraHelper();
		this.gameMode = gameMode;
		timeGameOver = 0.0f;
		initLevel();
	}

	private void initLevel () {
		// Frees any earlier world before a new one replaces it, since a Box2D world holds native
		// memory.
		if(b2world != null) b2world.dispose();
		b2world = new World(new Vector2(0.0f, -2.0f), true);
		level = new Level(gameMode, b2world, levelNumber);
	}

	public void update (float deltaTime) {
		level.update(deltaTime);
		b2world.step(deltaTime, 8, 3);
		cameraHelper.update(deltaTime);
		if (level.isGameOver) {
			if(gameMode == GameMode.PUZZLE) {
				timeGameOver += deltaTime;
				if (timeGameOver > TIME_GAME_OVER) {
					// The level counts as cleared only when no bubbles remain.
					boolean isClear = Bubble.CURRENT_BUBBLE_COUNT == 0;
					gameOver(new LevelResults(gameMode, levelNumber, level.shootsCounter.getResultAsStars(), isClear));
				}
			} else {
				gameOver(new LevelResults(gameMode, levelNumber, level.pointsCounter.getPoints(), true));
			}
		}
	}
	
	private void gameOver(LevelResults levelResults) {
		if(KittyBubbleShooter.platformStuff != null)
			KittyBubbleShooter.platformStuff.showInterstitialAd(false);
		game.setScreen(new GameOverScreen(game, levelResults));
	}

	@Override
	public void dispose() {
		cameraHelper = null;
		gameMode = null;
		if(level != null) level.dispose();
		level = null;
		if(b2world != null) b2world.dispose();
		b2world = null;
	}
}
