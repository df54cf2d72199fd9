package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * An advanced line wrapping util. Takes a string to wrap and splits it into 
 * array of strings as long as the pixel width requested.
 * 
 * You can chose to break lines using the vertical pipe character ("|").
 * 
 */
public final class TextWrap {

	/**
	 * breaks a string into a string array of strings based on a MAX width.
	 */
	public static String[] wrap(String line, int width, Font font) {

		// Null or empty input yields one empty line, never an empty array.
		if (line == null || line.length() == 0) {
			return new String[] { "" };
		}

		char cursor;
		int ll = line.length();

		int maxLength = width;

		int chars = -1;
		int lastBlank = -1;
		int strWidth = 0;
		int lenTextSoFar = -1;
		int strCursor = 0;

		Vector vec = new Vector();

		while (++chars < ll) {

			cursor = line.charAt(chars);

			// A vertical bar forces a line break.
			if (cursor == '|') {
				lenTextSoFar = chars + 1;
			} else {

				// If we have a space, remember it's position.
				if (cursor == ' ') {
					lastBlank = chars;
				}

				// Widths are summed one character at a time.
				strWidth += font.stringWidth(String.valueOf(cursor));
			}

			// Until flag is set we keep the index at -1, then we break.
			// Note: length checks must look ahead, then break at the 
			// progressive chars value, not the other way round.
			if (lenTextSoFar == -1) {

				if (strWidth >= maxLength) {
					// Mid-word with a blank seen: break just after that blank so the word moves
					// down and the blank ends the current line. Otherwise break right after this
					// character.
					if ((chars < ll - 1) && (line.charAt(chars + 1) != ' ') && (line.charAt(chars + 1) != '|') && (lastBlank > -1)) {
						lenTextSoFar = chars = lastBlank + 1;
					} else {
						lenTextSoFar = chars + 1;
					}
				}
			}

			// Slight adjustment to write off the new line char, which 
			// we *must* store if there's an explicit newline, but no 
			// calc has to take place as it couldn't be a word wrap.
			if (lenTextSoFar > 0) {

				// Drops the pipe itself from the emitted line. Empty segments such as "||" add no
				// line.
				int o = (cursor == '|') ? 1 : 0;
				if (strCursor < lenTextSoFar - o) {
					vec.addElement(line.substring(strCursor, lenTextSoFar - o));
				}
				strCursor = lenTextSoFar;

				strWidth = 0;
				lastBlank = -1;
				lenTextSoFar = -1;
			}
		}

		// If the last part of the word didn't exceed the max as it
		// was never rendered, add it.
		if (strCursor < ll) {
			// Text after the last break. A trailing pipe adds no empty line.
			vec.addElement(line.substring(strCursor, ll));
		}

		String newLines[] = new String[vec.size()];
		vec.copyInto(newLines);
		return newLines;
	}
	
	private TextWrap() {
		// prevents instantiation
	}

}
