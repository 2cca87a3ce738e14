/*
 * Defines every bubble kind with a one-character symbol and a power-up flag, plus the random
 * pickers built on them. getRandomForArea draws a kind by game mode. getRandomShootable picks a
 * shot colour from the bubbles currently in a given array, using a random classic colour when none
 * qualifies. getBySymbol maps a character back to its kind.
 */
package pl.selbenex.kittybubbleshooter.game;

import com.badlogic.gdx.math.MathUtils;

import pl.selbenex.kittybubbleshooter.game.object.Bubble;

public enum BubbleColor {
    /**
     * All twelve symbols are distinct, so getBySymbol's first match is the only one. The first
     * eight kinds, bubble_allcolor included, are non-power-ups that getRandomShootable may return;
     * the last four are power-ups.
     */
    bubble_blue ('B', false),
    bubble_green('G', false),
    bubble_orange('O', false),
    bubble_purple('P', false),
    bubble_yellow('Y', false),
    bubble_red('R', false),
    bubble_black('L', false),
    bubble_allcolor('A', false),
    bubble_rowdown('D', true),
    bubble_rowup('U', true),
    bubble_blackwhite('@', true),
    bubble_multiply('*', true);

    private char symbol;
    private boolean isPowerUp;

    BubbleColor(char symbol, boolean isPowerUp) {
        this.symbol = symbol;
        this.isPowerUp = isPowerUp;
    }
    /**
     * Returns null for PUZZLE, because only CLASSIC and TIME_ATTACK have a case.
     */
    public static BubbleColor getRandomForArea(GameMode gameMode) {
        switch(gameMode) {
            case CLASSIC:
                // MathUtils.random(6) is inclusive (0..6), so each of the seven plain colours has
                // a 1/7 chance.
                switch(MathUtils.random(6)) {
                    case 0: {
                        return bubble_blue;
                    }
                    case 1: {
                        return bubble_green;
                    }
                    case 2: {
                        return bubble_orange;
                    }
                    case 3: {
                        return bubble_purple;
                    }
                    case 4: {
                        return bubble_yellow;
                    }
                    case 5: {
                        return bubble_red;
                    }
                    case 6: {
                        return bubble_black;
                    }
                }
                break;
            case TIME_ATTACK:
                // Weighted pick: plain colours are most likely, power-ups rarer
                switch(MathUtils.random(40)) {
                    case 0:
                    case 1:
                    case 2:
                    case 3: {
                        return bubble_blue;
                    }
                    case 4:
                    case 5:
                    case 6:
                    case 7: {
                        return bubble_green;
                    }
                    case 8:
                    case 9:
                    case 10:
                    case 11: {
                        return bubble_orange;
                    }
                    case 12:
                    case 13:
                    case 14:
                    case 15: {
                        return bubble_purple;
                    }
                    case 16:
                    case 17:
                    case 18:
                    case 19: {
                        return bubble_yellow;
                    }
                    case 20:
                    case 21:
                    case 22:
                    case 23: {
                        return bubble_red;
                    }
                    case 24:
                    case 25:
                    case 26:
                    case 27: {
                        return bubble_black;
                    }
                    case 28: {
                        return bubble_blackwhite;
                    }
                    case 29:
                    case 30: {
                        return bubble_rowdown;
                    }
                    case 31:
                    case 32: {
                        return bubble_rowup;
                    }
                    case 33:
                    case 34:
                    case 35:
                    case 36: {
                        return bubble_multiply;
                    }
                    case 37:
                    case 38:
                    case 39:
                    case 40: {
                        return bubble_allcolor;
                    }
                }
                break;
            default:
                return null;
        }
        return null;
    }
    /**
     * Draws the fallback colour first, from the classic set, and then delegates to the board-based
     * overload.
     */
    public static BubbleColor getRandomShootable(GameMode gameMode, Bubble[] bubbles) {
        return getRandomShootable(gameMode, bubbles, getRandomShootable(gameMode));
    }
    // Picks the colour of a random non-power-up bubble on the board; falls back to the
    // last non-power-up bubble seen, or to ifAreaEmpty when there is none
    public static BubbleColor getRandomShootable(GameMode gameMode, Bubble[] bubbles, BubbleColor ifAreaEmpty) {
        BubbleColor lastNotPowerup = null;
        int curPos = 0;
        if(Bubble.CURRENT_BUBBLE_COUNT > 0) {
            // pos is a 1-based rank from 1 to CURRENT_BUBBLE_COUNT. curPos counts only non-null
            // slots, so null gaps in the array don't shift the ranking.
            int pos = MathUtils.random(Bubble.CURRENT_BUBBLE_COUNT - 1) + 1;
            for (int i = 0; i < bubbles.length; i++) {
                if (bubbles[i] != null) {
                    curPos++;
                    if (!bubbles[i].getColor().isPowerUp()) {
                        lastNotPowerup = bubbles[i].getColor();
                        // If the bubble at rank pos is a power-up, the loop keeps going, so the
                        // result becomes the last non-power-up in the whole array. Example: for
                        // [blue, null, rowdown, red] with pos 2, rank 2 is rowdown, which is
                        // skipped, and red is returned.
                        if (curPos == pos)
                            return bubbles[i].getColor();
                    }
                }
            }
            // Also reached when pos exceeds the number of non-null slots. ifAreaEmpty comes back
            // only when the count is zero or no non-power-up bubble exists.
            if (lastNotPowerup != null)
                return lastNotPowerup;
        }
        return ifAreaEmpty;
    }
    /**
     * gameMode is not consulted. The result is always one of the seven classic colours, never a
     * power-up or null.
     */
    public static BubbleColor getRandomShootable(GameMode gameMode) {
        return getRandomForArea(GameMode.CLASSIC);
    }
    /**
     * Linear search over values(); returns null for a character that no kind uses.
     */
    public static BubbleColor getBySymbol(char symbol) {
        for(BubbleColor bc : BubbleColor.values())
            if(bc.getSymbol() == symbol)
                return bc;
        return null;
    }
    public char getSymbol() {
        return symbol;
    }
    public boolean isPowerUp() {
        return isPowerUp;
    }
}
