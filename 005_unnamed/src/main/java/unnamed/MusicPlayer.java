/*
 * Base for a music controller that keeps one current SoundPlayer. play stops the previous track,
 * rewinds the new one, sets it to loop forever (-1) or play once, and starts it at
 * GameContext.volume.
 */
package unnamed;

import javax.microedition.media.MediaException;

import mobi.brivevik.main.GameContext;

public abstract class MusicPlayer {
    private SoundPlayer player;

    public abstract void load();

    public final void play(SoundPlayer track, boolean loop) {
        if (this.player != null) {
            this.player.stop();
        }

        this.player = track;
        SoundPlayer current = this.player;

        try {
            if (current.player != null) {
                current.player.setMediaTime(0L);
                current.player.setLoopCount(loop ? -1 : 1);
            }
        } catch (MediaException e) {
            e.printStackTrace();
        }

        this.player.playAtVolume(GameContext.volume);
        MessageLog.debug("播放音乐!");
    }

    public final void stop() {
        if (this.player != null) {
            this.player.stop();
        }

    }

    /**
     * load runs inside this constructor, before any subclass field initialisers, so subclasses
     * must not rely on them there.
     */
    public MusicPlayer() {
        this.load();
    }
    
}
