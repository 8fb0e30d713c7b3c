/*
 * Drives the cup from start to end by key presses, as two tests that run in name order and share
 * one game. The first plays the three group rounds and continues the cup from its save after round
 * one. The second plays knock-out matches until an ending screen. playMatch presses fire into the
 * match, shortens its time limit, lets Game.play act until the match ends and leaves the
 * statistics screen. table copies teamStats so that later matches cannot change a snapshot.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// A whole cup played by a simple player, with halves of three seconds.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CupFlowTest {
    static int round() throws Exception {
        return Game.integer("GameCanvas", "cupRound");
    }

    // From a menu before the match to the results screen after it.
    static void playMatch() throws Exception {
        // Up to 20 presses 300 ms apart, about six seconds, to get past the screens before state
        // 4, the match.
        for (int i = 0; i < 20 && Game.state() != 4; i++) {
            Thread.sleep(300);
            Game.press(Game.FIRE);
        }
        Game.set("GameCanvas", "timeLimit", 6000);
        Game.toOpenPlay();
        while (Game.state() == 4) {
            Game.play();
        }
        Game.release();
        Game.waitFor("the statistics", () -> Game.state() == 2 && Game.menu() == 106, 5000);
        Thread.sleep(300);
        Game.press(Game.FIRE);
    }

    static byte[][] table() throws Exception {
        byte[][] stats = (byte[][]) Game.get("GameCanvas", "teamStats");
        byte[][] copy = new byte[stats.length][];
        for (int i = 0; i < stats.length; i++) {
            copy[i] = stats[i].clone();
        }
        return copy;
    }

    @Test
    public void a_aNewCupPlaysItsThreeGroupRoundsAndIsContinuedFromTheSave() throws Exception {
        Game.startToMenu();
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertEquals(110, Game.menu());
        Game.press(Game.FIRE);
        assertEquals(102, Game.menu());
        Game.press(Game.FIRE);
        assertEquals(103, Game.menu());
        Game.press(Game.FIRE);
        // The draw puts the team into a group of four; the table opens on that group.
        assertEquals(114, Game.menu());
        int slot = Game.integer("GameCanvas", "cupSlot");
        // The table's cursor opens on the user's group, which is the slot divided by four.
        assertEquals(slot >> 2, Game.cursor());
        for (int r = 0; r < 3; r++) {
            assertEquals(r, round());
            Game.press(Game.FIRE);
            assertEquals(116, Game.menu());
            playMatch();
            assertEquals(115, Game.menu());
            assertEquals(r + 1, round());
            byte[][] stats = table();
            // Columns 2 to 4 of a teamStats row add up to games played. All 32 slots must show r +
            // 1 after round r, so every match of the round is settled, not just the user's.
            for (int team = 0; team < 32; team++) {
                assertEquals("games of slot " + team, r + 1, stats[team][2] + stats[team][3] + stats[team][4]);
            }
            if (r == 0) {
                // Leave for the main menu, forget the cup, and continue it from the save.
                Game.press(Game.FIRE);
                Game.waitFor("the group table", () -> Game.menu() == 114, 3000);
                Game.press(Game.SOFT_RIGHT);
                assertEquals(101, Game.menu());
                // Clearing the cup in memory makes the continued cup depend only on what was
                // saved.
                Game.call("GameCanvas", "resetTournament");
                Game.press(Game.FIRE);
                Game.press(Game.DOWN);
                Game.press(Game.FIRE);
                Game.waitFor("the group table", () -> Game.menu() == 114, 3000);
                assertEquals(1, round());
                // The reloaded table must equal the snapshot taken before leaving.
                assertArrayEquals(stats, table());
            } else if (r < 2) {
                Game.press(Game.FIRE);
                Game.waitFor("the group table", () -> Game.menu() == 114, 3000);
            }
        }
    }

    @Test
    public void b_theKnockOutRoundsRunToTheEndOfTheCup() throws Exception {
        Game.press(Game.FIRE);
        // The bracket after the groups, or the end for a team that did not go through.
        Game.waitFor("the bracket", () -> Game.menu() == 126, 3000);
        long deadline = System.currentTimeMillis() + 300000;
        // Fire is pressed until menu 112 or 113, the two endings, or until five minutes pass.
        // Menus 116 and 104 mean a match comes next, and each match played moves cupRound on by
        // one.
        while (Game.menu() != 112 && Game.menu() != 113 && System.currentTimeMillis() < deadline) {
            Thread.sleep(300);
            Game.press(Game.FIRE);
            if (Game.menu() == 116 || Game.menu() == 104) {
                int before = round();
                playMatch();
                assertEquals(before + 1, round());
            }
        }
        boolean won = Game.menu() == 113;
        // An ending on 112 must go with eliminated or homeSide 1, and 113 with neither.
        assertEquals(!won, (Boolean) Game.get("GameCanvas", "eliminated") || Game.integer("GameCanvas", "homeSide") == 1);
        Thread.sleep(300);
        Game.press(Game.FIRE);
        assertEquals(101, Game.menu());
        // Leaving the end screen returns to main menu 101 with cupRound back at 0.
        assertTrue(round() == 0);
    }
}
