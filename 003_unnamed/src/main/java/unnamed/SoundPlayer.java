/*
 * Wraps an MMAPI Player that loops one sound resource, with volume control. create checks the
 * content type against the types the device reports, then builds the player, which is prefetched
 * and set to loop. play and stop do nothing if creation failed and player is null.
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

	public static SoundPlayer create(String sound_file_name, String contentType) {
		String supported_content_types[] = Manager.getSupportedContentTypes(null);
		boolean supported = false;
		for (int i = 0; i < supported_content_types.length; i++) {
			if (supported_content_types[i].equals(contentType)) {
				supported = true;
				break;
			}
		}
		// An empty list of supported types is treated as unknown, so creation goes ahead instead
		// of returning null.
		if (!supported && supported_content_types.length > 0) {
			Log.addWrappedText("unsupported sound format!");			
			return null;
		} else {
			return new SoundPlayer(sound_file_name, contentType);
		}
	}
    
    public final void play(int volume) {
        if (player != null) {
            // The volume is multiplied by 20 to reach the 0–100 VolumeControl range, so 3 gives
            // level 60.
            this.volume.setLevel(volume * 20);
            try {
                player.start();
            } catch (MediaException e) {
            	Log.addWrappedText("Can not start music...MediaException!  ~~  " + 999);
            }
        }
    }

    public final void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (MediaException e) {
            	Log.addWrappedText("Can not stop music...MediaException");
            }
        }
    }
	
     private SoundPlayer(String sound_file_name, String contentType) {
        InputStream is = null;
        try {
        	is = this.getClass().getResourceAsStream(sound_file_name);
			if (is == null) Log.debugLog("is == null file path wrong!");
			player = Manager.createPlayer(is, contentType);
			player.prefetch();
			player.realize();
			// A loop count of -1 makes the player repeat until it is stopped.
			player.setLoopCount(-1);
        	Log.debugLog(sound_file_name + " create sound ...success!");			
        }  catch (IOException e) {
			Log.addWrappedText(sound_file_name + " create Sound ...failed!" + e);			
        } catch (MediaException e) {
			Log.addWrappedText(sound_file_name + " create Sound ...failed!" + e);			
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {}
        }
        // The control is fetched only after creation succeeded, so volume stays null whenever
        // player is null.
        if (player != null) volume = (VolumeControl) player.getControl("VolumeControl");
     }
    
}
