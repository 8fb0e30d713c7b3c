import static org.junit.Assert.assertEquals;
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
        Game.set("GameCanvas", "cellW2", 1);
    }

    static int opponent(int round, int slot) throws Exception {
        Game.set("GameCanvas", "frameCounter", 111);
        Game.set("GameCanvas", "patternIndex", round);
        Game.set("GameCanvas", "patternCount", slot);
        Game.set("GameCanvas", "cellY", slot >> 2);
        Game.call("GameCanvas", "updateState");
        return Game.integer("GameCanvas", "nextSlot");
    }

    @Test
    public void everyTeamOfAGroupMeetsEachOtherTeamOnceOverTheGroupRounds() throws Exception {
        for (int slot = 0; slot < 32; slot++) {
            Set<Integer> met = new HashSet<>();
            for (int round = 0; round < 3; round++) {
                int other = opponent(round, slot);
                assertEquals("group of " + slot, slot >> 2, other >> 2);
                assertEquals("pairing is mutual", slot, opponent(round, other));
                assertTrue(other != slot && met.add(other));
            }
        }
    }
}
