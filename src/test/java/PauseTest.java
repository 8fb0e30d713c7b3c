/*
 * Drives the pause menu during one friendly. SOFT_LEFT opens it as screen 3, and choose() counts
 * DOWN taps from wherever the cursor opens. The test checks that paused time is not counted,
 * toggles sound and visits two sub-screens. It then pauses through hideNotify and leaves by the
 * exit question.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest {
    static void pause() throws Exception {
        Game.press(Game.SOFT_LEFT);
        assertEquals(2, Game.state());
        assertEquals(3, Game.menu());
    }

    static void choose(int item) throws Exception {
        Game.press(Game.DOWN, item);
        Game.press(Game.FIRE);
    }

    @Test
    public void thePauseMenuResumesShowsAndQuits() throws Exception {
        Game.startToMenu();
        Game.startFriendly();
        Game.toOpenPlay();
        Thread.sleep(1000);
        pause();
        long clock = (Long) Game.get("GameCanvas", "elapsedMillis");
        Thread.sleep(1000);
        choose(0);
        assertEquals(4, Game.state());
        Thread.sleep(200);
        long resumed = (Long) Game.get("GameCanvas", "elapsedMillis");
        // Over 1.2 s pass before the resume, yet only the 200 ms sleep and the FIRE tap's roughly
        // 240 ms may count, so the bound of 600 fails if the paused time was added.
        assertTrue(resumed >= clock && resumed < clock + 600);

        pause();
        boolean sound = (Boolean) Game.get("GameCanvas", "soundEnabled");
        choose(1);
        assertEquals(!sound, Game.get("GameCanvas", "soundEnabled"));
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertEquals(121, Game.menu());
        Game.press(Game.SOFT_RIGHT);
        assertEquals(3, Game.menu());
        choose(3);
        assertEquals(109, Game.menu());
        Game.press(Game.SOFT_RIGHT);
        assertEquals(3, Game.menu());
        Game.press(Game.SOFT_RIGHT);
        assertEquals(4, Game.state());

        // Hiding the game pauses the match.
        Object canvas = MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
        Method hide = canvas.getClass().getMethod("hideNotify");
        hide.invoke(canvas);
        assertEquals(3, Game.menu());
        assertTrue((Boolean) Game.get("GameCanvas", "gameSuspended"));
        canvas.getClass().getMethod("showNotify").invoke(canvas);

        choose(4);
        assertEquals(124, Game.menu());
        Game.press(Game.UP);
        // These are the same keys as StartTest's exit answer, but from a match they return to the
        // main menu.
        Game.press(Game.FIRE);
        Game.waitFor("the main menu", () -> Game.state() == 2 && Game.menu() == 101, 5000);
    }
}
