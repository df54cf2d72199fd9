package mobi.brivevik.main;

import javax.microedition.lcdui.Image;

import unnamed.BitmapFont;
import unnamed.Draw;

public final class Prefs {
	// music on/off
	public static boolean soundOn = false;
	public static byte volume = 3;
	// the puppet string
	public static Image puppetString = Draw.loadImage("/bg/string.png");
	public static BitmapFont redFont, blackFont;
	// the story text wrapped into lines, made once when first needed
	public static String[] scrollLines;
}
