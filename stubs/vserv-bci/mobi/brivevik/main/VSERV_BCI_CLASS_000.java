/*
 * Stand-in for the Vserv ad SDK's injected start/end class VSERV_BCI_CLASS_000 (build 002_mobi), which
 * can't be had. It shows no ad: showAtStart() runs the MIDlet's own start code
 * (VSERV_BCI_orgApp_Start_000, then _001), as the SDK does once its start ad is over; showAtEnd() ends
 * the MIDlet, as the SDK does after its end ad.
 */
package mobi.brivevik.main;

public class VSERV_BCI_CLASS_000 {

	private final GameMIDlet midlet;

	public VSERV_BCI_CLASS_000(GameMIDlet midlet) {
		this.midlet = midlet;
	}

	public void showAtStart() {
		midlet.VSERV_BCI_orgApp_Start_000();
		midlet.VSERV_BCI_orgApp_Start_001();
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
