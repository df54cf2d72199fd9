package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * A simple and lightweight alternative to system out. Log lines are stored in a
 * vector.
 * 
 */
public final class Log {

	private static Vector messages;

	/**
	 * Appends a message to the log.
	 */
	public static void append2(String message) {

		if (messages == null) {
			messages = new Vector();
		}

		String[] lines = TextWrap.wrap(message, 320, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

		for (int i = 0; i < lines.length; i++) {
			messages.addElement(lines[i]);
		}
	}

	/**
	 * Prints a debug message.
	 */
	public static void debug(String message) {
		System.out.println("Debug Message:" + message);
	}

}
