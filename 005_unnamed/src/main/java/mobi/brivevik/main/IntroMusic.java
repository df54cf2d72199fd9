/*
 * Loads the intro MIDI track into a static field that playTrack passes to the inherited play
 * method; until load runs, that field is null.
 */
package mobi.brivevik.main;

import unnamed.MessageLog;
import unnamed.MusicPlayer;
import unnamed.SoundPlayer;

public final class IntroMusic extends MusicPlayer {
    public static SoundPlayer introTrack;

    public final void load() {
        introTrack = SoundPlayer.create("/sound/intro.mid", "audio/midi");
    }

    public final void playTrack() {
        this.play(introTrack, true);
        MessageLog.debug("play sound!");
    }
    
}
