import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// The rules of open play, checked tick by tick on a match that the game thread no longer runs.
public class EngineTest {
    static final int PITCH_X = 528 << 8;
    static final int PITCH_Y = 336 << 8;

    @BeforeClass
    public static void startMatch() throws Exception {
        Game.startToMenu();
        Game.startFriendly();
        Game.toOpenPlay();
        // State 7 draws nothing, so the test runs the ticks itself.
        Game.set("GameCanvas", "gameState", 7);
        Thread.sleep(100);
    }

    static Object player(int side, int index) throws Exception {
        return ((Object[]) Game.member(((Object[]) Game.get("GameState", "teams"))[side], "players"))[index];
    }

    static void ballAt(int x, int y, Object lastTouch) throws Exception {
        Object ball = Game.get("Entity", "ball");
        Game.set("GameState", "phase", 0);
        Game.set("Engine", "ballHolder", null);
        Game.set("Engine", "lastTouch", lastTouch);
        Game.set("Entity", "ballState", 4);
        for (String field : new String[]{"height", "vx", "vy", "vz"}) {
            ball.getClass().getField(field).set(ball, 0);
        }
        ball.getClass().getField("worldX").set(ball, x);
        ball.getClass().getField("worldY").set(ball, y);
    }

    static int side(String field) throws Exception {
        return (Integer) Game.member(Game.get("GameState", field), "side");
    }

    @Before
    public void firstHalf() throws Exception {
        Game.set("GameCanvas", "pageIndex", 1);
        Object home = Game.get("GameState", "home");
        Object away = Game.get("GameState", "away");
        home.getClass().getField("kickOff").set(home, true);
        away.getClass().getField("kickOff").set(away, false);
    }

    @Test
    public void aGoalIsCountedOnceWithItsLogRow() throws Exception {
        Object home = Game.get("GameState", "home");
        int before = (Integer) Game.member(home, "score") + (Integer) Game.member(Game.get("GameState", "away"), "score");
        ballAt(PITCH_X + 512, 0, player(0, 9));
        Game.call("GameCanvas", "updateGameTick");
        Game.call("GameCanvas", "updateGameTick");
        assertEquals(1, Game.phase());
        int after = (Integer) Game.member(home, "score") + (Integer) Game.member(Game.get("GameState", "away"), "score");
        assertEquals(before + 1, after);
        byte[] row = ((byte[][]) Game.get("GameCanvas", "goalLog"))[after - 1];
        assertEquals(0, row[0]);
        assertEquals(9, row[1]);
        assertEquals(0, row[2]);
    }

    @Test
    public void theBallOverEachLineGivesItsRestart() throws Exception {
        // Over the touch-line: a throw-in to the side that did not touch it last.
        ballAt(0, PITCH_Y + 512, player(0, 5));
        Game.call("GameCanvas", "updateGameTick");
        assertEquals(3, Game.phase());
        assertEquals(1, side("situation"));
        // Over the goal line that side 0 attacks, wide of the posts: side 0 last gives a goal
        // kick to side 1, side 1 last a corner to side 0.
        ballAt(PITCH_X + 512, 60 << 8, player(0, 9));
        Game.call("GameCanvas", "updateGameTick");
        assertEquals(5, Game.phase());
        assertEquals(1, side("situation"));
        ballAt(PITCH_X + 512, 60 << 8, player(1, 3));
        Game.call("GameCanvas", "updateGameTick");
        assertEquals(4, Game.phase());
        assertEquals(0, side("situation"));
        assertEquals(PITCH_X, Game.member(Game.get("Entity", "ball"), "worldX"));
    }

    @Test
    public void theUsersPlayerIsTheOneNearestTheBall() throws Exception {
        Object wing = player(0, 8);
        int x = (Integer) Game.member(wing, "worldX");
        int y = (Integer) Game.member(wing, "worldY");
        ballAt(x + 256, y, player(1, 9));
        Game.call("GameCanvas", "updateGameTick");
        assertSame(wing, Game.get("Entity", "selected"));
    }

    @Test
    public void aHalfEndsOnlyWithTheBallInPlayAndTheEngineLeavesItThroughAdvancePhase() throws Exception {
        ballAt(0, 0, player(0, 5));
        Game.set("GameCanvas", "lastSeconds", 0);
        Game.set("GameCanvas", "elapsedMillis", 1000000L);
        // A pass in flight holds the clock.
        Game.set("Entity", "ballState", 2);
        Game.call("GameCanvas", "updateTimer");
        assertEquals(0, Game.phase());
        assertTrue((Boolean) Game.get("GameCanvas", "clockBlink"));
        Game.set("Entity", "ballState", 4);
        Game.call("GameCanvas", "updateTimer");
        assertEquals(9, Game.phase());
        Game.set("GameState", "timer", 59);
        Game.call("Engine", "updateAll");
        assertEquals(2, Game.integer("GameCanvas", "pageIndex"));
        assertEquals(2, Game.phase());
    }
}
