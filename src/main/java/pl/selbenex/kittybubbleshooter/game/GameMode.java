/*
 * The three play modes that BubbleColor's random pickers switch on.
 */
package pl.selbenex.kittybubbleshooter.game;

public enum GameMode {
    CLASSIC, TIME_ATTACK, PUZZLE
}
