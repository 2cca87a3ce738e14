/*
 * Runs a timed clock, shown as an icon plus a dial that fills clockwise, on top of a weightless
 * Box2D body. update() steps the ClockState machine: the first call builds the body and starts the
 * grow-in, NORMAL advances progress and pulls the body toward basePosition, and DYING shrinks the
 * sprite until DEAD flags it for removal. ClockEvent drives the game rules: onStart fires once,
 * onRestart fires on every new cycle, and onStop at timeout decides between dying and starting a
 * new cycle. render() reads the body, so it draws nothing until the first update has run.
 */
package pl.selbenex.kittybubbleshooter.game.object;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import pl.selbenex.kittybubbleshooter.game.Assets;

public class Clock extends AbstractGameObject {

    /**
     * Every change goes through setState, which zeroes stateTime, so each timed check in update
     * measures from entry into the current state.
     */
    public enum ClockState {
        CREATED, RISING, NORMAL, DYING, DEAD
    }


    protected ClockState state;
    /**
     * Length of one cycle in seconds; progress reaches 1 when stateTime reaches it.
     */
    protected float maxTime;

    /**
     * Slot the body is pulled toward in NORMAL; ClocksBar rewrites it when clocks ahead of this
     * one are removed.
     */
    private Vector2 basePosition;
    /**
     * Scratch vector reused by backToBasePosition so no vector is allocated per frame.
     */
    private Vector2 tmp;
    private World b2World;
    /**
     * Scale applied to both sprites and the dial radius, between SIZE_MIN and SIZE.
     */
    private float size;
    /**
     * Fraction of the current cycle elapsed; the dial arc sweeps progress times 360 degrees.
     */
    private float progress;
    private ShapeRenderer shapeRenderer;
    private ClockEvent event;
    private TextureRegion iconTexReg;

    private static final float TIME_OF_RISING = 0.2f;
    private static final float SIZE = 1.0f;
    private static final float SIZE_MIN = 0.0000001f;

    public final static float WIDTH_HEIGHT_CLOCK = 1f;
    public final static float WIDTH_HEIGHT_CLOCK_DIV2 = WIDTH_HEIGHT_CLOCK / 2f;

    public final static float WIDTH_HEIGHT_ICON = 1.4f;
    public final static float WIDTH_HEIGHT_ICON_DIV2 = WIDTH_HEIGHT_ICON / 2f;


    /**
     * Only stores the arguments; the body and ShapeRenderer are created by init on the first
     * update, which still sees CREATED.
     */
    public Clock(World b2world, Vector2 position, float time, TextureRegion icon, ClockEvent event) {
        this.b2World = b2world;
        this.basePosition = position;
        tmp = new Vector2();
        this.iconTexReg = icon;
        maxTime = time;
        this.event = event;


        setState(ClockState.CREATED);
    }

    /**
     * Builds a 1x1 dynamic box with zero gravity, linear damping 100 and fixed rotation, so it
     * moves only under the pull in backToBasePosition and slows quickly; user data lets code
     * holding the body reach this clock.
     */
    private void init() {
        setState(ClockState.RISING);
        shapeRenderer = new ShapeRenderer();
        progress = 0.0f;
        size = SIZE_MIN;

        BodyDef bodyDef = new BodyDef();

        bodyDef.position.set(basePosition);
        body = b2World.createBody(bodyDef);

        body.setType(BodyDef.BodyType.DynamicBody);

        body.setActive(true);
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox(WIDTH_HEIGHT_CLOCK_DIV2, WIDTH_HEIGHT_CLOCK_DIV2);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = polygonShape;
        fixtureDef.density = 5f;
        fixtureDef.restitution = 0.2f;
        fixtureDef.isSensor = false;

        body.createFixture(fixtureDef);
        body.setUserData(this);

        body.setLinearDamping(100f);
        body.setFixedRotation(true);

        // Box2D copies the shape into the fixture, so the shape can be freed once the fixture
        // exists.
        polygonShape.dispose();

        body.setGravityScale(0);
    }

    @Override
    public void update(float deltaTime) {

        stateTime += deltaTime;

        switch (state){
            // No break: after setup control falls into RISING, so the first frame already adds one
            // size step; onRestart fires before onStart.
            case CREATED:
                init();
                restart();
                event.onStart();
            case RISING:
                // The size step is per frame and is not scaled by deltaTime. Starting from
                // SIZE_MIN, 17 frames reach SIZE. The state switch uses stateTime, so at 0.2 s the
                // size is set to SIZE, which fewer frames (12 at 60 per second) do not reach.
                size += 0.06f;
                if(size >= SIZE) size = SIZE;
                if(stateTime >= TIME_OF_RISING) {
                    size = SIZE;
                    setState(ClockState.NORMAL);
                }
                break;
            case NORMAL:
                backToBasePosition();
                // Guards division by zero; with maxTime 5 and a 1/60 s frame, progress grows by
                // about 0.0033 per frame.
                if(maxTime != 0f)progress += deltaTime / maxTime;

                // onStop returning true ends the clock; false starts a new cycle with progress and
                // stateTime back at zero.
                if(stateTime >= maxTime) {
                    if(event.onStop()) setState(ClockState.DYING);
                    else restart();
                }
                break;
            case DYING:
                // Same per-frame step as RISING; at 60 frames per second the 0.2 s in DYING allow
                // about 12 steps, taking size from 1.0 to roughly 0.28 before DEAD.
                size -= 0.06f;
                if(size <= SIZE_MIN) size = SIZE_MIN;
                if(stateTime >= TIME_OF_RISING) setState(ClockState.DEAD);
                break;
            case DEAD:
                // The owner checks this flag and removes the clock.
                isToRemove = true;
                break;
        }
    }

    @Override
    public void render(SpriteBatch batch, OrthographicCamera camera) {
        // Before the first update there is no body to read a position from.
        if(state == ClockState.CREATED) return;

        //Draw icon
        batch.draw(iconTexReg, body.getPosition().x - WIDTH_HEIGHT_ICON_DIV2,
                body.getPosition().y - WIDTH_HEIGHT_ICON_DIV2, WIDTH_HEIGHT_ICON_DIV2,
                WIDTH_HEIGHT_ICON_DIV2, WIDTH_HEIGHT_ICON, WIDTH_HEIGHT_ICON, size, size,
                body.getAngle() * MathUtils.radiansToDegrees);

        //Draw clock
        batch.end();
        // The SpriteBatch is ended before the ShapeRenderer begins and restarted afterwards,
        // because libGDX lets only one of them draw at a time.
        shapeRenderer.setProjectionMatrix(camera.combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(Assets.instance.skin.colorPrim1);
            // The dial center is half a clock right of and below the body position, and its radius
            // is 0.9 of the half-width times size, so it sits inside the clock face.
            shapeRenderer.circle(body.getPosition().x + WIDTH_HEIGHT_CLOCK_DIV2, body.getPosition().y - WIDTH_HEIGHT_CLOCK_DIV2, (WIDTH_HEIGHT_CLOCK_DIV2) * size * 0.9f, 40);
            shapeRenderer.setColor(Assets.instance.skin.colorWhite);
            // The arc starts at 90 degrees, the top, and the negative sweep runs clockwise;
            // progress 0.25 sweeps -90 degrees, a quarter of the dial.
            shapeRenderer.arc(body.getPosition().x + WIDTH_HEIGHT_CLOCK_DIV2, body.getPosition().y - WIDTH_HEIGHT_CLOCK_DIV2, (WIDTH_HEIGHT_CLOCK_DIV2) * size * 0.9f, 90f, -(progress * 360f), 40);
        shapeRenderer.end();
        batch.begin();
        // The x terms cancel to body x and y becomes body y minus one width, so with its origin at
        // half width the face centers on the same point as the dial.
        batch.draw(Assets.instance.game.clock, (body.getPosition().x -WIDTH_HEIGHT_CLOCK_DIV2 + WIDTH_HEIGHT_CLOCK_DIV2),
                body.getPosition().y - WIDTH_HEIGHT_CLOCK_DIV2- WIDTH_HEIGHT_CLOCK_DIV2, WIDTH_HEIGHT_CLOCK_DIV2,
                WIDTH_HEIGHT_CLOCK_DIV2, WIDTH_HEIGHT_CLOCK, WIDTH_HEIGHT_CLOCK, size, size,
                body.getAngle() * MathUtils.radiansToDegrees);
    }

    /**
     * Starts a new cycle without changing state; the ClocksBar subclasses extend this.
     */
    public void restart() {
        progress = 0f;
        stateTime = 0f;
        event.onRestart();
    }

    /**
     * In NORMAL the next update sees the timeout and calls onStop; in RISING it ends the grow-in
     * instead, and setState then zeroes stateTime.
     */
    public void setToMax() {
        stateTime = maxTime;
    }

    /**
     * Progress already gathered is not rescaled to the new length.
     */
    public void setMaxTime(float newTime) {
        maxTime = newTime;
    }
 
    public ClockState getState() {
        return state;
    }

    public void setState(ClockState state) {
        this.state = state;
        stateTime = 0f;
    }

    public void setBasePosition(float posX, float posY) {
        basePosition.x = posX;
        basePosition.y = posY;
    }

    /**
     * Force is the offset times 5000, so an offset of 0.2 units gives 1000; it is applied at the
     * world origin, and fixed rotation keeps that from adding spin.
     */
    private void backToBasePosition() {
        if(body.getTransform().getPosition().dst(basePosition) >= 0.01f) {
            tmp.set(basePosition);
            tmp.sub(body.getPosition());
            body.applyForce(tmp.scl(5000f), Vector2.Zero, true);
        }
    }

    @Override
    public void dispose() {
        // Frees the ShapeRenderer, which exists only after init; ClocksBar calls preDispose with
        // the world before this.
        b2World = null;
        event = null;
        iconTexReg = null;
        basePosition = null;
        tmp = null;
        state = null;

        if(shapeRenderer != null) shapeRenderer.dispose();
        shapeRenderer = null;
    }

    @Override
    public int getIndex() {
        return 4;
    }
}
