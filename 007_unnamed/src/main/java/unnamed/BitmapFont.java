/*
 * Draws text from an image atlas stored in a font resource, and measures it. The constructor reads
 * the resource, turns the leading 6-byte glyph records into a table keyed by character code, and
 * builds the atlas Image from the bytes after them. drawString turns the anchor into a top-left
 * point using stringWidth and the fixed height. drawGlyphs then blits each glyph by clipping the
 * Graphics to the glyph's box and drawing the whole atlas shifted so the glyph lands in it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

    /**
     * Every failure, including the IOException for a missing resource, is caught below and
     * rethrown unchanged through sneakyThrow, so load's caller sees it although this constructor
     * declares no checked exception.
     */
    private BitmapFont(String file, int height) {
        spacing = 1;
        try {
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
            // One slot per 8-bit character code; a slot stays null when the font has no record for
            // it, which later shows up as a NullPointerException in the drawing and measuring
            // methods.
            charToIndex = new int[256][];
            // 6-byte glyph records precede the embedded PNG image
            int j;
            // Each pass consumes one record: byte 0 is the character code and bytes 1-5 fill that
            // code's five values. The loop stops at the first record position that starts with the
            // PNG signature, leaving j at the image's first byte.
            for (j = 0;
                    (char) (data[j] & 0xff) != 137 || (char) (data[j + 1] & 0xff) != 80 || (char) (data[j + 2] & 0xff) != 78 || (char) (data[j + 3] & 0xff) != 71;
                    j += 6) {
                int k = data[j] & 0xff;
                charToIndex[k] = new int[5];
                charToIndex[k][0] = data[j + 1] & 0xff;
                charToIndex[k][1] = data[j + 2] & 0xff;
                charToIndex[k][2] = data[j + 3] & 0xff;
                charToIndex[k][3] = data[j + 4] & 0xff;
                charToIndex[k][4] = data[j + 5] & 0xff;
            }

            byte imageData[] = new byte[length - j];
            System.arraycopy(data, j, imageData, 0, length - j);
            imgFont = Image.createImage(imageData, 0, imageData.length);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    public static BitmapFont load(String file, int height) throws IOException {
        return new BitmapFont(file, 16);
    }

    /**
     * The horizontal bits must be exactly one of HCENTER (1), LEFT (4) or RIGHT (8), and the
     * vertical bits exactly one of VCENTER (2), TOP (16) or BOTTOM (32); any other mix, or a null
     * text or Graphics, returns without drawing. Example: text 40 wide, anchor HCENTER|TOP (17), x
     * 88 gives a left edge of 68.
     */
    public final void drawString(Graphics g, String text, int x, int y, int anchor) {
        try {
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
                                dx = -textWidth;
                            } else if ((anchor & 1) != 0) {
                                dx = -(textWidth >> 1);
                            }
                            int drawX = x + dx;
                            int dy = 0;
                            if ((anchor & 0x20) != 0) {
                                // Vertical placement uses the fixed height field, not the glyph
                                // heights.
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
            return;
        } catch (NullPointerException e) {
            return;
        }
    }

    /**
     * Each record holds atlas x, atlas y, width, height and a downward offset. Example: a glyph at
     * atlas (40, 10), 7 by 9, offset 2, drawn at (100, 50) gets clip (100, 52, 7, 9) and the atlas
     * drawn at (60, 42), which puts atlas pixel (40, 10) at (100, 52). The pen then moves by width
     * plus k.
     */
    private void drawGlyphs(Graphics graphics, String s, int i,
            int j, int k) {
        int clip[];
        (clip = new int[4])[0] = graphics.getClipX();
        clip[1] = graphics.getClipY();
        clip[2] = graphics.getClipWidth();
        clip[3] = graphics.getClipHeight();
        int offset = 0;
        for (int index = 0; index < s.length(); index++) {
            int ch = s.charAt(index) & 0x7fffffff;
            try {
                // Codes above 255 have no slot; only the four mapped punctuation characters go on,
                // others are skipped without advancing.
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
                int glyphY = j + charToIndex[ch][4];
                int glyphWidth = charToIndex[ch][2];
                int glyphHeight = charToIndex[ch][3];
                int width = glyphWidth;
                int top = glyphY;
                int left = i + offset;
                int clipH = clipHeight;
                int clipW = clipWidth;
                int clipTop = clipY;
                int clipLeft = clipX;
                int rect[];
                (rect = new int[4])[0] = clipLeft > left ? clipLeft : left;
                rect[1] = clipTop > top ? clipTop : top;
                int clipRight = clipLeft + clipW;
                int right = left + width;
                rect[2] = (clipRight < right ? clipRight : right) - rect[0];
                int clipBottom = clipTop + clipH;
                int bottom = top + glyphHeight;
                rect[3] = (clipBottom < bottom ? clipBottom : bottom) - rect[1];
                int area[] = rect;
                Graphics gfx = graphics;
                graphics.setClip(area[0], area[1], area[2], area[3]);
                graphics.drawImage(imgFont, i + offset
                        - charToIndex[ch][0], j
                        - charToIndex[ch][1] + charToIndex[ch][4], 20);
                offset += charToIndex[ch][2] + k;
                if (ch == 32) {
                    offset += 3;
                }
            } catch (NullPointerException e) {
                if (ch == 32) {
                    offset += 6;
                } else {
                    System.out.println(new StringBuffer("'").append(s.charAt(index)).append("'").append("(").append(index).append(")").append(" cannot be found in the font.").toString());
                }
            }
        }

        graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * A code without a record, or above 255, throws inside the try, and the width falls back to
     * half the font height.
     */
    public final int charWidth(char c) {
        try {
            if (c == ' ') {
                return charToIndex[c][2] + spacing + 3;
            } else {
                return charToIndex[c][2] + spacing;
            }
        } catch (Exception e) {
            new StringBuffer("getCharWidth error char = ").append(c).toString();
        }
        return height / 2;
    }

    /**
     * The last spacing is dropped, so the result spans the first glyph's left edge to the last
     * glyph's right edge. Spaces count 3 plus spacing; characters without a record add nothing.
     * Example, spacing 1: glyphs 5 and 6 wide give 5 + 1 + 6 + 1 - 1 = 12.
     */
    public final int stringWidth(String text) {
        int width = 0;
        for (int j = 0; j < text.length(); j++) {
            try {
                int ch = text.charAt(j) & 0x7fffffff;
                // the same mapping as drawGlyphs
                if (ch > 0xff) {
                    if (ch == 8217) {
                        ch = 39;
                    } else if (ch == 8211) {
                        ch = 45;
                    } else if (ch == 8220 || ch == 8221) {
                        ch = 34;
                    } else {
                        continue;
                    }
                }
                if (ch == ' ') {
                    width += 3 + spacing;
                } else {
                    width += charToIndex[ch][2] + spacing;
                }
            } catch (NullPointerException e) {
            }
        }

        return width - spacing;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable is thrown as it is; the
     * RuntimeException return type only lets callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private Image imgFont;
    private int charToIndex[][];
    private int spacing;
    private int height;
}
