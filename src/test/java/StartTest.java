import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest {
    @Test
    public void bootLoadsEverythingAndOpensTheLanguageList() throws Exception {
        Game.start();
        Game.waitFor("the language list", () -> Game.state() == 14, 15000);
        assertEquals(163, ((String[]) Game.get("GameCanvas", "stringBanks")).length);
        assertEquals(29, Game.integer("Entity", "count"));
        assertNotNull(Game.get("Entity", "ball"));
        assertEquals("1.0.0", Game.get("GameCanvas", "sourceKey"));
    }
}
