/*
 * A bubble either sitting in the grid or flying from the cannon, driven by a state machine that
 * advances once per update call. The creation states grow it in or launch it, and NORMAL holds it
 * at basePosition with a spring-like force. The death states shrink it and may float a points
 * label before flagging it for removal. render reads the scales that update changes, and a static
 * counter tracks how many bubbles are alive.
 */
package pl.selbenex.kittybubbleshooter.game.object;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import pl.selbenex.kittybubbleshooter.game.Assets;
import pl.selbenex.kittybubbleshooter.game.BubbleColor;
import pl.selbenex.kittybubbleshooter.game.GameMode;
import pl.selbenex.kittybubbleshooter.game.Level;
import pl.selbenex.kittybubbleshooter.util.Constants;

public class Bubble extends AbstractGameObject {

	public enum BubbleState {
		INIT_SHOOT,
		INIT_NORMAL,
		SHOOT,
		NORMAL,
		DIE,
		DIE_WITH_POINTS,
		DYING,
		DEAD
	}
	
	/**
	 * Each constructor increments this and reaching DEAD decrements it; init resets it to zero.
	 */
	public static int CURRENT_BUBBLE_COUNT = 0;
	
	/**
	 * This is half the drawn sprite size, so at SCALE 1.1 a drawn bubble spans 0.9 * 1.1 = 0.99
	 * units. The physics circle uses the smaller radius 0.387.
	 */
	public static final float RADIUS = 0.45f;
	
	public static final float VELOCITY = 25.0f;
	
	public static final float WIDTH_HEIGHT = 1.0f; 
	
	public static final float WIDTH_HEIGHT_DIV2 = 0.5f;
	
	public static void init() {
		CURRENT_BUBBLE_COUNT = 0;
	}

	public static final float SCALE = 1.1f;
	
	/**
	 * These are the start values from which INIT_NORMAL grows the sprite and DYING grows the
	 * points label.
	 */
	private static final float SCALE_MIN = 0.00001f;
	
	private static final float TEXT_SCALE = 0.007f;
	
	private static final float TEXT_SCALE_MIN = 7.f / 1000000.f;
	
	private BubbleColor color;
	
	private BubbleState state;
	
	private float dynamicScale;
	
	private float dynamicScaleText;
	
	private float textMovementY;
	
	private Vector2 basePosition;
	
	private Vector2 tmp;
	
	private int points;
	
	public Bubble(World b2world, Vector2 position, BubbleColor color, boolean isFromCannon) {
		this(b2world, position.x, position.y, color, isFromCannon);
	}
	
	public Bubble(World b2world, float x, float y, BubbleColor color, boolean isFromCannon) {
		
		CURRENT_BUBBLE_COUNT++;
		this.color = color;
		
		// Cannon bubbles start in INIT_SHOOT, which becomes SHOOT on the first update. Other
		// bubbles grow in through INIT_NORMAL.
		state = isFromCannon ? BubbleState.INIT_SHOOT : BubbleState.INIT_NORMAL;
		
		dynamicScale = SCALE_MIN;
		dynamicScaleText = TEXT_SCALE_MIN;
		textMovementY = 0;
		basePosition = new Vector2(x, y);
		tmp = new Vector2();
		
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(x, y);
		body = b2world.createBody(bodyDef);
		body.setType(BodyDef.BodyType.DynamicBody);
		
		// circle
		CircleShape circleShape = new CircleShape();
		circleShape.setRadius(0.387f);
		
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = circleShape;
		fixtureDef.density = 100f;
		fixtureDef.restitution = 0.2f;
		fixtureDef.isSensor = false;
		body.createFixture(fixtureDef);
		
		// Fixed rotation keeps the body from spinning, even though forces below are applied at the
		// world origin rather than at the body center.
		body.setFixedRotation(true);
		body.setUserData(this);
		
		circleShape.dispose();
		// With zero gravity, motion comes only from the shoot velocity and the pull toward
		// basePosition.
		body.setGravityScale(0);
	}

	@Override
	public void update(float deltaTime) {
		stateTime += deltaTime;
		
		switch (state) {
			case INIT_SHOOT:
				backToBasePosition();
				setState(BubbleState.SHOOT);
				break;
			case INIT_NORMAL:
				body.setLinearDamping(10.f);
				// Growth is per update, not per second: from SCALE_MIN it takes about 22 steps of
				// 0.05 to reach 1.1. The switch to NORMAL instead waits for 0.4 s of stateTime.
				dynamicScale += 0.05f; 
				if (dynamicScale >= SCALE) {
					dynamicScale = SCALE;
				}
				backToBasePosition();
				if (stateTime >= 0.4f) {
					setState(BubbleState.NORMAL);
				}
				break;
			case NORMAL:
				body.setLinearDamping(10.f);
				if (Level.isOnShaderMonochrome) {
					// random shaking while the monochrome shader is on
					body.applyForce(new Vector2(MathUtils.random(-10, 10), MathUtils.random(-10, 10)).scl(300), Vector2.Zero, true);
				}
				backToBasePosition();
				break;
			case DIE:
				setState(BubbleState.DYING);
				break;
			case DIE_WITH_POINTS:
				setState(BubbleState.DYING);
				break;
			case DYING:
				// The bubble shrinks 0.05 per update from the SCALE that setState(DYING) set, and
				// is clamped to SCALE_MIN instead of going negative.
				dynamicScale -= 0.05f; 
				if (dynamicScale <= 0) {
					dynamicScale = SCALE_MIN;
				}
				// The label rises 0.015 units per update. Its scale grows by 0.0008 up to
				// TEXT_SCALE during the first 0.4 s and then shrinks, while DYING lasts 0.6 s in
				// total.
				if(points > 0) {
					textMovementY += 0.5f * 0.03f;
					if(stateTime <= 0.4f) {
						if (dynamicScaleText < TEXT_SCALE) {
							dynamicScaleText += 0.0008f; 
						}
					}
					else {
						if (dynamicScaleText > TEXT_SCALE_MIN) {
							dynamicScaleText -= 0.0008f; 
						}
					}
				}
				
				if (stateTime >= 0.6f) {
					setState(BubbleState.DEAD);
				}
				break;
			case DEAD:
				// This is the only place the live counter goes down; isToRemove tells the owner to
				// drop this object.
				CURRENT_BUBBLE_COUNT--;
				isToRemove = true;
				break;
		}
		
	}

	@Override
	public void render(SpriteBatch batch, OrthographicCamera camera) {
		
		// The animated states draw at dynamicScale, any other live state draws at full SCALE, and
		// DEAD draws nothing. An origin of RADIUS, RADIUS makes scaling pivot on the center.
		if (state == BubbleState.DYING || state == BubbleState.INIT_NORMAL) {
			batch.draw(Assets.instance.game.getTextureRegion(color), 
					body.getPosition().x - RADIUS,
					body.getPosition().y - RADIUS, RADIUS, RADIUS, RADIUS * 2, RADIUS * 2, 
					dynamicScale, dynamicScale, body.getAngle() * MathUtils.radiansToDegrees);
			// The label is anchored at basePosition, not at the body. The shared font's scale is
			// reset to 1 afterwards so that other text keeps its size.
			if(Level.gameMode != GameMode.PUZZLE && state == BubbleState.DYING) {
				String pts = String.valueOf(points);
				Assets.instance.fonts.fontBig.setColor(Assets.instance.skin.colorWhite);
				Assets.instance.fonts.fontBig.getData().setScale(dynamicScaleText);
				GlyphLayout bounds = new GlyphLayout(Assets.instance.fonts.fontBig, pts);
				Assets.instance.fonts.fontBig.draw(
					batch, pts, 
					basePosition.x - bounds.width / 2, 
					basePosition.y + bounds.height / 2 + textMovementY);
				Assets.instance.fonts.fontBig.getData().setScale(1);
			}
		}
		else if (state != BubbleState.DEAD){
			batch.draw(Assets.instance.game.getTextureRegion(color), 
					body.getPosition().x - RADIUS,
					body.getPosition().y - RADIUS, RADIUS, RADIUS, RADIUS * 2, RADIUS * 2, 
					SCALE, SCALE, body.getAngle() * MathUtils.radiansToDegrees);
		}
	}
	
	public void shoot(float angle) {
		float x,y;
		// The angle is in radians, negative toward the right, the same convention
		// Cannon.setDirection produces. For -PI/4, tan(PI/4) = 1 gives direction (1, 1); for PI/4
		// the else branch gives (-1, 1). At small angles the y term dominates, so the shot goes
		// nearly straight up. The direction is then normalized to length VELOCITY, 25.
		if (angle < 0) {
			x = 1;
			y = (float)Math.tan((float)Math.PI/2 + angle);
		}
		else {
			x = -1;
			y = -1 * (float)Math.tan((float)Math.PI/2 + angle);
		}
		setState(BubbleState.SHOOT);
		tmp.set(x, y);
		tmp = tmp.nor().scl(VELOCITY);
		body.setLinearVelocity(tmp.x, tmp.y);
		body.setAwake(true);
	}

	public BubbleColor getColor() {
		return color;
	}

	public BubbleState getState() {
		return state;
	}

	public void setState(BubbleState state) {
		// DYING restarts the shrink from full SCALE even if the grow-in never finished. Every
		// change resets stateTime, which the timed transitions measure from.
		if(state == BubbleState.DYING) {
			dynamicScale = SCALE;
		}
		this.state = state;
		stateTime = 0;
	}
	
	public void setStateDieWithPoints(int points) {
		this.points = points;
		setState(BubbleState.DIE_WITH_POINTS);
	}

	public Vector2 getBasePosition() {
		return basePosition;
	}

	public void setBasePosition(Vector2 basePosition) {
		this.basePosition = basePosition;
	}
	
	public boolean isOutsideTheScreen() {
		// A bubble counts as outside unless it lies strictly inside the viewport rectangle
		// centered on the origin. The negated comparisons also treat NaN coordinates as outside,
		// as they do a missing body.
		return body == null ||
			body.getPosition() == null ||
			!(body.getPosition().x > -Constants.VIEWPORT_WIDTH_DIV2) || !(body.getPosition().x < Constants.VIEWPORT_WIDTH_DIV2) ||
			!(body.getPosition().y > -Constants.VIEWPORT_HEIGHT_DIV2) || !(body.getPosition().y < Constants.VIEWPORT_HEIGHT_DIV2);
	}
	
	private void backToBasePosition() {
		// This is a spring-like pull whose force is 5000 times the offset, so 0.1 units away gives
		// 500. Offsets under 0.01 are ignored, and the linear damping of 10 set by the calling
		// states slows the motion.
		if(body.getTransform().getPosition().dst(basePosition) >= 0.01f) {
			tmp.set(basePosition);
			tmp.sub(body.getPosition());
			body.applyForce(tmp.scl(5000), Vector2.Zero, true);
		}
	}

	@Override
	public void dispose() {
		// This only drops references; the Box2D body is released by preDispose.
		color = null;
		state = null;
		basePosition = null;
		tmp = null;
	}

	@Override
	public int getIndex() {
		return state == BubbleState.SHOOT ? 2 : 5;
	}
	
}
