/*
 * Draws text from a font resource that holds per-character glyph records followed by a PNG strip.
 * The private constructor reads the whole resource, fills glyphs from the records and decodes the
 * rest into imgFont; load() is the way to build one from outside. drawString turns an anchor into
 * a top-left origin using stringWidth and height. drawGlyphs then draws each character by clipping
 * the strip to that glyph's cell. stringWidth measures with the same widths and spacing, and maps
 * characters above 255 as drawing does.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

    private BitmapFont(String file, int fontHeight) throws IOException {
        spacing = 1;
        try {
            height = fontHeight;
            InputStream in = getClass().getResourceAsStream(file);
            if (in == null) {
                throw new IOException();
            }
            // The size comes from available(), which is taken as the whole resource length. The
            // loop below reads until that many bytes are in or read returns nothing.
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
            glyphs = new int[256][];
            // 6-byte glyph records precede the embedded PNG image
            int pos;
            // Each pass stores one 6-byte record: the character code, then source x, source y,
            // width, height and a y offset. For example, bytes 65, 40, 0, 8, 12, 2 give glyphs[65]
            // = {40, 0, 8, 12, 2}. The loop stops at the PNG signature, so pos ends at the image's
            // first byte.
            for (pos = 0;
                    (data[pos] & 0xff) != 137 || (data[pos + 1] & 0xff) != 80 || (data[pos + 2] & 0xff) != 78 || (data[pos + 3] & 0xff) != 71;
                    pos += 6) {
                int ch = data[pos] & 0xff;
                glyphs[ch] = new int[5];
                glyphs[ch][0] = data[pos + 1] & 0xff;
                glyphs[ch][1] = data[pos + 2] & 0xff;
                glyphs[ch][2] = data[pos + 3] & 0xff;
                glyphs[ch][3] = data[pos + 4] & 0xff;
                glyphs[ch][4] = data[pos + 5] & 0xff;
            }

            // Everything from the signature to the end is the image: with a 600-byte file and pos
            // 120, 480 bytes go to createImage.
            byte imageData[] = new byte[length - pos];
            System.arraycopy(data, pos, imageData, 0, length - pos);
            imgFont = Image.createImage(imageData, 0, imageData.length);
        } catch (IOException error) {
            throw error;
        }
    }

    public static BitmapFont load(String file, int height) throws IOException {
        return new BitmapFont(file, 16);
    }

    public final void drawString(Graphics g, String text, int x, int y, int anchor) {
        try {
            // Exactly one horizontal flag and exactly one vertical flag must be set. Any other
            // anchor, including 0 or one using BASELINE, reaches the IllegalArgumentException and
            // draws nothing.
            switch (anchor & Graphics.RIGHT | anchor & Graphics.LEFT | anchor & Graphics.HCENTER) {
                case Graphics.HCENTER:
                case Graphics.LEFT:
                case Graphics.RIGHT:
                    switch (anchor & Graphics.TOP | anchor & Graphics.BOTTOM | anchor & Graphics.VCENTER) {
                        case Graphics.VCENTER:
                        case Graphics.TOP:
                        case Graphics.BOTTOM:
                            // For example, TOP | HCENTER with a 40-pixel-wide text at x 100 starts
                            // drawing at 80; BOTTOM moves the top up by the full height.
                            int textWidth = stringWidth(text);
                            int dx = 0;
                            if ((anchor & Graphics.RIGHT) != 0) {
                                dx = -textWidth;
                            } else if ((anchor & Graphics.HCENTER) != 0) {
                                dx = -(textWidth >> 1);
                            }
                            int dy = 0;
                            if ((anchor & Graphics.BOTTOM) != 0) {
                                dy = -height;
                            } else if ((anchor & Graphics.VCENTER) != 0) {
                                dy = -(height >> 1);
                            }
                            drawGlyphs(g, text, x + dx, y + dy, spacing);
                            return;
                    }
                    break;
            }
            throw new IllegalArgumentException();
        } catch (IllegalArgumentException e) {
            return;
        } catch (NullPointerException e) {
            // A null text fails in stringWidth and ends here without drawing.
            return;
        }
    }

    private void drawGlyphs(Graphics graphics, String text, int x,
            int y, int gap) {
        // The caller's clip is saved because each glyph narrows it. It is restored after the loop,
        // so later drawing is not confined to the last glyph.
        int clip[];
        (clip = new int[4])[0] = graphics.getClipX();
        clip[1] = graphics.getClipY();
        clip[2] = graphics.getClipWidth();
        clip[3] = graphics.getClipHeight();
        int offset = 0;
        for (int index = 0; index < text.length(); index++) {
            int ch = text.charAt(index) & 0x7fffffff;
            try {
                if (ch > 0xff) {
                    new StringBuffer("char>255 char=").append(ch).append(" String=").append(text.charAt(index)).toString();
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
                int glyphY = y + glyphs[ch][4];
                int glyphWidth = glyphs[ch][2];
                int glyphHeight = glyphs[ch][3];
                int left = x + offset;
                // The glyph's on-screen cell is intersected with the saved clip, so a glyph never
                // draws outside either one.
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
                // The whole strip is drawn shifted by the glyph's source position, so only its
                // source rectangle shows through the clip; anchor 20 is TOP | LEFT.
                graphics.drawImage(imgFont, x + offset
                        - glyphs[ch][0], y
                        - glyphs[ch][1] + glyphs[ch][4], 20);
                // The pen moves on by the glyph width plus the gap, and a space moves 3 more: an
                // 8-wide glyph with gap 1 advances 9.
                offset += glyphs[ch][2] + gap;
                if (ch == 32) {
                    offset += 3;
                }
            } catch (NullPointerException e) {
                // A character with no record ends up here: a space still advances 6, while
                // anything else is reported and takes no room.
                if (ch == 32) {
                    offset += 6;
                } else {
                    System.out.println(new StringBuffer("'").append(text.charAt(index)).append("'").append("(").append(index).append(")").append(" cannot be found in the font.").toString());
                }
            }
        }

        graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * For c above 255, glyphs[c] throws ArrayIndexOutOfBounds, and a missing record throws
     * NullPointerException. Both fall back to height / 2, which is 8 with the 16 that load()
     * passes.
     */
    public final int charWidth(char c) {
        try {
            if (c == ' ') {
                return glyphs[c][2] + spacing + 3;
            } else {
                return glyphs[c][2] + spacing;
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
                // A space counts 3 plus spacing here, whatever its glyph's width.
                if (ch == ' ') {
                    width += 3 + spacing;
                } else {
                    // A missing record throws NullPointerException, which is caught, so that
                    // character adds nothing.
                    width += glyphs[ch][2] + spacing;
                }
            } catch (NullPointerException e) {
            }
        }

        // The last character's trailing spacing is removed: "ab" with widths 5 and 6 and spacing 1
        // gives 5+1+6+1-1 = 12. An empty string gives -1.
        return width - spacing;
    }

    public final int getHeight() {
        return height;
    }

    private Image imgFont;
    private int glyphs[][];
    private int spacing;
    private int height;
}
