import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TrainingTest {
    @Test
    public void trainingOpensItsLoadingScreen() throws Exception {
        Game.startToMenu();
        Game.press(Game.DOWN, 2);
        Game.press(Game.FIRE);
        assertEquals(6, Game.state());
        assertEquals(2, Game.integer("GameCanvas", "activeCount"));
        Game.waitFor("training", () -> Game.state() == 4, 5000);
    }
}
