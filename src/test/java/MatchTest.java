/*
 * Plays a friendly with Game.play() until the home side scores, then checks the goal log and the
 * restart. It shortens the clock through timeLimit so both halves pass quickly and plays on to the
 * statistics. Finally it checks that the result reached the team records and the save.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MatchTest {
    static int score(String team) throws Exception {
        return (Integer) Game.member(Game.get("GameState", team), "score");
    }

    @Test
    public void aFriendlyRunsFromTheLineUpsToTheStatistics() throws Exception {
        Game.startToMenu();
        Game.startFriendly();
        Game.toOpenPlay();
        int minute = Game.integer("GameCanvas", "elapsedSeconds");
        // Waiting for elapsedSeconds to change makes sure the clock is running before play starts.
        Game.waitFor("the clock", () -> Game.integer("GameCanvas", "elapsedSeconds") != minute, 5000);
        long deadline = System.currentTimeMillis() + 180000;
        // Bounded by three minutes; with no goal the row index below is -1 and the test ends in an
        // exception.
        while (score("home") == 0 && System.currentTimeMillis() < deadline) {
            Game.play();
        }
        Game.release();
        Object scorer = Game.get("Engine", "lastTouch");
        // score(home) + score(away) - 1 is the latest goal's row, so after a 1-0 it is row 0.
        byte[] row = ((byte[][]) Game.get("GameCanvas", "goalLog"))[score("home") + score("away") - 1];
        assertEquals(0, row[0]);
        assertEquals(0, row[2]);
        assertEquals(Game.member(scorer, "index"), (int) row[1]);
        assertEquals(1, Game.phase());
        Game.waitFor("the goal screen", () -> Game.integer("GameState", "step") == 1, 10000);
        Game.waitFor("the kick-off", () -> Game.phase() == 2, 10000);
        assertEquals(1, Game.member(Game.get("GameState", "situation"), "side"));
        // Time runs forward: each half now lasts ten seconds.
        Game.set("GameCanvas", "timeLimit", 20000);
        Game.waitFor("half time", () -> Game.phase() == 9, 20000);
        Game.waitFor("the second half", () -> Game.integer("GameCanvas", "pageIndex") == 2 && Game.phase() == 0, 10000);
        long end = System.currentTimeMillis() + 120000;
        while (Game.state() == 4 && System.currentTimeMillis() < end) {
            Game.play();
        }
        Game.release();
        Game.waitFor("the statistics", () -> Game.state() == 2 && Game.menu() == 106, 5000);
        short[][] stats = (short[][]) Game.get("GameCanvas", "matchStats");
        assertTrue(stats[0][1] >= 1);
        assertTrue(stats[0][0] > 0 && stats[0][7] >= stats[0][0]);
        assertTrue(stats[0][9] >= stats[0][8]);
        Thread.sleep(300);
        Game.press(Game.FIRE);
        assertEquals(101, Game.menu());

        // The team's record counts the result, and it is kept in the game's save.
        int home = score("home");
        int away = score("away");
        // Seen from the home side: 2-1 gives column 0, 1-1 column 1 and 0-1 column 2.
        int column = home > away ? 0 : home == away ? 1 : 2;
        byte[] records = (byte[]) Game.get("GameCanvas", "defaultTable");
        assertEquals(1, records[column]);
        java.util.Arrays.fill(records, (byte) 0);
        // The array was zeroed just before, so the assert passes only if persistGame(false) fills
        // that same array back from the save.
        Game.call("GameCanvas", "persistGame", false);
        assertEquals(1, records[column]);
    }
}
