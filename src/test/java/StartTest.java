/*
 * The tests share one emulator and run in name order, each taking over the screen the one before
 * left, so none of them can run alone. Unlike startToMenu, they keep the language list's cursor at
 * 9 and answer yes to sound.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// One start of the game, followed from the logo to the end of the MIDlet.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    @Test
    public void a_bootLoadsEverythingAndOpensTheLanguageListOfTenRows() throws Exception {
        Game.start();
        Game.waitFor("the language list", () -> Game.state() == 14, 15000);
        assertEquals(29, Game.integer("Entity", "count"));
        assertEquals("1.0.0", Game.get("GameCanvas", "midletVersion"));
        Game.press(Game.UP);
        // Ten rows wrap: UP from row 0 gives 9, and ten DOWN taps make a full round back to 9.
        assertEquals(9, Game.cursor());
        Game.press(Game.DOWN, 10);
        assertEquals(9, Game.cursor());
    }

    @Test
    public void b_theChosenLanguageGivesTheMenusTheirStringsAndTeamNames() throws Exception {
        Game.press(Game.FIRE);
        Game.waitFor("the sound question", () -> Game.state() == 9, 5000);
        // Row 9 is chosen because the previous test left the cursor there.
        assertEquals(9, Game.integer("GameCanvas", "languageIndex"));
        assertEquals("Friendly", Game.text(66));
        assertEquals("Team 32", ((String[]) Game.get("GameCanvas", "packNames"))[31]);
    }

    @Test
    public void c_yesToTheSoundQuestionLeadsThroughTheSplashToTheMainMenu() throws Exception {
        Game.press(Game.FIRE);
        assertTrue((Boolean) Game.get("GameCanvas", "soundEnabled"));
        assertEquals(8, Game.state());
        Game.waitFor("the main menu", () -> Game.state() == 2 && Game.menu() == 101, 6000);
        // The same pause as in startToMenu, before keys reach the menu.
        Thread.sleep(400);
    }

    @Test
    public void d_exitAsksAndYesEndsTheMidlet() throws Exception {
        // UP wraps to the bottom item, which opens exit question 124.
        Game.press(Game.UP);
        Game.press(Game.FIRE);
        assertEquals(124, Game.menu());
        Game.press(Game.UP);
        Game.press(Game.FIRE);
        Game.waitFor("the end of the game loop", () -> !(Boolean) Game.get("GameCanvas", "running"), 3000);
        Game.waitFor("the MIDlet to go", () -> Game.get("Football", "midlet") == null, 3000);
        assertFalse((Boolean) Game.get("GameCanvas", "running"));
    }
}
