/*
 * Loads a level from an internal asset file. The first line gives the shot limit, and each later
 * line becomes one NewRowTask, kept in file order. dispose releases every task and drops the list,
 * so getTasks returns null afterwards.
 */
package pl.selbenex.kittybubbleshooter.game.object;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public class LevelManager implements Disposable {

    private Array<NewRowTask> tasks;
    private int maxShoots;

    public LevelManager(String levelFile) {
        tasks = new Array<NewRowTask>();

        FileHandle handle = Gdx.files.internal(levelFile);
        // Lines must be separated by CRLF; split drops trailing empty strings, so a final line
        // break adds no task.
        String[] lines = handle.readString().split("\r\n");

        maxShoots = Integer.valueOf(lines[0]);
        for (int i = 1; i < lines.length; i++) {
            tasks.add(new NewRowTask(lines[i]));
        }
    }

    public int getMaxShoots() {
        return maxShoots;
    }

    public Array<NewRowTask> getTasks() {
        return tasks;
    }

    @Override
    public void dispose() {
        if (tasks != null) {
            for (NewRowTask nrt : tasks) {
                nrt.dispose();
            }
        }
        tasks = null;
    }

}
