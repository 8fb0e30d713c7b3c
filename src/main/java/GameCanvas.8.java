import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable {
    public static int state;
    public static long frameTime = 0L;
    public static boolean active2 = true;
    private static Graphics screenGraphics;
    public static boolean inGameRender;
    static int[][] intTable;
    /**
     * Must stay above pixelBuffer and blockCache. Static fields initialise in textual order, so
     * declared lower it would still be 0 when their sizes are computed.
     */
    public static int mapHeight2 = 160;
    public static int[] pixelBuffer = new int[GameCanvas.mapWidth2 * GameCanvas.mapHeight2];
    /**
     * One 256-int entry per 16×16 cell of the buffer. With a height of 160 that gives 10 rows of
     * cells.
     */
    public static int[][] blockCache = new int[(GameCanvas.mapWidth2 >> 4) * (GameCanvas.mapHeight2 >> 4)][256];
    public static String cachePath = "/cc.b";
    public static String musicPath = "/ms.b";
    private static Image[] digitImages = new Image[3];
    private static Image[] iconImages = new Image[8];
    static Graphics bufferGraphics;
    public static int counter;
    public static int offset;
    public static int index;
    public static final int baseValue;
    public static int step;
    static final byte[][] charTable;
    static final byte[] codeTableA;
    static final byte[] codeTableB;
    static final byte[] codeTableC;
    static final byte[] codeTableD;
    static final byte[] codeTableE;
    static final byte[] glyphIndexMap;
    static final byte[] glyphRowOffsets;
    public static int clipX;
    public static int clipY;
    public static int clipW;
    public static int clipH;
    public static final int[] digitHeights;
    public static final int[] delayTable;
    
    static byte[][] blockMaps;
    static int currentSlot;
    static int loadCount;
    static int slotCount;
    static long nextUpdateTime;
    static int mapWidth;
    static int mapHeight;
    static int[] palette;
    static byte[] packetBuffer;
    static short[] packetIndex;
    static int pendingCount;
    private static long[] keyPressTimes;
    private static long[] keyHoldDurations;
    private static int idleTicks;
    private static int keysPressed;
    private static int keysReleased;
    private static int prevKeys;
    
    public static int bonusX;
    public static int bonusY;
    public static int bonusSize;
    public static int bonusType;
    public static boolean blinkState;
    public static int bonusTick;
    public static boolean sliderUp;
    public static boolean showPanel;

    
    /**
     * Maps A–Z to 0–25 and digits to 26–35. '-', the apostrophe, 'Ł' and '.' get cells that differ
     * between font 0 and the others. A return of -1 sends the caller to the punctuation and accent
     * lists.
     */
    public static final int getGlyphIndex(final char c, final int n) {
        if (c >= 'A' && c <= 'Z') {
            return c - 'A';
        }
        if (c >= '0' && c <= '9') {
            return 26 + c - 48;
        }
        if (c == '-') {
            if (n == 0) {
                return 27;
            }
            return 38;
        }
        else if (c == ":.-',%#?¿/+()©Ł".charAt(3)) {
            if (n == 0) {
                return 26;
            }
            return 39;
        }
        else if (c == 'Ł') {
            if (n == 0) {
                return 28;
            }
            return 50;
        }
        else {
            if (c == '.') {
                if (n == 0) {
                    return 29;
                }
                return 37;
            }
            return -1;
        }
    }
    
    public static final int measureText(final String s, final int n) {
        int n2 = 0;
        int i = 0;
        final int length = s.length();
        while (i < length) {
            final char char1;
            // Advances must match drawText glyph for glyph, or alignment and the clip width will
            // be off. Letters add codeTableB spacing, punctuation adds 1, and characters found in
            // no list add codeTableC[n].
            final int glyphIndex = getGlyphIndex(char1 = s.charAt(i), n);
            nextChar: {
                if (glyphIndex == -1) {
                    int index;
                    int index2;
                    if ((index = ":.-',%#?¿/+()©Ł".indexOf(char1)) == -1) {
                        // accented letters may also be given in lower case
                        if ((index2 = "ÄÖÜËÏÁÉÍÓÚÝĆŃŚŹÀÈÌÒÙČĎĚŇŘŠŤŽĞÊÎÔÛÂÃÕÑŮŻİÇŞĄĘ".indexOf(char1)) == -1) {
                            // Lower-case accented letters sit 32 code points above their
                            // upper-case forms.
                            index2 = "ÄÖÜËÏÁÉÍÓÚÝĆŃŚŹÀÈÌÒÙČĎĚŇŘŠŤŽĞÊÎÔÛÂÃÕÑŮŻİÇŞĄĘ".indexOf(char1 - ' ');
                        }
                        if (index2 == -1) {
                            n2 += GameCanvas.codeTableC[n];
                            break nextChar;
                        }
                        // glyphIndexMap holds the base letter as a character code, so subtracting
                        // 65 ('A') gives its glyph index.
                        n2 += GameCanvas.charTable[n][GameCanvas.glyphIndexMap[index2] - 65] + GameCanvas.codeTableB[n];
                        break nextChar;
                    }
                    else {
                        n2 += GameCanvas.charTable[n][36 + index] + 1;
                        break nextChar;
                    }
                }
                n2 += GameCanvas.charTable[n][glyphIndex] + GameCanvas.codeTableB[n];
            }
            ++i;
        }
        return n2;
    }
    
    public static final void setClipRect(final int clipX, final int clipY, final int clipW, final int clipH) {
        GameCanvas.clipX = clipX;
        GameCanvas.clipY = clipY;
        GameCanvas.clipW = clipW;
        GameCanvas.clipH = clipH;
    }
    
    public static final int drawText(final Graphics graphics, final String s, final int n, final int n2, final int n3, final int n4, final int n5) {
        if (s == null) {
            return 0;
        }
        final String upperCase = s.toUpperCase();
        final int measureText = measureText(upperCase, n3);
        int n6 = n;
        // 0 aligns left at n, 1 centres on n, 2 right-aligns at n.
        if (n4 == 1) {
            n6 = n - (measureText >> 1);
        }
        else if (n4 == 2) {
            n6 = n - measureText;
        }
        graphics.setClip(n6, n2, measureText + 20, GameCanvas.codeTableA[n3]);
        // Intersects with the rectangle from setClipRect, so text stays inside it.
        graphics.clipRect(GameCanvas.clipX, GameCanvas.clipY, GameCanvas.clipW, GameCanvas.clipH);
        final int length = upperCase.length();
        int i = 0;
        while (i < length) {
            final char char1;
            final int glyphIndex = getGlyphIndex(char1 = upperCase.charAt(i), n3);
            nextChar: {
                if (glyphIndex == -1) {
                    final int index;
                    int index2;
                    if ((index = ":.-',%#?¿/+()©Ł".indexOf(char1)) == -1) {
                        if ((index2 = "ÄÖÜËÏÁÉÍÓÚÝĆŃŚŹÀÈÌÒÙČĎĚŇŘŠŤŽĞÊÎÔÛÂÃÕÑŮŻİÇŞĄĘ".indexOf(char1)) == -1) {
                            index2 = "ÄÖÜËÏÁÉÍÓÚÝĆŃŚŹÀÈÌÒÙČĎĚŇŘŠŤŽĞÊÎÔÛÂÃÕÑŮŻİÇŞĄĘ".indexOf(char1 - ' ');
                        }
                        if (index2 == -1) {
                            n6 += GameCanvas.codeTableC[n3];
                            break nextChar;
                        }
                        // base letter first, then the accent drawn above (or below) it
                        final int n8 = GameCanvas.glyphIndexMap[index2] - 65;
                        // Each strip stacks cells codeTableA[n3] high. Shifting the strip up by
                        // index times that height, under the clip, shows one cell. Anchor 20 is
                        // TOP | LEFT.
                        graphics.drawImage(GameCanvas.iconImages[n5 + n3 * 1], n6, n2 - n8 * GameCanvas.codeTableA[n3], 20);
                        // The first 40 accented letters carry their mark above the letter, the
                        // last four below it.
                        if (index2 < 40) {
                            // In font 0, base index 8 is 'I', so the accent clip is widened by 2
                            // and moved 1 left.
                            final boolean b = n3 == 0 && n8 == 8;
                            graphics.setClip(n6 - (b ? 1 : 0), n2 - GameCanvas.codeTableD[n3], b ? (GameCanvas.charTable[n3][n8] + 2) : GameCanvas.codeTableE[n3], GameCanvas.codeTableD[n3]);
                            graphics.clipRect(GameCanvas.clipX, GameCanvas.clipY, GameCanvas.clipW, GameCanvas.clipH);
                            graphics.drawImage(GameCanvas.iconImages[n5 + 4 + n3], n6 - (b ? 1 : 0), n2 - GameCanvas.codeTableD[n3] - GameCanvas.codeTableD[n3] * GameCanvas.glyphRowOffsets[index2], 20);
                        }
                        else {
                            graphics.setClip(n6, n2 + GameCanvas.codeTableA[n3], GameCanvas.codeTableE[n3], GameCanvas.codeTableD[n3]);
                            graphics.clipRect(GameCanvas.clipX, GameCanvas.clipY, GameCanvas.clipW, GameCanvas.clipH);
                            graphics.drawImage(GameCanvas.iconImages[n5 + 4 + n3], n6, n2 + GameCanvas.codeTableA[n3] - GameCanvas.codeTableD[n3] * GameCanvas.glyphRowOffsets[index2], 20);
                        }
                        // Restores the line clip after the accent's narrower one.
                        graphics.setClip(n6, n2, measureText + 20, GameCanvas.codeTableA[n3]);
                        graphics.clipRect(GameCanvas.clipX, GameCanvas.clipY, GameCanvas.clipW, GameCanvas.clipH);
                        n6 += GameCanvas.charTable[n3][n8] + GameCanvas.codeTableB[n3];
                        break nextChar;
                    }
                    else {
                        graphics.drawImage(GameCanvas.iconImages[n5 + n3], n6, n2 - (36 + index) * GameCanvas.codeTableA[n3], 20);
                        if (char1 == '#' && n3 == 1) {
                            ++n6;
                        }
                        n6 += GameCanvas.charTable[n3][36 + index] + 1;
                        break nextChar;
                    }
                }
                graphics.drawImage(GameCanvas.iconImages[n5 + n3], n6, n2 - glyphIndex * GameCanvas.codeTableA[n3], 20);
                n6 += GameCanvas.charTable[n3][glyphIndex] + GameCanvas.codeTableB[n3];
            }
            ++i;
        }
        // Leaves the full 176×208 screen clip for whatever draws next.
        graphics.setClip(0, 0, 176, 208);
        return measureText;
    }
    
    private static int drawDigits(final Graphics graphics, final String s, int n, final int n2, final int n3, final int n4) {
        if (s == null) {
            return 0;
        }
        // Width counts every character, but only digits are drawn or move the pen.
        final int n5 = s.length() * GameCanvas.delayTable[n3];
        int n6 = n;
        if (n4 == 1) {
            n6 = n - (n5 >> 1);
        }
        else if (n4 == 2) {
            n6 = n - n5;
        }
        graphics.setClip(n6, n2, 176, GameCanvas.digitHeights[n3]);
        int i = 0;
        n = n6;
        while (i < s.length()) {
            final char char1;
            if ((char1 = s.charAt(i)) <= '9' && char1 >= '0') {
                graphics.drawImage(GameCanvas.digitImages[n3], n, n2 - (char1 - '0') * GameCanvas.digitHeights[n3], 20);
                n += GameCanvas.delayTable[n3];
            }
            ++i;
        }
        return n5;
    }
    
    private static void drawMessage(final String s) {
        GameCanvas.screenGraphics.setClip(0, 0, 176, 208);
        GameCanvas.screenGraphics.setColor(0);
        // Blanks the top and bottom bars, then right-aligns the message at x 168 in font 1.
        GameCanvas.screenGraphics.fillRect(0, 0, 176, 27);
        GameCanvas.screenGraphics.setColor(0);
        GameCanvas.screenGraphics.fillRect(0, 186, 176, 22);
        if (s != null) {
            drawText(GameCanvas.screenGraphics, s, 168, 189, 1, 2, 0);
        }
    }
    
    /**
     * Builds two frames: frame 0 has zero size and only its trailer, and frame 1 holds the n×n2
     * pixels. Each ends with width, height and a mode, here 1, the random reveal in fillBlock.
     * selectBlock(0, 2) then cycles slots 0 and 1.
     */
    static final void encodeBitmap(final int[] array, final int n, final int n2) {
        final int[][] array2 = new int[2][];
        array2[0] = new int[3];
        array2[0][0] = 0;
        array2[0][1] = 0;
        array2[0][2] = 1;
        array2[1] = new int[n * n2 + 3];
        array2[1][n * n2] = n;
        array2[1][n * n2 + 1] = n2;
        array2[1][n * n2 + 2] = 1;
        System.arraycopy(array, 0, array2[1], 0, n * n2);
        buildPalette(array2);
        selectBlock(0, 2);
    }
    
    static final void buildPalette(final int[][] array) {
        GameCanvas.palette = new int[20];
        int n = 0;
        for (int i = 0; i < 2; ++i) {
            readDimensions(array[i]);
            // Each frame keeps three trailing bytes: width, height, mode. The byte casts mean
            // width and height must stay at or below 127.
            GameCanvas.blockMaps[i] = new byte[GameCanvas.mapWidth * GameCanvas.mapHeight + 3];
            GameCanvas.blockMaps[i][GameCanvas.mapWidth * GameCanvas.mapHeight] = (byte)GameCanvas.mapWidth;
            GameCanvas.blockMaps[i][GameCanvas.mapWidth * GameCanvas.mapHeight + 1] = (byte)GameCanvas.mapHeight;
            GameCanvas.blockMaps[i][GameCanvas.mapWidth * GameCanvas.mapHeight + 2] = (byte)array[i][array[i].length - 1];
            for (int j = 0; j < GameCanvas.mapHeight; ++j) {
                for (int k = 0; k < GameCanvas.mapWidth; ++k) {
                    final int n2;
                    // A zero alpha byte marks a transparent pixel, stored as -1 and never drawn.
                    if (((n2 = array[i][k + j * GameCanvas.mapWidth]) & 0xFF000000) != 0x0) {
                        if (n == 0) {
                            GameCanvas.palette[n] = n2;
                            GameCanvas.blockMaps[i][k + j * GameCanvas.mapWidth] = (byte)n;
                            ++n;
                        }
                        else {
                            int slot;
                            for (slot = 0; slot < n && GameCanvas.palette[slot] != n2; ++slot) {}
                            // Both frames share one 20-colour palette. A further new colour leaves
                            // its byte at 0, so it draws in the first colour.
                            if (slot < 20) {
                                if (slot >= n) {
                                    GameCanvas.palette[slot] = n2;
                                    ++n;
                                }
                                GameCanvas.blockMaps[i][k + j * GameCanvas.mapWidth] = (byte)slot;
                            }
                        }
                    }
                    else {
                        GameCanvas.blockMaps[i][k + j * GameCanvas.mapWidth] = -1;
                    }
                }
            }
        }
    }
    
    static final void advanceBlock() {
        // Waits 20 frameTime units between steps, but a zero-sized current map skips the wait, so
        // the empty first frame from encodeBitmap is left at once.
        if (GameCanvas.frameTime < GameCanvas.nextUpdateTime && GameCanvas.mapWidth != 0 && GameCanvas.mapHeight != 0) {
            return;
        }
        final int nextSlot = nextSlot();
        if (fillBlock(GameCanvas.blockMaps[nextSlot], GameCanvas.blockMaps[nextSlot][GameCanvas.blockMaps[nextSlot].length - 1])) {
            GameCanvas.nextUpdateTime = GameCanvas.frameTime + 20L;
            GameCanvas.currentSlot = nextSlot;
            setupBlock(GameCanvas.blockMaps[GameCanvas.currentSlot]);
        }
    }
    
    static final void loadBlock(final byte[] array) {
        setupBlock(array);
        // Covers the whole 50×20 grid, blanking cells outside the map.
        for (int i = 0; i < 20; ++i) {
            for (int j = 0; j < 50; ++j) {
                if (j < GameCanvas.mapWidth && i < GameCanvas.mapHeight) {
                    setTile(j, i, array[j + i * GameCanvas.mapWidth]);
                }
                else {
                    setTile(j, i, -1);
                }
            }
        }
    }
    
    static final void selectBlock(final int loadCount, final int slotCount) {
        GameCanvas.nextUpdateTime = GameCanvas.frameTime + 20L;
        GameCanvas.loadCount = loadCount;
        GameCanvas.slotCount = slotCount;
        GameCanvas.currentSlot = GameCanvas.loadCount;
        loadBlock(GameCanvas.blockMaps[GameCanvas.currentSlot]);
    }
    
    static final void readDimensions(final int[] array) {
        GameCanvas.mapWidth = array[array.length - 3];
        GameCanvas.mapHeight = array[array.length - 2];
    }
    
    static final void setupBlock(final byte[] array) {
        GameCanvas.mapWidth = array[array.length - 3];
        GameCanvas.mapHeight = array[array.length - 2];
        final byte[] array2;
        if ((array2 = GameCanvas.blockMaps[nextSlot()]) != null) {
            int n = array2[array2.length - 3];
            int n2 = array2[array2.length - 2];
            if (n < GameCanvas.mapWidth) {
                n = GameCanvas.mapWidth;
            }
            if (n2 < GameCanvas.mapHeight) {
                n2 = GameCanvas.mapHeight;
            }
            // Pending cells span the larger of the current and next map in each direction, so the
            // reveal also blanks cells the next map leaves out.
            GameCanvas.pendingCount = n * n2;
            // column in the high byte, row in the low byte
            for (int i = 0; i < GameCanvas.pendingCount; ++i) {
                // Example with n = 10: i = 23 is row 2, column 3, stored as (3 << 8) | 2 = 770.
                // Each part gets 8 bits, so neither may exceed 255.
                GameCanvas.packetIndex[i] = (short)((i / n & 0xFF) | (i % n << 8));
            }
        }
    }
    
    static final int nextSlot() {
        // Slots run from loadCount to loadCount + slotCount - 1 and then wrap. With loadCount 0
        // and slotCount 2 the order is 0, 1, 0.
        if (GameCanvas.currentSlot < GameCanvas.loadCount + GameCanvas.slotCount - 1) {
            return GameCanvas.currentSlot + 1;
        }
        return GameCanvas.loadCount;
    }
    
    /**
     * Reveals up to 30 random pending cells per call and returns true only on the call that finds
     * none left. Any mode other than 1 always returns false, so advanceBlock then never moves on.
     */
    static final boolean fillBlock(final byte[] array, final int n) {
        final boolean b = false;
        final byte b2 = array[array.length - 3];
        final byte b3 = array[array.length - 2];
        if (n == 1) {
            for (int i = 0; i < 30; ++i) {
                if (GameCanvas.pendingCount <= 0) {
                    return true;
                }
                final int randomRange;
                int n2 = randomRange = randomRange(0, GameCanvas.pendingCount - 1);
                final int n3 = GameCanvas.packetIndex[randomRange] >> 8 & 0xFF;
                final int n4 = GameCanvas.packetIndex[n2] & 0xFF;
                if (n3 < b2 && n4 < b3) {
                    setTile(n3, n4, array[n3 + n4 * b2]);
                }
                else {
                    setTile(n3, n4, -1);
                }
                // Shifts the tail down to drop the used entry, keeping the list dense so
                // randomRange can index 0 to pendingCount - 1.
                for (int j = n2 + 1; j < GameCanvas.pendingCount; ++j) {
                    GameCanvas.packetIndex[j - 1] = GameCanvas.packetIndex[j];
                }
                --GameCanvas.pendingCount;
            }
        }
        return b;
    }
    
    static final void setTile(final int n, final int n2, int n3) {
        if (n3 != -1) {
            final int randomRange;
            // The random value lands in bit 5 and up. drawTiles masks with 31, so only the low
            // five bits pick the palette colour, and -1 passes through as the empty marker.
            n3 = (randomRange = randomRange(0, 2)) << 5 | n3;
        }
        // The grid is 50 columns by 20 rows, so maps must be at most 50 wide and 20 high.
        GameCanvas.packetBuffer[n + n2 * 50] = (byte)n3;
    }
    
    static final void drawTiles(final int n, final int n2) {
        GameCanvas.screenGraphics.setClip(0, 0, 176, 208);
        for (int i = 0; i < 20; ++i) {
            final int n3 = n + 0 * i;
            final int n4 = n2 + 5 * i;
            for (int j = i * 50; j < i * 50 + 50; ++j) {
                final byte b;
                if ((b = GameCanvas.packetBuffer[j]) != -1) {
                    final int n5 = n3 + 5 * (j - i * 50);
                    final int n6 = n4 - 0 * (j - i * 50);
                    if (n5 < 176 && n5 + 4 >= 0 && n6 < 208 && n6 + 4 >= 0) {
                        GameCanvas.screenGraphics.setColor(GameCanvas.palette[(b & 31) >> 0]);
                        GameCanvas.screenGraphics.fillRect(n5, n6, 4, 4);
                    }
                }
            }
        }
    }
    
    private static void updateKeyState() {
        // idleTicks holds the bits of the keys currently down. Called once per frame, this yields
        // the bits that went down or up since the previous call. A second call in the same frame
        // clears both.
        keysPressed = (~GameCanvas.prevKeys & idleTicks);
        keysReleased = (GameCanvas.prevKeys & ~idleTicks);
        GameCanvas.prevKeys = idleTicks;
    }
    
    protected final void keyPressed(final int n) {
        final int bit = keyToBit(n);
        idleTicks |= bit;
        final int log2;
        // Records the time since this key's previous press, then stamps the new press time.
        GameCanvas.keyHoldDurations[log2 = ilog2(bit)] = GameCanvas.frameTime - GameCanvas.keyPressTimes[log2];
        GameCanvas.keyPressTimes[log2] = GameCanvas.frameTime;
    }
    
    protected final void keyReleased(final int n) {
        final int bit = keyToBit(n);
        idleTicks &= ~bit;
    }
    
    public static final boolean isHeld(final int n) {
        return (idleTicks & n) != 0x0;
    }
    
    public static final boolean wasPressed(final int n) {
        return (keysPressed & n) != 0x0;
    }
    
    public static final boolean wasReleased(final int n) {
        return (keysReleased & n) != 0x0;
    }
    
    public static final boolean isAnyKeyHeld() {
        // Tests newly pressed keys, not held ones, over the twelve low bits. The bits 4096 and
        // 8192 lie outside the mask.
        return wasPressed(4095);
    }
    
    /**
     * Several codes share a bit, so a navigation key and its matching number-pad digit act as one.
     * 48–57 are the characters '0'–'9', 35 is '#' and 42 is '*'. Unknown codes give 0.
     */
    private static int keyToBit(final int n) {
        switch (n) {
            case -1: {
                return 1;
            }
            case -4: {
                return 4;
            }
            case 54: {
                return 4;
            }
            case -5: {
                return 256;
            }
            case 53: {
                return 256;
            }
            case 52: {
                return 64;
            }
            case -3: {
                return 64;
            }
            case 51: {
                return 2;
            }
            case 49: {
                return 128;
            }
            case -2: {
                return 16;
            }
            case 56: {
                return 16;
            }
            case 55: {
                return 32;
            }
            case -6: {
                return 8192;
            }
            case -7: {
                return 4096;
            }
            case 35: {
                return 1024;
            }
            case 42: {
                return 2048;
            }
            case 48: {
                return 512;
            }
            case 50: {
                return 1;
            }
            case 57: {
                return 8;
            }
            default: {
                return 0;
            }
        }
    }
    
    public static final void initColors() {
        // These four hold colours: bonusX and bonusSize are the home team's dot and outline, and
        // bonusY and bonusType the away team's.
        bonusX = 16758197;
        GameCanvas.bonusSize = darkenColor(GameCanvas.bonusX);
        GameCanvas.bonusY = 3853823;
        GameCanvas.bonusType = darkenColor(GameCanvas.bonusY);
    }
    
    public static final int darkenColor(final int n) {
        // Takes 128 from each channel, stopping at 0. For example, 0xC08040 becomes 0x400000.
        return (((n >> 16 & 0xFF) > 128) ? ((n >> 16 & 0xFF) - 128) : 0) << 16 | (((n >> 8 & 0xFF) > 128) ? ((n >> 8 & 0xFF) - 128) : 0) << 8 | (((n & 0xFF) > 128) ? ((n & 0xFF) - 128) : 0);
    }
    
    public static final void drawRadar() {
        GameCanvas.screenGraphics.setColor(16777215);
        GameCanvas.screenGraphics.setClip(0, 0, 176, 208);
        GameCanvas.screenGraphics.clipRect(0, 0, 176, 208);
        GameCanvas.screenGraphics.drawRect(95, 159, 66, 42);
        GameCanvas.screenGraphics.drawLine(128, 159, 128, 201);
        GameCanvas.screenGraphics.drawRect(95, 169, 10, 23);
        GameCanvas.screenGraphics.drawRect(151, 169, 10, 23);
        GameCanvas.screenGraphics.drawRect(95, 174, 4, 12);
        GameCanvas.screenGraphics.drawRect(157, 174, 4, 12);
        GameCanvas.screenGraphics.drawArc(122, 174, 12, 12, 0, 360);
        GameCanvas.screenGraphics.setClip(105, 174, 7, 17);
        GameCanvas.screenGraphics.drawArc(97, 174, 12, 12, 0, 360);
        GameCanvas.screenGraphics.setClip(145, 174, 6, 17);
        GameCanvas.screenGraphics.drawArc(147, 174, 12, 12, 0, 360);
        GameCanvas.screenGraphics.setClip(0, 0, 176, 208);
        for (int i = 0; i < 11; ++i) {
            final Entity player;
            if ((player = GameState.awayTeam.players[i]) != null) {
                // Positions shift right by 12 bits to pixels, centred on (128, 180), the middle
                // line of the outline above.
                final int n = 128 + (player.posX >> 12) - 1;
                final int n2 = 180 + (player.posY >> 12) - 1;
                GameCanvas.screenGraphics.setColor(GameCanvas.bonusType);
                GameCanvas.screenGraphics.drawRect(n - 1, n2 - 1, 2, 2);
                GameCanvas.screenGraphics.setColor(GameCanvas.bonusY);
                GameCanvas.screenGraphics.drawLine(n, n2, n, n2);
            }
        }
        for (int j = 0; j < 11; ++j) {
            final Entity player;
            if ((player = GameState.homeTeam.players[j]) != null) {
                final int n3 = 128 + (player.posX >> 12) - 1;
                final int n4 = 180 + (player.posY >> 12) - 1;
                GameCanvas.screenGraphics.setColor(GameCanvas.bonusSize);
                GameCanvas.screenGraphics.drawRect(n3 - 1, n4 - 1, 2, 2);
                GameCanvas.screenGraphics.setColor(GameCanvas.bonusX);
                GameCanvas.screenGraphics.drawLine(n3, n4, n3, n4);
            }
        }
        if (GameCanvas.blinkState) {
            GameCanvas.blinkState = false;
            GameCanvas.screenGraphics.setColor(16768134);
        }
        else {
            GameCanvas.blinkState = true;
            GameCanvas.screenGraphics.setColor(15310398);
        }
        final Entity selected;
        // Entity.selected must not be null here. The marker blinks by swapping two colours on each
        // call.
        final int n5 = 128 + ((selected = Entity.selected).posX >> 12) - 1;
        final int n6 = 180 + (selected.posY >> 12) - 1;
        GameCanvas.screenGraphics.fillRect(n5, n6, 2, 2);
        GameCanvas.screenGraphics.setColor(13193474);
        GameCanvas.screenGraphics.drawRect(n5 - 1, n6 - 1, 3, 3);
    }
    
    public static final void updatePanel() {
        // The panel shows only when every condition holds, which also ensures activePlayer is not
        // null below.
        GameCanvas.showPanel = ((GameState.mode == 0 || GameState.modeOverride) && (Engine.sequence == null || Engine.sequence.owner.stage == 20) && Engine.activePlayer != null && Engine.activePlayer.isReady() && Engine.currentState != Engine.previousState);
        if (!GameCanvas.showPanel) {
            return;
        }
        // the slider bounces between 114 and 159
        if (Engine.phase != 3 && (Engine.activePlayer == null || Engine.activePlayer.action != 4) || GameState.mode != 0 && GameState.subMode != 9) {
            // Moves by activePlayer.speed per call. At either end it clamps and reverses
            // direction.
            GameCanvas.bonusTick += (GameCanvas.sliderUp ? Engine.activePlayer.speed : (-Engine.activePlayer.speed));
            if (GameCanvas.bonusTick >= 159) {
                GameCanvas.bonusTick = 159;
                GameCanvas.sliderUp = false;
                return;
            }
            if (GameCanvas.bonusTick <= 114) {
                GameCanvas.bonusTick = 114;
                GameCanvas.sliderUp = true;
            }
        }
    }
}
