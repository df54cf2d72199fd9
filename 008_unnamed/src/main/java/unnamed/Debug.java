/*
 * Collects debug text, wrapped to 128-pixel lines, in a static list created on first use, and
 * prints single messages to standard output with a fixed prefix.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class Debug {

	private static Vector lines;

	public static void addLine(String line) {
		if (Debug.lines == null) {
			Debug.lines = new Vector();
		}
		String[] wrapped = TextWrapper.wrap(line, 128, Font.getFont(0, 0, 8));
		for (int i = 0; i < wrapped.length; ++i) {
			Debug.lines.addElement(wrapped[i]);
		}
	}

	public static void print(String message) {
		System.out.println(new StringBuffer("Debug Message:").append(message).toString());
	}
}
