package mobi.brivevik.main;

import javax.microedition.lcdui.Image;

import unnamed.BitmapFont;
import unnamed.GameUtil;

public final class SharedData {
	// music on/off
	public static boolean soundOn = false;
	public static byte volume = 3;
	public static Image stringImage = GameUtil.loadImage("/bg/string.png");
	public static BitmapFont bigFont, smallFont;
	// wrapped intro text lines, initialized
	// to null, created only once when needed
	public static String[] creditLines;
}
