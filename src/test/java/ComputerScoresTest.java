/*
 * Plays a match on Hard with no input after kick-off and waits up to four minutes for side 1 to
 * score. It then checks that entry 1 of side 1's matchStats is positive as well.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ComputerScoresTest {
    @Test
    public void leftAloneTheComputerSideAttacksAndScores() throws Exception {
        Game.startToMenu();
        Game.press(Game.FIRE, 4);
        // Match settings: difficulty Hard.
        assertEquals(102, Game.menu());
        Game.press(Game.DOWN);
        // Two presses right on the second settings row leave difficultyLevel at 2.
        Game.press(Game.RIGHT, 2);
        assertEquals(2, Game.integer("GameCanvas", "difficultyLevel"));
        Game.press(Game.FIRE, 2);
        Game.waitFor("the match", () -> Game.state() == 4, 5000);
        Game.toOpenPlay();
        Object away = Game.get("GameState", "away");
        Game.waitFor("a goal of the computer", () -> (Integer) Game.member(away, "score") > 0, 240000);
        short[][] stats = (short[][]) Game.get("GameCanvas", "matchStats");
        assertTrue(stats[1][1] > 0);
    }
}
