/*
 * Loads sprite definitions and draws their frames, recoloured per variant where one is set. read
 * takes an index into GameCanvas.stringBanks for the image, then a frame table and animation lists
 * from the stream. create records a variant's six colour codes and drops every definition's cached
 * sheet for that id. draw picks the frame, turns the flips into a drawRegion transform and gets
 * the sheet from variantImage, which recolours and caches it on first use. all must be filled
 * before create is called.
 */
import java.io.DataInputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// A sprite definition from /cc.b: one image, its frames and the animations that list them.
public class ObjectDef {
    public static ObjectDef[] all;

    // Screen colours of the colour codes that create() is given; code 19 leaves a colour as drawn.
    static final int[] COLOURS = {0xd01010, 0x1030c0, 0xf0f0f0, 0x101010, 0xf0d000, 0x10a030, 0x707070, 0xf08000,
            0x8000a0, 0x60c0f0, 0x800000, 0x000060, 0xf0c090, 0xc08050, 0x804020, 0x402010, 0xf0e060, 0x302010,
            0xa04010, 0xffffff, 0xc0c0c0, 0x505050, 0xe05090};

    // Pure white pixels of a sheet are the shirt, drawn in the variant's first kit colour.
    static final int KIT_KEY = 0xffffff;

    // The six colour codes of each variant id, null where none was created.
    static int[][] variants = new int[40][];

    public int id;

    Image image;

    // Per frame: source x, y, width, height, then the offset of its top-left corner from the anchor.
    short[][] frames;

    short[][] animations;

    Image[] variantImages = new Image[40];

    public ObjectDef() {
    }

    public void read(DataInputStream in) throws Exception {
        int path = in.readUnsignedByte();
        // 255 means no image, and draw then skips this definition entirely.
        if (path != 255) {
            image = Image.createImage(GameCanvas.stringBanks[path]);
        }
        // The frame count is 16-bit and the frame values are signed. Animation counts and lengths
        // are single bytes, and their entries are unsigned 16-bit values stored as short.
        frames = new short[GameCanvas.readU16(in)][6];
        for (int i = 0; i < frames.length; i++) {
            for (int j = 0; j < 6; j++) {
                frames[i][j] = GameCanvas.readS16(in);
            }
        }
        animations = new short[in.readUnsignedByte()][];
        for (int i = 0; i < animations.length; i++) {
            animations[i] = new short[in.readUnsignedByte()];
            for (int j = 0; j < animations[i].length; j++) {
                animations[i][j] = (short) GameCanvas.readU16(in);
            }
        }
    }

    public static void create(int id, int c0, int c1, int c2, int c3, int c4, int c5) {
        variants[id] = new int[]{c0, c1, c2, c3, c4, c5};
        for (int i = 0; i < all.length; i++) {
            // Dropping the cached sheets makes the next draw of each definition rebuild it with
            // the new colours.
            all[i].variantImages[id] = null;
        }
    }

    // The sheet with the variant's kit colour in place of the key colour, built once per variant.
    Image variantImage(int variant) {
        int[] codes = variant >= 0 && variant < variants.length ? variants[variant] : null;
        // Only codes[1] is used here. An unknown or negative variant id, an id never created, or
        // code 19 all draw the plain sheet.
        if (codes == null || codes[1] == 19) {
            return image;
        }
        if (variantImages[variant] == null) {
            int w = image.getWidth();
            int h = image.getHeight();
            int[] argb = new int[w * h];
            image.getRGB(argb, 0, w, 0, 0, w, h);
            for (int i = 0; i < argb.length; i++) {
                // A pixel with any alpha that is exactly white becomes the kit colour, fully
                // opaque. Codes past the table wrap: 25 gives COLOURS[25 % 23], which is
                // COLOURS[2].
                if ((argb[i] & 0xff000000) != 0 && (argb[i] & 0xffffff) == KIT_KEY) {
                    argb[i] = 0xff000000 | COLOURS[codes[1] % COLOURS.length];
                }
            }
            variantImages[variant] = Image.createRGBImage(argb, w, h, true);
        }
        return variantImages[variant];
    }

    public void draw(Graphics g, int x, int y, boolean flipX, boolean flipY, int frame, int variant) {
        if (image == null || frame < 0 || frame >= frames.length) {
            return;
        }
        short[] f = frames[frame];
        // A flip mirrors the frame's offset about the anchor. With offset 4 and width 10, x 50
        // gives left 54 unflipped and 50 - 4 - 10 = 36 flipped.
        int left = flipX ? x - f[4] - f[2] : x + f[4];
        int top = flipY ? y - f[5] - f[3] : y + f[5];
        // Flipping x alone mirrors, flipping both rotates by 180, and flipping y alone uses
        // TRANS_MIRROR_ROT180, which flips the image vertically.
        g.drawRegion(variantImage(variant), f[0], f[1], f[2], f[3], flipTransform(flipX, flipY) == 0 ? Sprite.TRANS_NONE
                : flipX ? (flipY ? Sprite.TRANS_ROT180 : Sprite.TRANS_MIRROR) : Sprite.TRANS_MIRROR_ROT180, left, top,
                Graphics.TOP | Graphics.LEFT);
    }

    public static int flipTransform(boolean horizontal, boolean vertical) {
        return (horizontal ? 0x2000 : 0) | (vertical ? 0x4000 : 0);
    }

    public static void drawImageRegion(Graphics g, Image img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
        // An anchor of 0 is passed on as top-left.
        g.drawRegion(img, sx, sy, w, h, transform, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }
}
