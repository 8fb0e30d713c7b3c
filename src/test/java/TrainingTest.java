/*
 * Opens training as the main menu's third item (playMode 2). Then, in a test that must follow in
 * name order, it plays until both a home goal and a nonzero stats[1][6] appear, within three
 * minutes.
 */
import static org.junit.Assert.assertEquals;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TrainingTest {
    @Test
    public void a_trainingOpensItsLoadingScreen() throws Exception {
        Game.startToMenu();
        Game.press(Game.DOWN, 2);
        Game.press(Game.FIRE);
        assertEquals(6, Game.state());
        assertEquals(2, Game.integer("GameCanvas", "playMode"));
        Game.waitFor("training", () -> Game.state() == 4, 5000);
    }

    @Test
    public void b_theKeeperSavesSomeShotsAndOthersGoIn() throws Exception {
        Object home = Game.get("GameState", "home");
        // Read once, so the loop sees changes only if the game updates this same array rather than
        // replacing it.
        short[][] stats = (short[][]) Game.get("GameCanvas", "matchStats");
        long end = System.currentTimeMillis() + 180000;
        while (((Integer) Game.member(home, "score") == 0 || stats[1][6] == 0) && System.currentTimeMillis() < end) {
            Game.play();
        }
        Game.release();
        assertEquals(0, Game.integer("GameCanvas", "elapsedMinutes"));
        org.junit.Assert.assertTrue("goals", (Integer) Game.member(home, "score") > 0);
        org.junit.Assert.assertTrue("saves", stats[1][6] > 0);
    }
}
