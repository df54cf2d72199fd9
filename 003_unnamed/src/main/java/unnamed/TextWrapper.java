/*
 * Breaks text into lines for a Font. A '|' forces a break. Once the summed character widths reach
 * lineWidth, the line ends there or, when a word would be split, just after the last space seen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextWrapper {

    private TextWrapper() {
    }

    public static String[] wrapText(String text, int lineWidth, Font font) {
        // Null or empty text gives a single empty line.
        if (text == null || text.length() == 0) {
            return new String[]{""};
        }

        int textLen = text.length();
        int currentLinePos = -1, wrapIndex = -1;
        int segmentStart = 0, forcedBreak = -1, currentWidth = 0;
        char currentChar = 0;
        Vector lines = new Vector();

        while (++currentLinePos < textLen) {
            if ((currentChar = text.charAt(currentLinePos)) == '|') {
                forcedBreak = currentLinePos + 1;
            } else {
                if (currentChar == ' ') {
                    wrapIndex = currentLinePos;
                }
                currentWidth += font.stringWidth(String.valueOf(currentChar));
            }
            if (forcedBreak == -1 && currentWidth >= lineWidth) {
                if (currentLinePos < textLen - 1
                        && text.charAt(currentLinePos + 1) != ' '
                        && text.charAt(currentLinePos + 1) != '|'
                        && wrapIndex > -1) {
                    // The line ends just after the last space, which stays at its end.
                    currentLinePos = wrapIndex + 1;
                    forcedBreak = currentLinePos;
                } else {
                    forcedBreak = currentLinePos + 1;
                }
            }
            if (forcedBreak > 0) {
                int segEnd = forcedBreak;
                // The '|' itself is dropped and empty segments are skipped, so "a||b" yields "a"
                // and "b".
                if (currentChar == '|') {
                    segEnd--;
                }
                if (segmentStart < segEnd) {
                    lines.addElement(text.substring(segmentStart, segEnd));
                }
                segmentStart = forcedBreak;
                forcedBreak = -1;
                currentWidth = 0;
                wrapIndex = -1;
            }
        }
        // Whatever follows the last break becomes the final line.
        if (segmentStart < textLen) {
            lines.addElement(text.substring(segmentStart, textLen));
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
