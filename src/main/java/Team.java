// One side of a match; side 0 is the user's team.
public class Team {
    public int side;

    public Engine[] players = new Engine[11];

    // The keeper, the only player of the other side in training.
    public Engine soloPlayer;

    // The outfield player nearest the ball, who goes for it.
    Engine chaser;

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
    public int level;

    public Team(int side) {
        this.side = side;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    // Picks the chaser and, on the user's side, the player the keys move.
    public void update() {
        // While play is stopped nothing changes, so the chaser and the selected player stay as
        // they were.
        if (GameState.isPlayStopped()) {
            return;
        }
        int nearest = Integer.MAX_VALUE;
        // Index 0, the keeper, is never the chaser. On a tie the lower index keeps the role,
        // because only a strictly smaller distance replaces it.
        for (int i = 1; i < 11; i++) {
            int d = players[i].distanceTo(Entity.ball.worldX, Entity.ball.worldY);
            if (d < nearest) {
                nearest = d;
                chaser = players[i];
            }
        }
        if (layoutId == 20) {
            // The keeper is always the computer's.
            Engine holder = Engine.ballHolder != null ? Engine.ballHolder : Engine.receiver;
            // The user moves the side's holder, or failing that the receiver, unless that player
            // is the keeper or belongs to the other side; in that case the chaser is chosen.
            Entity.selected = holder != null && holder.team == this && holder.index != 0 ? holder : chaser;
        }
    }

    // +1 when the team attacks towards +x, else -1.
    int direction() {
        return kickOff ? 1 : -1;
    }
}
