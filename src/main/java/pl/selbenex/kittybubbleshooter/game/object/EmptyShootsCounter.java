/*
 * Shows the remaining empty shots as a row of up to three icons, one world unit apart, running
 * left from position. update() animates the row: INIT grows all icons in, and SUB shrinks the icon
 * just taken. When the count reaches zero, SUB refills it to three and grows the row in again.
 * subEmptyShoots() spends one shot and sets isEmpty on reaching zero, and the flag stays set until
 * setEmptyUsed() clears it.
 */
package pl.selbenex.kittybubbleshooter.game.object;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import pl.selbenex.kittybubbleshooter.game.Assets;

public class EmptyShootsCounter extends AbstractGameObject {

    public enum EmptyShootCounterState {
        INIT, SUB, NORMAL, DEAD
    }

    private EmptyShootCounterState state;
    private boolean isEmpty = false;
    /**
     * Shots left; starts full at MAX_EMPTY_SHOOTS.
     */
    private int emptyShoots = 3;
    private Vector2 position;
    /**
     * Scale for the animated icons; NORMAL always draws at SIZE.
     */
    private float size;

    private static final float TIME_OF_RISING = 0.2f;
    private static final float SIZE = 0.84f;
    private static final float SIZE_DIV2 = SIZE / 2f;
    private static final float SIZE_MIN = 0.0001f;

    private static final int MAX_EMPTY_SHOOTS = 3;

    /**
     * Starts in INIT at near-zero size so the row grows in.
     */
    public EmptyShootsCounter(World b2world, float x, float y) {
        position = new Vector2(x,y);
        state = EmptyShootCounterState.INIT;
        size = SIZE_MIN;
    }

    @Override
    public void update(float deltaTime) {
        stateTime += deltaTime;
        switch (state) {
            case INIT:
                size += 0.06f;
                if(size >= SIZE) size = SIZE;
                // At 60 frames per second the 0.2 s allow about 12 steps, reaching roughly 0.72,
                // and NORMAL then draws at the full SIZE.
                if(stateTime >= TIME_OF_RISING) setState(EmptyShootCounterState.NORMAL);
                break;
            case SUB:
                size -= 0.06f;
                if(size <= 0) size = 0f;
                if(stateTime >= TIME_OF_RISING)  {
                    // The <= 0 test also catches a count pushed below zero by another
                    // subEmptyShoots call before this point; the row refills to three and grows
                    // back in.
                    if(emptyShoots <= 0) {
                        emptyShoots = MAX_EMPTY_SHOOTS;
                        size = SIZE_MIN;
                        setState(EmptyShootCounterState.INIT);
                    }
                    else {
                        setState(EmptyShootCounterState.NORMAL);
                    }
                }
                break;
        }
    }

    @Override
    public void render(SpriteBatch batch, OrthographicCamera camera) {
        if(emptyShoots >= 0) {
            switch (state) {
                case INIT:
                    for (int i=0; i < emptyShoots; i++) {
                        batch.draw(Assets.instance.game.emptyShoots, position.x - (size / 2f) - i,
                                position.y - (size / 2f), size, size);
                    }
                    break;
                case SUB:
                    // The shrinking icon sits in slot emptyShoots, the one just removed; going
                    // from 3 to 2 it shrinks at x minus 2 while slots 0 and 1 stay at full size.
                    batch.draw(Assets.instance.game.emptyShoots, position.x - (size / 2f) - emptyShoots,
                            position.y - (size / 2f), size, size);
                    for(int i=0; i<emptyShoots; i++) {
                        batch.draw(Assets.instance.game.emptyShoots, position.x - SIZE_DIV2 -i,
                                position.y - SIZE_DIV2, SIZE, SIZE);
                    }
                    break;
                case NORMAL:
                    for(int i=0; i < emptyShoots; i++) {
                        batch.draw(Assets.instance.game.emptyShoots, position.x - SIZE_DIV2 - i,
                                position.y - SIZE_DIV2, SIZE, SIZE);
                    }
                    break;
            }
        }
    }

    public void subEmptyShoots() {
        emptyShoots--;
        // isEmpty is set only when the count lands exactly on zero; size is reset so the removed
        // icon shrinks from full size.
        if(emptyShoots == 0) isEmpty = true;
        size = SIZE;
        // If already in SUB, setState keeps stateTime running, so a second quick call does not
        // extend the 0.2 s shrink.
        setState(EmptyShootCounterState.SUB);
    }

    public boolean isEmpty(){
        return isEmpty;
    }

    public void setEmptyUsed(){
        isEmpty = false;
    }

    /**
     * After 0.2 s in SUB the zero count refills to three and the row grows back in; isEmpty is not
     * set, and the slot 0 icon shrinks from its current size.
     */
    public void resetEmptyShoots() {
        setState(EmptyShootCounterState.SUB);
        emptyShoots = 0;
    }

    public EmptyShootCounterState getState() {
        return state;
    }

    public void setState(EmptyShootCounterState state) {
        // Re-entering the current state is ignored, so stateTime keeps counting.
        if(this.state != state) {
            this.state = state;
            stateTime = 0f;
        }
    }

    @Override
    public void dispose() {
        state = null;
        position = null;
    }

    @Override
    public int getIndex() {
        return 4;
    }
}
