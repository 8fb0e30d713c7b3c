/*
 * Checks open-play rules by setting state 7 so the game thread draws nothing, then calling
 * GameCanvas and Engine methods tick by tick through reflection. ballAt puts a still ball at a
 * point in phase 0 with no holder and a chosen last toucher. firstHalf makes side 0 attack towards
 * +x before each test. Tests leave the match as they end, so each sets up the ball, players and
 * phase it needs. Coordinates are fixed-point with 8 fraction bits, so 528 << 8 is 528 whole
 * units.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// The rules of open play, checked tick by tick on a match that the game thread no longer runs.
public class EngineTest {
    /**
     * The ball is out beyond these, so the tests put it 512, two units, past them.
     */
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
        // ballState 4 lets the clock run, unlike state 2, which the half-time test uses.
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
        // pageIndex 1 is the first half, which matches the directions set below.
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
        // The ball two units past the +x goal line at y 0, between the posts, last touched by side
        // 0's player 9, is a goal for side 0.
        ballAt(PITCH_X + 512, 0, player(0, 9));
        Game.call("GameCanvas", "updateGameTick");
        // A second tick must not count the same goal again.
        Game.call("GameCanvas", "updateGameTick");
        assertEquals(1, Game.phase());
        int after = (Integer) Game.member(home, "score") + (Integer) Game.member(Game.get("GameState", "away"), "score");
        assertEquals(before + 1, after);
        byte[] row = ((byte[][]) Game.get("GameCanvas", "goalLog"))[after - 1];
        // The goal's row is at index after - 1: side 0, player 9, then 0.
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
        // The corner is taken from the line itself, at x = PITCH_X.
        assertEquals(PITCH_X, Game.member(Game.get("Entity", "ball"), "worldX"));
    }

    @Test
    public void theUsersPlayerIsTheOneNearestTheBall() throws Exception {
        Object wing = player(0, 8);
        int x = (Integer) Game.member(wing, "worldX");
        int y = (Integer) Game.member(wing, "worldY");
        // The ball one unit from player 8 makes him the nearest outfield player, so Team.update
        // selects him for the user.
        ballAt(x + 256, y, player(1, 9));
        Game.call("GameCanvas", "updateGameTick");
        assertSame(wing, Game.get("Entity", "selected"));
        // Two points at one place are 0 apart.
        assertEquals(0, Game.call("GameCanvas", "distance", 0, 0));
    }

    @Test
    public void aHalfEndsOnlyWithTheBallInPlayAndTheEngineLeavesItThroughAdvancePhase() throws Exception {
        // With lastSeconds 0 and elapsedMillis far past any limit, updateTimer ends the half
        // unless the ball is in flight.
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
        // With timer at 59, one updateAll finishes the period's end. It moves pageIndex to 2, the
        // second half, and starts its kick-off, phase 2.
        Game.set("GameState", "timer", 59);
        Game.call("Engine", "updateAll");
        assertEquals(2, Game.integer("GameCanvas", "pageIndex"));
        assertEquals(2, Game.phase());
    }

    static void score(int home, int away) throws Exception {
        Object h = Game.get("GameState", "home");
        Object a = Game.get("GameState", "away");
        h.getClass().getField("score").set(h, home);
        a.getClass().getField("score").set(a, away);
    }

    static void place(Object player, int x, int y) throws Exception {
        player.getClass().getField("worldX").set(player, x);
        player.getClass().getField("worldY").set(player, y);
    }

    @Test
    public void aLevelKnockOutGoesToExtraTimeAndThenToTheShootout() throws Exception {
        // Level at 1:1 with both allowed, the end of page 2 leads to page 3, and the end of page 4
        // leads to the shoot-out on page 100 in penalty phase 8.
        Game.set("GameCanvas", "extraTimeAllowed", true);
        Game.set("GameCanvas", "shootoutAllowed", true);
        score(1, 1);
        Game.set("GameCanvas", "pageIndex", 2);
        Game.call("GameCanvas", "advancePhase");
        assertEquals(3, Game.integer("GameCanvas", "pageIndex"));
        Game.set("GameCanvas", "pageIndex", 4);
        Game.call("GameCanvas", "advancePhase");
        assertEquals(100, Game.integer("GameCanvas", "pageIndex"));
        assertEquals(8, Game.phase());
        // The first kick is side 0's, taken by its player 10 at the goal's keeper.
        assertSame(player(0, 10), Game.get("GameState", "engine"));
        // With timer at 31, one updateAll moves the kick on to step 3.
        Game.set("GameState", "timer", 31);
        Game.call("Engine", "updateAll");
        assertEquals(3, Game.integer("GameState", "step"));
    }

    // Side 0 has scored three kicks of three, side 1 none of two; its third kick is on.
    static void shootoutKick(boolean scored) throws Exception {
        Game.set("GameState", "phase", 8);
        Game.set("GameState", "step", 6);
        Game.set("GameCanvas", "pageIndex", 100);
        // Scores include shoot-out goals, so 4:1 is the 1:1 draw plus side 0's three and side 1's
        // none.
        Game.set("GameState", "shootoutKicks", 5);
        Game.set("GameState", "engine", player(1, 8));
        score(4, 1);
        // Side 1 kicks at the +x goal, so side 0's keeper stands there at y 40. A scored kick puts
        // the ball at y 0, between the posts; a miss puts it wide at y 60.
        place(player(0, 0), PITCH_X - 1024, 40 << 8);
        ballAt(PITCH_X + 512, scored ? 0 : 60 << 8, player(1, 8));
        // ballAt sets phase 0, so phase 8 and step 6 are restored after it.
        Game.set("GameState", "phase", 8);
        Game.set("GameState", "step", 6);
        Game.call("Engine", "updateAll");
        assertEquals(7, Game.integer("GameState", "step"));
        // A timer of 1000 lets the next updateAll settle the kick.
        Game.set("GameState", "timer", 1000);
        Game.call("Engine", "updateAll");
    }

    @Test
    public void theShootoutEndsOnceItIsDecided() throws Exception {
        // A goal makes it 4:2 with side 1 two kicks short, so it can still draw level and the next
        // kick starts at step 0. A miss leaves 4:1 with side 1 able to reach only 3, so the match
        // ends: state 5 with the statistics screen 106 next.
        shootoutKick(true);
        assertEquals(2, Game.member(Game.get("GameState", "away"), "score"));
        assertEquals(8, Game.phase());
        assertEquals(0, Game.integer("GameState", "step"));
        shootoutKick(false);
        assertEquals(1, Game.member(Game.get("GameState", "away"), "score"));
        assertEquals(5, Game.state());
        assertEquals(106, Game.integer("GameCanvas", "nextScreen"));
        // Setting state 7 again keeps the thread from running the match in later tests.
        Game.set("GameCanvas", "gameState", 7);
    }

    @Test
    public void aPassToAPlayerBeyondTheSecondLastDefenderIsOffside() throws Exception {
        Object passer = player(0, 6);
        Object striker = player(0, 10);
        // Side 1's outfield players stand at x 200, spread down the y axis, and its keeper stands
        // near the +x goal. The striker at x 300 is beyond the second-last defender when the pass
        // is played.
        place(passer, 100 << 8, 0);
        ballAt(100 << 8, 0, passer);
        for (int i = 1; i < 11; i++) {
            place(player(1, i), 200 << 8, -(50 + 20 * i) << 8);
        }
        place(player(1, 0), PITCH_X - 2048, 0);
        place(striker, 300 << 8, 30 << 8);
        Game.set("Engine", "ballHolder", passer);
        java.lang.reflect.Method pass = passer.getClass().getDeclaredMethod("pass", passer.getClass());
        pass.setAccessible(true);
        pass.invoke(passer, striker);
        short offsides = ((short[][]) Game.get("GameCanvas", "matchStats"))[0][5];
        for (int tick = 0; tick < 200 && Game.phase() == 0; tick++) {
            // The striker is put back each tick so that he is still beyond the line when the pass
            // reaches him.
            place(striker, 300 << 8, 30 << 8);
            Game.call("GameCanvas", "updateGameTick");
        }
        // Offside gives phase 6 to side 1 and adds one to matchStats[0][5].
        assertEquals(6, Game.phase());
        assertEquals(1, side("situation"));
        assertEquals(offsides + 1, ((short[][]) Game.get("GameCanvas", "matchStats"))[0][5]);
    }

    @Test
    public void forwardsPlayOnTheOtherSidesDefensiveLineAndAtTimesBeyondIt() throws Exception {
        ballAt(0, 0, player(0, 5));
        for (int i = 1; i < 11; i++) {
            // Side 1's players stand at x 100 except player 4 at x 200. Behind its keeper he is
            // the second-last defender, so the offside line is at 200.
            place(player(1, i), (i == 4 ? 200 : 100) << 8, 0);
        }
        place(player(1, 0), PITCH_X - 2560, 0);
        Object forward = player(0, 9);
        java.lang.reflect.Method findSpot = forward.getClass().getDeclaredMethod("findSpot");
        findSpot.setAccessible(true);
        int level = 0;
        int beyond = 0;
        for (int timer = 0; timer < 100; timer++) {
            Game.set("GameState", "timer", timer);
            findSpot.invoke(forward);
            int x = Game.integer("Engine", "spotX");
            // Across 100 timer values findSpot keeps spotX within 16 units of 200. The last
            // assertion needs some spots at or short of the line and some beyond it.
            assertTrue(Math.abs(x - (200 << 8)) <= 16 << 8);
            if (x > 200 << 8) {
                beyond++;
            } else {
                level++;
            }
        }
        assertTrue(level > 0 && beyond > 0);
    }

    @Test
    public void aParriedSaveOverTheGoalLineGivesACornerToTheAttackers() throws Exception {
        // Side 1's keeper, at the goal side 0 attacks, stops shots until one he parries goes out.
        Object keeper = player(1, 0);
        Object ball = Game.get("Entity", "ball");
        java.lang.reflect.Field cooldown = keeper.getClass().getDeclaredField("cooldown");
        cooldown.setAccessible(true);
        short corners = ((short[][]) Game.get("GameCanvas", "matchStats"))[0][3];
        for (int i = 0; i < 500 && Game.phase() != 4; i++) {
            // Each attempt puts the ball two units in front of the keeper with ballState 3 and
            // lets pickUp decide his touch. The inner loop moves the ball until someone else
            // touches it, he holds it, or it leaves play.
            place(keeper, PITCH_X - 2560, 0);
            cooldown.set(keeper, 0);
            ballAt(PITCH_X - 3072, 4 << 8, player(0, 9));
            Game.set("Entity", "ballState", 3);
            Game.call("Engine", "pickUp");
            for (int tick = 0; tick < 200 && Game.phase() == 0 && Game.get("Engine", "lastTouch") == keeper
                    && Game.get("Engine", "ballHolder") == null; tick++) {
                ball.getClass().getMethod("move").invoke(ball);
                Game.call("Engine", "checkBall");
            }
        }
        assertEquals(4, Game.phase());
        assertEquals(0, side("situation"));
        assertEquals(corners + 1, ((short[][]) Game.get("GameCanvas", "matchStats"))[0][3]);
    }

    // Tackles the holder until one hits him rather than the ball.
    static void foulAt(int x, int y) throws Exception {
        Object holder = player(0, 9);
        Object tackler = player(1, 4);
        java.lang.reflect.Method tackle = tackler.getClass().getDeclaredMethod("tackle");
        tackle.setAccessible(true);
        ballAt(x, y, holder);
        // Up to 500 tackles, ending as soon as one stops play.
        for (int i = 0; i < 500 && Game.phase() == 0; i++) {
            place(holder, x, y);
            // The tackler starts four units to +x of the holder, with his cooldown cleared, so
            // each try is the same.
            place(tackler, x + 1024, y);
            ballAt(x, y, holder);
            Game.set("Engine", "ballHolder", holder);
            java.lang.reflect.Field cooldown = tackler.getClass().getDeclaredField("cooldown");
            cooldown.setAccessible(true);
            cooldown.set(tackler, 0);
            tackle.invoke(tackler);
        }
    }

    @Test
    public void aFoulGivesAFreeKickWhereItHappenedOrAPenaltyInTheArea() throws Exception {
        // A foul at x -100, outside any area, gives a free kick, phase 7, to side 0, which was
        // fouled, at the spot where it happened.
        foulAt(-(100 << 8), 50 << 8);
        assertEquals(7, Game.phase());
        assertEquals(0, side("situation"));
        assertEquals(-(100 << 8), Game.member(Game.get("Entity", "ball"), "worldX"));
        // Side 1 defends the goal at +x in the first half.
        foulAt(PITCH_X - (60 << 8), 20 << 8);
        assertEquals(8, Game.phase());
        // The penalty moves the ball to 105472, which is 412 << 8, 116 units inside the goal line,
        // rather than leaving it where the foul was.
        assertEquals(105472, Game.member(Game.get("Entity", "ball"), "worldX"));
    }
}
