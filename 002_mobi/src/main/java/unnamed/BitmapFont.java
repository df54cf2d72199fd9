/*
 * Draws text with a bitmap font read from one resource of six-byte glyph records followed by a PNG
 * sheet. The constructor fills a 256-entry table with five metrics per recorded character code and
 * decodes the sheet. drawString validates the anchor, offsets the start by stringWidth and the
 * height, and has drawGlyphs clip the sheet to each glyph in turn. stringWidth and charWidth
 * measure from the same table.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

    private BitmapFont(String file, int height) throws IOException {
        // One pixel goes after every glyph; stringWidth removes the last one.
        spacing = 1;
        {
            this.height = height;
            InputStream in = getClass().getResourceAsStream(file);
            if (in == null) {
                throw new IOException();
            }
            int length = 0;
            try {
                length = in.available();
            } catch (IOException e) {
                e.printStackTrace();
            }
            byte data[] = new byte[length];
            try {
                int read = 0, n;
                // Reads until the available() count is filled or read returns 0 or -1.
                while (read < length && (n = in.read(data, read, length - read)) > 0) {
                    read += n;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // An unrecorded code stays null, and using it throws the NullPointerException that
            // drawGlyphs and stringWidth catch.
            charToIndex = new int[256][];
            // 6-byte glyph records precede the embedded PNG image
            int j;
            for (j = 0;
                    (data[j] & 0xff) != 137 || (data[j + 1] & 0xff) != 80 || (data[j + 2] & 0xff) != 78 || (data[j + 3] & 0xff) != 71;
                    j += 6) {
                // Record layout, going by drawGlyphs: code, sheet x, sheet y, width, height,
                // offset down from the text top.
                int k = data[j] & 0xff;
                charToIndex[k] = new int[5];
                charToIndex[k][0] = data[j + 1] & 0xff;
                charToIndex[k][1] = data[j + 2] & 0xff;
                charToIndex[k][2] = data[j + 3] & 0xff;
                charToIndex[k][3] = data[j + 4] & 0xff;
                charToIndex[k][4] = data[j + 5] & 0xff;
            }

            // The image runs from the signature to the end. For example, 20 records put j at 120,
            // so a 2120-byte resource gives 2000 image bytes.
            byte imageData[] = new byte[length - j];
            System.arraycopy(data, j, imageData, 0, length - j);
            imgFont = Image.createImage(imageData, 0, imageData.length);
        }
    }

    public static BitmapFont load(String file, int height) throws IOException {
        return new BitmapFont(file, 16);
    }

    public final void drawString(Graphics g, String text, int x, int y, int anchor) {
        try {
            // These are the Graphics flags HCENTER 1, LEFT 4 and RIGHT 8, then VCENTER 2, TOP 16
            // and BOTTOM 32. Exactly one of each group must be set; otherwise nothing is drawn.
            switch (anchor & 8 | anchor & 4 | anchor & 1) {
                case 1:
                case 4:
                case 8:
                    switch (anchor & 0x10 | anchor & 0x20 | anchor & 2) {
                        case 2:
                        case 16:
                        case 32:
                            int textWidth = stringWidth(text);
                            int dx = 0;
                            if ((anchor & 8) != 0) {
                                // RIGHT with a 30-pixel string at x = 200 starts at 170; HCENTER
                                // starts at 185.
                                dx = -textWidth;
                            } else if ((anchor & 1) != 0) {
                                dx = -(textWidth >> 1);
                            }
                            int drawX = x + dx;
                            int dy = 0;
                            if ((anchor & 0x20) != 0) {
                                // BOTTOM lifts by the full height, VCENTER by half.
                                dy = -height;
                            } else if ((anchor & 2) != 0) {
                                dy = -(height >> 1);
                            }
                            int drawY = y + dy;
                            drawGlyphs(g, text, drawX, drawY, spacing);
                            return;
                    }
                    break;
            }
            throw new IllegalArgumentException();
        } catch (IllegalArgumentException e) {
            // Both exceptions end the call quietly, whether from a bad anchor or from a null text
            // failing in stringWidth.
            return;
        } catch (NullPointerException e) {
            return;
        }
    }

    // the menu's name for drawString
    public final void drawText(Graphics g, String s, int x, int y, int anchor) {
        drawString(g, s, x, y, anchor);
    }

    private void drawGlyphs(Graphics graphics, String s, int x,
            int y, int gap) {
        int clip[];
        (clip = new int[4])[0] = graphics.getClipX();
        clip[1] = graphics.getClipY();
        clip[2] = graphics.getClipWidth();
        clip[3] = graphics.getClipHeight();
        int offset = 0;
        for (int index = 0; index < s.length(); index++) {
            int ch = s.charAt(index) & 0x7fffffff;
            try {
                if (ch > 0xff) {
                    new StringBuffer("char>255 char=").append(ch).append(" String=").append(s.charAt(index)).toString();
                    // map typographic quotes and dashes to ASCII, skip anything else
                    if (ch == 8217) {
                        ch = 39;
                    } else if (ch == 8211) {
                        ch = 45;
                    } else if (ch == 8220) {
                        ch = 34;
                    } else if (ch == 8221) {
                        ch = 34;
                    } else {
                        continue;
                    }
                }
                int clipX = clip[0];
                int clipY = clip[1];
                int clipWidth = clip[2];
                int clipHeight = clip[3];
                int glyphY = y + charToIndex[ch][4];
                int glyphWidth = charToIndex[ch][2];
                int glyphHeight = charToIndex[ch][3];
                int left = x + offset;
                // The glyph box is cut to the caller's clip. For example, a clip spanning x 0 to
                // 240 and a 9-wide glyph at x 236 leaves a 4-pixel-wide box.
                int rect[];
                (rect = new int[4])[0] = clipX > left ? clipX : left;
                rect[1] = clipY > glyphY ? clipY : glyphY;
                int clipRight = clipX + clipWidth;
                int right = left + glyphWidth;
                rect[2] = (clipRight < right ? clipRight : right) - rect[0];
                int clipBottom = clipY + clipHeight;
                int bottom = glyphY + glyphHeight;
                rect[3] = (clipBottom < bottom ? clipBottom : bottom) - rect[1];
                graphics.setClip(rect[0], rect[1], rect[2], rect[3]);
                // The whole sheet is placed so the glyph at sheet ([0], [1]) lands on the box; 20
                // is TOP|LEFT.
                graphics.drawImage(imgFont, x + offset
                        - charToIndex[ch][0], y
                        - charToIndex[ch][1] + charToIndex[ch][4], 20);
                offset += charToIndex[ch][2] + gap;
                // A space with a record advances by its width, the gap and 3 more; one without a
                // record advances 6 in the catch.
                if (ch == 32) {
                    offset += 3;
                }
            } catch (NullPointerException e) {
                if (ch == 32) {
                    offset += 6;
                } else {
                    // Any other missing character advances nothing and is reported on standard
                    // output.
                    System.out.println(new StringBuffer("'").append(s.charAt(index)).append("'").append("(").append(index).append(")").append(" cannot be found in the font.").toString());
                }
            }
        }

        graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    public final int charWidth(char c) {
        try {
            if (c == ' ') {
                // A missing entry throws and falls through to height / 2, which is 8 for the
                // height of 16 that load passes. Characters above 255 fall outside the table and
                // take the same fallback.
                return charToIndex[c][2] + spacing + 3;
            } else {
                return charToIndex[c][2] + spacing;
            }
        } catch (Exception e) {
            new StringBuffer("getCharWidth error char = ").append(c).toString();
        }
        return height / 2;
    }

    public final int stringWidth(String s) {
        int width = 0;
        for (int j = 0; j < s.length(); j++) {
            try {
                int ch = s.charAt(j) & 0x7fffffff;
                if (ch > 0xff) {
                    // as drawGlyphs: typographic quotes and dashes count as ASCII, anything else is not drawn
                    ch = ch == 8217 ? 39 : ch == 8211 ? 45 : ch == 8220 || ch == 8221 ? 34 : -1;
                    if (ch < 0) {
                        continue;
                    }
                }
                // A space always counts 3 plus spacing whatever its record. For example, "a b"
                // with 7-wide letters gives 7+1+3+1+7+1-1 = 19.
                if (ch == ' ') {
                    width += 3 + spacing;
                } else {
                    width += charToIndex[ch][2] + spacing;
                }
            } catch (NullPointerException e) {
            }
        }

        // The trailing spacing is dropped, so an empty string measures -1.
        return width - spacing;
    }

    public final int getHeight() {
        return height;
    }

    private Image imgFont;
    private int charToIndex[][];
    private int spacing;
    private int height;
}
