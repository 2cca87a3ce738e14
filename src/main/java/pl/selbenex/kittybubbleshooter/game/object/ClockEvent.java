/*
 * Callbacks a Clock fires on first update, each restart, and timeout.
 */
package pl.selbenex.kittybubbleshooter.game.object;

public interface ClockEvent {
    void onRestart();
    boolean onStop();
    void onStart();
}
