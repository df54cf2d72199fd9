/*
 * Splits text into lines at width 360 in the small plain system font, appending each to a shared,
 * lazily created list; also prints prefixed debug messages.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class Log {

    private static Vector lines;

    public static void addWrappedText(String text) {
        // The list is created on the first call, so no setup call is needed.
        if (lines == null) {
            lines = new Vector();
        }
        String str_temp[] = TextWrapper.wrapText(text, 360, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        for (int i = 0; i < str_temp.length; i++) {
            lines.addElement(str_temp[i]);
        }
    }

    public static void debugLog(String obj) {
        System.out.println(new StringBuffer("Debug Message:").append(obj).toString());
    }
}
