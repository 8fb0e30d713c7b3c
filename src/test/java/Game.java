/*
 * Starts the game and drives it: start() stores the MIDlet's class loader, which get, set, call
 * and every reader built on them need, so start() must run first. Taps and holds go to the
 * emulator's DisplayAccess with fixed pauses. play() instead keeps one direction key down in
 * heldKey across calls until the direction changes or release() lifts it, so a loop of play() must
 * end with release(). waitFor sequences each step against the game's own timing.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import javax.microedition.midlet.MIDlet;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in the headless MicroEmulator of this JVM, presses keys as a player would and
 * reads the game's static fields. The MIDlet's classes come from the emulator's own class loader,
 * so they are reached by reflection.
 */
public class Game {
    /**
     * Negative key codes for the arrows, fire and the soft keys; play() sends keypad digits
     * instead.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static ClassLoader loader;

    public static void start() throws Exception {
        // Record stores are kept in memory and the screen is 176 by 208.
        Headless.main(new String[]{"--logCallLocation", "false", "--rms", "memory", "--resizableDevice", "176", "208", "Football",
                "--propertiesjad", "target/Football.jad"});
        waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != null, 10000);
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        loader = midlet.getClass().getClassLoader();
    }

    /** Starts the game and answers the first-start questions: the first language, sound off. */
    public static void startToMenu() throws Exception {
        start();
        waitFor("the language list", () -> state() == 14, 15000);
        press(FIRE);
        waitFor("the sound question", () -> state() == 9, 5000);
        press(DOWN);
        press(FIRE);
        waitFor("the main menu", () -> state() == 2 && menu() == 101, 10000);
        // The splash's last frame sleeps 200 ms after opening the menu; keys then are lost.
        Thread.sleep(400);
    }

    /** From the main menu: the first two teams, default kits and settings, to the line-up intro. */
    public static void startFriendly() throws Exception {
        // Six taps, as FriendlySetupTest traces them: the first menu item, both team picks at
        // their opening rows, then screens 104, 102 and 109, the last of which starts the load.
        press(FIRE);
        press(FIRE);
        press(FIRE);
        press(FIRE);
        press(FIRE);
        press(FIRE);
        waitFor("the match", () -> state() == 4, 5000);
    }

    /** Skips the line-ups and waits for open play. */
    public static void toOpenPlay() throws Exception {
        waitFor("the line-ups", () -> phase() == 101 && integer("GameState", "timer") > 25, 5000);
        press(FIRE);
        waitFor("the second line-up", () -> phase() == 102 && integer("GameState", "timer") > 25, 5000);
        press(FIRE);
        waitFor("open play", () -> phase() == 0, 5000);
    }

    public static int phase() throws Exception {
        return integer("GameState", "phase");
    }

    static int heldKey;

    /**
     * One step of a simple player: runs the selected player to the ball and, with it, towards the
     * goal his team attacks, shooting from close in. Restarts are kicked at once.
     */
    public static void play() throws Exception {
        Object ball = get("Entity", "ball");
        Object me = get("Entity", "selected");
        Object holder = get("Engine", "ballHolder");
        int x = (Integer) member(me, "worldX");
        int y = (Integer) member(me, "worldY");
        boolean right = (Boolean) member(member(me, "team"), "kickOff");
        int targetX;
        int targetY;
        if (holder == me) {
            // The goal line sits at x ±528 in worldX's <<8 scale (±135168), and a true kickOff
            // aims at positive x.
            targetX = right ? 528 << 8 : -528 << 8;
            targetY = 0;
            // Shoots within 150<<8 (38400) of that x and 100<<8 (25600) of y 0. release() clears
            // heldKey first, so the next step presses a direction afresh.
            if (Math.abs(targetX - x) < 150 << 8 && Math.abs(y) < 100 << 8) {
                release();
                press(FIRE);
                return;
            }
        } else {
            targetX = (Integer) member(ball, "worldX");
            targetY = (Integer) member(ball, "worldY");
        }
        // Division truncates toward zero, so a gap under 1024 leaves that axis still: 1000 gives
        // 0, while -3000 gives -2 and signum -1.
        int dx = Integer.signum((targetX - x) / 1024);
        int dy = Integer.signum((targetY - y) / 1024);
        // Keypad digits as a compass: 1 to 3 when the target has smaller y, 7 to 9 when it is
        // larger, 4 and 6 on the same row, and 0 when both gaps are under 1024.
        int key = dy < 0 ? (dx < 0 ? '1' : dx > 0 ? '3' : '2') : dy > 0 ? (dx < 0 ? '7' : dx > 0 ? '9' : '8') : dx < 0 ? '4' : dx > 0 ? '6' : 0;
        int phase = phase();
        // Key 0 makes the branch below lift the held direction, and FIRE waits for panFinished.
        if (phase >= 3 && phase <= 8 && integer("GameState", "step") >= 3) {
            key = 0;
            if ((Boolean) get("GameCanvas", "panFinished")) {
                press(FIRE);
            }
        }
        // Pressing only on a change leaves the key down across steps, so the game sees one hold
        // rather than repeated taps.
        if (key != heldKey) {
            release();
            if (key != 0) {
                MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
            }
            heldKey = key;
        }
        Thread.sleep(60);
    }

    public static void release() {
        if (heldKey != 0) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(heldKey);
            heldKey = 0;
        }
    }

    public static void press(int key) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(key);
        // A tap is 120 ms down and returns 120 ms after the release, about 240 ms in all, so
        // press(key, n) takes n times that.
        Thread.sleep(120);
        display.keyReleased(key);
        Thread.sleep(120);
    }

    public static void press(int key, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            press(key);
        }
    }

    public static void hold(int key, long millis) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(key);
        Thread.sleep(millis);
        display.keyReleased(key);
        Thread.sleep(120);
    }

    public static Object get(String className, String field) throws Exception {
        // Only fields declared on that very class are found, and get(null) needs a static field.
        Field f = loader.loadClass(className).getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    public static void set(String className, String field, Object value) throws Exception {
        Field f = loader.loadClass(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static Object member(Object object, String field) throws Exception {
        // Climbs the superclasses so inherited fields are found; past Object it rethrows the last
        // NoSuchFieldException.
        Class<?> c = object.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                return f.get(object);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
                if (c == null) {
                    throw e;
                }
            }
        }
    }

    public static Object call(String className, String method, Object... args) throws Exception {
        // Picks the first method getDeclaredMethods lists with that name and argument count, in an
        // unspecified order. The null target allows only static methods, and invoke unboxes
        // arguments such as false.
        for (Method m : loader.loadClass(className).getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    public static int integer(String className, String field) throws Exception {
        // Going through Number lets byte, short, int and long fields read as int; a long keeps
        // only its low 32 bits.
        return ((Number) get(className, field)).intValue();
    }

    public static int state() throws Exception {
        return integer("GameCanvas", "gameState");
    }

    public static int menu() throws Exception {
        // Screen codes, such as 101 for the main menu, are read from frameCounter.
        return integer("GameCanvas", "frameCounter");
    }

    public static int cursor() throws Exception {
        return integer("GameCanvas", "menuIndex");
    }

    public static String text(int index) throws Exception {
        return ((String[]) get("GameCanvas", "stringBanks"))[index];
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void waitFor(String what, Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // A condition that already holds returns at once. Exceptions from the condition pass
        // straight out, and the timeout surfaces as an AssertionError, which JUnit counts as a
        // failure.
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
