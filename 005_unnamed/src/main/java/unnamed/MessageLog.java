/*
 * Keeps a static list of word-wrapped text lines and prints debug messages to standard output.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class MessageLog {
    private static Vector lines;

    public static void addText(String message) {
        // The list is created on the first addText call, and wrapped lines are appended in order.
        if (lines == null) {
            lines = new Vector();
        }

        // Word-wrap the text to fit the screen width
        String[] wrapped = TextWrap.wrap(message, 176, Font.getFont(0, 0, 8));
        for (int i = 0; i < wrapped.length; i++) {
            lines.addElement(wrapped[i]);
        }
    }

    public static void debug(String msg) {
        System.out.println("Debug Message:" + msg);
    }
}
