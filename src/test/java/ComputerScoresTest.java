import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ComputerScoresTest {
    @Test
    public void leftAloneTheComputerSideAttacksAndScores() throws Exception {
        Game.startToMenu();
        Game.startFriendly();
        Game.toOpenPlay();
        Object away = Game.get("GameState", "away");
        Game.waitFor("a goal of the computer", () -> (Integer) Game.member(away, "score") > 0, 240000);
        short[][] stats = (short[][]) Game.get("GameCanvas", "matchStats");
        assertTrue(stats[1][1] > 0);
    }
}
