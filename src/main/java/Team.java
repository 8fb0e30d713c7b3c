// One side of a match; side 0 is the user's team.
public class Team {
    public int side;

    public Engine[] players = new Engine[11];

    public Engine soloPlayer;

    // Goals, shoot-out goals included.
    public int score;

    // True while the team attacks towards +x.
    public boolean kickOff;

    // 20 for the side the user controls, 61 for a computer side.
    public int layoutId;

    public int originX;

    public int originY;

    public int strength;

    // The team's level from /aa.b.
    public int position;

    public Team(int side) {
        this.side = side;
    }

    public void setStrength(int level) {
        position = level;
    }

    public void update() {
    }
}
