/*
 * Runs one bubble-shooter level on a Box2D world: the constructor builds the game objects for the
 * chosen mode, update and render drive them each frame, and createBubble, setCannonDirection and
 * shootBubble are called in that order to aim and fire one bubble. The level registers itself as
 * the world's contact listener, so collisions land in beginContact, which snaps the fired bubble
 * into the grid, applies power-ups and bounces it off walls. Bubble, the clocks and the counters
 * feed back into update, which decides when rows drop and when the game is over. Static fields
 * hold the points multiplier, the monochrome flag and the mode, so they are shared by every Level
 * and are reset by the constructor and dispose.
 */
package pl.selbenex.kittybubbleshooter.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import pl.selbenex.kittybubbleshooter.game.object.AbstractGameObject;
import pl.selbenex.kittybubbleshooter.game.object.Bubble;
import pl.selbenex.kittybubbleshooter.game.object.Bubble.BubbleState;
import pl.selbenex.kittybubbleshooter.game.object.BubbleArray;
import pl.selbenex.kittybubbleshooter.game.object.Cannon;
import pl.selbenex.kittybubbleshooter.game.object.ClockEvent;
import pl.selbenex.kittybubbleshooter.game.object.ClocksBar;
import pl.selbenex.kittybubbleshooter.game.object.EmptyShootsCounter;
import pl.selbenex.kittybubbleshooter.game.object.GameArea;
import pl.selbenex.kittybubbleshooter.game.object.LevelManager;
import pl.selbenex.kittybubbleshooter.game.object.NewRowTask;
import pl.selbenex.kittybubbleshooter.game.object.PointsCounter;
import pl.selbenex.kittybubbleshooter.game.object.ShootsCounter;
import pl.selbenex.kittybubbleshooter.util.AudioManager;
import pl.selbenex.kittybubbleshooter.util.Constants;

public class Level implements Disposable, ContactListener {
	/**
	 * Shared with the multiply clock: it ranges from 1 to 5 and is passed to setBubblesDyingStates
	 * on every scored hit.
	 */
	public static int pointsMultiply = 1;
	/**
	 * Set and cleared by the blackwhite clock; render reads it each frame to pick the batch
	 * shader.
	 */
	public static boolean isOnShaderMonochrome = false;
	public EmptyShootsCounter emptyShootsCounter;
	public LevelManager levelManager; // for puzzle mode
	public PointsCounter pointsCounter; // for classic, time attack mode
	public ShootsCounter shootsCounter; // for puzzle mode
	public ClocksBar clocksBar; // for time attack, puzzle mode
	public GameArea gameArea;
	/**
	 * Draw order follows insertion order, since render walks this list inside one batch; objects
	 * added later are drawn over earlier ones.
	 */
	public Array<AbstractGameObject> gameObjects;
	public Cannon cannon;
	public BubbleArray bubbleArray;
	public BubbleColor nextBubbleColor;
	public Bubble currentBubble;
	public boolean isGameOver;
	public World b2world;
	public static GameMode gameMode;
	/**
	 * Records in createBubble whether the cannon was enabled when the bubble was spawned;
	 * shootBubble fires only if it is true.
	 */
	private boolean isCannonEnabledForShootSession;
	/**
	 * Row task the rowdown clock applies next; null means the level file has no pending row.
	 */
	private NewRowTask actualNewRowTask; // for puzzle mode
	private int levelNumber;
	private ShaderProgram shaderMonochrome;

	public Level(GameMode gameMode, World b2world, int levelNumber) {
		// The statics outlive a level, so they are reset here before a new level reads them.
		Level.pointsMultiply = 1;
		Level.isOnShaderMonochrome = false;
		Level.gameMode = gameMode;
		this.levelNumber = levelNumber;
		// initialise objects
		isGameOver = false;
		this.b2world = b2world;
		gameObjects = new Array<AbstractGameObject>();
		// Must be set before objects are created, so every contact between bodies in this world
		// reaches beginContact.
		b2world.setContactListener(this);
		shaderMonochrome = new ShaderProgram(Gdx.files.internal("shaders/monochrome.vs"), Gdx.files.internal("shaders/monochrome.fs"));
		// A shader that fails to compile stops level creation with its log in the exception
		// message.
		if(!shaderMonochrome.isCompiled()) {
			String msg = "Could not compile shader program: " + shaderMonochrome.getLog();
			throw new GdxRuntimeException(msg);
		}
		//initialize game mode data
		switch(gameMode) {
		case CLASSIC:
			initClassic(b2world);
			break;
		case PUZZLE:
			initPuzzle(b2world);
			break;
		case TIME_ATTACK:
			initTimeAttack(b2world);
			break;
		}
		
	}

	private void initClassic(World b2world) {
		//create pointsCounter
		gameObjects.add(pointsCounter = new PointsCounter(b2world, -4.94f, 9.52f));
		//create emptyShootsCounter
		gameObjects.add(emptyShootsCounter = new EmptyShootsCounter(b2world, 4.5f, 9.19f));
		//create area
		gameObjects.add(gameArea = new GameArea(b2world));
		//create cannon
		gameObjects.add(cannon = new Cannon(b2world, 0, -7.9f));
		// set colors of cannon bullets
		cannon.setNextBubbleColor(BubbleColor.getRandomShootable(gameMode));
		// Two colours are queued: the next bubble and the one after it, which shootBubble shifts
		// forward.
		cannon.setNextNextBubbleColor(BubbleColor.getRandomShootable(gameMode));
		// create bubbles
		Bubble.init();
		gameObjects.add(bubbleArray = new BubbleArray(b2world, gameMode, 14));
		// initial bubbles
		for(int i = 0; i < 63; i++) {
				// Fills the first 63 base positions of the grid, in index order, with random
				// colours.
				bubbleArray.add(new Bubble(b2world, bubbleArray.getBasePositionForIdx(i), BubbleColor.getRandomForArea(gameMode), false));
		}
	}
	
	private void initTimeAttack(World b2world) {
		//create pointsCounter
		gameObjects.add(pointsCounter = new PointsCounter(b2world, -4.94f, 9.52f));
		//create clocks
		gameObjects.add(clocksBar = new ClocksBar(b2world));
		clocksBar.add(BubbleColor.bubble_rowdown, new ClockEvent() {
			@Override
			public void onStart() {/*nothing*/}
			@Override
			public void onRestart() {/*nothing*/}
			@Override
			public boolean onStop() {
				// The assignment both stores and tests the result: the new-row sound plays only
				// when moving the rows down did not end the game.
				if(!(isGameOver = bubbleArray.moveBubblesDown(Level.this.b2world, null, true))) {
					AudioManager.instance.play(Assets.instance.sounds.newRow);
				}
				// The power-up clocks return true and this one false, the value the puzzle clock
				// marks as not remove, so the row clock stays in the bar.
				return false;
			}
		});
		//create area
		gameObjects.add(gameArea = new GameArea(b2world));
		//create cannon
		gameObjects.add(cannon = new Cannon(b2world, 0, -7.9f));
		// set colors of cannon bullets
		cannon.setNextBubbleColor(BubbleColor.getRandomShootable(gameMode));
		cannon.setNextNextBubbleColor(BubbleColor.getRandomShootable(gameMode));
		// create bubbles
		Bubble.init();
		gameObjects.add(bubbleArray = new BubbleArray(b2world, gameMode, 14));
		// initial bubbles
		for(int i = 0; i < 63; i++) {
				bubbleArray.add(new Bubble(b2world, bubbleArray.getBasePositionForIdx(i), BubbleColor.getRandomForArea(gameMode), false));
		}
	}

	/**
	 * Level number 7 loads "levels/007.txt", because the number is zero-padded to three digits.
	 */
	private void initPuzzle(World b2world) {
		//create missions & task stack
		levelManager = new LevelManager("levels/"+String.format("%03d", levelNumber)+".txt");
		//create gameObjects
		gameObjects.add(shootsCounter = new ShootsCounter(b2world, -4.25f, 9.05f, levelManager.getMaxShoots()));
		// create bubbles
		Bubble.init();
		gameObjects.add(bubbleArray = new BubbleArray(b2world, gameMode, 14));
		// create level initial bubbles (from initial 'rowdown' tasks)
		int idx = 0; // index of next bubbles
		for(NewRowTask nrt : levelManager.getTasks()) {
			if(nrt.isInitial()) {
				for(BubbleColor bc : nrt.getBubbles()) {
					if(bc != null) {
						bubbleArray.add(new Bubble(b2world, bubbleArray.getBasePositionForIdx(idx), bc, false));
					}
					// The index advances even for a null entry, so null leaves that base position
					// empty instead of shifting later bubbles left.
					idx++;
				}
			}
		}
		// skip initial tasks, then get actual row down task (if exists)
		while(levelManager.getTasks().size > 0 && levelManager.getTasks().peek().isInitial()) {
			// peek and pop on a libGDX Array act on its last element, so tasks are consumed from
			// the end and only initial tasks sitting there are skipped.
			levelManager.getTasks().pop();
		}
		if(levelManager.getTasks().size > 0) {
			actualNewRowTask = levelManager.getTasks().pop();
		} else {
			actualNewRowTask = null;
		}
		
		//create clocks
		gameObjects.add(clocksBar = new ClocksBar(b2world));
		clocksBar.add(BubbleColor.bubble_rowdown, new ClockEvent() {
			@Override
			public void onStart() {
				// Each row cycle lasts the current task's time, or ROWDOWN_TIME when no task is
				// left.
				if(actualNewRowTask != null) {
					clocksBar.getClock(BubbleColor.bubble_rowdown).setMaxTime(actualNewRowTask.getTime());
				} else {
					clocksBar.getClock(BubbleColor.bubble_rowdown).setMaxTime(ClocksBar.ROWDOWN_TIME);
				}
			}
			@Override
			public void onRestart() {/*nothing*/}
			@Override
			public boolean onStop() {
				if(!isGameOver) {
					// The second flag is true only while a task exists; with no task, null is
					// passed and the flag is false.
					if(!(isGameOver = bubbleArray.moveBubblesDown(Level.this.b2world, actualNewRowTask, (actualNewRowTask != null)))) {
						AudioManager.instance.play(Assets.instance.sounds.newRow);
					}
				}
				// get actual row down task (if exists)
				if(levelManager.getTasks().size > 0) {
					actualNewRowTask = levelManager.getTasks().pop();
					clocksBar.getClock(BubbleColor.bubble_rowdown).setMaxTime(actualNewRowTask.getTime());	
				} else {
					// Reached twice in a row with no tasks: the first stop clears the task and the
					// next one, still finding none, lowers the top border.
					if(actualNewRowTask == null) {
						gameArea.moveTopBorderDown();
					}
					actualNewRowTask = null;	
					clocksBar.getClock(BubbleColor.bubble_rowdown).setMaxTime(ClocksBar.ROWDOWN_TIME);
				}
				return false; // not remove
			}
		});
		//create area
		gameObjects.add(gameArea = new GameArea(b2world));
		//create cannon
		gameObjects.add(cannon = new Cannon(b2world, 0, -7.9f));
		// set colors of cannon bullets
		cannon.setNextBubbleColor(BubbleColor.getRandomShootable(gameMode, bubbleArray.getBubbles()));
		// These draws receive the grid, so they must run after the initial rows are added.
		cannon.setNextNextBubbleColor(BubbleColor.getRandomShootable(gameMode, bubbleArray.getBubbles()));		
	}

	public void update(float deltaTime) {
		// A fired bubble that left the screen counts as an empty shot and frees the cannon, the
		// same as a landing that scores nothing.
		if(currentBubble != null && currentBubble.isOutsideTheScreen()) {
			currentBubble.setState(BubbleState.DEAD);
			currentBubble = null;
			if(emptyShootsCounter != null) emptyShootsCounter.subEmptyShoots();
			cannon.setEnabled(true); // this bubble is dead, cannon can shoot again
		}
		/** Classic mode: when the empty shoots counter runs out,
		 *  a new row of bubbles falls
		 */
		if(!isGameOver) {
			if(gameMode == GameMode.CLASSIC) {
				// The counter drops on each scoreless shot; when it runs out, a row drops and the
				// counter is refilled unless that drop ended the game.
				if(emptyShootsCounter.isEmpty()) {
					emptyShootsCounter.setEmptyUsed();
					isGameOver = bubbleArray.moveBubblesDown(b2world, null, true);
					if(!isGameOver)
					{
						AudioManager.instance.play(Assets.instance.sounds.newRow);
						emptyShootsCounter.resetEmptyShoots();
					}					
				}
			} else if (gameMode == GameMode.PUZZLE) {
				// Puzzle ends when no row task is pending and the grid is empty, or when every
				// allowed shot is used and no bubble is in flight, since the cannon is re-enabled
				// only after a bubble lands or is lost.
				isGameOver = (actualNewRowTask == null && Bubble.CURRENT_BUBBLE_COUNT == 0) || 
						(cannon.isEnabled() && shootsCounter.isMaxShootsUsed());
			}
		}
		// remove all gameObjects with flag isToRemove=true, from the end so that a removal
		// shifts no object still to be checked
		for(int i = gameObjects.size - 1; i >= 0; i--) {
			AbstractGameObject ago = gameObjects.get(i);
			if(ago.isToRemove) {
				// preDispose gets the world before dispose, so each object can detach its own
				// bodies.
				ago.preDispose(b2world);
				ago.dispose();
				gameObjects.removeIndex(i);
			}
		}
		// update left gameObjects
		for(AbstractGameObject ago : gameObjects) {
			ago.update(deltaTime);
		}
	}

	public void render(SpriteBatch batch, OrthographicCamera camera) {
		// The shader must be chosen before begin; passing null gives the batch's default shader.
		batch.setShader(isOnShaderMonochrome ? shaderMonochrome : null);
		// render
		batch.begin();
		// The background spans the full viewport size from minus half its width and height, so it
		// is centred on the world origin.
		batch.draw(Assets.instance.skin.skin.getRegion("background_center"), -Constants.VIEWPORT_WIDTH_DIV2, -Constants.VIEWPORT_HEIGHT_DIV2, 0.0f, 0.0f, Constants.VIEWPORT_WIDTH, Constants.VIEWPORT_HEIGHT, 1f, 1f, 0);
		batch.end();
		batch.begin();
		for(AbstractGameObject ago : gameObjects) {
			ago.render(batch, camera);
		}
		batch.end();	
	}
	
	public void createBubble(float worldX, float worldY) {
		// When the grid's slots are all taken, trying to spawn another bubble ends the game
		// instead.
		if(Bubble.CURRENT_BUBBLE_COUNT >= bubbleArray.getBubbles().length) {
			isGameOver = true;
		} else if(cannon.getNextBubbleColor() != null && (isCannonEnabledForShootSession = cannon.isEnabled())) {
			currentBubble = new Bubble(b2world, cannon.getBody().getPosition().x, 
					cannon.getBody().getPosition().y, cannon.getNextBubbleColor(), true);
			cannon.setDirection(worldX, worldY);
			gameObjects.add(currentBubble);
		}
	}	

	public void setCannonDirection(float x, float y) {
		if(currentBubble != null) {
			cannon.setDirection(x, y);
		}
	}

	public void shootBubble(float worldX, float worldY) {
		if(isCannonEnabledForShootSession && currentBubble != null) {
			// The angle is clamped before being read, so the bubble flies along the limited
			// direction, not the raw aim.
			cannon.limitBodyAngle();
			currentBubble.shoot(cannon.getBody().getAngle());
			// The cannon stays disabled until the bubble lands in putCurrentBubbleOnBasePosition
			// or leaves the screen in update.
			cannon.setEnabled(false);
			if(shootsCounter != null) shootsCounter.incShoot();
			cannon.setNextBubbleColor(cannon.getNextNextBubbleColor());
			if(shootsCounter != null) {
				// Once the remaining count reaches 1 the queue is fed null, so the bubble already
				// in the next slot is the last one createBubble can spawn.
				if(shootsCounter.getRemaingShoots() > 1) {
					cannon.setNextNextBubbleColor(BubbleColor.getRandomShootable(gameMode, bubbleArray.getBubbles(), cannon.getNextBubbleColor()));
				} else {
					cannon.setNextNextBubbleColor(null);
				}		
			} else {
				cannon.setNextNextBubbleColor(BubbleColor.getRandomShootable(gameMode));
			}
		}
	}

	private void putCurrentBubbleOnBasePosition() {
		// A contact outside the game area changes nothing, and the bubble stays in flight.
		if(gameArea.containsPoint(currentBubble.getBody().getPosition())) {
			currentBubble.setBasePosition(bubbleArray.getNearestFreeBasePosition(currentBubble));
			currentBubble.setState(BubbleState.NORMAL);
			bubbleArray.add(currentBubble);
			// The bubble now belongs to bubbleArray, so it leaves the level list.
			gameObjects.removeValue(currentBubble, true);
			// Visit marks are cleared before the search so the previous search's marks do not
			// block it.
			bubbleArray.clearVisitedArray();
			bubbleArray.calculateDistances(currentBubble, currentBubble.getColor(), 1);
			int points = bubbleArray.setBubblesDyingStates(false, pointsMultiply);
			if(pointsCounter != null) pointsCounter.addPoints(points);
			if(points == 0)
			{
				if(emptyShootsCounter != null) {
					emptyShootsCounter.subEmptyShoots();
				}
			}
			else
			{
				AudioManager.instance.play(Assets.instance.sounds.hitWithPoints);
			}
			currentBubble = null;
			// Only a landing inside the area re-enables the cannon.
			cannon.setEnabled(true); // this bubble is shoot
		}
	}

	@Override
	public void beginContact(Contact contact) {
		Body[] b = extractBodyData(contact);
		if(b != null)
		{
			// hit
			if(b[0].getUserData() instanceof Bubble && b[1].getUserData() instanceof Bubble
					&& ((((Bubble)b[0].getUserData()).getState() == BubbleState.SHOOT) ||
							(((Bubble)b[1].getUserData()).getState() == BubbleState.SHOOT))
					) {
				// extractBodyData sorts bodies by index, so b[1] is the one with the higher index;
				// only that body is checked for a power-up colour.
				if(((Bubble)b[1].getUserData()).getColor().isPowerUp()) {
					switch(((Bubble)b[1].getUserData()).getColor()) {
					case bubble_rowdown:
						clocksBar.getClock(BubbleColor.bubble_rowdown).setToMax();							
						break;
					case bubble_rowup:
						AudioManager.instance.play(Assets.instance.sounds.powerupOn);
						clocksBar.getClock(BubbleColor.bubble_rowdown).restart();
						break;
					case bubble_blackwhite:
						AudioManager.instance.play(Assets.instance.sounds.powerupWrongOn);
						clocksBar.add(BubbleColor.bubble_blackwhite, new ClockEvent() {
							@Override
							public void onStart() {
								Level.isOnShaderMonochrome = true;
							}
							@Override
							public void onRestart() {/*nothing*/}
							@Override
							public boolean onStop() {
								Level.isOnShaderMonochrome = false;
								return true;
							}
						});
						break;
					case bubble_multiply:
						AudioManager.instance.play(Assets.instance.sounds.powerupOn);
						clocksBar.add(BubbleColor.bubble_multiply, new ClockEvent() {
							@Override
							public void onStart() {
								Level.pointsMultiply = 2;
							}
							@Override
							public void onRestart() {
								// Each restart of a running multiply clock raises the multiplier
								// by one, capped at 5: start gives 2, then 3, 4, 5 and it stays at
								// 5.
								if(Level.pointsMultiply < 5) Level.pointsMultiply++;
							}
							@Override
							public boolean onStop() {
								Level.pointsMultiply = 1;
								return true;
							}
						});
						break;
					default:
						break;
					}
					AudioManager.instance.play(Assets.instance.sounds.hitNoPoints);
					// The fired bubble is first placed in the grid, then both it and the power-up
					// bubble are set to die.
					putCurrentBubbleOnBasePosition();
					((Bubble)b[1].getUserData()).setState(BubbleState.DIE);
					((Bubble)b[0].getUserData()).setState(BubbleState.DIE);
					bubbleArray.clearVisitedArray();
					bubbleArray.calculateDistances(((Bubble)b[1].getUserData()), ((Bubble)b[1].getUserData()).getColor(), 1);
					// Unlike a normal landing, the search starts from the power-up bubble and
					// passes true to setBubblesDyingStates.
					int points = bubbleArray.setBubblesDyingStates(true, pointsMultiply);
					if(pointsCounter != null) pointsCounter.addPoints(points);
					if(points == 0) {
						if(emptyShootsCounter != null) {
							emptyShootsCounter.subEmptyShoots();
						}
					}
				} else {
					// put bubble to position
					AudioManager.instance.play(Assets.instance.sounds.hitNoPoints);
					putCurrentBubbleOnBasePosition();
				}

			}
			// reflexion
			if(b[0].getUserData() instanceof GameArea && b[1].getUserData() instanceof Bubble
					&& ((Bubble)b[1].getUserData()).getState() == BubbleState.SHOOT) // wall
			{
				AudioManager.instance.play(Assets.instance.sounds.reflexion);
				// A wall hit is a top hit when the bubble centre plus 1.5 radii reaches the area's
				// base y; anything lower is a side hit.
				if((((Bubble)b[1].getUserData()).getBody().getPosition().y + Bubble.RADIUS * 1.5f) >= gameArea.getBasePosition().y) // top
				{
					// In puzzle mode with a row task pending, the top bounces the bubble back down
					// instead of catching it.
					if(actualNewRowTask != null && gameMode == GameMode.PUZZLE) {
						((Bubble)b[1].getUserData()).getBody().setLinearVelocity(((Bubble)b[1].getUserData()).getBody().getLinearVelocity().x, -((Bubble)b[1].getUserData()).getBody().getLinearVelocity().y);
					} else {
						putCurrentBubbleOnBasePosition();
					}
				}
				else // side
				{
					((Bubble)b[1].getUserData()).getBody().setLinearVelocity(-((Bubble)b[1].getUserData()).getBody().getLinearVelocity().x, ((Bubble)b[1].getUserData()).getBody().getLinearVelocity().y);
				}
			}
		}
	}

	@Override
	public void endContact(Contact contact) {
		// The result is not used.
		extractBodyData(contact);
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
	}
	
	private Body[] extractBodyData(Contact contact) {
		Body[] b = new Body[2];
		if(contact.getFixtureA() != null) b[0] = contact.getFixtureA().getBody();
		if(contact.getFixtureB() != null) b[1] = contact.getFixtureB().getBody();
		if(b[0] != null && b[1] != null) {
			// Any body with user data must be an AbstractGameObject, because the cast below throws
			// a ClassCastException otherwise; a body with no user data makes the contact ignored.
			if(contact.getFixtureA().getBody().getUserData() != null && contact.getFixtureB().getBody().getUserData() != null) {
				// order bodies by object index
				if(((AbstractGameObject)contact.getFixtureA().getBody().getUserData()).getIndex() < 
						((AbstractGameObject)contact.getFixtureB().getBody().getUserData()).getIndex()) {
					b[0] = contact.getFixtureA().getBody();
					b[1] = contact.getFixtureB().getBody();
				} else {
					b[0] = contact.getFixtureB().getBody();
					b[1] = contact.getFixtureA().getBody();	
				}
			} else {
				b = null;
			}
		} else {
			b = null;
		}
		return b;
	}

	@Override
	public void dispose() {
		// Every object gets preDispose with the world before it is cleared; after this call all
		// fields are null and the level cannot be used again.
		Level.pointsMultiply = 1;
		Level.isOnShaderMonochrome = false;
		Level.gameMode = null;
		for(AbstractGameObject ago : gameObjects) {
			ago.preDispose(b2world);
			ago.dispose();
		}
		gameObjects.clear();
		gameObjects = null;
		b2world = null;
		gameArea = null;
		if(bubbleArray != null) bubbleArray.dispose();
		bubbleArray = null;
		currentBubble = null;
		cannon = null;
		pointsCounter = null;
		shootsCounter = null;
		emptyShootsCounter = null;
		nextBubbleColor = null;
		if(clocksBar != null) clocksBar.dispose(); 
		clocksBar = null;
		if(shaderMonochrome != null) {
			shaderMonochrome.dispose();
		}
		shaderMonochrome = null;
		if(levelManager != null) levelManager.dispose();
		levelManager = null;
		actualNewRowTask = null;
	}


}
