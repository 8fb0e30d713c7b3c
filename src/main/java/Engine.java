// A footballer. Its statics run the match: the phase script, restarts, goals and the shoot-out.
public class Engine extends Entity {
    // Goal lines and touch-lines, in 8.8 world units.
    static final int PITCH_X = 528 << 8;

    /**
     * checkBall treats a ball with |worldY| above this as over a touch-line. findSpot keeps spots
     * 10 units inside it, and parry can send the ball past it.
     */
    static final int PITCH_Y = 336 << 8;

    // Half the distance between the posts.
    static final int GOAL_WIDTH = 24 << 8;

    /**
     * A ball between the posts scores only while its height is below this. pickUp lets keepers
     * take balls up to this height and outfield players only up to 10 units.
     */
    static final int CROSSBAR = 20 << 8;

    // How near a player must be to take the ball; keepers reach twice as far.
    static final int REACH = 8 << 8;

    /**
     * The player with the ball at his feet, or null while the ball is loose; Entity.move then
     * keeps the ball five units ahead of him. take sets it and kick clears it.
     */
    public static Engine ballHolder;

    /**
     * take resets it to 0. attack waits until it is over 20 before a keeper clears and over 6
     * before an outfield holder passes.
     */
    public static int holdTicks;

    /**
     * The player a pass or restart is aimed at; think sends him after the ball until take or kick
     * clears it.
     */
    public static Engine receiver;

    /**
     * The last player to kick or take the ball. checkBall reads his team to choose between goal
     * kick and corner and to give a throw-in to the other side. pickUp reads it to tell a save
     * from a team-mate's reception.
     */
    public static Engine lastTouch;

    // The taker of the current restart.
    public static Engine pendingPlayer;

    public static int drawMode;

    // Read by GameCanvas.updatePanel, which shows nothing while activePlayer is null.
    public static Engine sequence;

    public static Engine activePlayer;

    public static int currentState;

    public static int previousState;

    public static int phase;

    // The receiver of the last pass, when he stood offside as it was played.
    static Engine offsidePlayer;

    // GameState.timer when the current step began.
    static int stepStart;

    // Where the keeper dives at a shoot-out kick.
    static int diveY;

    public int action;

    public int speed;

    /**
     * Set by join, which also files the player into team.players.
     */
    public Team team;

    /**
     * His slot in team.players. Slot 0 is treated as the keeper throughout, and nearestTo never
     * returns it.
     */
    public int index;

    /**
     * One of eight facings 45 degrees apart. The ball sits ahead along (45 * direction + 270) %
     * 360 degrees, so 2 faces 0 degrees and 6 faces 180. Animations 12 + direction stand and 20 +
     * direction run.
     */
    public int direction;

    public int role;

    // Line-up label: 0 goalkeeper, 1 defender, 2 midfielder, 3 forward.
    public int position;

    /**
     * Cleared by reset.
     */
    public int points;

    // Formation spot from /bb.b, for a team attacking towards +x.
    int homeX;

    int homeY;

    // Ticks before the player may take the ball again.
    int cooldown;

    /**
     * Files the player into his team and reads his six-byte record from GameCanvas.recordData,
     * which starts after one leading byte, so player i's record begins at 1 + 6i. For index 3 that
     * is offset 19: x at 19, y at 21, position at 23 and role at 24, with the shorts shifted into
     * 8.8 units. Slot 0 also becomes the team's soloPlayer.
     */
    void join(Team team, int index) {
        this.team = team;
        this.index = index;
        team.players[index] = this;
        if (index == 0) {
            team.soloPlayer = this;
        }
        int base = 1 + index * 6;
        homeX = GameCanvas.readShort(GameCanvas.recordData, base) << 8;
        homeY = GameCanvas.readShort(GameCanvas.recordData, base + 2) << 8;
        position = GameCanvas.recordData[base + 4];
        role = GameCanvas.recordData[base + 5];
    }

    /**
     * In practice mode pickUp ignores the away side except its keeper, and checkBall ends the
     * attempt whenever the ball crosses a line.
     */
    static boolean practice() {
        return GameCanvas.playMode == 2;
    }

    /**
     * The one test for whether the user steers a side. It decides aiming, whom control runs for,
     * keeper save odds, foul chance, shot margin and the forwards' timing.
     */
    static boolean userControls(Team team) {
        return team.layoutId == 20;
    }

    // ---- the phase script, run every tick, also while play is stopped ----

    public static void updateAll() {
        GameState.timer++;
        // Cooldowns run down here, before the phase is looked at, so they also expire while play
        // is stopped. A kicker given 8 by kick can take the ball again after eight decrements.
        for (int s = 0; s < 2; s++) {
            for (int i = 0; i < 11; i++) {
                if (GameState.teams[s].players[i].cooldown > 0) {
                    GameState.teams[s].players[i].cooldown--;
                }
            }
        }
        int timer = GameState.timer;
        switch (GameState.phase) {
            case 101:
            case 102:
                // The camera follows the walker along the line-up; fire skips it.
                int shown = GameCanvas.clamp((timer - 20) / 9, 0, 10);
                // Phase 101 moves the view from x = -241 toward -41 as shown goes from 0 to 10,
                // and phase 102 mirrors it on the +x side. At timer 65, shown is (65 - 20) / 9 = 5
                // and the target is 41 + 20 * 5 = 141 units out.
                panTo((GameState.phase == 101 ? -1 : 1) * (41 + 20 * (10 - shown)) << 8, 36864);
                // Ends after 200 ticks, or on fire once more than 20 have passed. 101 leads to
                // 102, and 102 to the kick-off, phase 2, keeping GameState.turn.
                if (timer >= 200 || timer > 20 && GameCanvas.wasPressed(256)) {
                    GameState.beginPlay(GameState.phase == 101 ? 102 : 2, GameState.turn, 0, 0);
                }
                break;
            // In practice a new attempt starts 20 ticks in. Otherwise step 0 waits for the pan to
            // end and calls startFrames(0, 2), and step 1 waits for frameTime to reach
            // nextUpdateTime. Then the side opposite GameState.situation kicks off; goal starts
            // this phase with the scorer's side.
            case 1:
                if (practice()) {
                    if (timer > 20) {
                        GameState.beginPlay(2, 0, 0, 0);
                    }
                } else if (GameState.step == 0 && timer > 2 && GameCanvas.panFinished) {
                    GameCanvas.startFrames(0, 2);
                    GameState.step = 1;
                } else if (GameState.step == 1 && GameCanvas.frameTime >= GameCanvas.nextUpdateTime) {
                    GameState.beginPlay(2, 1 - GameState.situation.side, 0, 0);
                }
                break;
            // The kick-off waits 20 ticks, or 5 when the user's side presses fire. Outside
            // practice the holder placed by lineUp passes to player 10. In practice player 10 took
            // the ball himself, so no pass is made. Phase 0 is open play.
            case 2:
                if (timer > 20 || timer > 5 && userControls(GameState.situation) && GameCanvas.wasPressed(256)) {
                    if (!practice()) {
                        ballHolder.pass(ballHolder.team.players[10]);
                    }
                    GameState.phase = 0;
                }
                break;
            // Penalty phase: during the shoot-out (pageIndex 100) shootout runs it, otherwise it
            // falls through to restart like phases 3 to 7.
            case 8:
                if (GameCanvas.pageIndex == 100) {
                    shootout();
                    break;
                }
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                restart();
                break;
            case 9:
                // Waits 60 ticks, or for fire after 10, before GameCanvas.advancePhase moves on.
                if (timer >= 60 || timer > 10 && GameCanvas.wasPressed(256)) {
                    GameCanvas.advancePhase();
                }
                break;
            default:
                break;
        }
    }

    // Kick-off: both teams in their half, the kicking side's forward on the ball.
    static void lineUp(Team kicking) {
        // homeX is stored for a side attacking +x, so it is multiplied by team.direction(). Every
        // player faces 2, along 0 degrees, when his team has the kickOff flag, and 6, along 180
        // degrees, otherwise.
        for (int s = 0; s < 2; s++) {
            Team team = GameState.teams[s];
            for (int i = 0; i < 11; i++) {
                Engine p = team.players[i];
                p.worldX = team.direction() * p.homeX;
                p.worldY = p.homeY;
                p.direction = team.kickOff ? 2 : 6;
                p.syncPosition();
            }
        }
        // The taker stands six units inside his own half on the centre line. Outside practice,
        // player 10 waits 16 units back and 48 units toward -y as the mate for the kick-off pass
        // in updateAll; in practice player 10 is the taker.
        Engine taker = kicking.players[practice() ? 10 : 9];
        taker.worldX = -kicking.direction() * (6 << 8);
        taker.worldY = 0;
        taker.syncPosition();
        Engine mate = kicking.players[10];
        if (!practice()) {
            mate.worldX = -kicking.direction() * (16 << 8);
            mate.worldY = -48 << 8;
            mate.syncPosition();
        }
        take(taker);
        // take set ballState 4 for an outfield taker; it is overwritten to 0 to mark the kick-off.
        ballState = 0;
        GameCanvas.setSnapCamera(true);
    }

    // Throw-ins, corners, goal kicks, offside, free kicks and penalties: the banner, the curtains,
    // the players placed while they are shut, then the aim and the kick.
    static void restart() {
        switch (GameState.step) {
            case 0:
                // Step 0 waits for the pan to the restart spot to finish.
                if (GameState.timer > 2 && GameCanvas.panFinished) {
                    GameState.step = 1;
                    GameCanvas.bannerTimer = 0;
                }
                break;
            case 1:
                // The banner stays 70 ticks unless that key skips it.
                if (GameCanvas.bannerTimer >= 70 || GameCanvas.wasPressed(4096)) {
                    GameState.step = 2;
                }
                break;
            case 2:
                if (GameCanvas.curtainClosed) {
                    // The flag is cleared so the players are placed once per closing of the
                    // curtain.
                    GameCanvas.curtainClosed = false;
                    placeRestart();
                    GameState.step = 3;
                    // Step 3 then waits until the curtain is fully open and bannerTimer has gone
                    // from 150 to 180.
                    GameCanvas.bannerTimer = 150;
                }
                break;
            case 3:
                if (GameCanvas.curtainWidth <= 0 && GameCanvas.bannerTimer >= 180) {
                    GameState.step = 5;
                    // Step 5 measures its waits from here: 100 ticks for the user, 20 for the
                    // computer.
                    stepStart = GameState.timer;
                }
                break;
            case 5:
                Engine taker = pendingPlayer;
                // The user aims and kicks; a restart he leaves alone is taken after five seconds.
                if (userControls(GameState.situation)) {
                    aim();
                    if (GameCanvas.wasPressed(256) || GameState.timer - stepStart > 100) {
                        taker.takeRestart();
                    }
                } else if (GameState.timer - stepStart > 20) {
                    taker.takeRestart();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends every player to his open-play spot around the ball, picks the taker, aims, then stands
     * the taker behind the ball. The taker is the keeper for a goal kick (phase 5), player 9 for a
     * corner (4) and player 10 for a penalty (8). Otherwise it is the outfield player of
     * GameState.situation nearest the ball. The aim points at bestMate's choice, or straight along
     * the attack, 0 or 180 degrees, when no mate qualifies.
     */
    static void placeRestart() {
        Team team = GameState.situation;
        Entity ball = Entity.ball;
        for (int s = 0; s < 2; s++) {
            for (int i = 0; i < 11; i++) {
                Engine p = GameState.teams[s].players[i];
                // findSpot answers through the shared statics spotX and spotY, so each result is
                // copied before the next player's call overwrites it.
                p.findSpot();
                p.worldX = spotX;
                p.worldY = spotY;
            }
        }
        Engine taker = GameState.phase == 5 ? team.players[0] : GameState.phase == 4 || GameState.phase == 8
                ? team.players[GameState.phase == 4 ? 9 : 10] : nearestTo(team, ball.worldX, ball.worldY);
        pendingPlayer = taker;
        Engine mate = taker.bestMate(-1);
        GameState.aimAngle = mate == null ? (team.kickOff ? 0 : 180) : GameCanvas.angle(mate.worldX - ball.worldX, mate.worldY - ball.worldY);
        if (GameState.phase == 8) {
            GameState.aimAngle = team.kickOff ? 0 : 180;
            if (!userControls(team)) {
                // A penalty is aimed straight at goal, and the computer's aim is spread by -8 to 8
                // degrees. The +360 keeps the result non-negative, so 0 - 5 gives 355.
                GameState.aimAngle = (GameState.aimAngle + 360 + GameCanvas.randomBetween(-8, 8)) % 360;
            }
            Engine keeper = GameState.teams[1 - team.side].players[0];
            // The defending keeper stands 4 units off the goal line on the ball's side.
            keeper.worldX = ball.worldX > 0 ? PITCH_X - (4 << 8) : -PITCH_X + (4 << 8);
            keeper.worldY = 0;
        }
        // Needs the final aimAngle, so it comes after the penalty adjustment.
        placeBehindBall(taker);
        if (userControls(team)) {
            selected = taker;
        }
        // Everyone was moved by hand, so screen positions are refreshed before the curtain opens.
        syncAll();
    }

    // After players were moved by hand, so the camera does not see them jump.
    static void syncAll() {
        for (int s = 0; s < 2; s++) {
            for (int i = 0; i < 11; i++) {
                GameState.teams[s].players[i].syncPosition();
            }
        }
    }

    /**
     * Stands the taker back from the ball by six times the aim's cosine and sine. The +112 is the
     * 90 degrees between facing 0 and angle 0, plus 22 to round to the nearest facing. Aim 0 gives
     * 112 / 45 = 2, facing 0 degrees, and aim 100 gives 212 / 45 = 4, facing 90.
     */
    static void placeBehindBall(Engine taker) {
        taker.worldX = Entity.ball.worldX - GameCanvas.cos(GameState.aimAngle) * 6;
        taker.worldY = Entity.ball.worldY - GameCanvas.sin(GameState.aimAngle) * 6;
        taker.direction = (GameState.aimAngle + 112) % 360 / 45;
        taker.setAnimation(12 + taker.direction, false);
    }

    // Direction keys turn the aim four degrees a tick.
    static void aim() {
        if (GameCanvas.isHeld(4 | 8 | 16)) {
            // One key set turns the aim up by 4 and the other down by 4. Adding 356 subtracts 4
            // without going negative, so 2 becomes 358.
            GameState.aimAngle = (GameState.aimAngle + 4) % 360;
        } else if (GameCanvas.isHeld(64 | 128 | 1)) {
            GameState.aimAngle = (GameState.aimAngle + 356) % 360;
        }
        placeBehindBall(pendingPlayer);
    }

    /**
     * Clears the restart state first, so play is open again, then kicks. A penalty goes at power
     * 3000 with lift 100 and counts as a shot. A throw-in (phase 3) goes at 1600 with lift 120, a
     * goal kick (5) at 2600 and other restarts at 2200, both with lift 300; these count like a
     * pass, with ballState 2 and counter 9.
     */
    void takeRestart() {
        int phase = GameState.phase;
        GameState.phase = 0;
        GameState.step = 0;
        pendingPlayer = null;
        GameCanvas.setSnapCamera(false);
        if (phase == 8) {
            kick(GameState.aimAngle, 3000, 100);
            // From the spot the ball is between the posts when the aim is within 11 degrees.
            shot(Math.abs(GameCanvas.sin(GameState.aimAngle)) < 50);
            return;
        }
        int kickSpeed = phase == 3 ? 1600 : phase == 5 ? 2600 : 2200;
        kick(GameState.aimAngle, kickSpeed, phase == 3 ? 120 : 300);
        ballState = 2;
        GameCanvas.incrementCount(team.side, 9);
        // The mate nearest the point the ball is aimed at runs for it.
        int x = Entity.ball.worldX + GameCanvas.cos(GameState.aimAngle) * 80;
        int y = Entity.ball.worldY + GameCanvas.sin(GameState.aimAngle) * 80;
        receiver = nearestTo(team, x, y);
    }

    // ---- open play ----

    // The ball over a line: a goal, a corner, a goal kick or a throw-in. True when play stopped.
    static boolean checkBall() {
        Entity ball = Entity.ball;
        int x = ball.worldX;
        int y = ball.worldY;
        // The lines themselves are in play: only a coordinate strictly beyond PITCH_X or PITCH_Y
        // stops it.
        if (Math.abs(x) <= PITCH_X && Math.abs(y) <= PITCH_Y) {
            return false;
        }
        if (practice()) {
            // In practice a ball under the bar between the posts scores for the home side, and any
            // ball out starts phase 1, which begins the next attempt.
            if (Math.abs(x) > PITCH_X && Math.abs(y) < GOAL_WIDTH && ball.height < CROSSBAR) {
                GameState.home.score++;
            }
            GameState.beginPlay(1, 0, x, y);
            return true;
        }
        if (Math.abs(x) > PITCH_X) {
            // The team attacking this goal.
            Team attacking = x > 0 == GameState.home.kickOff ? GameState.home : GameState.away;
            Team defending = GameState.teams[1 - attacking.side];
            if (Math.abs(y) < GOAL_WIDTH && ball.height < CROSSBAR) {
                goal(attacking);
            } else if (lastTouch.team == attacking) {
                GameState.beginPlay(5, defending.side, x > 0 ? PITCH_X - (20 << 8) : -PITCH_X + (20 << 8), 0);
            } else {
                GameCanvas.incrementCount(attacking.side, 3);
                GameState.beginPlay(4, attacking.side, x > 0 ? PITCH_X : -PITCH_X, y > 0 ? PITCH_Y : -PITCH_Y);
            }
        } else {
            // Over a touch-line it is a throw-in, where the ball crossed, to the side that did not
            // touch it last.
            GameState.beginPlay(3, 1 - lastTouch.team.side, x, y > 0 ? PITCH_Y : -PITCH_Y);
        }
        return true;
    }

    /**
     * Counts, logs and shows the goal, then starts phase 1 at the ball with the scorer's side;
     * from that, phase 1 gives the kick-off to the other side.
     */
    static void goal(Team scorer) {
        scorer.score++;
        GameCanvas.logEvent(scorer.side);
        GameCanvas.drawClock();
        Entity ball = Entity.ball;
        GameState.beginPlay(1, scorer.side, ball.worldX, ball.worldY);
        GameCanvas.playSound(2);
        panTo(ball.worldX, ball.worldY);
    }

    // Pans the camera to a point of the pitch. The view is kept inside the map, since a pan whose
    // end the camera cannot reach never arrives, and the pan is always planned anew: a target equal
    // to the last one would keep the step that following the ball has since overwritten.
    static void panTo(int x, int y) {
        GameCanvas.projectToView(x, y, 0);
        GameCanvas.targetCamX = -1;
        GameCanvas.setCameraTargetAt(false, GameCanvas.clamp(GameCanvas.viewX, 88, GameCanvas.maxScrollX + 88),
                GameCanvas.clamp(GameCanvas.viewY, 104, GameCanvas.maxScrollY + 104), 16, -1);
    }

    // A loose ball goes to the nearest player in reach; a keeper saves only some shots, and parries
    // some of those.
    static void pickUp() {
        Entity ball = Entity.ball;
        Engine best = null;
        int nearest = 0;
        for (int s = 0; s < 2; s++) {
            for (int i = 0; i < 11; i++) {
                Engine p = GameState.teams[s].players[i];
                // Passed over: players still cooling down, the away outfield in practice, and
                // anyone when the ball is too high: over the bar for a keeper, over 10 units for
                // the rest.
                if (p.cooldown > 0 || practice() && s == 1 && i != 0 || ball.height > (i == 0 ? CROSSBAR : 10 << 8)) {
                    continue;
                }
                int d = p.distanceTo(ball.worldX, ball.worldY);
                // A keeper reaches 16 units and others 8. On equal distance the first one found
                // keeps the ball, home side and lower slots first.
                if (d < (i == 0 ? 2 * REACH : REACH) && (best == null || d < nearest)) {
                    best = p;
                    nearest = d;
                }
            }
        }
        if (best == null) {
            return;
        }
        // Only a shot (ballState 3) reaching the other side's keeper is contested. With chance 60,
        // a roll of 60 to 99 lets the ball past and shuts him out for 15 ticks.
        if (ballState == 3 && best.index == 0 && best.team != lastTouch.team) {
            // Harder levels make the computer's keeper better and the user's worse.
            int chance = userControls(best.team) ? GameCanvas.pickIntByDifficulty(70, 60, 50) : GameCanvas.pickIntByDifficulty(45, 60, 75);
            if (GameCanvas.randomBetween(0, 99) >= chance) {
                best.cooldown = 15;
                return;
            }
            GameCanvas.incrementCount(best.team.side, 6);
            // Outside practice a save is parried three times in four; otherwise the keeper holds
            // it through take below.
            if (!practice() && GameCanvas.randomBetween(0, 99) < 75) {
                best.parry();
                return;
            }
        }
        // The offside call waits until the receiver reaches the ball, then gives the other side a
        // free kick (phase 6) where he stands.
        if (best == offsidePlayer) {
            GameCanvas.incrementCount(best.team.side, 5);
            lastTouch = best;
            offsidePlayer = null;
            GameState.beginPlay(6, 1 - best.team.side, best.worldX, best.worldY);
            return;
        }
        // A pass taken by a team-mate other than the passer adds to counter 8.
        if (ballState == 2 && best.team == lastTouch.team && best != lastTouch) {
            GameCanvas.incrementCount(best.team.side, 8);
        }
        take(best);
        if (practice() && best.team.side == 1) {
            // A save ends the attempt.
            GameState.beginPlay(1, 0, ball.worldX, ball.worldY);
        }
    }

    // A keeper pushes a shot away towards a point of his goal line wide of the posts: round the
    // post for a corner, or along the line and at times over a touch-line.
    void parry() {
        Entity ball = Entity.ball;
        // The shift applies after the multiply, so y is 40 to 400 units on the ball's side. With
        // GOAL_WIDTH 24 and PITCH_Y 336, 40 to 336 lands wide of the post and anything beyond goes
        // over the touch-line. The target x is the keeper's own goal line.
        int y = (ball.worldY < 0 ? -1 : 1) * GameCanvas.randomBetween(40, 400) << 8;
        kick(GameCanvas.angle(-team.direction() * PITCH_X - ball.worldX, y - ball.worldY), 2400, 200);
        ballState = 4;
    }

    /**
     * Gives p the ball and drops any pending offside call and receiver. ballState becomes 1 for a
     * keeper and 4 for anyone else.
     */
    static void take(Engine p) {
        offsidePlayer = null;
        ballHolder = p;
        holdTicks = 0;
        lastTouch = p;
        receiver = null;
        ballState = p.index == 0 ? 1 : 4;
    }

    public boolean isReady() {
        return false;
    }

    /**
     * Home players copy their names from the first row of playerNames into squadNames. Every
     * player restarts the standing animation for his facing.
     */
    public void reset() {
        if (team.side == 0) {
            GameCanvas.squadNames[index] = GameCanvas.playerNames[0][index];
        }
        points = 0;
        cooldown = 0;
        setAnimation(12 + direction, true);
    }

    public void think() {
        // A restart that this tick's rules started stops everyone at once.
        if (GameState.isPlayStopped()) {
            return;
        }
        Entity ball = Entity.ball;
        // The order sets priority: the user's selected player, the holder, the keeper, a receiver
        // or chaser, then everyone else.
        if (this == selected && userControls(team)) {
            control();
        } else if (this == ballHolder) {
            attack();
        } else if (index == 0) {
            findSpot();
            // The keeper leaves his spot only for a loose ball within 60 units of him and within
            // 80 units of his spot along x.
            if (ballHolder == null && distanceTo(ball.worldX, ball.worldY) < 60 << 8 && Math.abs(ball.worldX - spotX) < 80 << 8) {
                runTo(ball.worldX, ball.worldY, 700);
            } else {
                runTo(spotX, spotY, 600);
            }
        } else if (this == receiver || this == team.chaser && (ballHolder == null || ballHolder.team != team)) {
            runTo(ball.worldX, ball.worldY, cpuSpeed());
            if (ballHolder != null && ballHolder.team != team && distanceTo(ball.worldX, ball.worldY) < 10 << 8
                    && GameCanvas.randomBetween(0, 99) < GameCanvas.pickIntByDifficulty(4, 7, 10)) {
                tackle();
            }
        } else {
            // Forwards sprint to keep up with the defensive line; the others jog to their places.
            findSpot();
            // At the middle level cpuSpeed is 600, so forwards run 750 a tick and the rest 450.
            runTo(spotX, spotY, cpuSpeed() * (position == 3 ? 5 : 3) / 4);
        }
    }

    /**
     * The computer's run step per tick, by difficulty; the user runs 680 without the ball and 600
     * with it.
     */
    static int cpuSpeed() {
        return GameCanvas.pickIntByDifficulty(540, 600, 660);
    }

    // The user's player: the direction keys run, fire passes, shoots near goal or tackles.
    void control() {
        int dx = 0;
        int dy = 0;
        // Each key set includes diagonals, so one key can move both axes. Key 2 is in both 1|2|128
        // and 4|2|8, giving dy -1 and dx 1.
        if (GameCanvas.isHeld(1 | 2 | 128)) {
            dy--;
        }
        if (GameCanvas.isHeld(16 | 8 | 32)) {
            dy++;
        }
        if (GameCanvas.isHeld(4 | 2 | 8)) {
            dx++;
        }
        if (GameCanvas.isHeld(64 | 32 | 128)) {
            dx--;
        }
        if (dx != 0 || dy != 0) {
            // The target lies 64 units away, far beyond any step, so runTo always takes a full
            // step toward it.
            runTo(worldX + dx * (64 << 8), worldY + dy * (64 << 8), this == ballHolder ? 600 : 680);
        } else {
            setAnimation(12 + direction, false);
        }
        if (GameCanvas.wasPressed(256)) {
            if (this != ballHolder) {
                tackle();
            } else if (distanceTo(team.direction() * PITCH_X, 0) < 220 << 8) {
                shoot();
            } else {
                int facing = (45 * direction + 270) % 360;
                Engine mate = bestMate(facing);
                if (mate != null) {
                    pass(mate);
                } else {
                    kick(facing, 1800, 0);
                    ballState = 4;
                }
            }
        }
    }

    // The computer's holder: keepers clear, others dribble at goal, pass when pressed and shoot
    // in range.
    void attack() {
        int goalX = team.direction() * PITCH_X;
        if (index == 0) {
            // A keeper holds the ball more than 20 ticks, then passes or clears along his attack
            // at power 2600.
            if (holdTicks > 20) {
                Engine mate = bestMate(-1);
                if (mate != null) {
                    pass(mate);
                } else {
                    kick(team.kickOff ? 0 : 180, 2600, 300);
                }
            }
            return;
        }
        // Shooting range is 150, 190 or 230 units from the goal centre by difficulty.
        if (distanceTo(goalX, 0) < GameCanvas.pickIntByDifficulty(150, 190, 230) << 8) {
            shoot();
            return;
        }
        Engine opponent = nearestTo(GameState.teams[1 - team.side], worldX, worldY);
        // nearestTo skips slot 0, so only an outfield opponent within 24 units counts as pressure.
        boolean pressed = opponent.distanceTo(worldX, worldY) < 24 << 8;
        if (holdTicks > 6 && pressed && GameCanvas.randomBetween(0, 99) < GameCanvas.pickIntByDifficulty(6, 10, 14)) {
            Engine mate = bestMate(-1);
            if (mate != null) {
                pass(mate);
                return;
            }
        }
        // Unpressed, now and then he plays in a forward who stands on the defensive line.
        for (int i = 1; i < 11 && holdTicks > 6 && !pressed; i++) {
            Engine mate = team.players[i];
            // A forward qualifies if he is within 300 units and no more than 4 units short of the
            // line or anywhere past it. Each qualifying forward has an 8 percent chance a tick.
            if (mate.position == 3 && mate != this && offsideLine(team) - mate.worldX * team.direction() < 4 << 8
                    && mate.distanceTo(worldX, worldY) < 300 << 8 && GameCanvas.randomBetween(0, 99) < 8) {
                pass(mate);
                return;
            }
        }
        // Dribbles toward the goal line, aiming at a point an eighth nearer y = 0, at 7/8 of
        // cpuSpeed: 525 at the middle level.
        runTo(goalX, worldY * 7 / 8, cpuSpeed() * 7 / 8);
    }

    // Wins the ball, misses, or hits the player: a foul, given as a free kick where it happened or
    // as a penalty inside the tackler's penalty area. The computer fouls less on harder levels.
    void tackle() {
        Engine holder = ballHolder;
        // Acts only against an opposing holder within 12 units, and not while the tackler is
        // cooling down.
        if (holder == null || holder.team == team || holder.distanceTo(worldX, worldY) > 12 << 8 || cooldown > 0) {
            return;
        }
        int roll = GameCanvas.randomBetween(0, 99);
        // Rolls 0 to 44 win the ball. The next 20 rolls are a foul for the user, and the next 8, 6
        // or 4 for the computer. The rest miss and lock the tackler out for 12 ticks.
        if (roll < 45) {
            take(this);
        } else if (roll < 45 + (userControls(team) ? 20 : GameCanvas.pickIntByDifficulty(8, 6, 4))) {
            GameCanvas.incrementCount(team.side, 4);
            lastTouch = holder;
            // goalX is the tackler's own goal line.
            int goalX = -team.direction() * PITCH_X;
            // A foul within 165 units of that line and 200 of the centre in y is a penalty (phase
            // 8) for the fouled side. Elsewhere it is a free kick (phase 7) at the holder's feet.
            if (Math.abs(goalX - holder.worldX) < 165 << 8 && Math.abs(holder.worldY) < 200 << 8) {
                GameState.beginPlay(8, holder.team.side, goalX > 0 ? 105472 : -105472, -1024);
            } else {
                GameState.beginPlay(7, holder.team.side, holder.worldX, holder.worldY);
            }
        } else {
            cooldown = 12;
        }
    }

    // Beyond the second-last defender, in the other half and ahead of the ball.
    boolean isOffside() {
        int x = worldX * team.direction();
        return x > 0 && x > Entity.ball.worldX * team.direction() && x > offsideLine(team);
    }

    // The other side's second-last player, measured along the direction the team attacks.
    static int offsideLine(Team team) {
        int dir = team.direction();
        // Keeps the two largest projected x values, keeper included: for 100, 300, 200, last ends
        // at 300 and secondLast at 200. Two players level at the top give that shared value.
        int last = Integer.MIN_VALUE;
        int secondLast = Integer.MIN_VALUE;
        Team other = GameState.teams[1 - team.side];
        for (int i = 0; i < 11; i++) {
            int x = other.players[i].worldX * dir;
            if (x > last) {
                secondLast = last;
                last = x;
            } else if (x > secondLast) {
                secondLast = x;
            }
        }
        return secondLast;
    }

    /**
     * Sets the ball's velocity to power times the angle's cosine and sine, shifted down 8 bits,
     * and its vz to lift. Frees the ball and bars the kicker from retaking it for 8 ticks.
     * ballState is left to the caller.
     */
    void kick(int angle, int power, int lift) {
        Entity ball = Entity.ball;
        ball.vx = GameCanvas.cos(angle) * power >> 8;
        ball.vy = GameCanvas.sin(angle) * power >> 8;
        ball.vz = lift;
        ballHolder = null;
        receiver = null;
        lastTouch = this;
        cooldown = 8;
        GameCanvas.playSound(0);
    }

    void pass(Engine mate) {
        int d = mate.distanceTo(worldX, worldY);
        // Power grows with distance: d / 26 clamped to 800..2600, so a 100-unit pass (25600) gets
        // 984. Passes over 200 units are lifted.
        kick(GameCanvas.angle(mate.worldX - worldX, mate.worldY - worldY), GameCanvas.clamp(d / 26, 800, 2600), d > 200 << 8 ? 200 : 0);
        receiver = mate;
        ballState = 2;
        GameCanvas.incrementCount(team.side, 9);
        // Offside is judged at the moment of the pass; pickUp calls it when he reaches the ball.
        offsidePlayer = mate.isOffside() ? mate : null;
    }

    // At the goal, wide of the posts by a margin that the difficulty narrows for the computer.
    void shoot() {
        // The margin is in units: at the middle level the computer aims from -34 to 34, and only
        // the 24 either side of the centre count as on target.
        int margin = (userControls(team) ? 8 : GameCanvas.pickIntByDifficulty(16, 10, 4)) << 8;
        int y = GameCanvas.randomBetween(-GOAL_WIDTH - margin, GOAL_WIDTH + margin);
        kick(GameCanvas.angle(team.direction() * PITCH_X - worldX, y - worldY), 3000, 160);
        shot(Math.abs(y) < GOAL_WIDTH);
    }

    /**
     * ballState 3 makes pickUp treat the opposing keeper's touch as a save attempt. Every shot
     * adds to counter 1, and shots on target also to counter 2.
     */
    void shot(boolean onTarget) {
        ballState = 3;
        GameCanvas.fallbackState = this;
        GameCanvas.incrementCount(team.side, 1);
        if (onTarget) {
            GameCanvas.incrementCount(team.side, 2);
        }
    }

    // The mate to pass to: 40 to 300 units away, ahead of the team rather than behind, within 50
    // degrees of facing when one is given (else -1).
    Engine bestMate(int facing) {
        Engine best = null;
        int bestScore = Integer.MAX_VALUE;
        for (int i = 1; i < 11; i++) {
            Engine mate = team.players[i];
            int dx = mate.worldX - worldX;
            int dy = mate.worldY - worldY;
            int d = mate.distanceTo(worldX, worldY);
            if (mate == this || d < 40 << 8 || d > 300 << 8) {
                continue;
            }
            if (facing >= 0) {
                // The difference is folded to 0..180. Facing 10 and angle 350 give 340, then
                // min(340, 20) = 20, which passes.
                int turn = Math.abs(GameCanvas.angle(dx, dy) - facing) % 360;
                if (Math.min(turn, 360 - turn) > 50) {
                    continue;
                }
            } else if (mate.isOffside() && GameCanvas.randomBetween(0, 99) < GameCanvas.pickIntByDifficulty(30, 60, 90)) {
                continue;
            }
            // Near and forward mates score lower: one 100 units away and 60 ahead scores 70, one
            // 80 away but 40 behind scores 100.
            int score = d - team.direction() * dx / 2;
            if (score < bestScore) {
                bestScore = score;
                best = mate;
            }
        }
        return best;
    }

    /**
     * Returns the outfield player of team nearest the point. Slot 0 is never chosen, and on equal
     * distance the lower slot wins.
     */
    static Engine nearestTo(Team team, int x, int y) {
        Engine best = team.players[1];
        for (int i = 2; i < 11; i++) {
            if (team.players[i].distanceTo(x, y) < best.distanceTo(x, y)) {
                best = team.players[i];
            }
        }
        return best;
    }

    /**
     * findSpot's result, shared by every player; read it before the next call.
     */
    static int spotX;

    static int spotY;

    // The player's place in open play: his formation spot, shifted with the ball. Forwards play on
    // the other side's defensive line, up to the keeper's depth, and a step beyond it for part of
    // every five seconds: the computer's the longer on easier levels.
    void findSpot() {
        Entity ball = Entity.ball;
        if (index == 0) {
            // The keeper stays 10 units off his own line and follows a third of the ball's y, held
            // between the posts.
            spotX = -team.direction() * (PITCH_X - (10 << 8));
            spotY = GameCanvas.clamp(ball.worldY / 3, -GOAL_WIDTH, GOAL_WIDTH);
            return;
        }
        int edge = 30 << 8;
        if (position == 3) {
            int beyond = userControls(team) ? 55 : GameCanvas.pickIntByDifficulty(70, 55, 40);
            // Each forward alternates between 12 units beyond the line and 2 units short of it
            // over a 100-tick cycle offset by index * 50. With beyond 55, player 10 is beyond
            // while timer mod 100 is below 55, and player 9 runs half a cycle later.
            spotX = team.direction() * (offsideLine(team) + ((GameState.timer + index * 50) % 100 < beyond ? 12 << 8 : -(2 << 8)));
            edge = 10 << 8;
        } else {
            // Others keep their formation x, mirrored for the attack, shifted by half the ball's
            // x.
            spotX = team.direction() * homeX + ball.worldX / 2;
        }
        // Forwards may go within 10 units of a goal line, others within 30.
        spotX = GameCanvas.clamp(spotX, -PITCH_X + edge, PITCH_X - edge);
        // y moves a quarter of the way from home toward the ball, so home 100 and ball 200 give
        // 125, held 10 units inside the touch-lines.
        spotY = GameCanvas.clamp(homeY + (ball.worldY - homeY) / 4, -PITCH_Y + (10 << 8), PITCH_Y - (10 << 8));
    }

    int distanceTo(int x, int y) {
        int dx = x - worldX;
        int dy = y - worldY;
        // distance() gives 0 while both sides are under one unit.
        return Math.abs(dx) < 256 && Math.abs(dy) < 256 ? GameCanvas.approxDistance(dx, dy) : GameCanvas.distance(dx, dy);
    }

    /**
     * Moves at most step toward the point. Within reach he lands on it and stands; otherwise he
     * faces the nearest of eight directions, mirrors the sprite for facings 5 to 7, runs and moves
     * step along the line. With d 1000, step 600 and dx 800 he moves 480 in x.
     */
    void runTo(int x, int y, int step) {
        int d = distanceTo(x, y);
        if (d <= step) {
            worldX = x;
            worldY = y;
            setAnimation(12 + direction, false);
            return;
        }
        direction = (GameCanvas.angle(x - worldX, y - worldY) + 112) % 360 / 45;
        flipX = direction > 4;
        setAnimation(20 + direction, false);
        worldX += (x - worldX) * step / d;
        worldY += (y - worldY) * step / d;
    }

    // ---- the penalty shoot-out: five kicks each, then one each until a difference ----

    static void placeShootout(Team kicking) {
        Team other = GameState.teams[1 - kicking.side];
        // Two rows of eleven from -60 to 60 units, 12 apart, home at y = -40 and away at +40.
        for (int s = 0; s < 2; s++) {
            for (int i = 0; i < 11; i++) {
                Engine p = GameState.teams[s].players[i];
                p.worldX = (i - 5) * (12 << 8);
                p.worldY = (s == 0 ? -40 : 40) << 8;
            }
        }
        // Kicks 0 and 1 use slot 10, kicks 2 and 3 slot 9, and after 20 kicks slot 10 again, so
        // keepers never kick.
        Engine kicker = kicking.players[10 - GameState.shootoutKicks / 2 % 10];
        GameState.engine = kicker;
        lastTouch = kicker;
        pendingPlayer = kicker;
        // Aim 0 means every kick goes at the +x goal, where the other keeper is placed.
        GameState.aimAngle = 0;
        placeBehindBall(kicker);
        Engine keeper = other.players[0];
        keeper.worldX = PITCH_X - (4 << 8);
        keeper.worldY = 0;
        if (userControls(kicking)) {
            selected = kicker;
        }
        syncAll();
        // The camera snaps to the ball rather than panning.
        GameCanvas.projectToView(Entity.ball.worldX, Entity.ball.worldY, 0);
        GameCanvas.setCameraTargetAt(true, GameCanvas.viewX, GameCanvas.viewY, 0, -1);
    }

    /**
     * Step 0 waits 30 ticks, step 3 aims and kicks, and step 6 runs the keeper's dive until the
     * kick is settled. Step 7 pauses 30 ticks, then starts the next kick or ends the shoot-out.
     */
    static void shootout() {
        Engine kicker = GameState.engine;
        Engine keeper = GameState.teams[1 - kicker.team.side].players[0];
        Entity ball = Entity.ball;
        switch (GameState.step) {
            case 0:
                if (GameState.timer > 30) {
                    GameState.step = 3;
                    stepStart = GameState.timer;
                }
                break;
            case 3:
                if (userControls(kicker.team)) {
                    // The user turns 1 degree a tick, stopped at 10 and 350 so the aim stays
                    // within 10 degrees of straight. He kicks on fire or after 100 ticks.
                    if (GameCanvas.isHeld(4 | 8 | 16) && GameState.aimAngle != 10) {
                        GameState.aimAngle = (GameState.aimAngle + 1) % 360;
                    } else if (GameCanvas.isHeld(64 | 128 | 1) && GameState.aimAngle != 350) {
                        GameState.aimAngle = (GameState.aimAngle + 359) % 360;
                    }
                    placeBehindBall(kicker);
                    if (!GameCanvas.wasPressed(256) && GameState.timer - stepStart <= 100) {
                        break;
                    }
                } else if (GameState.timer - stepStart > 20) {
                    // The computer kicks after 20 ticks, within 12, 10 or 8 degrees of straight by
                    // difficulty.
                    GameState.aimAngle = (360 + GameCanvas.randomBetween(-GameCanvas.pickIntByDifficulty(12, 10, 8), GameCanvas.pickIntByDifficulty(12, 10, 8))) % 360;
                } else {
                    break;
                }
                kicker.kick(GameState.aimAngle, 3000, 100);
                ballState = 3;
                // The keeper picks -16, 0 or +16 units at random, whatever the aim.
                diveY = GameCanvas.randomBetween(-1, 1) * (16 << 8);
                GameState.step = 6;
                break;
            case 6:
                keeper.runTo(keeper.worldX, diveY, 500);
                // Reaching the keeper's x within 10 units of him in y is a save, and the ball
                // comes back at a quarter speed. Crossing the line scores only between the posts;
                // a ball slowed under 64 in x is a miss.
                if (ball.worldX >= keeper.worldX && Math.abs(ball.worldY - keeper.worldY) < 10 << 8) {
                    ball.vx = -ball.vx / 4;
                    recordKick(false);
                } else if (ball.worldX > PITCH_X || Math.abs(ball.vx) < 64) {
                    recordKick(ball.worldX > PITCH_X && Math.abs(ball.worldY) < GOAL_WIDTH);
                }
                break;
            case 7:
                if (GameState.timer - stepStart > 30) {
                    // Unless the shoot-out is decided, the turn passes to the other side for the
                    // next kick.
                    if (shootoutDecided()) {
                        GameCanvas.advancePhase();
                    } else {
                        GameState.turn = 1 - GameState.turn;
                        GameState.beginPlay(8, GameState.turn, 105472, -1024);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Results go into a ring of ten indexed by kick number mod 10. A goal adds to the team's
     * score, which shootoutDecided compares.
     */
    static void recordKick(boolean scored) {
        GameState.shootoutScored[GameState.shootoutKicks % 10] = scored;
        GameState.shootoutKicks++;
        if (scored) {
            GameState.engine.team.score++;
            GameCanvas.logEvent(GameState.engine.team.side);
            GameCanvas.playSound(2);
        }
        GameState.step = 7;
        stepStart = GameState.timer;
    }

    /**
     * In the first ten kicks, a side wins once the other cannot catch it with its remaining kicks,
     * the formula counting home as having taken (kicks + 1) / 2. After 6 kicks at 3-0, 3 > 0 + 5 -
     * 3, so it is decided. After ten, only an even kick count with different scores ends it.
     */
    static boolean shootoutDecided() {
        int kicks = GameState.shootoutKicks;
        int home = GameState.home.score;
        int away = GameState.away.score;
        if (kicks < 10) {
            return home > away + 5 - kicks / 2 || away > home + 5 - (kicks + 1) / 2;
        }
        return kicks % 2 == 0 && home != away;
    }
}
