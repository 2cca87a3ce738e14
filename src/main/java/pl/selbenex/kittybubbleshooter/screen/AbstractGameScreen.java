/*
 * Base for the game's screens: it keeps the shared game reference for subclasses, requires them to
 * implement rendering, resizing, showing, hiding and pausing, and gives empty defaults for resume
 * and dispose. It also offers a static helper that prints memory usage to standard output.
 */
package pl.selbenex.kittybubbleshooter.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

import java.text.NumberFormat;

import pl.selbenex.kittybubbleshooter.KittyBubbleShooter;

/**
 * The abstract game screen is the base class for all game screens.
 */
public abstract class AbstractGameScreen implements Screen
{
    /**
     * The game.
     */
    protected KittyBubbleShooter game;

    /**
     * Constructor.
     *
     * @param game The game.
     */
    public AbstractGameScreen(KittyBubbleShooter game)
    {
        this.game = game;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public abstract void render(float delta);

    /**
     * {@inheritDoc}
     */
    @Override
    public abstract void resize(int width, int height);

    /**
     * {@inheritDoc}
     */
    @Override
    public abstract void show();

    /**
     * {@inheritDoc}
     */
    @Override
    public abstract void hide();

    /**
     * {@inheritDoc}
     */
    @Override
    public abstract void pause();

    /**
     * {@inheritDoc}
     */
    @Override
    public void resume()
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose()
    {

    }

    /**
     * Debug info.
     *
     * @param clazz Class name.
     */
    public static void _debugPrintMemory(Object clazz)
    {
        Runtime rt = Runtime.getRuntime();
        // Collection is requested three times before sampling so the figures lean toward memory
        // still reachable rather than leftover garbage; the JVM treats these calls only as hints.
        rt.gc();
        rt.gc();
        rt.gc();

        StringBuilder sb = new StringBuilder();

        long maxMemory = rt.maxMemory();
        long totalMemory = rt.totalMemory();
        long freeMemory = rt.freeMemory();
        NumberFormat format = NumberFormat.getInstance();

        System.out.println("KLASA: " + clazz);

        // Each figure is bytes divided by 1024 with integer division, then grouped by the default
        // locale; e.g. total 8,388,608 and free 2,097,152 give used 6,291,456 / 1024 = 6144,
        // printed as 6,144 in an English locale.
        sb.append("      used memory: " + format.format((totalMemory - freeMemory) / 1024) + "\n");
        sb.append("      free memory: " + format.format(freeMemory / 1024) + "\n");
        sb.append("     total memory: " + format.format(totalMemory / 1024) + "\n");
        sb.append("       max memory: " + format.format(maxMemory / 1024) + "\n");
        // The last two lines come from libGDX's application object rather than the JVM runtime.
        sb.append("         javaHeap: " + format.format(Gdx.app.getJavaHeap() / 1024) + "\n");
        sb.append("       nativeHeap: " + format.format(Gdx.app.getNativeHeap() / 1024) + "\n");
        System.out.println(sb);
    }
}
