/*
 * Splits text into lines no wider than maxWidth by summing per-character widths, breaking at '|'
 * or at the last space before an overflow.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextWrapper {

	public static String[] wrap(String inputText, int maxWidth, Font font) {
		if (inputText == null || inputText.length() == 0) {
			return new String[] { "" };
		}
		int textLength = inputText.length();
		Vector lines = new Vector();
		int lineAccum = 0;
		int firstLetter = 0;
		int lastSpacePos = -1;
		int pendingBreak = -1;
		int cur = -1;
		while (++cur < textLength) {
			char ch;
			// '|' forces a line break
			if ((ch = inputText.charAt(cur)) == '|') {
				pendingBreak = cur + 1;
			} else {
				if (ch == ' ') {
					lastSpacePos = cur;
				}
				lineAccum += font.stringWidth(String.valueOf(ch));
			}
			if (pendingBreak == -1 && lineAccum >= maxWidth) {
				// An overflow in the middle of a word backs up to just after the last space and
				// rescans from there; otherwise the line ends at the current character.
				if (cur < textLength - 1 && inputText.charAt(cur + 1) != ' ' && inputText.charAt(cur + 1) != '|' && lastSpacePos > -1) {
					pendingBreak = lastSpacePos + 1;
					cur = lastSpacePos;
				} else {
					pendingBreak = cur + 1;
				}
			}
			if (pendingBreak > 0) {
				int breakIndex = pendingBreak;
				if (ch == '|') {
					// The '|' itself is left out of the line.
					--breakIndex;
				}
				// Empty segments are dropped, so "a||b" yields just "a" and "b".
				if (firstLetter < breakIndex) {
					lines.addElement(inputText.substring(firstLetter, breakIndex));
				}
				firstLetter = pendingBreak;
				pendingBreak = -1;
				lastSpacePos = -1;
				lineAccum = 0;
			}
		}
		if (firstLetter < textLength) {
			lines.addElement(inputText.substring(firstLetter, textLength));
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	private TextWrapper() {
	}
}
