/*
 * Wraps one looping MIDI Player for /sound/intro.mid. The constructor realizes and prefetches it
 * and publishes the instance as current. play rewinds and starts it at the Hud volume, and stop
 * halts it. Each failure is logged, not thrown.
 */
package mobi.brivevik.main;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import unnamed.Log;

/**
 * The menu music: /sound/intro.mid, looped, at the volume Hud.volume.
 */
public final class MusicPlayer {

	public static MusicPlayer current;
	public Player player;

	public final void play() {
		try {
			((VolumeControl) player.getControl("VolumeControl")).setLevel(Hud.volume * 20);
			player.setMediaTime(0);
			player.start();
		} catch (Exception e) {
			Log.append2("Can not start music! " + e);
		}
	}

	public final void stop() {
		try {
			player.stop();
		} catch (Exception e) {
			Log.append2("Can not stop music! " + e);
		}
	}

	public MusicPlayer() {
		current = this;
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream("/sound/intro.mid"), "audio/midi");
			player.realize();
			player.prefetch();
			player.setLoopCount(-1);
		} catch (Exception e) {
			Log.append2("/sound/intro.mid create Sound ...failed!" + e);
		}
	}
}
