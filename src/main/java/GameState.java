// The state of the match, shared by GameCanvas and the players.
public class GameState {
    public static Team[] teams = {new Team(0), new Team(1)};

    public static Team home = teams[0];

    public static Team away = teams[1];

    // 0 open play, 1 goal, 2 kick-off, 3 throw-in, 4 corner, 5 goal kick, 6 offside, 7 free kick,
    // 8 penalty, 9 end of a period, 101 and 102 the line-ups of side 0 and side 1.
    public static int phase;

    public static int step;

    public static int timer;

    public static int turn;

    // The side taking the current restart.
    public static Team situation = home;

    public static int aimAngle;

    // The taker of the current shoot-out kick.
    public static Engine engine;

    public static int shootoutKicks;

    public static boolean[] shootoutScored = new boolean[10];

    public static int mode;

    public static boolean modeOverride;

    public static int subMode;

    // Enters a phase with the ball dead at (x, y); a period's end leaves it where it is.
    public static void beginPlay(int newPhase, int side, int x, int y) {
        phase = newPhase;
        step = 0;
        timer = 0;
        situation = teams[side];
        // Clearing the ball state, holder and receiver leaves nobody in possession, so once phase
        // returns to 0 updateMatch calls pickUp to find a new holder.
        Entity.ballState = 0;
        Engine.ballHolder = null;
        Engine.receiver = null;
        Entity ball = Entity.ball;
        if (newPhase != 9) {
            ball.worldX = x;
            ball.worldY = y;
        }
        ball.height = ball.vx = ball.vy = ball.vz = 0;
        // Kick-offs line up the given side. A penalty while pageIndex is 100 is a shoot-out kick
        // placed by placeShootout. Any other restart from 3 to 8, including a penalty outside the
        // shoot-out, hides the banner and curtain and pans the view to the ball.
        if (newPhase == 2) {
            Engine.lineUp(teams[side]);
        } else if (newPhase == 8 && GameCanvas.pageIndex == 100) {
            Engine.placeShootout(teams[side]);
        } else if (newPhase >= 3 && newPhase <= 8) {
            GameCanvas.bannerTimer = 0;
            GameCanvas.curtainClosed = false;
            Engine.panTo(x, y);
        }
        // Line-up phases start silently; every other phase plays sound 1.
        if (newPhase != 101 && newPhase != 102) {
            GameCanvas.playSound(1);
        }
    }

    /**
     * Every phase but 0 counts as stopped, including the line-ups and the end of a period.
     */
    public static boolean isPlayStopped() {
        return phase != 0;
    }

    // Open play: the ball going out or in, who takes it, and possession.
    public static void updateMatch() {
        // When checkBall returns true, nothing else runs this tick.
        if (Engine.checkBall()) {
            return;
        }
        Engine holder = Engine.ballHolder;
        // With no holder, pickUp may give the ball to someone. Otherwise each tick adds one to
        // holdTicks, to count 0 of the holder's side and to count 7 of both sides.
        if (holder == null) {
            Engine.pickUp();
        } else {
            Engine.holdTicks++;
            GameCanvas.incrementCount(holder.team.side, 0);
            GameCanvas.incrementCount(0, 7);
            GameCanvas.incrementCount(1, 7);
        }
    }
}
