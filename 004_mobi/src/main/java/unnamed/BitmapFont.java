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
            int j;
            for (j = 0;
                    (char) (data[j] & 0xff) != 137 || (char) (data[j + 1] & 0xff) != 80 || (char) (data[j + 2] & 0xff) != 78 || (char) (data[j + 3] & 0xff) != 71;
                    j += 6) {
                int k = data[j] & 0xff;
                glyphs[k] = new int[5];
                glyphs[k][0] = data[j + 1] & 0xff;
                glyphs[k][1] = data[j + 2] & 0xff;
                glyphs[k][2] = data[j + 3] & 0xff;
                glyphs[k][3] = data[j + 4] & 0xff;
                glyphs[k][4] = data[j + 5] & 0xff;
            }

            byte imageData[] = new byte[length - j];
            System.arraycopy(data, j, imageData, 0, length - j);
            imgFont = Image.createImage(imageData, 0, imageData.length);
        } catch (IOException error) {
            throw error;
        }
    }

    public static BitmapFont load(String file, int height) throws IOException {
        return new BitmapFont(file, 16);
    }

    public final void drawString(Graphics g, String s, int i, int j, int k) {
        int gap = spacing;
        int anchor = k;
        int y = j;
        int x = i;
        String text = s;
        Graphics gfx = g;
        BitmapFont font = this;
        try {
            int anchorBits = anchor;
            int horizontal;
            switch (horizontal = anchor & 8 | anchorBits & 4 | anchorBits & 1) {
                case 1:
                case 4:
                case 8:
                    int vertical;
                    switch (vertical = anchorBits & 0x10 | anchorBits & 0x20 | anchorBits & 2) {
                        case 2:
                        case 16:
                        case 32:
                            int textWidth = font.stringWidth(text);
                            int hAnchor = anchor;
                            int widthValue = textWidth;
                            int dx = 0;
                            if ((hAnchor & 8) != 0) {
                                dx = -widthValue;
                            } else if ((hAnchor & 1) != 0) {
                                dx = -(widthValue >> 1);
                            }
                            int drawX = x + dx;
                            int fontHeight = font.height;
                            int vAnchor = anchor;
                            int heightValue = fontHeight;
                            int dy = 0;
                            if ((vAnchor & 0x20) != 0) {
                                dy = -heightValue;
                            } else if ((vAnchor & 2) != 0) {
                                dy = -(heightValue >> 1);
                            }
                            int drawY = y + dy;
                            font.drawGlyphs(gfx, text, drawX, drawY, gap);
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
                int glyphY = j + glyphs[ch][4];
                int glyphWidth = glyphs[ch][2];
                int glyphHeight = glyphs[ch][3];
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
                        - glyphs[ch][0], j
                        - glyphs[ch][1] + glyphs[ch][4], 20);
                offset += glyphs[ch][2] + k;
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
                if (ch == ' ') {
                    width += 3 + spacing;
                } else {
                    width += glyphs[ch][2] + spacing;
                }
            } catch (NullPointerException e) {
            }
        }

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
