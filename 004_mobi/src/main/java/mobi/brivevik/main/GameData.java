package mobi.brivevik.main;

import javax.microedition.lcdui.Image;

import unnamed.BitmapFont;
import unnamed.Draw;

public final class GameData {
	// music on/off
	public static boolean soundOn = false;
	/**
	 * Default volume, used while nothing else has set it.
	 */
	public static byte volume = 3;
	/**
	 * Loaded once when the class initialises. It is null if the load fails, and Draw.drawImage
	 * then skips it.
	 */
	public static Image stringImage = Draw.loadImage("/bg/string.png");
	public static BitmapFont redFont, blackFont;
	// wrapped story text lines, made once when first needed
	public static String[] textLines;
}
