/*
 * Plays sound effects and a single looping music track through one shared instance, checking the
 * GamePreferences switches on each call. play(Music) remembers the track even when music is off,
 * so onSettingsUpdated can start it later.
 */
package pl.selbenex.kittybubbleshooter.util;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Disposable;

/**
 * AudioManager
 * 
 */
public class AudioManager implements Disposable {

    public static final AudioManager instance = new AudioManager();

    private static final float VOLUME_MUSIC = 0.7f;
    private static final float VOLUME_SOUND = 0.9f;

    private Music playingMusic;

    private AudioManager() {
    }

    // Sound operations

    public void play(Sound sound) {
        if (GamePreferences.instance.soundOn) {
            // Arguments are volume, pitch 1 for unchanged speed, and pan 0 for centred.
            sound.play(VOLUME_SOUND, 1.0f, 0.0f);
        }
    }

    /**
     * id is the sound instance id that libgdx Sound.play returns.
     */
    public void stop(Sound sound, long id) {
        sound.stop(id);
    }

    // Music operations

    public void play(Music music) {
        stopMusic();
        playingMusic = music;
        if (GamePreferences.instance.musicOn) {
            playingMusic.setLooping(true);
            playingMusic.setVolume(VOLUME_MUSIC);
            playingMusic.play();
        }
    }

    public void stopMusic() {
        if (playingMusic != null) {
            playingMusic.stop();
        }
    }

    public void onSettingsUpdated() {
        if (playingMusic == null) {
            return;
        }

        playingMusic.setLooping(true);
        playingMusic.setVolume(VOLUME_MUSIC);

        if (GamePreferences.instance.musicOn) {
            if (!playingMusic.isPlaying()) {
                playingMusic.play();
            }
        } else {
            // Pausing rather than stopping lets the track resume from its position when music is
            // switched back on.
            playingMusic.pause();
        }
    }

    @Override
    public void dispose() {
        // Only the music track is disposed; Sound objects passed to play are not held here.
        if (playingMusic != null) {
            playingMusic.dispose();
        }
        playingMusic = null;
    }

}
