/*
 * Holds at most one clock per BubbleColor and lays them out in a row running right to left at y
 * 9.2. add() either restarts the existing clock for a color or builds one whose duration and icon
 * depend on the color; the row-down and multiply clocks get extra behaviour. Each update first
 * removes clocks marked for removal, then reassigns base positions by current order so gaps close,
 * then updates the remaining clocks.
 */
package pl.selbenex.kittybubbleshooter.game.object;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.ArrayMap;

import pl.selbenex.kittybubbleshooter.game.Assets;
import pl.selbenex.kittybubbleshooter.game.BubbleColor;
import pl.selbenex.kittybubbleshooter.game.Level;
import pl.selbenex.kittybubbleshooter.util.AudioManager;

public class ClocksBar extends AbstractGameObject {

    /**
     * Slot i sits at x = 4.25 - 1.7 * i, giving 4.25, 2.55, 0.85 and so on.
     */
    private final static float POS_X_START = 4.25f;
    private final static float POS_X_DELTA = -1.7f;

    /**
     * Kept in insertion order, so each clock's place in the values fixes its slot.
     */
    private ArrayMap<BubbleColor, Clock> clocks;
    private World b2world;
    /**
     * Kept on the bar and used by the row-down clock, so the tick sound starts at most once per
     * cycle.
     */
    private boolean isTicTacPlaying = false;

    public final static float ROWDOWN_TIME = 13f;


    public ClocksBar(World b2World) {
        this.b2world = b2World;
        clocks = new ArrayMap<BubbleColor, Clock>();
    }

    /**
     * If the color already has a clock, the given event is ignored and only restart() runs; colors
     * without a case get no clock.
     */
    public void add(BubbleColor bubbleColor, final ClockEvent event) {
        if(clocks.containsKey(bubbleColor)) clocks.get(bubbleColor).restart();
        else {
            Clock newClock;
            switch (bubbleColor) {
                case bubble_rowdown:
                    // A new clock takes the slot after the current last one, based on how many
                    // clocks are present.
                    newClock = new Clock(b2world, new Vector2(POS_X_START+clocks.size* POS_X_DELTA, 9.2f), ROWDOWN_TIME,
                            Assets.instance.game.bubble_rowdown, event) {

                        @Override
                        public void update(float deltaTime) {
                            super.update(deltaTime);
                            if(state == ClockState.NORMAL && !isTicTacPlaying) {
                                // Starts the tick sound once less than 1.78 s remain; the flag
                                // keeps it from being replayed every frame.
                                if(maxTime - stateTime < 1.78f) {
                                    isTicTacPlaying = true;
                                    AudioManager.instance.play(Assets.instance.sounds.clockTicTac);
                                }
                            }
                        }

                        @Override
                        public void restart() {
                            super.restart();
                            // Each restart shortens the cycle by 0.01 s, including the one during
                            // the first update, so the first cycle lasts 12.99 s and the tenth
                            // 12.90 s.
                            maxTime -= 0.01f;
                            isTicTacPlaying = false;
                        }
                    };
                    clocks.put(bubbleColor, newClock);
                    break;
                case bubble_blackwhite:
                    newClock = new Clock(b2world, new Vector2(POS_X_START+clocks.size* POS_X_DELTA, 9.2f), 5f,
                            Assets.instance.game.bubble_blackwhite, event);
                    clocks.put(bubbleColor, newClock);
                    break;
                case bubble_multiply:
                    newClock = new Clock(b2world, new Vector2(POS_X_START+clocks.size* POS_X_DELTA, 9.2f), 20f,
                            Assets.instance.game.clock_multiply, event) {
                        @Override
                        public void render(SpriteBatch batch, OrthographicCamera camera) {
                            super.render(batch, camera);
                            if(state == ClockState.NORMAL) {
                                Assets.instance.fonts.fontBig.setColor(Assets.instance.skin.colorWhite);
                                // A scale of 0.007 fits the text to world units; the shared font
                                // goes back to scale 1 afterwards so other text is drawn
                                // unchanged.
                                Assets.instance.fonts.fontBig.getData().setScale(0.007f);
                                Assets.instance.fonts.fontBig.draw(batch, ""+ Level.pointsMultiply,
                                        body.getPosition().x - Clock.WIDTH_HEIGHT_ICON_DIV2 + 0.51f,
                                        body.getPosition().y + 0.23f);
                                Assets.instance.fonts.fontBig.getData().setScale(1.0f);
                            }
                        }
                    };
                    clocks.put(bubbleColor, newClock);
                    break;
            }
        }
    }

    @Override
    public void render(SpriteBatch batch, OrthographicCamera camera) {
        for(Clock c: clocks.values()) {
            if(c != null) c.render(batch, camera);
        }
    }

    @Override
    public void update(float deltaTime) {
        for(Clock c: clocks.values()) {
            // Removal comes before relayout so the remaining clocks close the gap in the same
            // frame.
            if(c != null && c.isToRemove) {
                c.preDispose(b2world);
                c.dispose();
                clocks.removeValue(c, false);
            }
        }

        // Slots follow the current order: if the clock at 4.25 is removed, the one at 2.55 gets
        // base 4.25, and its NORMAL update pulls it there.
        int i = 0;
        for(Clock c: clocks.values()) {
            if(c != null) {
                c.setBasePosition(POS_X_START + i++ * POS_X_DELTA, 9.2f);
            }
        }

        // Clocks update after relayout so each one pulls toward its new base this frame.
        for(Clock c: clocks.values()) {
            if (c != null) {
                c.update(deltaTime);
            }
        }
    }

    /**
     * Returns null when the color has no clock, as ArrayMap.get does for a missing key.
     */
    public Clock getClock(BubbleColor bubbleColor) {
        return clocks.get(bubbleColor);
    }

    @Override
    public void dispose() {
        b2world = null;
        // Disposes every clock and empties the map; after this clocks is null and the bar cannot
        // be used.
        if(clocks != null) {
            for(AbstractGameObject c: clocks.values()) {
                if(c != null) c.dispose();
            }
            clocks.clear();
        }
        clocks = null;
    }

    @Override
    public int getIndex() {
        return 0;
    }
}
