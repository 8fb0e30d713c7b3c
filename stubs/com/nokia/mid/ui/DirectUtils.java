/* Stand-in for the Nokia UI API (no registry serves it): DirectGraphics over a MIDP Graphics.
   MicroEmulator's drawRGB neither blends nor clips, so pixels go through createRGBImage + drawImage. */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils {
    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            // Only the two flip bits are read and format is ignored; Nokia's drawPixels also
            // rotates and rejects unknown formats.
            public void drawPixels(int[] argb, boolean transparency, int offset, int scanlength, int x, int y, int width, int height, int manipulation, int format) {
                int[] buf = new int[width * height];
                for (int row = 0; row < height; row++) {
                    int dy = (manipulation & FLIP_VERTICAL) != 0 ? height - 1 - row : row;
                    for (int col = 0; col < width; col++) {
                        int dx = (manipulation & FLIP_HORIZONTAL) != 0 ? width - 1 - col : col;
                        buf[dy * width + dx] = argb[offset + row * scanlength + col];
                    }
                }
                g.drawImage(Image.createRGBImage(buf, width, height, transparency), x, y, Graphics.TOP | Graphics.LEFT);
            }
        };
    }
}
