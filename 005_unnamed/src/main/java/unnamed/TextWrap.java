/*
 * Splits text into lines no wider than a pixel width, measuring one character at a time with the
 * given font. When a line fills, it breaks after the last space if the next character starts a
 * word, otherwise right after the current character. A '|' always ends the line and is dropped
 * from the output, and empty segments are skipped. Null or empty text yields a single empty
 * string.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextWrap {
    // Wrap text into lines of at most width pixels; '|' forces a line break
    public static String[] wrap(String text, int width, Font font) {
        if (text == null || text.length() == 0) {
            String[] empty = new String[1];
            empty[0] = "";
            return empty;
        }

        int length = text.length();
        // -1 means no break is pending; otherwise it is the index where the next line starts.
        int breakPos = -1;
        int lastSpace = -1;
        int index = -1;
        int lineWidth = 0;
        int lineStart = 0;
        Vector lines = new Vector();

        while (++index < length) {
            char currentChar = text.charAt(index);

            if (currentChar == '|') {
                // The '|' itself adds nothing to the width.
                breakPos = index + 1;
            } else {
                if (currentChar == ' ') {
                    lastSpace = index;
                }
                lineWidth += font.stringWidth(String.valueOf(currentChar));
            }

            // Force break if line is full
            if (breakPos == -1 && lineWidth >= width) {
                // Example: 10 px per character and width 40 on "ab cdef": 'c' reaches 40 and 'd'
                // follows, so the line "ab " ends after the space and "cdef" starts the next.
                if (index < length - 1
                    && text.charAt(index + 1) != ' '
                    && text.charAt(index + 1) != '|'
                    && lastSpace > -1) {
                    index = lastSpace + 1; // break at last space
                    breakPos = index;
                } else {
                    breakPos = index + 1;
                }
            }

            if (breakPos > 0) {
                int lineEnd = breakPos;
                if (currentChar == '|') {
                    lineEnd--;
                }

                // Skips empty segments, so "a||b" gives only "a" and "b".
                if (lineStart < lineEnd) {
                    lines.addElement(text.substring(lineStart, lineEnd));
                }

                lineStart = breakPos;
                breakPos = -1;
                lastSpace = -1;
                lineWidth = 0;
            }
        }

        // Adds any text left after the last break.
        if (lineStart < length) {
            lines.addElement(text.substring(lineStart, length));
        }

        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    private TextWrap() {
    }
}
