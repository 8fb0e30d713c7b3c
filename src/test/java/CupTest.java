/*
 * Checks the cup's pairings, group tables and save by setting GameCanvas fields directly and
 * calling its methods through the Game helper. opponent sets round, slot and group, sets
 * frameCounter to 111 and runs one updateState to read the opponent chosen. The table test seeds
 * points and goals in teamStats before calling buildPairings. The save test writes, clears and
 * reads back a record. The tests share one game, so each one sets the fields it relies on.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import org.junit.BeforeClass;
import org.junit.Test;

public class CupTest {
    @BeforeClass
    public static void startGame() throws Exception {
        Game.startToMenu();
        // State 7 draws nothing, so the game thread leaves the cup's fields to the test.
        Game.set("GameCanvas", "gameState", 7);
        Game.set("GameCanvas", "gameType", 1);
    }

    static int opponent(int round, int slot) throws Exception {
        Game.set("GameCanvas", "frameCounter", 111);
        Game.set("GameCanvas", "cupRound", round);
        Game.set("GameCanvas", "cupSlot", slot);
        Game.set("GameCanvas", "cupGroup", slot >> 2);
        Game.call("GameCanvas", "updateState");
        return Game.integer("GameCanvas", "opponentSlot");
    }

    @Test
    public void everyTeamOfAGroupMeetsEachOtherTeamOnceOverTheGroupRounds() throws Exception {
        for (int slot = 0; slot < 32; slot++) {
            Set<Integer> met = new HashSet<>();
            for (int round = 0; round < 3; round++) {
                // Over the three rounds a slot meets each of the other three slots of its group of
                // four exactly once, with slot >> 2 giving the group. Its opponent must name it
                // back in the same round.
                int other = opponent(round, slot);
                assertEquals("group of " + slot, slot >> 2, other >> 2);
                assertEquals("pairing is mutual", slot, opponent(round, other));
                assertTrue(other != slot && met.add(other));
            }
        }
    }

    static byte[] stats(int slot) throws Exception {
        return ((byte[][]) Game.get("GameCanvas", "teamStats"))[slot];
    }

    @Test
    public void theGroupTablesRankByPointsThenGoalsAndTheTopTwoGoThrough() throws Exception {
        Game.call("GameCanvas", "resetTournament");
        Game.set("GameCanvas", "teamCount", 32);
        Game.set("GameCanvas", "bracketPage", 0);
        Game.set("GameCanvas", "cupRound", 2);
        // The user's slot 0 draws 0:0 with slot 3 in the last round; both stand on 10 points
        // before it, slot 3 with more goals.
        Game.set("GameCanvas", "cupSlot", 0);
        Game.set("GameCanvas", "homeSide", (byte) 2);
        for (String team : new String[]{"home", "away"}) {
            Object t = Game.get("GameState", team);
            t.getClass().getField("score").set(t, 0);
        }
        // Slots 0 and 3 stay level on 10 points after their 0:0, so slot 3's 20 goals against slot
        // 0's 5 puts slot 3 first and slot 0 second.
        stats(0)[1] = 10;
        stats(0)[5] = 5;
        stats(3)[1] = 10;
        stats(3)[5] = 20;
        // Group 1 by points alone: slot 7, then 6.
        stats(7)[1] = 30;
        stats(6)[1] = 20;
        stats(5)[1] = 10;
        Game.call("GameCanvas", "buildPairings");
        byte[] bracket = (byte[]) Game.get("GameCanvas", "bracket");
        // Winners keep their place; runners-up swap with the winners four groups on.
        assertEquals(3, bracket[0]);
        assertEquals(0, bracket[8]);
        assertEquals(7, bracket[2]);
        assertEquals(6, bracket[10]);
        assertFalse((Boolean) Game.get("GameCanvas", "eliminated"));
    }

    @Test
    public void aSavedCupIsReadBackUnchanged() throws Exception {
        // Opening the cup menu creates the record that later saves overwrite.
        Game.call("GameCanvas", "saveRecord", false, "cup_sav0");
        // Each value changed here differs from what is read back unless the save carried it.
        // cupSlot is set to 0 after the reset, so a read-back of 13 can only come from the record.
        Game.set("GameCanvas", "cupRound", 4);
        Game.set("GameCanvas", "cupSlot", 13);
        stats(13)[1] = 7;
        // Changing a clone keeps the expected bracket intact after the live one has been reset.
        byte[] bracket = ((byte[]) Game.get("GameCanvas", "bracket")).clone();
        bracket[5] = 13;
        System.arraycopy(bracket, 0, (byte[]) Game.get("GameCanvas", "bracket"), 0, 32);
        // saveRecord with true writes the record, and with false it reads it, as the assertions
        // after the second false call show.
        Game.call("GameCanvas", "saveRecord", true, "cup_sav0");
        Game.call("GameCanvas", "resetTournament");
        Game.set("GameCanvas", "cupSlot", 0);
        Game.call("GameCanvas", "saveRecord", false, "cup_sav0");
        assertEquals(4, Game.integer("GameCanvas", "cupRound"));
        assertEquals(13, Game.integer("GameCanvas", "cupSlot"));
        assertEquals(7, stats(13)[1]);
        assertArrayEquals(bracket, (byte[]) Game.get("GameCanvas", "bracket"));
    }
}
