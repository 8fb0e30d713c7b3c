/* Stand-in for the Nokia UI API (no registry serves it): the pixel drawing GameCanvas calls. */
package com.nokia.mid.ui;

public interface DirectGraphics {
    int FLIP_HORIZONTAL = 0x2000;
    int FLIP_VERTICAL = 0x4000;
    int TYPE_INT_8888_ARGB = 8888;

    /**
     * Only this int[] overload is declared; Nokia's interface has more drawing methods.
     */
    void drawPixels(int[] argb, boolean transparency, int offset, int scanlength, int x, int y, int width, int height, int manipulation, int format);
}
