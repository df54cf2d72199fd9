/*
 * Wraps a MIDP media Player built from a bundled resource and set to loop without end. The
 * constructor realizes and prefetches the player. If creation fails, player stays null and
 * prepare, play and stop do nothing. prepare rewinds to the start, and play sets the volume before
 * starting.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class Scene {

	private VolumeControl volumeControl;
	public Player player;

	public static Scene load(String path, String contentType) {
		return new Scene(path, contentType);
	}

	public final void prepare() {
		if (player != null) {
			try {
				player.setMediaTime(0L);
			} catch (MediaException e) {
				MessageLog.addMessage("Can not rewind music...MediaException");
			}
		}
	}

	public final void play(int volume) {
		if (player != null) {
			// The level is volume times 20 on VolumeControl's 0 to 100 scale, so 3 gives 60 and 5
			// gives 100.
			this.volumeControl.setLevel(volume * 20);
			try {
				player.start();
			} catch (MediaException e) {
				MessageLog.addMessage("Can not start music...MediaException!");
			}
		}
	}

	public final void stop() {
		if (player != null) {
			try {
				player.stop();
			} catch (MediaException e) {
				MessageLog.addMessage("Can not stop music...MediaException");
			}
		}
	}

	private Scene(String path, String contentType) {
		InputStream is = null;
		try {
			is = this.getClass().getResourceAsStream(path);
			player = Manager.createPlayer(is, contentType);
			player.realize();
			player.prefetch();
			// A loop count of -1 repeats playback indefinitely.
			player.setLoopCount(-1);
			MessageLog.printDebug(path + " create sound ...success!");
		} catch (IOException e) {
			MessageLog.addMessage(path + " create Sound ...failed!" + e);
		} catch (MediaException e) {
			MessageLog.addMessage(path + " create Sound ...failed!" + e);
		} finally {
			// The resource stream is closed on every path, including when player creation fails.
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
		}
		// The volume control is fetched only after the player exists.
		if (player != null)
			volumeControl = (VolumeControl) player.getControl("VolumeControl");
	}
}
