/*
 * Draws text from a bitmap font stored in one resource: glyph records followed by a PNG sheet. The
 * constructor reads the whole resource, maps each record's character code to five metrics and
 * decodes the trailing PNG. drawText validates the anchor and shifts the start by the measured
 * width and the line height. drawGlyphs then clips the sheet to one glyph at a time, and textWidth
 * applies the same character mapping.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextPainter {
    private Image sheet;
    private int[][] glyphs;
    private int spacing = 1;
    private int lineHeight;

    private TextPainter(String path, int lineHeight) throws IOException {
        this.lineHeight = lineHeight;
        InputStream stream = this.getClass().getResourceAsStream(path);
        Log.debug(path);
        if (stream == null) {
            Log.debug("111");
            throw new IOException();
        } else {
            int length = 0;

            try {
                length = stream.available();
            } catch (IOException e) {
                e.printStackTrace();
                Log.debug("222");
            }

            byte[] data = new byte[length];

            try {
                // Reads until length bytes are in or read returns 0 or -1; n counts the bytes read
                // so far.
                for (int n = 0, r; n < length && (r = stream.read(data, n, length - n)) > 0; n += r);
            } catch (IOException e) {
                e.printStackTrace();
                Log.debug("333");
            }

            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.debug("444");
                }
            }

            // Indexed by a record's first byte, so codes 0 to 255. A code with no record stays
            // null, and using it raises the NullPointerException that the drawing and measuring
            // code catch.
            this.glyphs = new int[256][];

            // 6-byte glyph records come first, up to the PNG signature of the glyph sheet
            int offset;
            for (offset = 0; (data[offset] & 255) != 137 || (data[offset + 1] & 255) != 80 || (data[offset + 2] & 255) != 78 || (data[offset + 3] & 255) != 71; offset += 6) {
                int code = data[offset] & 255;
                // Metric roles, going by drawGlyphs: [0] sheet x, [1] sheet y, [2] width, [3]
                // height, [4] offset down from the text top.
                this.glyphs[code] = new int[5];
                this.glyphs[code][0] = data[offset + 1] & 255;
                this.glyphs[code][1] = data[offset + 2] & 255;
                this.glyphs[code][2] = data[offset + 3] & 255;
                this.glyphs[code][3] = data[offset + 4] & 255;
                this.glyphs[code][4] = data[offset + 5] & 255;
            }

            // The PNG runs from the signature to the end. For example, 10 records put offset at
            // 60, so a 1060-byte resource leaves 1000 image bytes.
            byte[] png = new byte[length - offset];
            System.arraycopy(data, offset, png, 0, length - offset);
            this.sheet = Image.createImage(png, 0, png.length);
        }
    }

    public static TextPainter loadFont(String path, int lineHeight) throws IOException {
        return new TextPainter(path, lineHeight);
    }

    public final void drawText(Graphics graphics, String text, int x, int y, int anchor) {
        int spacing = this.spacing;

        try {
            // Exactly one horizontal flag must be set; LEFT|RIGHT or no flag matches no case. The
            // vertical check below likewise accepts only TOP, BOTTOM or VCENTER, so BASELINE is
            // rejected.
            switch (anchor & Graphics.RIGHT | anchor & Graphics.LEFT | anchor & Graphics.HCENTER) {
                case Graphics.HCENTER:
                case Graphics.LEFT:
                case Graphics.RIGHT:
                    break;
                default:
                    throw new IllegalArgumentException();
            }

            switch (anchor & Graphics.TOP | anchor & Graphics.BOTTOM | anchor & Graphics.VCENTER) {
                case Graphics.VCENTER:
                case Graphics.TOP:
                case Graphics.BOTTOM:
                    break;
                default:
                    throw new IllegalArgumentException();
            }

            int width = this.textWidth(text);
            int dx = 0;
            // With HCENTER, x = 100 and a 41-pixel text, dx is -20, so drawing starts at 80.
            if ((anchor & Graphics.RIGHT) != 0) {
                dx = -width;
            } else if ((anchor & Graphics.HCENTER) != 0) {
                dx = -(width >> 1);
            }

            int dy = 0;
            if ((anchor & Graphics.BOTTOM) != 0) {
                // BOTTOM lifts the start by the full lineHeight, VCENTER by half, and TOP keeps y.
                dy = -this.lineHeight;
            } else if ((anchor & Graphics.VCENTER) != 0) {
                dy = -(this.lineHeight >> 1);
            }

            this.drawGlyphs(graphics, text, x + dx, y + dy, spacing);
        } catch (IllegalArgumentException e) {
            Log.debug("锚点不合法!");
        } catch (NullPointerException e) {
            Log.debug("FuguFont png 缺少字符");
        }
    }

    private void drawGlyphs(Graphics graphics, String text, int x, int y, int spacing) {
        // The caller's clip is saved so each glyph box can be cut to it and restored afterwards.
        int[] clip = new int[4];
        clip[0] = graphics.getClipX();
        clip[1] = graphics.getClipY();
        clip[2] = graphics.getClipWidth();
        clip[3] = graphics.getClipHeight();
        int advance = 0;

        for(int i = 0; i < text.length(); ++i) {
            int code = text.charAt(i) & Integer.MAX_VALUE;

            try {
                if (code > 255) {
                    Log.debug("char>255 char=" + code + " String=" + text.charAt(i));
                    // The right single quote, en dash and both double quotes become 39, 45 and 34.
                    // Any other code above 255 is skipped without advancing.
                    if (code == 8217) {
                        code = 39;
                    } else if (code == 8211) {
                        code = 45;
                    } else if (code == 8220) {
                        code = 34;
                    } else {
                        if (code != 8221) {
                            continue;
                        }

                        code = 34;
                    }
                }

                // Each glyph box starts at the pen position and [4] below y, measures [2] by [3],
                // and is cut to the saved clip.
                int[] glyphClip;
                (glyphClip = new int[4])[0] = clip[0] > x + advance ? clip[0] : x + advance;
                glyphClip[1] = clip[1] > y + this.glyphs[code][4] ? clip[1] : y + this.glyphs[code][4];
                glyphClip[2] = (clip[0] + clip[2] < x + advance + this.glyphs[code][2] ? clip[0] + clip[2] : x + advance + this.glyphs[code][2]) - glyphClip[0];
                glyphClip[3] = (clip[1] + clip[3] < y + this.glyphs[code][4] + this.glyphs[code][3] ? clip[1] + clip[3] : y + this.glyphs[code][4] + this.glyphs[code][3]) - glyphClip[1];
                graphics.setClip(glyphClip[0], glyphClip[1], glyphClip[2], glyphClip[3]);
                // The whole sheet is shifted so the glyph at sheet ([0], [1]) lands on the clipped
                // box, which leaves only that glyph visible.
                graphics.drawImage(this.sheet, x + advance - this.glyphs[code][0], y - this.glyphs[code][1] + this.glyphs[code][4], Graphics.LEFT | Graphics.TOP);
                advance += this.glyphs[code][2] + spacing;
                // A space with a record advances by its width, the spacing and 3 more; a space
                // without a record advances a flat 6 in the catch below.
                if (code == 32) {
                    advance += 3;
                }
            } catch (NullPointerException e) {
                if (code == 32) {
                    advance += 6;
                } else {
                    System.out.println(new StringBuffer().append('\'').append(text.charAt(i)).append('\'').append("(").append(i).append(")").append(" cannot be found in the font.").toString());
                }
            }
        }

        graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    public final int textWidth(String text) {
        int width = 0;

        for (int i = 0; i < text.length(); i++) {
            try {
                int code = text.charAt(i) & Integer.MAX_VALUE;
                // measured as drawGlyphs draws it: typographic marks as their ASCII forms, other codes above 255 skipped
                if (code == 8217) {
                    code = 39;
                } else if (code == 8211) {
                    code = 45;
                } else if (code == 8220 || code == 8221) {
                    code = 34;
                } else if (code > 255) {
                    continue;
                }

                // A space counts 3 plus spacing whatever its record, and missing codes add
                // nothing. For example, "A B" with 8-wide letters gives 8+1+3+1+8+1-1 = 19.
                if (code == 32) {
                    width += 3 + this.spacing;
                } else {
                    width += this.glyphs[code][2] + this.spacing;
                }
            } catch (NullPointerException e) {
            }
        }

        // The last character's spacing is dropped, so an empty string measures -1.
        return width - this.spacing;
    }

    public final int lineHeight() {
        return this.lineHeight;
    }
    
}
