/*
 * Keeps one current SoundPlayer. play stops the previous track, rewinds the new one and starts it
 * at TextRenderer.volume, and stop halts the current track. load runs from the constructor, before
 * any subclass field initialisers.
 */
package unnamed;

import javax.microedition.media.MediaException;

import mobi.brivevik.main.TextRenderer;

public abstract class MusicPlayer {

	private SoundPlayer track;

	public MusicPlayer() {
		this.load();
	}

	public abstract void load();

	public final void play(SoundPlayer newTrack, boolean loop) {
		if (this.track != null) {
			this.track.stop();
		}
		this.track = newTrack;
		try {
			if (this.track.player != null) this.track.player.setMediaTime(0);
		} catch (MediaException e) {
			e.printStackTrace();
		}
		this.track.play(TextRenderer.volume);
		Log.debugLog("\u64ad\u653e\u97f3\u4e50!");
	}

	public final void stop() {
		if (this.track != null) {
			this.track.stop();
		}
	}
}
