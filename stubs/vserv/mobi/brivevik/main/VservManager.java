/*
 * Stand-in for the Vserv ad SDK's VservManager (builds 009_main and 004_mobi), which can't be had.
 * It shows no ad: showAtStart() runs the MIDlet's own start code, as the SDK does once its start ad
 * is over; showAtEnd() ends the MIDlet, as the SDK does after its end ad.
 */
package mobi.brivevik.main;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {

	/** True once the start ad is over and the MIDlet's own start has run. */
	public static boolean startMainApp = false;

	private final GameMIDlet midlet;

	public VservManager(MIDlet midlet, Hashtable config) {
		this.midlet = (GameMIDlet) midlet;
	}

	public void showAtStart() {
		midlet.constructorMainApp();
		startMainApp = true;
		midlet.startMainApp();
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
