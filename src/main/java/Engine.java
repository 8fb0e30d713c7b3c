// A footballer.
public class Engine extends Entity {
    // Half the distance between the posts, in world units.
    static final int GOAL_WIDTH = 24 << 8;

    public static Engine ballHolder;

    public static int holdTicks;

    public static Engine receiver;

    public static Engine lastTouch;

    public static Engine pendingPlayer;

    public static int drawMode;

    // Read by GameCanvas.updatePanel, which shows nothing while activePlayer is null.
    public static Engine sequence;

    public static Engine activePlayer;

    public static int currentState;

    public static int previousState;

    public static int phase;

    public int action;

    public int speed;

    public Team team;

    public int index;

    public int direction;

    public int role;

    // Line-up label: 0 goalkeeper, 1 defender, 2 midfielder, 3 forward.
    public int position;

    public int points;

    void join(Team team, int index) {
        this.team = team;
        this.index = index;
        team.players[index] = this;
        position = index == 0 ? 0 : index < 5 ? 1 : index < 9 ? 2 : 3;
        role = position;
    }

    public static void updateAll() {
    }

    public boolean isReady() {
        return false;
    }

    public void reset() {
        if (team.side == 0) {
            GameCanvas.squadNames[index] = GameCanvas.playerNames[0][index];
        }
        points = 0;
    }

    public void think() {
    }
}
