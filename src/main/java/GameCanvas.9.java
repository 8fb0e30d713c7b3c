import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class GameCanvas extends FullCanvas implements Runnable {
    public static int state;
    public static int areaWidth = 80;
    public static int areaHeight = 160;
    // One 16x16 tile of 256 values per tile of the area
    public static int[][] areaTiles = new int[(areaWidth >> 4) * (areaHeight >> 4)][256];
    public static int[] screenBuffer = new int[canvasWidth * canvasHeight];
    public static int[][] screenTiles = new int[(canvasWidth >> 4) * (canvasHeight >> 4)][256];
    public static int bankIndex = 0;
    public static String resourceName = "/ms.b";
    public static int startValue = 101;
    private static Image backImage;
    private static Image frontImage;
    private static Image titleImage;
    private static Image[] images = new Image[8];
    static Graphics graphics;
    private static boolean initialized = false;
    public static boolean redraw;
    private static boolean running;
    private static boolean visible;
    public static int round;
    public static int homeLevel;
    public static int awayLevel;
    private static final Font font;
    public static int anchorY2;
    public static int elapsedMinutes;
    public static int elapsedSeconds;
    public static Entity currentEntity;
    public static int offsetX;
    public static int offsetY;
    public static byte[] buffer;
    public static Image image;
    static final byte[][] byteTable;
    static short[] shortTable;
    public static Random random;
    static final short[] sineTable;
    public static int maxTangent;
    static final int[] tangentTable;
    public static int tangent;
    public static int recordCount;
    public static byte[] recordData;
    public static short[][] statCounts;
    public static byte[][] eventLog;
    public static Engine fallbackState;
    static byte[] packData;
    public static String[] shortNames;
    static String[] selectedNames;
    public static String[][] memberNames;
    public static String[] activeNames;
    public static byte[][] slotStats;
    public static byte[] memberStats;
    public static String[] packNames;
    public static String[] allMemberNames;
    public static byte[] slotColors;
    private static boolean musicEnabled;
    private static Sound[] sounds;
    private static int currentSound;
    private static Player player;
    private static int[] soundOffsets;
    private static byte[] soundData;
    public static int variant;
    public static byte[][] entries;
    public static byte[] entryIndices;
    public static int entryCount;

    /**
     * Read a big-endian 32-bit value from a byte array.
     * @param data The byte array.
     * @param offset Position of the first byte.
     * @return The 32-bit value.
     */
    public static final int readInt(byte[] data, int offset)
    {
        // The masks stop Java's signed bytes from spreading ones into the higher bits.
        return (data[offset] & 0xff) << 24 | (data[offset + 1] & 0xff) << 16
                | (data[offset + 2] & 0xff) << 8 | data[offset + 3] & 0xff;
    }

    /**
     * Read a big-endian 16-bit value from a byte array.
     * @param data The byte array.
     * @param offset Position of the first byte.
     * @return The 16-bit value.
     */
    public static final short readShort(byte[] data, int offset)
    {
        // The cast makes the result signed: 0xFF 0xFE gives -2.
        return (short) ((data[offset] & 0xff) << 8 | data[offset + 1] & 0xff);
    }

    /**
     * Read a little-endian 32-bit value from a byte array.
     * @param data The byte array.
     * @param offset Position of the first byte.
     * @return The 32-bit value.
     */
    public static final int readIntLittleEndian(byte[] data, int offset)
    {
        return (data[offset + 3] & 0xff) << 24 | (data[offset + 2] & 0xff) << 16
                | (data[offset + 1] & 0xff) << 8 | data[offset] & 0xff;
    }

    /**
     * Get the integer base 2 logarithm of a value.
     * @param value The value.
     * @return The number of the highest set bit.
     */
    public static final int log2(int value)
    {
        int bits = 0;
        int limit;

        // Halving search over bit positions. For 1000: 256 passes (8), 4096 fails, 1024 fails, 512
        // passes (+1), giving 9. Zero and negative values give 0.
        if (value >= 65536) {
            bits |= 16;
            limit = 16777216;
        } else {
            limit = 256;
        }
        if (value >= limit) {
            bits |= 8;
            limit <<= 4;
        } else {
            limit >>= 4;
        }
        if (value >= limit) {
            bits |= 4;
            limit <<= 2;
        } else {
            limit >>= 2;
        }
        if (value >= limit) {
            bits |= 2;
            limit <<= 1;
        } else {
            limit >>= 1;
        }
        if (value >= limit) {
            bits++;
        }
        return bits;
    }

    /**
     * Limit a value to a range between two other values.
     * @param value The initial value.
     * @param min The lower bound.
     * @param max The upper bound.
     * @return The limited value.
     */
    public static final int clamp(int value, int min, int max)
    {
        // When min exceeds max, the result is max.
        if (value > max) {
            return max;
        }
        if (value < min) {
            return min;
        }
        return value;
    }

    /**
     * Get a random integer number between two given integers, both endpoints
     * included.
     * @param from The first integer.
     * @param to The second integer.
     * @return The integer random number.
     */
    public static final int randomBetween(int from, int to)
    {
        if (to == from) {
            return from;
        }
        if (to < from) {
            int swap = from;
            from = to;
            to = swap;
        }
        // Both ends are included and the argument order does not matter. For 3 and 5 the modulus
        // is 3, giving 3, 4 or 5.
        return from + Math.abs(random.nextInt()) % (to - from + 1);
    }

    /**
     * Get an approximation of the length of a vector without a square root.
     * @param dx Difference on the x-axis.
     * @param dy Difference on the y-axis.
     * @return Approximate distance.
     */
    public static final int approxDistance(int dx, int dy)
    {
        if (dx < 0) {
            dx = -dx;
        }
        if (dy < 0) {
            dy = -dy;
        }
        int smaller = dx > dy ? dy : dx;
        // Max plus 3/8 of min. For dx=300 and dy=400 this gives 700 - 150 - 75 + 37 = 512, against
        // a true length of 500.
        return dx + dy - (smaller >> 1) - (smaller >> 2) + (smaller >> 3);
    }

    public static final int distance(int dx, int dy)
    {
        if (dx < 0) {
            dx = -dx;
        }
        if (dy < 0) {
            dy = -dy;
        }
        // Squares are divided by 256 so they stay in 24.8 form. For dx=768 (3.0) and dy=1024 (4.0)
        // the sum is 6400 (25.0), and the result is 1280 (5.0).
        return isqrt((dx >> 8) * dx + (dy >> 8) * dy);
    }

    /**
     * Get an approximation of the length of a vector after scaling the x-axis
     * by 256/200 and the y-axis by 256/175.
     * @param dx Difference on the x-axis.
     * @param dy Difference on the y-axis.
     * @return Approximate scaled distance.
     */
    public static final int scaledDistance(int dx, int dy)
    {
        // Multiplying before dividing keeps the fraction, so dx=200 becomes 256.
        return approxDistance(dx * 256 / 200, dy * 256 / 175);
    }

    /**
     * Check whether a point lies between the two lines through the ends of a
     * segment, perpendicular to that segment.
     */
    public static final boolean isBetween(int px, int py, int x1, int y1,
                                          int x2, int y2)
    {
        int dx = x1 - x2;
        int dy = y1 - y2;
        // A point exactly on an end line gives 0, which does not count as positive.
        int offset = (x2 * px - x1 * px
                + y2 * py - y1 * py);
        return dx * x1 + dy * y1 + offset > 0
                ^ dx * x2 + dy * y2 + offset > 0;
    }

    /**
     * Check whether a point lies beside a segment and closer than a given
     * distance to the line through it.
     */
    public static final boolean isNearSegment(int px, int py, int x1, int y1,
                                              int x2, int y2, int radius)
    {
        int dx = x1 - x2;
        int dy = y1 - y2;
        // Simplifies to dot(d, P1 - P) for the first test and dot(d, P2 - P) for the second, with
        // d = P1 - P2. They differ in sign only between the two end lines.
        int offset = (x2 * px - x1 * px
                + y2 * py - y1 * py);
        if (((dx * x1 + dy * y1 + offset > 0 ? 1 : 0) ^
                (dx * x2 + dy * y2 + offset > 0 ? 1 : 0))
                != 0) {
            // The absolute cross product equals the distance to the line times the segment length.
            // Comparing with radius times the length avoids a division.
            if (Math
                .abs(-dy * px + dx * py
                    + (x2 * y1 - x1 * y2))
                < radius * approxDistance(dx, dy)) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Get square root of an integer number, in 24.8 fixed point format.
     * @param value The integer in 24.8 fixed point format.
     * @return The 24.8 fixed point approximation of the square root.
     */
    public static final int isqrt(int value)
    {
        int root = value;
        int steps = 0;
        for (;;) {
            // Newton step toward sqrt(256 * value). It stops once a step changes the root by less
            // than 256, one whole unit.
            int next = root + value / root * 256 >> 1;
            int difference = root >= next ? root - next : next - root;
            if (difference < 256) {
                break;
            }
            root = next;
        }
        return root;
    }

    public static final void printMemory(String label)
    {
        System.out.println(label
                + (Runtime.getRuntime().totalMemory()
                    - Runtime.getRuntime().freeMemory()));
    }

    static final int sin(int degrees)
    {
        // Expects 0..360 and folds it onto the 91-entry quarter table.
        if (degrees <= 90) {
            return sineTable[degrees];
        }
        if (degrees <= 180) {
            return sineTable[180 - degrees];
        }
        if (degrees <= 270) {
            return -sineTable[degrees - 180];
        }
        return -sineTable[360 - degrees];
    }

    static final int cos(int degrees)
    {
        if (degrees <= 90) {
            return sineTable[90 - degrees];
        }
        if (degrees <= 180) {
            return -sineTable[degrees - 90];
        }
        if (degrees <= 270) {
            return -sineTable[270 - degrees];
        }
        return sineTable[degrees - 270];
    }

    /**
     * Find the angle whose sine is nearest to y / length, placed in the
     * quadrant given by the signs of x and y.
     * @param x Difference on the x-axis.
     * @param y Difference on the y-axis.
     * @param length Length of the vector.
     * @return Angle, in degrees.
     */
    static final int angleOf(int x, int y, int length)
    {
        // Compared against sineTable, whose entries are in the same 1/256 units. length must be
        // nonzero. A ratio above the last entry settles at 90.
        int sine = 256 * y / length;
        if (sine < 0) {
            sine = -sine;
        }
        int low = 0;
        int high = 90;
        int middle = 45;
        for (;;) {
            if (sineTable[middle] ==
                    sine) {
                break;
            }
            if (low + 1 == high) {
                if (sine - sineTable[low] < sineTable[high] - sine) {
                    middle = low;
                } else {
                    middle = high;
                }
                break;
            }
            if (low >= high) {
                break;
            }
            if (sine < sineTable[middle]) {
                high = middle;
            } else {
                low = middle;
            }
            middle = low + high >> 1;
        }
        // With y < 0 and a match of 0 this returns 360, not 0.
        if (x >= 0) {
            if (y >= 0) {
                return middle;
            }
            return 360 - middle;
        }
        if (y >= 0) {
            return 180 - middle;
        }
        return 180 + middle;
    }

    /**
     * Binary search of the tangent table for the current tangent.
     * @return The index found, or the last one tried.
     */
    public static final int findTangentIndex()
    {
        int low = 0;
        int high = 89;
        int middle = 44;
        // Relies on tangentTable rising over indices 0..89 and on tangent being set by angle()
        // first. Without an exact match it returns the last middle tried.
        while (low + 1 < high) {
            middle = low + high >> 1;
            if (tangent
                == tangentTable[middle]) {
                return middle;
            }
            if (tangent < tangentTable[middle]) {
                high = middle;
            } else {
                low = middle;
            }
        }
        return middle;
    }

    /**
     * Calculate the angle of the vector (x, y), in degrees.
     * @param x Difference on the x-axis.
     * @param y Difference on the y-axis.
     * @return Angle, in degrees.
     */
    public static final int angle(int x, int y)
    {
        if (x == 0) {
            tangent = maxTangent + 1;
        } else {
            // The tangent is in 8.8 form. For x == 0 it is forced above maxTangent so the vertical
            // branch is taken. With both x and y zero the result is 0.
            tangent = (y << 8) / x;
        }
        if (tangent < 0) {
            tangent = -tangent;
        }
        if (tangent > maxTangent) {
            if (y > 0) {
                return 90;
            }
            if (y == 0) {
                return 0;
            }
            return 270;
        }
        if (x > 0) {
            if (y > 0) {
                return findTangentIndex();
            }
            if (y == 0) {
                return 0;
            }
            return 360 - findTangentIndex();
        }
        if (y > 0) {
            return 180 - findTangentIndex();
        }
        if (y == 0) {
            return 180;
        }
        return 180 + findTangentIndex();
    }

    /**
     * Read the records of 67 bytes each from the binary data file.
     */
    public static final void loadRecords()
    {
        try {
            DataInputStream dis =
                new DataInputStream("/bb.b"
                    .getClass().getResourceAsStream("/bb.b"));
            // The file is one count byte followed by count records of 67 bytes.
            recordCount = dis.readByte();
            recordData = new byte[recordCount * 67];
            dis.readFully(recordData);
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Increment one counter.
     * @param row Row of the counter.
     * @param column Column of the counter.
     */
    public static final void incrementCount(int row, int column)
    {
        statCounts[row][column]++;
    }

    /**
     * Add one entry to the event log and adjust the points of the active
     * engine.
     * @param team The team the entry is for.
     */
    public static final void logEvent(int team)
    {
        Engine model;
        if (anchorY2 == 100) {
            model = Battle.engine;
        } else if (Entity.mode == 3
            && Engine.active.nameIndex == 0
            && fallbackState != null) {
            model = fallbackState;
        } else {
            model = Engine.active;
        }
        int index;
        // The caller must have already counted the event in home or away, because index is the new
        // total minus one. The log holds 100 rows, and later events are dropped.
        if ((index = Battle.home.count + Battle.away.count - 1)
                >= 100) {
            return;
        }
        eventLog[index][0] = (byte) team;
        eventLog[index][2] = (byte) model.team.id;

        // Row layout: team, member, team of the model, minute, second. For anchorY2 of 3 or 4 the
        // minute is offset by 90, and for 100 it is stored as -1.
        if (anchorY2 == 3 || anchorY2 == 4) {
            eventLog[index][3] = (byte) (elapsedMinutes + 90);
        } else if (anchorY2 == 100) {
            eventLog[index][3] = (byte) -1;
        } else {
            eventLog[index][3] = (byte) elapsedMinutes;
        }
        eventLog[index][4] = (byte) elapsedSeconds;

        if (model.team.id == 0) {
            for (int member = 0; member < 11; member++) {
                // Compares String references, not contents, so activeNames must hold the very
                // objects stored in memberNames[0]. With no match, column 1 keeps its earlier
                // value.
                if (activeNames[model.nameIndex]
                    == memberNames[0][member]) {
                    eventLog[index][1] = (byte) member;
                    break;
                }
            }
        } else {
            eventLog[index][1] = (byte) model.nameIndex;
        }

        // Points always go to Engine.active, even when model is a different engine.
        if (team == model.team.id) {
            Engine.active.points += 5;
        } else {
            Engine.active.points -= 5;
        }
    }

    /**
     * Read the pack data into a byte buffer and build the short names.
     */
    static final void loadPackData()
    {
        // 32 header bytes, then 32 pack records of 13 bytes (ending at 448), then 352 member
        // records of 3 bytes, giving 448 + 1056 = 1504.
        packData = new byte[1504];
        readResource("/aa.b",
            packData);
        // Must run after the buffer is filled, since the names are cut from it.
        buildShortNames();
    }

    /**
     * Read the pack names and member names of the current bank from the
     * binary data file.
     */
    static final void loadStrings()
    {
        int offset;
        try {
            DataInputStream dis =
                new DataInputStream("/aa.b"
                    .getClass().getResourceAsStream("/aa.b"));
            // The strings follow the 1504 pack bytes in the same file, after a table of 11 shorts.
            // Any exception leaves the name arrays partly filled.
            dis.skip(1504L);
            final short[] positions = new short[11];
            for (int index = 0; index < 11; index++) {
                positions[index] = dis.readShort();
            }
            if (bankIndex > 0)
                dis.skip(positions[bankIndex - 1]);
            for (int index = 0; index < 32; index++)
                packNames[index] = dis.readUTF();
            offset = positions[12 - (bankIndex == 8 ? 2 : 3)]
                - positions[bankIndex];
            dis.skip(offset);
            for (int index = 0; index < 352; index++)
                allMemberNames[index] = dis.readUTF();
            dis.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Fill the short names array with the three letter names from the pack
     * data.
     */
    public static final void buildShortNames()
    {
        for (int index = 0; index < 32; index++) {
            // The first 3 bytes of each 13-byte pack record.
            shortNames[index]
                = new String(packData, 32 + 13 * index, 3);
        }
    }

    public static final void fillEntries()
    {
        for (int index = 0; index < entryCount; index++)
        {
            entries[index][0]
                = packData[entryIndices[index]];
        }
    }

    /**
     * Set up one slot with a pack from the pack data.
     * @param slot Slot to fill, 0 or 1.
     * @param pack Pack to read.
     * @param palette 0 for the first set of colours, else the second.
     */
    static final void loadPack(int slot, int pack, int palette)
    {
        // A pack record is 13 bytes: 3 name bytes, two colour sets of three, a level, a 2-byte
        // member offset and a flags byte.
        int offset = 32 + 13 * pack;
        selectedNames[slot] = getName(pack, -5);
        offset += 3;
        int color1 = packData[offset++];
        int color2 = packData[offset++];
        int color3 = packData[offset++];
        int color4 = packData[offset++];
        int color5 = packData[offset++];
        int color6 = packData[offset++];
        if (slot == 0) {
            homeLevel = packData[offset++];
            Battle.home.setStrength(homeLevel);
        } else {
            awayLevel = packData[offset++];
            Battle.away.setStrength(awayLevel);
        }
        if (palette == 0) {
            slotColors[slot] = (byte) color1;
            ObjectDef.create(slot, 19, color1, color2, color3, 19, 19);
        } else {
            slotColors[slot] = (byte) color4;
            ObjectDef.create(slot, 19, color4, color5, color6, 19, 19);
        }
        short memberOffset = readShort(packData, offset);
        offset += 2;
        loadMembers(pack, slot, memberOffset);

        // Four 2-bit fields, high bits first, each stored as 3 minus the field. For example, flags
        // 0xE4 gives fields 3,2,1,0, stored as 0,1,2,3. The mask keeps the sign of the byte out of
        // the result.
        byte flags = packData[offset];
        slotStats[slot][0] =
            (byte) (3 - (flags >> 6 & 0x3));
        slotStats[slot][1] =
            (byte) (3 - (flags >> 4 & 0x3));
        slotStats[slot][2] =
            (byte) (3 - (flags >> 2 & 0x3));
        slotStats[slot][3] =
            (byte) (3 - (flags & 0x3));
        int count = 0;
        // Combinations already created, so equal ones share one definition
        byte[][] combinations = new byte[22][2];
        // Each member's byte 7 is turned from raw appearance bits into the id of an object
        // definition. Members with the same pair share one definition, so a slot uses at most 11
        // of its 22 ids. Slot 0 uses ids 6 to 16 and slot 1 uses ids 28 to 38.
        for (int member = 0; member < 11; member++) {
            int base = slot * 88 + member * 8;
            // Bits 6-7 give 12..15 and bits 3-5 give 15..22. These values are only meaningful
            // before this loop rewrites byte 7, so loadMembers must refill memberStats before
            // every call.
            int first =
                (byte) ((memberStats[base + 7]
                         >> 6 & 0x3)
                        + 12);
            int second =
                (byte) ((memberStats[base + 7]
                         >> 3 & 0x7)
                        + 15);
            // A second field of 4 means "same as first", so the pair collapses to (first, first).
            if (second - 15 == 4) {
                second = first;
            }
            if (member != 0) {
                boolean found = false;
                // Entry 0 of the combinations table is never filled, because member 0 is created
                // on its own below. The search therefore starts at 1, and member 0's definition is
                // never shared.
                for (int index = 1; index < count; index++) {
                    if (combinations[index][0] == second
                        && combinations[index][1] == first) {
                        found = true;
                        memberStats[base + 7]
                            = (byte) (6 + 22 * slot + index);
                        break;
                    }
                }
                if (!found) {
                    combinations[count][0] = (byte) second;
                    combinations[count][1] = (byte) first;
                    if (palette == 0) {
                        ObjectDef.create(6 + 22 * slot + count, 19,
                            color1, color2, color3, first, second);
                    } else {
                        ObjectDef.create(6 + 22 * slot + count, 19,
                            color4, color5, color6, first, second);
                    }
                    memberStats[base + 7]
                        = (byte) (6 + 22 * slot + count);
                    count++;
                }
            } else {
                // Member 0 always gets its own definition, with colour 6 in place of the pack
                // colours.
                ObjectDef.create(6 + 22 * slot + count, 6, 6,
                    6, 6, first, second);
                memberStats[base + 7]
                        = (byte) (6 + 22 * slot + count);
                count++;
            }
        }
    }

    /**
     * Read the names and stats of the eleven members of a pack into a slot.
     *
     * @param pack index of the pack
     * @param slot target slot of the values
     * @param memberOffset offset read from the pack data
     */
    static final void loadMembers(int pack, int slot, int memberOffset)
    {
        for (int member = 0; member < 11; member++) {
            int base = slot * 88 + member * 8;
            // A member record is 3 bytes from offset 448, 11 per pack. Byte 0 is the raw
            // appearance. Byte 1 holds four 2-bit stats, low bits first, which is the reverse
            // order of the pack flags. Byte 2 feeds stats 5 and 6. Stat 4 is not written here.
            int offset = 448 + 3 * (pack * 11 + member);
            memberNames[slot][member]
                = getName(pack, member);
            memberStats[base + 7] = packData[offset++];
            short flags = packData[offset];
            memberStats[base + 0] = (byte) (3 - (flags & 0x3));
            memberStats[base + 1] =
                (byte) (3 - (flags >> 2 & 0x3));
            memberStats[base + 2] =
                (byte) (3 - (flags >> 4 & 0x3));
            memberStats[base + 3] =
                (byte) (3 - (flags >> 6 & 0x3));
            memberStats[base + 5] =
                    (byte) (3 - (packData[++offset] & 0x3));
            memberStats[base + 6] =
                    (byte) (3 - (packData[offset] >> 2 & 0x3));
        }
    }

    /**
     * Read a resource into a buffer.
     * @param path Path of the resource.
     * @param buffer Buffer to fill.
     * @return Number of bytes read, or -1 on failure.
     */
    public static final int readResource(String path, byte[] buffer)
    {
        try {
            DataInputStream dis =
                new DataInputStream(path.getClass().getResourceAsStream(path));
            // A single read may fill less than the whole buffer. Any exception gives -1.
            int read = dis.read(buffer);
            dis.close();
            return read;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Get the name of a pack, or of one of its members.
     * @param pack Index of the pack.
     * @param member Index of the member, or -5 for the pack itself.
     * @return The name.
     */
    static final String getName(int pack, int member)
    {
        if (member == -5) {
            return packNames[pack];
        }
        return allMemberNames[pack * 11 + member];
    }

    /**
     * soundData must already have its full size, since the read fills it exactly. A failed read is
     * ignored and parsing goes on.
     */
    private static void loadSounds() {
        try {
            DataInputStream datainputstream = new DataInputStream("/dd.b".getClass().getResourceAsStream("/dd.b"));
            readBytes(datainputstream, soundData, 0, soundData.length);
            datainputstream.close();
        } catch (Exception exception) {
        }
        // The file holds a little-endian count, then count offsets, then the clip bytes. Clip i
        // spans offsets i to i+1, so the last offset only marks an end. The bytes start at 4 *
        // count + 4.
        int count = readIntLittleEndian(soundData, 0);
        soundOffsets = new int[count];
        for (int index = 0; index < count; index++) {
            soundOffsets[index] = readIntLittleEndian(soundData, 4 * index + 4);
        }
        sounds = new Sound[5];
        for (int index = 0; index < 5; index++) {
            prepareSound(index);
        }
        prepareSound(7);
    }

    /**
     * Create a sound, or for numbers from 5 up the MIDI player, from the
     * sound data.
     */
    private static void prepareSound(int soundId) {
        // Cleared first so a failed MIDI load leaves no player from an earlier track. Only one
        // MIDI player exists at a time.
        player = null;
        try {
                int length = soundOffsets[soundId + 1]
                        - soundOffsets[soundId];
                byte[] bytes = new byte[length];
            System.arraycopy(
                    soundData,
                    4 * soundOffsets.length + 4 + soundOffsets[soundId],
                    bytes, 0, length);
            if (soundId < 5) {
                sounds[soundId] = new Sound(bytes, 5);
            } else {
                InputStream inputstream = new ByteArrayInputStream(bytes);
                player = Manager.createPlayer(inputstream, "audio/midi");
                player.realize();
                inputstream.close();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static final void playSound(int soundId) {
        if (!musicEnabled) {
            return;
        }
        // 400 is Player.STARTED. Asking for the playing track, or for 8 while 7 plays, does
        // nothing.
        if (soundId < 5) {
            if (sounds[soundId] == null
                    || (currentSound < 5 && sounds[currentSound].getState() == 0)) {
                return;
            }
        } else if ((currentSound == soundId || (soundId == 8 && currentSound == 7))
                && player.getState() == 400) {
            return;
        }
        try {
                if (soundId < 5
                        || currentSound != soundId) {
                stopSound();
            }
            if (soundId < 5) {
                currentSound = soundId;
                sounds[currentSound].play(1);
            } else {
                // The same track when not started is resumed, not reloaded.
                if (currentSound != soundId) {
                    prepareSound(soundId);
                }
                currentSound = soundId;
                player.start();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private static void stopSound() throws Exception {
        if (currentSound < 5) {
            sounds[currentSound].stop();
        } else {
            if (player == null) {
                return;
            }
            // After stop a started player is PREFETCHED (300). It is then deallocated before the
            // next track is prepared.
            if (player.getState() == 400) {
                player.stop();
            }
            if (player.getState() == 300) {
                player.deallocate();
            }
        }
    }

    public static final int pickIntByVariant(int intA, int intB, int intC) {
        // Variant 0 picks A, 2 picks C, and every other value picks B.
        if (variant == 0) {
            return intA;
        }
        if (variant == 2) {
            return intC;
        }
        return intB;
    }

    public static final boolean pickBoolByVariant(
            boolean boolA,
            boolean boolB,
            boolean boolC) {
        if (variant == 0) {
            return boolA;
        }
        if (variant == 2) {
            return boolC;
        }
        return boolB;
    }
}
