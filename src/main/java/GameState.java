// The state of the match, shared by GameCanvas and the players.
public class GameState {
    public static Team[] teams = {new Team(0), new Team(1)};

    public static Team home = teams[0];

    public static Team away = teams[1];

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

    public static void beginPlay(int newPhase, int side, int x, int y) {
        phase = newPhase;
        step = 0;
        timer = 0;
    }

    public static boolean isPlayStopped() {
        return phase != 0;
    }

    public static void updateMatch() {
    }
}
