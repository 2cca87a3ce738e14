/*
 * Tween Engine accessor for scene2d groups that reads and writes position, scale and rotation on
 * the group itself. getValues returns how many floats a type uses: two for position and scale, one
 * for rotation.
 */
package pl.selbenex.kittybubbleshooter.util;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Group Tween accessor
 * 
 */
public class GroupAccessor implements TweenAccessor<Group> {

    /**
     * These ids differ from ActorAccessor's, where 2 means rotation and 3 means scale, so type
     * constants must come from the accessor that handles the tweened object.
     */
    public static final int POSITION_XY = 1;
    public static final int SCALE_XY = 2;
    public static final int ROTATION = 3;

    @Override
    public int getValues(Group target, int tweenType, float[] returnValues) {
        int values = 0;
        switch (tweenType) {
        case POSITION_XY:
            returnValues[0] = target.getX();
            returnValues[1] = target.getY();
            values =  2;
            break;
        case ROTATION:
            returnValues[0] = target.getRotation();
            values =  1;
            break;
        case SCALE_XY:
            returnValues[0] = target.getScaleX();
            returnValues[1] = target.getScaleY();
            values =  2;
            break;
        default:
            // With assertions off, an unknown type returns -1, and setValues leaves the group
            // unchanged.
            assert (false);
            values =  -1;
        }
        return values;
    }

    @Override
    public void setValues(Group target, int tweenType, float[] newValues) {
        switch (tweenType) {
        case POSITION_XY:
            target.setX(newValues[0]);
            target.setY(newValues[1]);
            break;
        case SCALE_XY:
            target.setScaleX(newValues[0]);
            target.setScaleY(newValues[1]);
            break;
        case ROTATION:
            target.setRotation(newValues[0]);
            break;
        default:
            assert (false);
        }
    }
}
