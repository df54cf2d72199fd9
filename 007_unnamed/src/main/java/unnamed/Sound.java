/*
 * Holds one looping MMAPI player built from a bundled sound resource. create returns null when the
 * content type is missing from a non-empty list of supported types, and otherwise builds the
 * sound. The constructor opens the resource, prefetches and realizes the player, sets it to loop
 * until stopped, then closes the stream if one was opened and reads the volume control. play,
 * stop, rewind and setVolume each return early when no player was created, so a failed Sound can
 * still be called without effect.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class Sound {

    private Player player;

    private VolumeControl volume;

    public static Sound create(String soundFileName, String contentType) {
        boolean found = false;
        String[] supportedTypes = Manager.getSupportedContentTypes(null);
        for (int i = 0; i < supportedTypes.length; i++) {
            if (supportedTypes[i].equals(contentType)) {
                found = true;
                break;
            }
        }
        // If the platform lists no types at all, found is false but the length test fails, so
        // construction goes ahead.
        if (!found && supportedTypes.length > 0) {
            return null;
        } else {
            return new Sound(soundFileName, contentType);
        }
    }

    private Sound(String soundFileName, String contentType) {
        InputStream is = null;
        try {
            is = getClass().getResourceAsStream(soundFileName);
            player = Manager.createPlayer(is, contentType);
            player.prefetch();
            player.realize();
            // -1 asks the player to repeat until stop is called.
            player.setLoopCount(-1);
            new StringBuffer(String.valueOf(soundFileName)).append(" create sound ...success!").toString();
        } catch (IOException e) {
            new StringBuffer(String.valueOf(soundFileName)).append(" create Sound ...failed!").append(e).toString();
        } catch (MediaException e) {
            new StringBuffer(String.valueOf(soundFileName)).append(" create Sound ...failed!").append(e).toString();
        } finally {
            // 关闭流
            try {
                // getResourceAsStream returns null for a missing resource, so close is only called
                // on a stream that was actually opened.
                if (is != null) {
                    is.close();
                }
            } catch (IOException err) {
            }
        }
        if (player != null) {
            // getControl returns null when the player has no control with this name.
            volume = (VolumeControl) player.getControl("VolumeControl");
        }
    }

    public final void play(int level) {
        if (player == null) {
            return;
        }
        // The level is multiplied by 20, e.g. level 5 sets 100, the top of the control's 0 to 100
        // scale.
        volume.setLevel(level * 20);
        try {
            player.start();
        } catch (MediaException e) {
            new StringBuffer("Can not start music...MediaException!  ~~  ").append(999).toString();
        }
    }

    public final void stop() {
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (MediaException e) {
        }
    }

    public final void rewind() {
        if (player == null) {
            return;
        }
        try {
            // Resets to media time zero without changing whether the player is running.
            player.setMediaTime(0L);
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public final void setVolume(int volume) {
        if (player == null) {
            return;
        }
        // this.volume names the control field, which the int parameter volume shadows.
        this.volume.setLevel(volume * 20);
    }
}
