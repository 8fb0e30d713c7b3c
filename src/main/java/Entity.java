/*
 * Loads every drawable object of the pitch once from the entity section of /cc.b into one array,
 * with statics naming the ball, the corner flag, the icons and the user's player. Each entity
 * keeps 8.8 world coordinates, and syncPosition projects them through GameCanvas.projectToView
 * into pixel and screen positions, from which draw subtracts the camera. Animations are frame
 * lists of the entity's ObjectDef, stepped by animate. The ball alone moves by its own physics in
 * move, pinned to Engine.ballHolder or flying and rolling with its velocity.
 */
import java.io.DataInputStream;
import javax.microedition.lcdui.Graphics;

// Anything drawn on the pitch: players (as Engine), the ball, goals, the corner flag and icons.
public class Entity {
    public static int count;

    public static Entity[] all;

    public static Entity[] drawList;

    public static int drawCount;

    public static Entity ball;

    // The corner flag, whose sprite GameCanvas also borrows for aim dots, shoot-out marks and
    // the line-up walker.
    public static Entity marker;

    public static Entity preview;

    public static Entity centerIcon;

    public static Entity overlay;

    // 0 kick-off, 1 restart, 2 held for a restart, 3 shot in flight, 4 in open play.
    public static int ballState;

    /**
     * The ball's projection at height 0, set by syncPosition.
     */
    public static int groundX;

    public static int groundY;

    /**
     * The user's player: home player 10 after load, then the taker of the user's restarts and
     * shoot-out kicks.
     */
    public static Engine selected;

    /**
     * 0 makes load build an Engine.
     */
    public int type;

    public int kind;

    public int objectIndex;

    public ObjectDef objectDef;

    // Position and velocity in 8.8 world units; height above the ground for the ball.
    public int worldX;

    public int worldY;

    public int height;

    public int vx;

    public int vy;

    public int vz;

    public int pixelX;

    public int pixelY;

    public int screenX;

    public int screenY;

    public boolean visible;

    public int frame;

    public boolean flipX;

    public boolean flipY;

    /**
     * -1 until setAnimation is called; animate does nothing meanwhile.
     */
    int animation = -1;

    int animationStep;

    // Entity section of /cc.b: u16 count, then per entity type, kind, object index and tag (u8
    // each) and x, y (s16, world units). A player's tag is side * 11 + index; otherwise 1 ball,
    // 2 marker, 3 centre icon, 4 overlay, 5 preview.
    public static void load(DataInputStream in) throws Exception {
        count = GameCanvas.readU16(in);
        all = new Entity[count];
        drawList = new Entity[count + 1];
        for (int i = 0; i < count; i++) {
            int type = in.readUnsignedByte();
            // Type 0 builds an Engine that join files by tag, so tag 14 is the away side's slot 3.
            // GameState.teams must already hold both teams.
            Entity entity = type == 0 ? new Engine() : new Entity();
            entity.type = type;
            entity.kind = in.readUnsignedByte();
            entity.objectIndex = in.readUnsignedByte();
            int tag = in.readUnsignedByte();
            // Stored as whole units and shifted into 8.8.
            entity.worldX = GameCanvas.readS16(in) << 8;
            entity.worldY = GameCanvas.readS16(in) << 8;
            if (type == 0) {
                ((Engine) entity).join(GameState.teams[tag / 11], tag % 11);
            } else if (tag == 1) {
                ball = entity;
            } else if (tag == 2) {
                marker = entity;
            } else if (tag == 3) {
                centerIcon = entity;
            } else if (tag == 4) {
                overlay = entity;
            } else if (tag == 5) {
                preview = entity;
            }
            all[i] = entity;
        }
        // Requires home player 10 to be among the loaded entities.
        selected = GameState.home.players[10];
    }

    // Drawn after the goal unless it is inside the net.
    public static boolean isBallInFront() {
        return Math.abs(ball.worldY) > Engine.GOAL_WIDTH;
    }

    /**
     * Restarts from the first frame only when asked or when the animation changes, so setting the
     * same one every tick lets animate keep cycling.
     */
    public void setAnimation(int anim, boolean restart) {
        if (restart || anim != animation) {
            animation = anim;
            animationStep = 0;
            frame = objectDef.animations[anim][0];
        }
    }

    public void animate() {
        if (animation >= 0) {
            short[] frames = objectDef.animations[animation];
            // Wraps: with four frames the steps run 1, 2, 3, 0.
            animationStep = (animationStep + 1) % frames.length;
            frame = frames[animationStep];
        }
    }

    public void updateScreenPosition(int camX, int camY) {
        // The marker keeps the pixel position it was given rather than one projected from its
        // world position.
        if (this != marker) {
            syncPosition();
        }
        screenX = pixelX;
        screenY = pixelY;
        // Counted visible from 40 pixels left of and above the camera to 216 pixels right of it
        // and 248 below.
        visible = screenX - camX > -40 && screenX - camX < 216 && screenY - camY > -40 && screenY - camY < 248;
    }

    public void syncPosition() {
        // The ball is projected twice: first on the ground into groundX and groundY, then at its
        // height.
        if (this == ball) {
            GameCanvas.projectToView(worldX, worldY, 0);
            groundX = GameCanvas.viewX;
            groundY = GameCanvas.viewY;
        }
        GameCanvas.projectToView(worldX, worldY, height);
        pixelX = GameCanvas.viewX;
        pixelY = GameCanvas.viewY;
        screenX = pixelX;
        screenY = pixelY;
    }

    public void draw(Graphics g, int camX, int camY) {
        // memberStats holds 8 values a player and 88 a side, and value 7 goes to the draw call, so
        // away slot 2 reads 88 + 16 + 7 = 111. Other entities pass -1.
        objectDef.draw(g, screenX - camX, screenY - camY, flipX, flipY, frame, this instanceof Engine
                ? GameCanvas.memberStats[((Engine) this).team.side * 88 + ((Engine) this).index * 8 + 7] : -1);
    }

    // The overlay is never placed by drawEntities, so it projects itself; mode picks its frame.
    public void draw(Graphics g, int camX, int camY, int mode) {
        GameCanvas.projectToView(worldX, worldY, 0);
        objectDef.draw(g, GameCanvas.viewX - camX, GameCanvas.viewY - camY, false, false, mode, 0);
    }

    // The ball: at the holder's feet, else it flies with gravity and bounces, and rolls to a stop.
    public void move() {
        Engine holder = Engine.ballHolder;
        if (holder != null) {
            // Same facing rule as the kicks in Engine, placing the ball five times the cosine and
            // sine ahead.
            int angle = (45 * holder.direction + 270) % 360;
            worldX = holder.worldX + GameCanvas.cos(angle) * 5;
            worldY = holder.worldY + GameCanvas.sin(angle) * 5;
            height = vx = vy = vz = 0;
            return;
        }
        worldX += vx;
        worldY += vy;
        height += vz;
        if (height > 0) {
            // In the air, gravity takes 40 a tick from vz and drag takes a 64th of the ground
            // speed.
            vz -= 40;
            vx -= vx >> 6;
            vy -= vy >> 6;
        } else {
            height = 0;
            // Landing faster than 120 downward bounces back at half speed, so -200 becomes 100;
            // slower landings stop bouncing.
            vz = vz < -120 ? -vz / 2 : 0;
            vx -= vx >> 5;
            vy -= vy >> 5;
            // Rolling loses a 32nd a tick and stops once |vx| + |vy| is under 48.
            if (Math.abs(vx) + Math.abs(vy) < 48) {
                vx = vy = 0;
            }
        }
    }
}
