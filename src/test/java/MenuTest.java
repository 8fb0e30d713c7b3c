/*
 * Runs the main menu's items in one game that is started once for the class. JUnit's order is not
 * fixed here, so each test must leave the game as it found it. choose() presses DOWN until the
 * cursor matches, relying on the seven items wrapping.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.BeforeClass;
import org.junit.Test;

// The main menu's items; every test starts and ends on the main menu.
public class MenuTest {
    @BeforeClass
    public static void startGame() throws Exception {
        Game.startToMenu();
    }

    static void choose(int item) throws Exception {
        // There is no timeout: an item outside 0 to 6 is never reached, and the loop never ends.
        while (Game.cursor() != item) {
            Game.press(Game.DOWN);
        }
        Game.press(Game.FIRE);
    }

    @Test
    public void upAndDownWrapOverTheSevenItems() throws Exception {
        choose(0);
        // SOFT_RIGHT backs out of the team list, and the next assert shows the cursor is on 0
        // again.
        Game.press(Game.SOFT_RIGHT);
        Game.press(Game.UP);
        assertEquals(6, Game.cursor());
        Game.press(Game.DOWN);
        assertEquals(0, Game.cursor());
    }

    @Test
    public void soundTogglesOnAndOff() throws Exception {
        boolean before = (Boolean) Game.get("GameCanvas", "soundEnabled");
        choose(3);
        assertEquals(!before, Game.get("GameCanvas", "soundEnabled"));
        // The cursor stays on the sound item, so a second FIRE toggles it back.
        Game.press(Game.FIRE);
        assertEquals(before, Game.get("GameCanvas", "soundEnabled"));
    }

    @Test
    public void helpAndAboutOpenAndGoBack() throws Exception {
        choose(4);
        assertEquals(121, Game.menu());
        Game.press(Game.SOFT_RIGHT);
        assertEquals(101, Game.menu());
        choose(5);
        assertEquals(119, Game.menu());
        Game.press(Game.SOFT_RIGHT);
        assertEquals(101, Game.menu());
    }

    @Test
    public void teamsWithTheSameHomeColoursPlayInTheSecondKit() throws Exception {
        choose(0);
        assertEquals(103, Game.menu());
        Game.press(Game.FIRE);
        Game.press(Game.DOWN, 19);
        Game.press(Game.FIRE);
        assertEquals(104, Game.menu());
        int[] pickedTeams = (int[]) Game.get("GameCanvas", "pickedTeams");
        assertEquals(0, pickedTeams[0]);
        assertEquals(20, pickedTeams[1]);
        // Both home kits clash, so the cursor starts on the choice with the second team's away kit.
        assertEquals(1, Game.cursor());
        byte[] shirts = (byte[]) Game.get("GameCanvas", "shirtColors");
        assertNotEquals(shirts[0], shirts[1]);
        // Two backs: from the kit choice to the team list, then to the main menu.
        Game.press(Game.SOFT_RIGHT);
        assertEquals(103, Game.menu());
        Game.press(Game.SOFT_RIGHT);
        assertEquals(101, Game.menu());
    }
}
