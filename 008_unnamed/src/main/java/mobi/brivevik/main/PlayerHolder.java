/*
 * Holds one MIDI player, built from the intro resource and set to loop without end, and publishes
 * the last holder built through the static instance. play sets the volume from the game setting,
 * rewinds and starts; stop halts the player. Each body catches any Exception and writes it to the
 * debug log, so a failed creation only leaves the player null.
 */
package mobi.brivevik.main;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import unnamed.Debug;

/**
 * The intro music: one looping MIDI player.
 */
public final class PlayerHolder {

    public static PlayerHolder instance;
    public Player player;

    public final void play() {
        try {
            VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
            if (volume != null) {
                // Scales the setting by 20 into the 0 to 100 level range, so volume 4 gives level
                // 80.
                volume.setLevel(GameState.volume * 20);
            }
            // Rewinding first makes each start play the tune from its beginning.
            player.setMediaTime(0);
            player.start();
        } catch (Exception e) {
            Debug.addLine("Can not start music! " + e);
        }
    }

    public final void stop() {
        try {
            player.stop();
        } catch (Exception e) {
            Debug.addLine("Can not stop music! " + e);
        }
    }

    public PlayerHolder() {
        instance = this;
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream("/sound/intro.mid"), "audio/midi");
            player.realize();
            player.prefetch();
            // A loop count of -1 means the player repeats until stopped.
            player.setLoopCount(-1);
        } catch (Exception e) {
            Debug.addLine("create sound failed! " + e);
        }
    }
}
