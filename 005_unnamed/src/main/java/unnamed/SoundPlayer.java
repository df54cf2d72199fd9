/*
 * Wraps one looping audio player built from a class-path resource. create first checks the
 * requested content type against the platform's list and logs and returns null on a mismatch, but
 * skips the check when the platform lists no types at all. The private constructor does the
 * loading and leaves player null when it fails. playAtVolume and stop then do nothing, so callers
 * get an object either way and must test player where that matters.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
    private VolumeControl volume;
    public Player player;

    /**
     * Passing null asks for the content types supported over every protocol, so the list is the
     * platform's full set.
     */
    public static SoundPlayer create(String path, String contentType) {
        String[] types = Manager.getSupportedContentTypes(null);
        boolean supported = false;
        for (int i = 0; i < types.length; i++) {
            if (types[i].equals(contentType)) {
                supported = true;
                break;
            }
        }
        if (!supported && types.length > 0) {
            MessageLog.addText("unsupported sound format!");
            return null;
        }
        return new SoundPlayer(path, contentType);
    }

    // Sets the volume (1..5) and starts playing
    public final void playAtVolume(int level) {
        if (player != null) {
            // Maps level 1..5 onto the 0..100 volume scale in steps of 20, so level 3 sets 60.
            volume.setLevel(level * 20);
            try {
                player.start();
            } catch (MediaException e) {
                MessageLog.addText("Can not start music...MediaException!");
            }
        }
    }

    public final void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (MediaException e) {
                MessageLog.addText("Can not stop music...MediaException");
            }
        }
    }

    private SoundPlayer(String path, String contentType) {
        InputStream is = null;
        try {
            is = this.getClass().getResourceAsStream(path);
            player = Manager.createPlayer(is, contentType);
            player.prefetch();
            player.realize();
            // A loop count of -1 repeats the track until stop is called.
            player.setLoopCount(-1);
            MessageLog.debug(path + " create sound ...success!");
        } catch (IOException e) {
            MessageLog.addText(path + " create Sound ...failed!" + e);
        } catch (MediaException e) {
            MessageLog.addText(path + " create Sound ...failed!" + e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        // The volume control is looked up only when the player was created.
        if (player != null) {
            volume = (VolumeControl) player.getControl("VolumeControl");
        }
    }
}
