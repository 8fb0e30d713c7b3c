/*
 * Walks a friendly's setup from the main menu, picking teams 3 and 8 with DOWN taps, then checks
 * each screen code in turn (103, 104, 102, 109) until the loading state 6 gives way to the match
 * in state 4.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FriendlySetupTest {
    @Test
    public void theFriendlySetUpLeadsThroughEveryScreenToTheMatch() throws Exception {
        Game.startToMenu();
        Game.press(Game.FIRE);
        assertEquals(103, Game.menu());
        Game.press(Game.DOWN, 3);
        Game.press(Game.FIRE);
        Game.press(Game.DOWN, 8);
        Game.press(Game.FIRE);
        int[] pickedTeams = (int[]) Game.get("GameCanvas", "pickedTeams");
        assertEquals(3, pickedTeams[0]);
        assertEquals(8, pickedTeams[1]);
        assertEquals(104, Game.menu());
        Game.press(Game.FIRE);
        assertEquals(102, Game.menu());
        Game.press(Game.FIRE);
        assertEquals(109, Game.menu());
        // Team index 3 is labelled "Team 4", so labels count from one.
        assertEquals("Team 4", ((String[]) Game.get("GameCanvas", "buttonLabels"))[0]);
        Game.press(Game.FIRE);
        assertEquals(6, Game.state());
        Game.waitFor("the match", () -> Game.state() == 4, 5000);
        assertEquals(101, Game.integer("GameState", "phase"));
    }
}
