/*
 * Cycles through a fixed five-colour palette over time. getColor takes the frame's delta time and
 * alternates between holding the current colour and blending toward the next one, wrapping from
 * the last colour back to the first.
 */
package pl.selbenex.kittybubbleshooter.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Disposable;

/**
 * Color balancer
 * 
 */
public class ColorBalancer implements Disposable {

    private static enum BalancerState {
        NORMAL, CHANGING
    };

    /**
     * Palette, index, phase and timer persist between calls, so every call advances the same
     * cycle.
     */
    private Color[] colors;
    private int currentColorIdx;
    private Color currentColor;
    private BalancerState state;
    private float stateTime;

    public ColorBalancer() {
        colors = new Color[5];
        colors[0] = new Color(0.8352941f, 0.39607844f, 0.0f, 1.0f);
        colors[1] = new Color(0.46666667f, 0.39215687f, 0.63529414f, 1.0f);
        colors[2] = new Color(0.9372549f, 0.7411765f, 0.0f, 1.0f);
        colors[3] = new Color(0.0f, 0.5372549f, 0.20392157f, 1.0f);
        colors[4] = new Color(0.15294118f, 0.34117648f, 0.5686275f, 1.0f);

        // Starts at a random palette entry, index 0 to 4 inclusive.
        currentColorIdx = MathUtils.random(colors.length - 1);
        currentColor = colors[currentColorIdx];
        state = BalancerState.NORMAL;
        stateTime = 0f;
    }

    public Color getColor(float deltaTime) {
        stateTime += deltaTime;
        switch (state) {
        case NORMAL:
            // Each phase ends on the first call after its timer passes one second; e.g. with
            // deltas of 0.25 s the hold ends on the fifth call, when stateTime reaches 1.25.
            if (stateTime > 1f) {
                stateTime = 0;
                state = BalancerState.CHANGING;
            }
            break;
        case CHANGING:
            // lerp works on a copy of colors[currentColorIdx], so the palette keeps its colours.
            // stateTime is the blend fraction.
            currentColor = 
                colors[currentColorIdx].cpy().lerp( 
                colors[currentColorIdx + 1 < colors.length ? currentColorIdx + 1 : 0], 
                                 stateTime);
            if (stateTime > 1f) {
                stateTime = 0;
                state = BalancerState.NORMAL;
                // Index 4 wraps to 0, so the next blend runs from colors[0] to colors[1].
                currentColorIdx = currentColorIdx + 1 < colors.length ? currentColorIdx + 1 : 0;
            }
            break;
        }
        // During the hold phase this is whatever the last blend produced, not a fresh palette
        // entry.
        return currentColor;
    }

    @Override
    public void dispose() {
        for (int i = 0; i < colors.length; i++) {
            colors[i] = null;
        }
        colors = null;
        currentColor = null;
        state = null;        
    }

}
