/*
 * Parses one level line into a row of bubble colors. The line holds a time, a tab, then a row
 * pattern of 10 or 11 slots, and any other slot count throws.
 */
package pl.selbenex.kittybubbleshooter.game.object;

import com.badlogic.gdx.utils.Disposable;

import pl.selbenex.kittybubbleshooter.game.BubbleColor;

public class NewRowTask implements Disposable {

    private float time;
    private int bubblesCount;
    private BubbleColor[] bubbles;

    public NewRowTask(String levelFileLine) {
        String[] fragments = levelFileLine.split("\t");
        time = Float.valueOf(fragments[0]);

        bubblesCount = 0;
        // Counts every character except spaces, so a '-' takes a slot in the row. The line must
        // contain a tab, or fragments[1] is out of bounds.
        for (char c : fragments[1].toCharArray()) {
            if (c != ' ') {
                bubblesCount++;
            }
        }

        if (bubblesCount != 10 && bubblesCount != 11) {
            throw new RuntimeException("Error reading level file");
        }

        bubbles = new BubbleColor[bubblesCount];
        int idx = 0;
        for (char c : fragments[1].toCharArray()) {
            if (c != ' ') {
                // A '-' leaves its slot null. For example, with 11 non-space characters where the
                // third is '-', bubbles has length 11 and bubbles[2] is null.
                if (c == '-') {
                    // different meaning of ' ' and '-'
                    idx += 1;
                } else {
                    bubbles[idx++] = BubbleColor.getBySymbol(c);
                }
            }
        }
    }

    public float getTime() {
        return time;
    }

    public boolean isInitial() {
        // The comparison is exact, so only a time that parses to zero marks the row as initial.
        return time == 0.0f;
    }

    public int getBubblesCount() {
        return bubblesCount;
    }

    public BubbleColor[] getBubbles() {
        return bubbles;
    }

    @Override
    public void dispose() {
        bubbles = null;
    }

}
