import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends FullCanvas implements Runnable {
    public static int viewX;

    public static int viewY;

    public static boolean running = true;

    public static long frameTime = 0L;

    public static int gameState = 1;

    public static int gameCounter = 0;

    public static boolean firstLaunch = true;

    private static Graphics currentGraphics;

    public static DirectGraphics dg = null;

    public static boolean inGameRender;

    public static String[] stringBanks;

    static int[] decodeBuffer;

    static int[][] blockPalettes;

    public static int sheetAWidth = 80;

    public static int sheetAHeight = 160;

    /**
     * Field initializers run in textual order, so the width and height above must stay declared
     * before the buffers sized from them.
     */
    public static int[] sheetAPixels = new int[sheetAWidth * sheetAHeight];

    /**
     * There is one 256-int slot per 16 x 16 tile: (80 >> 4) * (160 >> 4) = 50 slots. The buffer
     * sides should stay multiples of 16, or the edge strip gets no slot.
     */
    public static int[][] sheetATiles = new int[(sheetAWidth >> 4) * (sheetAHeight >> 4)][256];

    public static int sheetBWidth = 128;

    public static int sheetBHeight = 112;

    public static int[] sheetBPixels = new int[sheetBWidth * sheetBHeight];

    /**
     * (128 >> 4) * (112 >> 4) = 8 * 7 = 56 tile slots.
     */
    public static int[][] sheetBTiles = new int[(sheetBWidth >> 4) * (sheetBHeight >> 4)][256];

    public static String gameDataPath = "/cc.b";

    public static int languageIndex = 0;

    public static String languagePath = "/ms.b";

    public static int frameCounter;

    public static int nextScreen = 101;

    private static Image splashImage;

    private static Image logoImage;

    private static Image flagsImage;

    private static Image teamFlagsImage;

    private static Image scoreboardImage;

    private static Image menuTopImage;

    private static Image bannerImage;

    private static Image menuBackdropImage;

    private static Image[] digitImages = new Image[3];

    private static Image boxImage;

    private static int[] goalPicturePixels;

    private static int goalPictureWidth;

    private static int goalPictureHeight;

    private static int[] bigFlagPixels;

    private static int bigFlagWidth;

    private static int bigFlagHeight;

    private static Image cupWonImage;

    private static Image[] fontImages = new Image[8];

    static Graphics scoreboardGraphics;

    static Graphics teamFlagsGraphics;

    public static int menuLevel = 0;

    private static boolean dirtyFlag = false;

    private static int menuTimer;

    private static int menuIndex;

    private static int durationIndex;

    private static int pickCount;

    private static int[] pickedTeams;

    public static boolean demoMode;

    private static int fixtureRows;

    private static int scrollY;

    private static int rowY;

    private static boolean knockoutStage;

    private static int strPos;

    private static int strWidth;

    private static final String midletVersion;

    private static boolean firstSoundPrompt;

    private static int[] levelSeeds;

    public static int scrollOffset;

    public static int animFrame;

    public static int animStep;

    public static int cellSize;

    public static final int secondColumnX;

    private static int difficulty;

    public static String[] teamNames;

    public static boolean gameSuspended;

    public static int listScroll;

    private static int confirmKind;

    public static int homeLevel;

    public static int awayLevel;

    private static final Font menuFont;

    private static boolean bufferNeedsUpdate;

    public static int bannerX;

    public static int arrowOffset;

    public static int homeOriginX;

    public static int homeOriginY;

    public static int pageIndex;

    public static long elapsedMillis;

    public static long lastTickMillis;

    public static int elapsedMinutes;

    public static int elapsedSeconds;

    public static int lastSeconds;

    public static int periodEndMinute;

    public static boolean clockBlink;

    public static int maxScrollX;

    public static int maxScrollY;

    public static int camX;

    public static int camY;

    public static int lastStepX;

    public static int lastStepY;

    public static int cameraMode;

    public static boolean forceSnap;

    public static Entity focusTarget;

    public static boolean focusIsActor;

    public static int targetCamX;

    public static int targetCamY;

    public static int camStepX;

    public static int camStepY;

    public static int panSteps;

    public static int panStartX;

    public static int panStartY;

    public static boolean cameraSaved;

    public static int savedCamX;

    public static int savedCamY;

    public static boolean panFinished;

    public static int mapColumns;

    public static int mapRows;

    public static int cellW;

    public static int cellH;

    public static byte[] mapData;

    public static int bufferW;

    public static int bufferH;

    public static Image gameImage;

    public static Graphics offscreenGraphics;

    public static DirectGraphics offscreenDirectGraphics;

    public static Image tileImage;

    public static Graphics tileGraphics;

    public static int sheetACols;

    public static int sheetBCols;

    public static boolean needFullRedraw;

    public static int dirtyMinX;

    public static int dirtyMinY;

    public static int dirtyMaxX;

    public static int dirtyMaxY;

    public static int animationCounter;

    public static int curtainWidth;

    public static boolean curtainClosed;

    public static int bannerTimer;

    public static int bannerScene;

    public static int zoomSpeed;

    private static boolean statusVisible;

    public static int slideOffset;

    static final byte[][] glyphWidths;

    static final byte[] fontHeights;

    static final byte[] letterSpacing;

    static final byte[] spaceWidth;

    static final byte[] accentHeight;

    static final byte[] accentWidth;

    static final byte[] accentBaseLetters;

    static final byte[] accentMarks;

    public static int textClipLeft;

    public static int textClipTop;

    public static int textClipWidth;

    public static int textClipHeight;

    public static final int[] digitHeights;

    public static final int[] digitAdvances;

    static byte[][] revealFrames;

    static int currentFrame;

    static int firstFrame;

    static int frameCount;

    static long nextUpdateTime;

    static int frameWidth;

    static int frameHeight;

    static int[] palette;

    static byte[] revealGrid;

    static short[] pendingCells;

    static int pendingCount;

    static int resultX;

    static int resultY;

    private static long[] keyPressTimes;

    private static long[] keyHoldDurations;

    private static int keysHeld;

    private static int keysPressed;

    private static int keysReleased;

    private static int prevKeys;

    public static int playMode;

    public static int homeDotColor;

    public static int awayDotColor;

    public static int homeOutlineColor;

    public static int awayOutlineColor;

    public static boolean blinkState;

    public static int sliderPosition;

    public static boolean sliderUp;

    public static boolean showPanel;

    public static Random random;

    public static int datePlayed;

    // Sine of 0..90 degrees, scaled by 256
    static final short[] sineTable;

    public static int maxTangent;

    // Tangent of 0..89 degrees, scaled by 256
    static final int[] tangentTable;

    public static int tangent;

    public static int recordCount;

    public static byte[] recordData;

    public static int rowCount;

    public static int ratioStatRow;

    public static int statShots;

    public static int statOnTarget;

    public static int statCorners;

    public static int statFouls;

    public static int statYellow;

    public static int statRed;

    public static int ratioBaseRow;

    public static int secondRatioStatRow;

    public static int secondRatioBaseRow;

    public static short[][] matchStats;

    public static byte[][] goalLog;

    public static Engine fallbackState;

    static byte[] packData;

    public static String[] teamCodes;

    static String[] buttonLabels;

    public static String[][] playerNames;

    public static String[] squadNames;

    public static byte[][] slotStats;

    public static byte[] memberStats;

    public static String[] packNames;

    public static String[] allMemberNames;

    public static byte[] shirtColors;

    private static boolean soundEnabled;

    private static Sound[] sounds;

    private static int currentSound;

    private static Player player;

    private static int[] soundOffsets;

    private static byte[] soundData;

    public static int difficultyLevel;

    public static final byte[] difficultyMinutes;

    public static int timeLimit;

    public static boolean extraTimeAllowed;

    public static boolean shootoutAllowed;

    public static final byte[] leagueTable;

    public static byte[][] teamStats;

    public static byte[] bracket;

    public static final byte[] roundOffsets;

    // Powers of two used as bit masks
    static final short[] roundSpacing;

    public static byte[] cardIndices;

    public static byte[] teamPool;

    public static int cupRound;

    public static int cupSlot;

    public static int opponentSlot;

    public static byte[] fixtures;

    public static int fixtureCount;

    public static byte homeSide;

    public static boolean eliminated;

    public static int teamCount;

    public static int cupGroup;

    public static int gameType;

    public static int bracketPage;

    public static int bracketOffsetX;

    static RecordStore recordStore;

    public static byte[] tournamentData;

    public static byte[][] schedule;

    public static int recordIndex;

    public static int gameProgress;

    public static int matchesPlayed;

    public static byte[] gameSaveData;

    public static byte[] defaultTable;

    public static byte[][] rankings;

    public static boolean paused;

    static {
        byte[] cycle = {0, 1, 2, 3, 4, 5, 6, 0, 1, 2, 3, 4, 5, 6};
        durationIndex = 1;
        pickCount = 0;
        pickedTeams = new int[2];
        demoMode = false;
        fixtureRows = 0;
        scrollY = 0;
        rowY = 0;
        knockoutStage = false;
        strPos = 0;
        strWidth = 0;
        // Class initialisation reads the MIDlet property, so Football.midlet must already be set
        // when GameCanvas is first used.
        midletVersion = Football.midlet.getAppProperty("MIDlet-Version");
        firstSoundPrompt = true;
        levelSeeds = new int[3];
        scrollOffset = 0;
        animFrame = 0;
        animStep = 0;
        cellSize = 64;
        // cellSize must be assigned first; 97 + 64 / 2 = 129.
        secondColumnX = 97 + cellSize / 2;
        difficulty = 0;
        teamNames = new String[2];
        gameSuspended = false;
        listScroll = 0;
        confirmKind = 0;
        homeLevel = 0;
        awayLevel = 0;
        // MIDP constants: proportional face, plain style, small size.
        menuFont = Font.getFont(64, 0, 8);
        bufferNeedsUpdate = false;
        bannerX = 0;
        arrowOffset = 0;
        homeOriginX = -4;
        homeOriginY = 8;
        cameraSaved = false;
        savedCamX = 0;
        savedCamY = 0;
        panFinished = false;
        tileImage = Image.createImage(16, 16);
        tileGraphics = tileImage.getGraphics();
        DirectUtils.getDirectGraphics(tileGraphics);
        animationCounter = 0;
        curtainWidth = 0;
        curtainClosed = false;
        bannerTimer = 0;
        zoomSpeed = 10;
        statusVisible = true;
        // Each row is one font. fontHeights, letterSpacing, spaceWidth, accentHeight and
        // accentWidth hold two entries indexed the same way.
        glyphWidths = new byte[][]{{6, 6, 6, 6, 6, 6, 6, 6, 2, 6, 6, 6, 8, 6, 6, 6, 7, 6, 6, 6, 6, 7, 8, 6, 6, 6, 8, 8, 8, 8},
                {4, 4, 4, 4, 4, 4, 4, 4, 1, 3, 4, 3, 4, 4, 4, 4, 4, 4, 4, 3, 4, 4, 4, 4, 3, 4, 4, 1, 4, 4, 4, 4, 4, 4,
                4, 4, 2, 2, 3, 2, 3, 4, 4, 4, 4, 4, 3, 2, 2, 4, 4, 4}};
        fontHeights = new byte[]{9, 5};
        letterSpacing = new byte[]{1, 1};
        spaceWidth = new byte[]{6, 3};
        accentHeight = new byte[]{3, 3};
        accentWidth = new byte[]{11, 4};
        // accentBaseLetters and accentMarks are parallel and must keep the same length, 44
        // entries each.
        accentBaseLetters = new byte[]{65, 79, 85, 69, 73, 65, 69, 73, 79, 85, 89, 67, 78, 83, 90, 65, 69, 73, 79, 85, 67, 68, 69, 78,
                82, 83, 84, 90, 71, 69, 73, 79, 85, 65, 65, 79, 78, 85, 90, 73, 67, 83, 65, 69};
        accentMarks = new byte[]{4, 4, 4, 4, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 3, 3, 3, 3, 3, 3, 3, 3, 3, 2, 2, 2,
                2, 2, 7, 7, 7, 5, 6, 6, 9, 9, 8, 8};
        textClipLeft = 0;
        textClipTop = 0;
        textClipWidth = 176;
        textClipHeight = 208;
        digitHeights = new int[]{9, 7};
        digitAdvances = new int[]{7, 6};
        revealFrames = new byte[2][];
        currentFrame = 0;
        firstFrame = 0;
        frameCount = 2;
        nextUpdateTime = 0L;
        revealGrid = new byte[1000];
        pendingCells = new short[1000];
        resultX = 13;
        resultY = 52;
        keyPressTimes = new long[14];
        keyHoldDurations = new long[14];
        keysHeld = 0;
        keysPressed = 0;
        keysReleased = 0;
        prevKeys = 0;
        homeDotColor = 0;
        awayDotColor = 0;
        homeOutlineColor = 0;
        awayOutlineColor = 0;
        sliderPosition = 0;
        sliderUp = true;
        showPanel = false;
        random = new Random();
        datePlayed = 365;
        // 91 entries cover 0 to 90 degrees, so sineTable[90] is 256.
        sineTable = new short[]{0, 4, 8, 13, 17, 22, 26, 31, 35, 40, 44, 48, 53, 57, 61, 66, 70, 74, 79, 83, 87, 91, 95, 100,
                104, 108, 112, 116, 120, 124, 127, 131, 135, 139, 143, 146, 150, 154, 157, 161, 164, 167, 171, 174, 177,
                181, 184, 187, 190, 193, 196, 198, 201, 204, 207, 209, 212, 214, 217, 219, 221, 223, 226, 228, 230, 232,
                233, 235, 237, 238, 240, 242, 243, 244, 246, 247, 248, 249, 250, 251, 252, 252, 253, 254, 254, 255, 255,
                255, 255, 255, 256};
        // Equals the last tangentTable entry, tan 89° scaled by 256.
        maxTangent = 14666;
        // 90 entries; tangentTable[45] is 256.
        tangentTable = new int[]{0, 4, 8, 13, 17, 22, 26, 31, 35, 40, 45, 49, 54, 59, 63, 68, 73, 78, 83, 88, 93, 98, 103, 108,
                113, 119, 124, 130, 136, 141, 147, 153, 159, 166, 172, 179, 185, 192, 200, 207, 214, 222, 230, 238, 247,
                256, 265, 274, 284, 294, 305, 316, 327, 339, 352, 365, 379, 394, 409, 426, 443, 461, 481, 502, 524, 548,
                574, 603, 633, 666, 703, 743, 787, 837, 892, 955, 1026, 1108, 1204, 1317, 1451, 1616, 1821, 2084, 2435,
                2926, 3660, 4884, 7330, 14666};
        recordCount = 0;
        rowCount = 10;
        ratioStatRow = 0;
        statShots = 1;
        statOnTarget = 2;
        statCorners = 3;
        statFouls = 4;
        statYellow = 5;
        statRed = 6;
        ratioBaseRow = 7;
        secondRatioStatRow = 8;
        secondRatioBaseRow = 9;
        // matchStats rows are sized by rowCount, which must exceed the largest stat index (9).
        matchStats = new short[2][rowCount];
        goalLog = new byte[100][5];
        teamCodes = new String[32];
        buttonLabels = new String[2];
        playerNames = new String[2][11];
        squadNames = new String[11];
        slotStats = new byte[2][4];
        memberStats = new byte[176];
        packNames = new String[32];
        allMemberNames = new String[352];
        shirtColors = new byte[2];
        soundEnabled = true;
        soundData = new byte[15519];
        difficultyLevel = 0;
        difficultyMinutes = new byte[]{3, 5, 7, 10, 20};
        timeLimit = 300000;
        extraTimeAllowed = true;
        shootoutAllowed = true;
        leagueTable = new byte[693];
        teamStats = new byte[32][7];
        bracket = new byte[32];
        roundOffsets = new byte[]{0, 16, 24, 28, 30};
        roundSpacing = new short[]{1, 2, 4, 8, 16, 32, 64, 128, 256};
        cardIndices = new byte[32];
        teamPool = new byte[48];
        cupRound = 0;
        cupSlot = 0;
        opponentSlot = 0;
        fixtures = new byte[64];
        fixtureCount = 0;
        homeSide = 0;
        eliminated = false;
        teamCount = 0;
        cupGroup = 0;
        gameType = 0;
        bracketPage = 0;
        bracketOffsetX = 0;
        recordStore = null;
        recordIndex = 0;
        gameProgress = 0;
        matchesPlayed = 0;
        gameSaveData = new byte[166];
        defaultTable = new byte[166];
        rankings = new byte[10][2];
        paused = false;
    }

    // Projects pitch coordinates (with height) onto the screen
    public static final void projectToView(int newX, int newY, int maxY) {
        // The screen x scale widens as newY grows. At newY 0 it is 699 + (118 * 86016 / 672 >> 8)
        // = 699 + 59 = 758, so newX is scaled by 758 / 528, then shifted down 8 bits, around x
        // 895. Shifts bind looser than the arithmetic, so each product is divided before its
        // shift.
        viewX = 895 + ((699 + (118 * (newY + 86016) / 672 >> 8)) * newX / 528 >> 8);
        // Height is subtracted after an 8-bit shift, so raising maxY by 256 lifts the point one
        // pixel. Inputs 0, 0, 0 give (895, 527).
        viewY = 527 + (352 * newY / 336 >> 8) - (maxY >> 8);
    }

    public final void run() {
        while (running) {
            // While paused nothing is repainted, but the loop keeps yielding so clearing running
            // can still end it.
            if (paused) {
                Thread.yield();
            } else {
                // Each frame is painted synchronously, then the thread yields until 50 ms after
                // the frame began. That caps the loop at 20 frames per second, with no catch-up
                // when a paint runs long.
                long deadline = System.currentTimeMillis() + 50L;
                repaint();
                serviceRepaints();
                while (System.currentTimeMillis() < deadline) {
                    Thread.yield();
                }
                // The static counts completed frames, not milliseconds.
                GameCanvas.frameTime++;
            }
        }
        // Reached only once running is cleared, for example by stop.
        Football.midlet.destroyApp(true);
        Football.midlet = null;
    }

    public static final void stop() {
        try {
            // Any failure while pausing is swallowed so that running is still cleared and the loop
            // can exit.
            stopSound();
        } catch (Exception _ex) {
        }
        running = false;
    }

    public static final void setState(int newState) {
        gameState = newState;
        // Frame-counted states such as the logo and splash restart their timing from zero here.
        gameCounter = 0;
        if (newState == 6) {
            // Before the first match is played the seeds are the fixed 6, 7, 8. After it all three
            // slots get the same random value.
            if (matchesPlayed == 0) {
                for (int i = 0; i < 3; i++) {
                    levelSeeds[i] = i + 6;
                }

            } else {
                int seed = randomBetween(0, 10);
                for (int i = 0; i < 3; i++) {
                    levelSeeds[i] = seed;
                }

            }
        }
    }

    protected final void paint(Graphics g) {
        g.setFont(menuFont);
        currentGraphics = g;
        dg = DirectUtils.getDirectGraphics(g);
        updateKeyState();
        switch (gameState) {
            case 1:
                fillScreen(0);
                // The first logo is loaded on the very first frame, and the break skips the
                // progress bar for that frame.
                if (gameCounter == 0) {
                    try {
                        logoImage = Image.createImage("/logo.png");
                        // Anchor 0x21 is HCENTER | BOTTOM, so the logo is centred on the 176-pixel
                        // width with its bottom edge at y 120.
                        g.drawImage(logoImage, 88, 120, 0x21);
                        System.gc();
                        break;
                    } catch (Exception _ex) {
                        break;
                    }
                } else if (gameCounter == 35) {
                    try {
                        logoImage = Image.createImage("/ojom.png");
                        g.drawImage(logoImage, 88, 120, 0x21);
                        System.gc();
                    } catch (Exception _ex) {
                    }
                } else {
                    g.drawImage(logoImage, 88, 120, 0x21);
                }
                g.setColor(16777215);
                // The bar grows by 176 / 87 pixels per frame and spans the full 176-pixel width at
                // frame 87.
                g.fillRect(0, 198, gameCounter * 176 / 87, 1);
                loadResources();
                break;

            case 2:
                updateMenuScreen();
                break;

            case 3:
                resetRound();
                setState(4);
                break;

            case 4:
                // The pause key leaves the match for menu 3, except in match phases 101 and 102
                // and at the first step of phase 1. gameSuspended records that a match is waiting
                // to resume.
                if (wasPressed(0x2000) && GameState.phase != 101 && GameState.phase != 102 && (GameState.phase != 1 || GameState.step != 0)) {
                    setState(2);
                    setMenu(3);
                    gameSuspended = true;
                }
                // Order matters: timer and game logic advance before the camera moves. The
                // viewport is then drawn at the updated camera before overlay, sprites and screens
                // are layered on top.
                updateTimer();
                updateGameTick();
                updateCamera(false);
                drawViewport(camX, camY);
                if (GameState.phase == 0 || GameState.phase == 1 || GameState.phase == 2 || GameState.step > 4 || GameState.timer >= 10010) {
                    Entity.overlay.draw(g, camX, camY, Engine.drawMode);
                }
                // inGameRender is true only while sprites are drawn for the match view.
                inGameRender = true;
                drawEntities();
                inGameRender = false;
                drawOverlay();
                updatePanel();
                break;

            case 5:
                checkLoadState();
                drawProgress();
                break;

            case 6:
                completeLoadStep();
                drawMenu();
                break;

            case 8:
                // The clip is reset to the full 176 x 208 screen before the full-screen splash is
                // drawn.
                g.setClip(0, 0, 176, 208);
                g.drawImage(splashImage, 0, 0, 0);
                // The splash holds for 60 frames, about 3 seconds at the 50 ms frame pace. It then
                // opens menu nextScreen and drops the image for collection.
                if (gameCounter >= 60) {
                    setState(2);
                    setMenu(nextScreen);
                    splashImage = null;
                    System.gc();
                    try {
                        Thread.sleep(200L);
                    } catch (Exception _ex) {
                    }
                }
                break;

            case 9:
                if (firstSoundPrompt) {
                    firstSoundPrompt = false;
                }
                fillScreen(0);
                drawButton(38
                    , 55
                    , 100
                    , 80
                    , 134
                    , 2
                    , menuIndex
                    , 0x999999);
                drawWrappedText(stringBanks[142], 88, 66, 10, 1, 1);
                drawText(g, stringBanks[61], 5, 198, 1, 0, 0);
                if (wasPressed(17)) {
                    // There are two buttons, so 1 - menuIndex toggles between 0 and 1.
                    menuIndex = 1 - menuIndex;
                }
                if (wasPressed(0x2100)) {
                    // Button 0 turns sound on. The setting is stored before playSound runs.
                    soundEnabled = menuIndex == 0;
                    setState(8);
                    playSound(7);
                    firstLaunch = false;
                }
                break;

            case 14:
                fillScreen(0);
                drawButton(38, 20, 100, 158, 42 + listScroll, 10, menuIndex, 0x999999);
                // The entry shown is menuIndex + listScroll, read from string bank entries
                // starting at 31.
                drawText(g, stringBanks[31 + menuIndex + listScroll], 5, 198, 1, 0, 0);
                if (wasPressed(16)) {
                    // At listScroll 0, moving past the last of the 10 rows wraps to row 0, and
                    // moving above row 0 wraps to row 9. listScroll only changes when it is
                    // already non-zero.
                    if (menuIndex == 9) {
                        if (listScroll == 0) {
                            listScroll = 0;
                            menuIndex = 0;
                        } else {
                            listScroll++;
                        }
                    } else {
                        menuIndex = wrapCursor(++menuIndex, 10);
                    }
                } else if (wasPressed(1)) {
                    if (menuIndex == 0) {
                        if (listScroll == 0) {
                            listScroll = 0;
                            menuIndex = 9;
                        } else {
                            listScroll--;
                        }
                    } else {
                        menuIndex = wrapCursor(--menuIndex, 10);
                    }
                }
                if (wasPressed(0x2100)) {
                    // The chosen entry also decides which string bank is loaded before the sound
                    // prompt.
                    languageIndex = menuIndex + listScroll;
                    loadStringBank(languageIndex);
                    setState(9);
                    // The sound prompt opens with its first button highlighted.
                    menuIndex = 0;
                }
                break;
            default:
                break;
        }

        // Runs after the state switch, so a state entered through setState during this paint is
        // first drawn with gameCounter 1. Only the initial state ever sees 0.
        gameCounter++;
    }

    private final static int LOAD_GAME = 3;
    private final static int LOAD_SOUNDS = 5;
    private final static int LOAD_SPLASH = 11;
    private final static int LOAD_CUP_WON_IMAGE = 21;
    private final static int LOAD_MENU_TOP_IMAGE = 23;
    private final static int LOAD_ICONS1 = 27;
    private final static int LOAD_SCORE_DIGITS = 29;
    private final static int LOAD_SMALL_DIGITS = 31;
    private final static int RELEASE_DECODE_BUFFER = 33;
    private final static int INITIALIZE_BUFFERS = 35;
    private final static int LOAD_SHEET_B = 39;
    private final static int LOAD_SHEET_A = 41;
    private final static int ALLOCATE_DECODE_BUFFER = 43;
    private final static int LOAD_GOAL_PICTURE = 47;
    private final static int LOAD_FONTS = 53;
    private final static int LOAD_ACCENTS = 55;
    private final static int CREATE_SCOREBOARD = 59;

	// Loads the resources that belong to the current (odd) loading state
	private static void loadResources()
	{
        try
        {
            // Progress is logged only for odd states.
            if ((gameCounter & 1) != 0) printMemory(gameCounter + " begin: ");
			switch (gameCounter)
			{
			        case 1:
			        	loadRecords();
			        	break;

			        case LOAD_GAME:  // 3 
			        	  loadGameData();									
				          break;

			        case LOAD_SOUNDS:  // 5
                          loadSounds();                                             
						  break;

			        case 7:
						persistGame(false);
						resetTournament();
				        break;

			        case LOAD_SPLASH:  //  11
					          splashImage = Image.createImage(stringBanks[15]);           								                		       
					          break;

			        case 13:
			        	loadPackData();
			        	break;

			        case 17:
			        	// Shared by the loadImage calls of states 19 and 31. State 33 drops it
			        	// again.
			        	decodeBuffer = new int[11000];
			        	blockPalettes = new int[2][256];
			        	break;

			        case 19:
			        	flagsImage = loadImage(stringBanks[4], 0, true);
			        	break;

			        case LOAD_CUP_WON_IMAGE: // 21
						Image.createImage(stringBanks[14]);
						cupWonImage = Image.createImage(stringBanks[16]);
						break;

                    case LOAD_MENU_TOP_IMAGE: // 23  
						menuTopImage = Image.createImage(stringBanks[10]);
			          break; 

			        case 25:
			        	bannerImage = Image.createImage(stringBanks[11]);
			        	menuBackdropImage = Image.createImage(stringBanks[12]);
			        	break;

			        case LOAD_ICONS1: // 27
						boxImage = Image.createImage(stringBanks[13]);
						break; 

			        case LOAD_SCORE_DIGITS: // 29
						digitImages[0] = Image.createImage(stringBanks[6]);
						break;

			        case LOAD_SMALL_DIGITS: // 31
			           digitImages[1] = Image.createImage(stringBanks[7]);
			           loadImage(stringBanks[8], 0, true); 
			           blockPalettes=null;
				        break;

			        case RELEASE_DECODE_BUFFER: // 33
			        	decodeBuffer = null;
				        break;

			        case INITIALIZE_BUFFERS:  //  35
					          initBuffers();					                
					     break;		        

			        case LOAD_SHEET_B:  // 39 				                                                
				                loadImageIntoBuffer("/b.b", 0, sheetBPixels, false);                               
                                // Slices the 128x112 sheet into 8x7 = 56 tiles of 16x16. Tile (i,
                                // j), row y starts at pixel (j*16 + y)*128 + i*16 and lands at
                                // y*16 in sheetBTiles[j*8 + i].
                                for (int j = 0; j < (sheetBHeight >> 4); j ++)
           				                for (int i = 0; i < (sheetBWidth >> 4); i ++)
                      					        for (int y  = 0; y < (16); y ++)
                  							        System.arraycopy(sheetBPixels, i*16 + (j*16)* sheetBWidth + y*sheetBWidth, sheetBTiles[j *(sheetBWidth >>4 ) + i], y*16, 16);                                          

                                sheetBCols = sheetBWidth >> 4;	                                                                          			                	
				                break;

			        case LOAD_SHEET_A:  // 41 									                
                        loadImageIntoBuffer("/a.b", 0, sheetAPixels, false);
                        // Same slicing for the 80x160 sheet: 5x10 = 50 tiles in sheetATiles.
                        for (int j = 0; j < (sheetAHeight >> 4); j ++)
                       				for (int i = 0; i < (sheetAWidth >> 4); i ++)
                       					for (int y  = 0; y < (16); y ++)
                      							System.arraycopy(sheetAPixels, i*16 + (j*16)* sheetAWidth + y*sheetAWidth, sheetATiles[j *(sheetAWidth >>4 ) + i], y*16, 16);	

                        sheetACols = sheetAWidth >> 4;
				      break;	

			        case ALLOCATE_DECODE_BUFFER:  // 43 
						// 6400 ints, enough for the two copies made in state 47 (270 and 5120
						// pixels).
						decodeBuffer = new int[80 * 80];
                        break;

			        case LOAD_GOAL_PICTURE:  // 47 
			        	  // Each loadImage call overwrites decodeBuffer. The goal picture's pixels
			        	  // must be copied out before the next image is decoded.
			        	  loadImage(stringBanks[17], 0, false);

			        	  goalPictureWidth = 30;
			        	  goalPictureHeight = 9;
			        	  goalPicturePixels = new int[goalPictureWidth * goalPictureHeight];
			        	  System.arraycopy(decodeBuffer, 0, goalPicturePixels, 0, goalPictureWidth * goalPictureHeight);

				          loadImage(stringBanks[5], 0, false);

				          bigFlagWidth = 16;
				          bigFlagHeight = 20*16;

				          bigFlagPixels = new int[bigFlagWidth * bigFlagHeight];
				          System.arraycopy(decodeBuffer, 0, bigFlagPixels, 0, bigFlagWidth * bigFlagHeight);

				          decodeBuffer = null;
				          break;

			        case LOAD_FONTS: // 53
					    fontImages[0] = Image.createImage(stringBanks[18]);
					    fontImages[1] = Image.createImage(stringBanks[19]);
					    fontImages[2] = Image.createImage(stringBanks[20]);
					    fontImages[3] = Image.createImage(stringBanks[21]);						                		         
                        break;

			        case LOAD_ACCENTS: // 55					                		                 
					    fontImages[4] = Image.createImage(stringBanks[22]);
					    fontImages[5] = Image.createImage(stringBanks[23]);
					    fontImages[6] = Image.createImage(stringBanks[24]);
					    fontImages[7] = Image.createImage(stringBanks[25]);						                		         
			        break;

			        case CREATE_SCOREBOARD: // 59
			        	scoreboardImage = Image.createImage(64, 19);
			        	scoreboardGraphics = scoreboardImage.getGraphics();
			        	scoreboardGraphics.setClip(0, 0, 64, 19);
			        	// Grey fill with a white border.
			        	scoreboardGraphics.setColor(10066329);
			        	scoreboardGraphics.fillRect(0, 0, 64, 19);
			        	scoreboardGraphics.setColor(16777215);
			        	// drawRect covers width+1 by height+1 pixels, so 63x18 outlines the whole
			        	// 64x19 bar.
			        	scoreboardGraphics.drawRect(0, 0, 63, 18);
			        	drawClock();
			        	// Last load step; it hands control back to state 5.
			        	setState(5);
				    break; 
			}
		    if ((gameCounter & 1) != 0) printMemory(gameCounter + " end: ");            
		    return;
		} catch (Exception err) { err.printStackTrace();}
	}

    private static void checkLoadState()
	{
        try
        {
            if ((gameCounter & 1) != 0) printMemory(gameCounter + " begin: ");
			switch (gameCounter)
			{
			        case LOAD_ICONS1: // 27
			        	if(firstSoundPrompt)
			        	     {
								setState( 14 );
								// Dropped before the collection so its memory can be reclaimed.
								logoImage = null;
								System.gc();
						     }
								else 
								{
									setState( 2 );
									setMenu( nextScreen );
								}
			           break; 
			}
		    if ((gameCounter & 1) != 0) printMemory(gameCounter + " end: ");            
		    return;
		} catch (Exception err) { err.printStackTrace();} 
	}

    private static void completeLoadStep()
	{
		try
		{
          if ((gameCounter & 1) != 0) printMemory(gameCounter + " begin: ");
		  switch (gameCounter)
		  	{
		  		case 1: 
		  			stopSound();
					buildTeamFlags();
		  			// Uses goalPicturePixels, which are filled only in load state 47.
		  			encodeBitmap(goalPicturePixels, goalPictureWidth, goalPictureHeight);
		  			break;

		  		case LOAD_SCORE_DIGITS: // 29
                        homeLevel = GameState.home.level;       
                        awayLevel = GameState.away.level;

                        GameState.home.setLevel(homeLevel);
                        GameState.away.setLevel(awayLevel);

					setState(3);
					break;
		  	 }

          if ((gameCounter & 1) != 0) printMemory(gameCounter + " end: ");
	       return;
		} catch(Exception err) { err.printStackTrace(); }
	}

    public static final Image loadImage(String file, int paletteIndex, boolean create) throws Exception
	{
		// The loaded image's decoded pixels go into decodeBuffer. It must already exist and be large
		// enough, as states 17 and 43 arrange. A run may pass width*height, because the bound is
		// checked only between runs, so the buffer needs that slack too.
		DataInputStream in = new DataInputStream(file.getClass().getResourceAsStream(file));
		in.skipBytes(4);

		final int width = in.readUnsignedShort();
        final int height = in.readUnsignedShort();

		in.skipBytes(1);
		final int bppw = in.readUnsignedByte();
        // With bppw = 4 the mask is 0x0F. A byte 0x3A then picks palette entry 0x0A and repeats it
        // (0x3A >> 4) + 1 = 4 times.
        final int bitMask = 0xFF >> (8-bppw);
		in.readInt();
		final int paletteCount = in.readUnsignedByte();
		final int paletteSize = in.readUnsignedByte();

		// in load mode 5 the palette arrays already in blockPalettes are refilled and kept
        if (gameState != 5)
			blockPalettes = new int[paletteCount][];
		for (int i = 0; i < paletteCount; i ++)
		{
            if (gameState != 5)
                    blockPalettes[i] = new int[paletteSize];
			for (int j = 0; j < paletteSize; j ++) {
				int alpha = in.readInt();
				// Any palette entry whose alpha byte is zero becomes 0, whatever its RGB. Fully
				// transparent pixels therefore compare equal.
				if ((alpha & 0xFF000000) ==0) alpha=0;
                blockPalettes[i][j] = alpha;
			}
		}

		int pos;
		int key;
		int color;
		int imageSize = width * height;

		// run-length data: low bits pick the colour, high bits hold the run length minus one
		for (pos = 0; pos < imageSize; )
		{
			key = (in.readUnsignedByte() & 0xFF);				
			color = blockPalettes[paletteIndex][key & bitMask];
			key = (key >> bppw) + 1;
			while (key > 0)
			{
				decodeBuffer[pos ++] = color;
				key --;
			} // while

		} // while
		in.close();

		// Outside load mode 5 the palettes exist only for this one decode.
		if (gameState != 5)
			blockPalettes = null;

		if (create)
		{
			final Image tempImage = Image.createImage(width, height);
			final DirectGraphics dgst = DirectUtils.getDirectGraphics(tempImage.getGraphics());

	        // Transparency is on, so the zero-alpha entries stay see-through in the created image.
	        dgst.drawPixels(decodeBuffer, true, 0, width, 0, 0, width, height, 0, DirectGraphics.TYPE_INT_8888_ARGB);
	        return tempImage;
		}	

		return null;
	}

    public static final Image loadImageIntoBuffer(String file, int paletteIndex, int[] destBuffer, boolean create) throws Exception
	{
		// Same format as loadImage. The palettes stay local, so blockPalettes and gameState are
		// neither used nor changed here.
		DataInputStream in = new DataInputStream(file.getClass().getResourceAsStream(file));
		in.skipBytes(4);

		final int width    = in.readUnsignedShort();
        final int height   = in.readUnsignedShort();

		in.skipBytes(1);
		final int bppw     = in.readUnsignedByte();
        final int bitMask  = 0xFF >> (8-bppw);
		in.readInt();

		final int paletteCount = in.readUnsignedByte();
		final int paletteSize  = in.readUnsignedByte();

		int[][] localPalettes = new int[paletteCount][];
		for (int i = 0; i < paletteCount; i ++)
		{
            localPalettes[i] = new int[paletteSize];
			for (int j = 0; j < paletteSize; j ++) {
				int alpha = in.readInt();
				if ((alpha & 0xFF000000) ==0) alpha=0;
                        localPalettes[i][j] = alpha;
			}
		}

		int pos;
		int key;
		int color;
		int imageSize = width * height;

		for (pos = 0; pos < imageSize; )
		{
			key = (in.readUnsignedByte() & 0xFF);				
			color = localPalettes[paletteIndex][key & bitMask];
			key = (key >> bppw) + 1;
			while (key > 0)
			{
				destBuffer[pos ++] = color;
				key --;
			} // while

		} // while
		in.close();

		if (create)
		{
			final Image tempImage = Image.createImage(width, height);
			final DirectGraphics dgst = DirectUtils.getDirectGraphics(tempImage.getGraphics());

	        dgst.drawPixels(destBuffer, true, 0, width, 0, 0, width, height, 0, DirectGraphics.TYPE_INT_8888_ARGB);
	        return tempImage;
		}	

		return null;
	}

    public static final void loadGameData()
		{		
			try
			{
				DataInputStream input = new DataInputStream(gameDataPath.getClass().getResourceAsStream(gameDataPath));			
				// The file begins with a u16 count of 4-byte table entries, which are skipped. Any
				// exception leaves texts and the map half-filled with no report.
				int offset = readU16(input) * 4;
				input.skipBytes(offset);

				readStrings(input);
				readMapData(input);
				// Must run before readObjects, which links each Entity through Entity.count.
				readEntities(input);
				readObjects(input);

				input.close();
			}
			catch(Exception e)
			{
			}
		}

    public static final void loadStringBank(int offset)
		{							
			try
			{
				languageIndex = offset;

				DataInputStream input = new DataInputStream(languagePath.getClass().getResourceAsStream(languagePath));			
				// The file starts with a table of 4-byte absolute offsets. After reading entry
				// languageIndex, (languageIndex + 1)*4 bytes are consumed. For languageIndex 2 the
				// stream is at 12, so it skips offset - 12.
				input.skipBytes((languageIndex << 2));
				input.skipBytes(input.readInt() - (((languageIndex + 1) << 2)));

				// Replaces texts[52..162], 111 strings, so texts must hold at least 163 entries.
				for(int i = 52; i < 163; i ++)
					stringBanks[i] = input.readUTF();				
				input.close();

				loadStrings();
			}
			catch(Exception e)
			{
			}
		}

    public static final void readStrings(DataInputStream input) throws Exception
	      {
	        int count = readU16(input);

	        // Skips the count*4-byte offset table; the strings follow in order.
	        input.skipBytes(count*4);

	        stringBanks = new String[count];

	        for(int i = 0; i < count; i ++)
	          stringBanks[i] = input.readUTF();
	      }

    public static final void readMapData(DataInputStream input) throws Exception
		{
			int count = readU16(input);
			byte[] mapInfo = new byte[count * 4];
			readBytes(input, mapInfo, 0, count * 4);

			readU16(input);
			readU16(input);
			mapColumns = readU16(input);
			mapRows = readU16(input);
			cellW  = readU16(input);
			cellH = readU16(input);

			// The stored length includes the six u16 fields just read (12 bytes), which are not
			// map data.
			mapData = new byte[readInt(mapInfo, 0) - 12];
			readBytes(input, mapData, 0, mapData.length);

			// A map 20 cells wide gives 20*16 - 176 - 1 = 143.
			maxScrollX = (mapColumns << 4) - 176 - 1;
			maxScrollY = (mapRows<< 4) - 208 - 1;
		}

    public static final void readEntities(DataInputStream input) throws Exception
		{
			input.skipBytes(readU16(input) * 4);
			Entity.load(input);																			
		}

    public static final void readObjects(DataInputStream input) throws Exception
		{
			int count = readU16(input);
			ObjectDef.all = new ObjectDef[count];

			for(int i = 0; i < count; i++)
			{
				// Two bytes before each record are skipped; the id is the record's position.
				input.skipBytes(2);
				ObjectDef.all[i] = new ObjectDef();
				ObjectDef.all[i].id = i;
				ObjectDef.all[i].read(input);
			}

			for(int i = 0; i < Entity.count; i ++)
				Entity.all[i].objectDef = ObjectDef.all[Entity.all[i].objectIndex];
		}

    static final int readU16(DataInputStream in) throws Exception
		{
			int a = 0;
			// Big-endian, unsigned: 0..65535.
			a = (in.readByte() & 0xFF) << 8;
			a |= (in.readByte() & 0xFF);
			return a;
		}

    static final short readS16(DataInputStream in) throws Exception
		{
			int a = 0;
			// The high byte keeps its sign, so bytes FF FE give -2.
			a = (in.readByte()) << 8;
			a |= (in.readByte() & 0xFF);
			return (short)a;
		}

    static final int readBytes(DataInputStream input, byte[] array, int offset, int count) throws Exception
		{
			int run;
			// Returns -1 for a missing array, a range past its end or a failed read. Bytes read
			// before a failure stay in the array.
			if (array == null) return -1;
			if (offset+count > array.length) return -1;

			try
			{
				for (run = 0; run < count; run++)
					array[offset+run] = input.readByte();
			}
			catch (Exception e)
			{
				return -1;
			}
			return run;
		}

	// Handles the key input of the current menu state.
	private static void updateState() {
		switch (frameCounter) {
			case 101:
				if (wasPressed(16)) {
					menuIndex = wrapCursor(++menuIndex, 7);
					arrowOffset = 0;
					bufferNeedsUpdate = true;
					animFrame = 0;
				} else if (wasPressed(1)) {
					menuIndex = wrapCursor(--menuIndex, 7);
					arrowOffset = 0;
					bufferNeedsUpdate = true;
					animFrame = 0;
				} else if (wasPressed(8448)) {
					menuLevel = menuIndex;
					if (menuIndex == 0) {
						setMenu(103);
						gameType = 0;
					} else if (menuIndex == 1) {
						// gameType is set first: saveRecord sizes the cup record by it.
						gameType = 1;
						saveRecord(false, "cup_sav" + bracketPage);
						setMenu(110);
					} else if (menuIndex == 2) {
						loadPack(0, 17, 0);
						loadPack(1, 5, 0);
						playMode = 2;
						setState(6);
					} else if (menuIndex == 3) {
						// Any exception from stopSound is ignored so the music flag still toggles.
						try {
							stopSound();
						} catch (Exception t) {
						}
						bufferNeedsUpdate = true;
						soundEnabled = !soundEnabled;
					} else if (menuIndex == 4) {
						setMenu(121);
					} else if (menuIndex == 5) {
						setMenu(119);
					} else if (menuIndex == 6) {
						confirmKind = 1;
						setMenu(124);
					}
				}
				break;
			case 102:
				if (wasPressed(8448)) {
					if (gameType == 0) {
						setMenu(109);
					} else if (gameType == 1) {
						setMenu(103);
					}
					// The table value is in minutes and timeLimit in milliseconds: 3 gives 180000.
					timeLimit = difficultyMinutes[durationIndex] * 60 * 1000;
					if (gameType == 0) {
						extraTimeAllowed = difficulty == 0;
						shootoutAllowed = extraTimeAllowed;
					}
				} else if (wasPressed(4096)) {
					if (gameType == 0) {
						setMenu(104);
					}
					if (gameType == 1) {
						setMenu(110);
					}
				}
				break;
			case 103:
				if (wasPressed(8448)) {
					bufferNeedsUpdate = true;
					if (gameType == 1 && pickCount == 0) {
						shuffleTeams(false, teamCount, teamCount + bracketPage / 2 * 16);
						for (int i = 0; i < teamCount; i++) {
							if (cardIndices[i] == menuIndex + scrollOffset) {
								pickedTeams[0] = i;
								cupSlot = i;
							}
						}
						// Each group holds four slots, so slot 13 lies in group 3.
						cupGroup = cupSlot >> 2;
						setMenu(111);
						break;
					}
					pickedTeams[pickCount] = menuIndex + scrollOffset;

					// The second pick starts on entry 1 if the first pick is entry 0, otherwise on
					// entry 0, so both picks never start equal.
					if (pickCount == 0) {
						pickCount++;
						if (pickedTeams[0] == 0) {
							menuIndex = 1;
						} else {
							menuIndex = 0;
						}

						pickedTeams[1] = menuIndex;
						loadPack(pickCount, menuIndex, 0);
					} else {

						if (shirtColors[0] == shirtColors[1]) {
							loadPack(1, pickedTeams[1], 1);
						}

						setMenu(104);
					}

					animFrame = animStep = scrollOffset = 0;
				} else if (wasPressed(4096)) {
					bufferNeedsUpdate = true;
					if (gameType == 1) {
						if (pickCount > 0) {
							menuIndex = pickedTeams[--pickCount];
							loadPack(pickCount, menuIndex, 0);
						} else {
							setMenu(102);
						}
					} else {
						setMenu(101);
					}
				}

				if (pickCount < 2) {
					// 85 is 1 | 4 | 16 | 64, so this accepts any of the four direction codes
					// checked below.
					if (wasPressed(85)) {
						bufferNeedsUpdate = true;
						animFrame = animStep = 0;

						// cursor is the visible row and scrollOffset the scroll offset, so the
						// chosen entry is their sum. Moving up scrolls while cursor is at 1, and
						// moving down scrolls once cursor reaches 5, which caps the sum at 6 + 25
						// = 31.
						if (wasPressed(1)) {
							if (scrollOffset > 0) {
								if (menuIndex > 1) {
									menuIndex--;
								} else {
									scrollOffset--;
								}
							} else if (scrollOffset == 0) {
								if (menuIndex > 0) {
									menuIndex--;
								}
							}
						} else if (wasPressed(16)) {
							if (scrollOffset < 25) {
								if (menuIndex < 5) {
									menuIndex++;
								} else {
									scrollOffset++;
								}
							} else if (scrollOffset == 25) {
								if (menuIndex < 6) {
									menuIndex++;
								}
							}
						}
						loadPack(pickCount, menuIndex + scrollOffset, 0);
						pickedTeams[pickCount] = menuIndex + scrollOffset;
					}
				}
				break;
			case 104:
				if (wasPressed(8448)) {
					initColors();
					if (gameType == 0) {
						setMenu(102);
					} else {
						setMenu(109);
					}
				}
				if (wasPressed(4096)) {
					if (gameType == 0) {
						setMenu(103);
					} else {
						setMenu(116);
					}
				}

				if (wasPressed(85)) {
					// Cursor 0 to 3 forms a two-by-two grid: 64 and 4 move between even and odd
					// within a row, 1 and 16 move two places between rows.
					if (wasPressed(64)) {
						menuIndex = menuIndex % 2 > 0 ? --menuIndex : menuIndex;
					} else if (wasPressed(4)) {
						menuIndex = menuIndex % 2 < 1 ? ++menuIndex : menuIndex;
					} else if (wasPressed(1)) {
						menuIndex = menuIndex > 1 ? menuIndex - 2 : menuIndex;
					} else if (wasPressed(16)) {
						menuIndex = menuIndex < 2 ? menuIndex + 2 : menuIndex;
					}
					bufferNeedsUpdate = true;
				}
				break;
			case 106:
				if (wasPressed(8448)) {
					if (gameType == 0) {
						setMenu(101);
						// defaultTable keeps four bytes per team: +0 counts wins, +1 draws and +2
						// the remaining results.
						if (GameState.home.score > GameState.away.score && defaultTable[4 * pickedTeams[0]] < 255) {
							defaultTable[4 * pickedTeams[0]]++;
						} else if (GameState.home.score == GameState.away.score && defaultTable[4 * pickedTeams[0] + 1] < 255) {
							defaultTable[4 * pickedTeams[0] + 1]++;
						} else if (defaultTable[4 * pickedTeams[0] + 2] < 255) {
							defaultTable[4 * pickedTeams[0] + 2]++;
						}
					} else {
						// In the cup the same counters are indexed through cardIndices, and
						// homeSide records the result as 3 win, 2 draw, 1 loss.
						if (GameState.home.score > GameState.away.score) {
							homeSide = 3;
							if (defaultTable[4 * cardIndices[pickedTeams[0]]] < 255) {
								defaultTable[4 * cardIndices[pickedTeams[0]]]++;
							}
						} else if (GameState.home.score == GameState.away.score) {
							homeSide = 2;
							if (defaultTable[4 * cardIndices[pickedTeams[0]] + 1] < 255) {
								defaultTable[4 * cardIndices[pickedTeams[0]] + 1]++;
							}
						} else {
							homeSide = 1;
							if (defaultTable[4 * cardIndices[pickedTeams[0]] + 2] < 255) {
								defaultTable[4 * cardIndices[pickedTeams[0]] + 2]++;
							}
						}
						if (gameType == 1) {
							buildPairings();
							cupRound++;
							// Exit and continue become available only once the three group rounds
							// are over.
							extraTimeAllowed = shootoutAllowed = cupRound > 2;
							// With bracketPage equal to 1 round 3 is skipped, so that cup goes straight
							// from the groups to round 4.
							if (cupRound == 3 && bracketPage == 1) {
								cupRound++;
							}
							if (cupRound < 7 && !eliminated) {
								saveRecord(true, "cup_sav" + bracketPage);
							}
						} else {
							playRound();
							saveRecord(true, "league_sav" + bracketPage);
						}
					}
					if (gameType == 1) {
						if (cupRound == 7) {
							setMenu(111);
						} else {
							setMenu(115);
						}
					}
					persistGame(true);
				}
				break;
			case 109:
				if (wasPressed(8448)) {
					if (!gameSuspended) {
						playMode = 0;

						setState(6);

						break;
					}
				} else if (wasPressed(4096)) {
					if (gameSuspended) {
						setMenu(3);
						break;
					}
					if (gameType == 0) {
						setMenu(102);
					} else {
						setMenu(104);
					}
				} else if (wasPressed(85)) {
					bufferNeedsUpdate = true;
					// Same row-plus-offset scrolling as the team list, capped at 5 + 5 = 10.
					if (wasPressed(1)) {
						if (scrollOffset > 0) {
							if (menuIndex > 1) {
								menuIndex--;
							} else {
								scrollOffset--;
							}
						} else if (scrollOffset == 0) {
							if (menuIndex > 0) {
								menuIndex--;
							}
						}
					} else if (wasPressed(16)) {
						if (scrollOffset < 5) {
							if (menuIndex < 4) {
								menuIndex++;
							} else {
								scrollOffset++;
							}
						} else if (scrollOffset == 5) {
							if (menuIndex < 5) {
								menuIndex++;
							}
						}
					}
				}
				break;
			case 110:
				navigateWrap(2);
				if (wasPressed(4096)) {
					setMenu(101);
				} else if (wasPressed(8448) && gameType == 1) {
					if (menuIndex == 0) {
						cupRound = 0;
						// An even bracketPage gives a 32-slot cup and an odd one a 16-slot cup.
						teamCount = 32 - bracketPage % 2 * 16;
						resetTournament();
						setMenu(102);
						knockoutStage = false;
					} else {
						if (cupRound > 0) {
							setMenu(111);
							loadPack(0, cardIndices[cupSlot], 0);
						}
					}
				}
				break;
			case 111:
				if (cupRound == 0) {
					// Round 0 pairs each slot with its neighbour: even slots meet the next one,
					// odd slots the previous one.
					if (cupSlot % 2 == 0) {
						opponentSlot = cupSlot + 1;
					} else {
						opponentSlot = cupSlot - 1;
					}
				} else if (cupRound == 1) {
					// Round 1 pairs slots two apart within a group of four: 0 with 2, 1 with 3.
					if (cupSlot % 4 / 2 == 0) {
						opponentSlot = cupSlot + 2;
					} else {
						opponentSlot = cupSlot - 2;
					}
				} else if (cupRound == 2) {
					// Round 2 pairs a slot with its mirror inside its group of four: slot 5 in
					// group 1 meets 4 + 3 - 1 = 6.
					opponentSlot = cupGroup * 4 + 3 - cupSlot % 4;
				} else {
					if (cupRound < 7) {
						if (eliminated) {
							setMenu(112);
							break;
						}
						int index;
						// Knockout rounds 3 to 6 search this round's segment of bracket, at
						// most roundSpacing[7 - cupRound] entries long, for the player's slot.
						for (index = 0; index < roundSpacing[7 - cupRound]
								&& bracket[roundOffsets[cupRound - 3] + index] != cupSlot; index++) {
						}
						// Entries are stored in pairs, so an even position meets the following
						// entry and an odd position the preceding one.
						if (index % 2 == 0) {
							opponentSlot = bracket[roundOffsets[cupRound - 3] + index + 1];
						} else {
							opponentSlot = bracket[roundOffsets[cupRound - 3] + index - 1];
						}
					} else if (cupRound == 7) {
						// homeSide 1 means the last match was lost, so the cup ends without the
						// reward screen.
						if (homeSide == 1) {
							setMenu(112);
							break;
						}
						int[] tempColors = new int[160];
						// bigFlagPixels holds 160 ints (16 by 10) per team, so team 3 starts at
						// offset 480.
						System.arraycopy(bigFlagPixels, cardIndices[pickedTeams[0]] * 10 * 16, tempColors, 0, 160);
						encodeBitmap(tempColors, 16, 10);
						setMenu(113);
						persistGame(true);
						break;
					}
				}
				pickedTeams[1] = opponentSlot;
				loadPack(1, cardIndices[pickedTeams[1]], 0);
				extraTimeAllowed = shootoutAllowed = cupRound > 2;
				setMenu(114);
				break;
			case 112:
				if (wasPressed(8448)) {
					setMenu(101);
					cupRound = 0;
				}
				break;
			case 113:
				if (wasPressed(8448)) {
					setMenu(101);
					cupRound = 0;
				}
				break;
			case 114:
				if (wasPressed(8448)) {
					setMenu(116);
					if (gameType == 1) {
						pickOpponent();

						if (cupRound < 3) {
							knockoutStage = false;
						} else {
							knockoutStage = true;
						}
					} else {
						if (dirtyFlag) {
							cupRound = 0;
							saveRecord(true, "league_sav" + bracketPage);
							setMenu(101);
							dirtyFlag = false;
						} else {
							findPlayerPair();
						}
					}

				} else if (wasPressed(4096)) {
					setMenu(101);
				}
				if (gameType == 1) {
					if (wasPressed(4)) {
						if (cupRound < 3) {
							menuIndex = wrapCursor(++menuIndex, teamCount >> 2);
						} else {
							bracketOffsetX = -170;
						}
					} else if (wasPressed(64)) {
						if (cupRound < 3) {
							menuIndex = wrapCursor(--menuIndex, teamCount >> 2);
						} else {
							bracketOffsetX = 0;
						}
					}
				} else {
					navigateWrap(teamCount - 3);
				}
				break;
			case 115:
				if (wasPressed(8448)) {

					// After the last group round (3 for even bracketPage, 4 for odd) the cup first
					// shows state 126.
					if (cupRound == 3 + bracketPage % 2 && gameType == 1) {
						setMenu(126);
					} else {
						if (gameType == 1) {
							setMenu(111);
						} else {
							setMenu(114);
						}
					}
				}
				break;
			case 116:
				if (wasPressed(8448)) {
					setMenu(104);
				} else if (wasPressed(4096)) {
					setMenu(114);
				}
				break;
			case 119:
				if (wasPressed(4352)) {
					setMenu(101);
				}
				break;
			case 121:
				if (wasPressed(4352)) {
					if (gameSuspended) {
						setMenu(3);
						break;
					}
					setMenu(101);
				}
				break;
			case 124:
				if (wasPressed(8448)) {
					if (menuIndex == 0) {
						if (confirmKind == 0) {
							queueNextState();
							nextScreen = 101;
							gameSuspended = false;
						} else {
							stop();
						}
					} else if (gameSuspended) {
						setMenu(3);
					} else {
						setMenu(101);
					}
				}
				navigateWrap(2);
				break;
			case 126:
				if (wasPressed(8448)) {
					if (!eliminated) {
						setMenu(114);
					} else {
						setMenu(112);
					}
				} else if (wasPressed(4)) {
					menuIndex = wrapCursor(++menuIndex, teamCount >> 2);
				} else if (wasPressed(64)) {
					menuIndex = wrapCursor(--menuIndex, teamCount >> 2);
				}
				break;
			default:
				break;
		}
	}

	// Switches to the given menu state and resets the cursor for it.
	public static final void setMenu(int state) {
		frameCounter = state;
		bufferNeedsUpdate = true;
		menuTimer = 0;
		menuIndex = 0;
		strPos = 176;
		// Scrolling text starts lower (130) than in states 115 and 116 (110). State 106 overrides
		// this with 148 below.
		scrollY = state == 116 || state == 115 ? 110 : 130;
		scrollOffset = pickCount = 0;
		animFrame = animStep = 0;

		if (state == 103) {
			if (bracketPage == 1) {
				// The cup setting with bracketPage equal to 1 starts the team list at entry 32. pickedTeams
				// must be set after this so both picks begin at the same entry.
				menuIndex = 0x20;
			}
			pickCount = 0;
			pickedTeams[1] = pickedTeams[pickCount] = menuIndex;
			loadPack(pickCount, menuIndex, 0);
		} else if (state == 124) {
			menuIndex = 1;
		} else if (state == 106) {
			scrollY = 148;
		} else if (state == 114 || state == 126) {
			if (gameType == 1) {
				menuIndex = cupGroup;
			} else {
				menuIndex = recordIndex;
				// Clamping keeps a four-row window inside the list: with 20 slots the cursor stops
				// at 16.
				if (menuIndex > teamCount - 0x004) {
					menuIndex = teamCount - 0x004;
				}
			}
		} else if (state == 101) {
			menuIndex = menuLevel;
		} else if (state == 104) {
			if (gameType == 0) {
				loadPack(0, pickedTeams[0], 0);
				loadPack(1, pickedTeams[1], 0);
			} else {
				loadPack(0, cardIndices[pickedTeams[0]], 0);
				loadPack(1, cardIndices[pickedTeams[1]], 0);
			}

			// When both loaded slots share the same shirtColors value, the cursor starts on the
			// second option.
			if (shirtColors[0] == shirtColors[1]) {
				menuIndex = 1;
			}
		}
	}

    private static int wrapCursor(int value, int count) {
		// Adding count first wraps a one-step move past either end: with count 7, -1 becomes 6 and
		// 7 becomes 0. Valid only for value >= -count, and count 0 throws ArithmeticException.
		return (value + count) % count;
	}

    private static void navigateWrap(int count) {
		if (wasPressed(16)) {
			menuIndex = wrapCursor(++menuIndex, count);
			bufferNeedsUpdate = true;
		} else if (wasPressed(1)) {
			menuIndex = wrapCursor(--menuIndex, count);
			bufferNeedsUpdate = true;
		}
	}

    private static void drawHeader(String s, int anchor) {
		int n = 0;
		if (frameCounter == 119) {
			n = drawWrappedText(s, 88, scrollY, 12, 1, 1);
		} else {
			n = drawWrappedText(s, 25, scrollY, 12, 1, 0);
		}

		// The text scrolls up one pixel per call and restarts at 170 once its last line passes y
		// 50.
		scrollY--;
		if (scrollY + n * 12 < 50) {
			scrollY = 170;
		}

	}

    private static void drawMatchList() {
		drawButton(13, 48, 150, 87, -1, 0, 0, 0x00999999);
		fixtureRows = 0;
		// fixtures holds four bytes per match (home index, away index, home goals, away goals) and
		// ends at a -1 entry or after teamCount / 2 matches.
		while (fixtureRows < teamCount >> 1 && fixtures[fixtureRows * 4] != -1) {
			fixtureRows++;
		}

		rowY = scrollY;

		for (int md = 0; md < fixtureRows; md++) {
			// During the cup group stage a group letter heads every two matches.
			if (md % 2 == 0 && !knockoutStage && gameType == 1) {
				rowY += 18;
				if (rowY > 48 + fontHeights[1] && rowY < 115 - fontHeights[1]) {
					drawText(currentGraphics, stringBanks[102] + " " + (char) ('A' + (md >> 1)), 88, rowY + 3, 1, 1, 0);
				}
			}

			rowY += 18;
			if (rowY > 60 && rowY < 111) {
				// The player's team blinks, hidden for five of every ten ticks.
				if (fixtures[md * 4] != pickedTeams[0] || menuTimer % 10 < 5) {
					drawFlagFramed(currentGraphics, cardIndices[fixtures[md * 4]], 42, rowY);
				}

				if (fixtures[md * 4 + 1] != pickedTeams[0] || menuTimer % 10 < 5) {
					drawFlagFramed(currentGraphics, cardIndices[fixtures[md * 4 + 1]], 121, rowY);
				}
				if (frameCounter == 115) {
					drawText(currentGraphics, fixtures[md * 4 + 2] + "    -    " + fixtures[md * 4 + 3], 88, rowY + 7, 1, 1, 0);
				}

			}
			rowY += 7;

			if (rowY > 60 && rowY < 111) {
				drawText(currentGraphics, teamCodes[cardIndices[fixtures[md * 4]]], 24, rowY, 1, 0, 0);
				drawText(currentGraphics, teamCodes[cardIndices[fixtures[md * 4 + 1]]], 154, rowY, 1, 2, 0);
			}
		}
		scrollY -= 2;
		// When the list has scrolled far enough past the top it restarts at 90.
		int n = scrollY + fixtureRows * (!knockoutStage && gameType == 1 ? 3 : 2) * 32 / 2;

		if (n < 70) {
			scrollY = 90;
		}
	}

	// Draws text split into lines at '^' and returns the number of lines.
	private static int drawWrappedText(String s, int x, int y, int delta, int font, int anchor) {
		int size = 0;
		if (frameCounter == 119) {
			s = "DPF " + midletVersion + "^" + s;
		}
		int l = s.length();
		int lines = 0;
		int minY = 0;
		int maxY = 208;

		if (frameCounter == 119 || frameCounter == 121) {
			minY = 45;
			maxY = 138;
		}

		// Lines outside minY..maxY are skipped but still advance y and count, so the return value
		// matches the full text. An empty string returns 0, and a trailing '^' adds no line.
		while (size < l) {
			int cur = s.indexOf('^', size);
			if (cur == -1) {
				cur = l;
			}
			if (y > minY && y < maxY) {
				String s2 = s.substring(size, cur);
				if (frameCounter == 119) {
					// In state 119 a leading '-' marks a line drawn in yellow, and the marker
					// itself is not drawn.
					if (s2.length() != 0 && s2.charAt(0) == '-') {
						currentGraphics.setColor(0x00ffff00);
						s2 = s2.substring(1, s2.length());
					} else {
						currentGraphics.setColor(0x00ffffff);
					}
				}
				if (font == 0) {
					currentGraphics.drawString(s2, x, y, anchor);
				} else {
					drawText(currentGraphics, s2, x, y, 1, anchor, 0);
				}
			}
			y += delta;
			size = cur + 1;
			lines++;
		}
		return lines;
	}

    private static void drawProgress() {
		if (!firstSoundPrompt) {
			drawMenu();
		} else {
			currentGraphics.setColor(0x00ffffff);
			currentGraphics.setClip(0, 0, 176, 208);

			// The bar fills (9 + gameCounter) / 36 of the screen width: gameCounter 9 gives 88 pixels.
			currentGraphics.fillRect(0, 198, (9 + gameCounter) * 176 / 36, 1);
		}
	}

    private static void drawMenu() {
		fillScreen(0x005387b8);
		if (gameCounter == 0) {
			return;
		}

		if (playMode == 2) {
			drawText(currentGraphics, stringBanks[68], 88, 58, 1, 1, 0);
		} else {
			drawButton(30, 48, 156, 40, -1, 0, 0, 0x00999999);
			drawButton(-10, 120, 156, 40, -1, 0, 0, 0x00999999);
			currentGraphics.setClip(0, 0, 176, 208);
			currentGraphics.setColor(0x0073a661);
			currentGraphics.fillRect(34, 64, 154, 19);
			currentGraphics.fillRect(-10, 124, 152, 19);
			currentGraphics.setColor(0x00afafaf);
			currentGraphics.fillRect(34, 64, 112, 19);
			currentGraphics.fillRect(30, 124, 112, 19);
			currentGraphics.setColor(0x0031512d);
			currentGraphics.drawRect(34, 64, 112, 19);
			currentGraphics.drawLine(34, 64, 176, 64);
			currentGraphics.drawRect(30, 124, 112, 19);
			currentGraphics.drawLine(0, 143, 112, 143);

			drawPlayerIcon(0, 37, 67);
			drawPlayerIcon(1, 125, 127);
			currentGraphics.setClip(0, 0, 176, 208);
			currentGraphics.setColor(0x00000000);
			currentGraphics.drawRect(36, 66, 15, 15);
			currentGraphics.drawRect(124, 126, 15, 15);

			currentGraphics.setColor(0x004d4d4d);
			currentGraphics.fillRect(59, 69, 80, fontHeights[1] + 4);
			drawText(currentGraphics, buttonLabels[0], 64, 71, 1, 0, 0);

			currentGraphics.fillRect(36, 129, 80, fontHeights[1] + 4);
			drawText(currentGraphics, buttonLabels[1], 111, 131, 1, 2, 0);
		}

		if (gameCounter != 0) {
			drawProgressBar(5, 96, 165, gameCounter, 29);
		}
	}

    private static void drawProgressBar(int x, int y, int width, int value, int maxValue) {
		currentGraphics.setClip(x, y, width, 13);
		currentGraphics.setColor(0x003e5b70);
		currentGraphics.fillRect(x, y, width, 12);
		// Clamping keeps the fill inside the bar. maxValue must not be 0.
		if (value > maxValue) {
			value = maxValue;
		}
		currentGraphics.setColor(0x00ffffff);
		// The white bar is drawn 5 pixels longer than the blue one, so it shows as a leading edge.
		// The clip hides the excess at full value.
		currentGraphics.fillRect(x, y, value * width / maxValue + 5, 12);
		currentGraphics.setColor(0x0098cdff);
		currentGraphics.fillRect(x, y, value * width / maxValue, 12);
		currentGraphics.setColor(0x003e5b70);
		currentGraphics.drawRect(x, y, width, 12);
	}

    // Draws and handles input for the menu screen selected by frameCounter.
    private static void updateMenuScreen() {
        // Every listed state except 3 calls updateState() after drawing. State 3 reads keys itself
        // and does not call it.
        switch (frameCounter) {
            case 3:
                {
                    // One entry is hidden when no match can be resumed.
                    int shortMenu = playMode != 2 && playMode != 5 && (GameState.phase != 9 || !isMatchOver()) ? 0 : 1;
                    int itemCount = shortMenu != 0 ? 5 : 6;
                    if (bufferNeedsUpdate) {
                        drawViewport(camX, camY);
                        drawEntities();
                        bufferNeedsUpdate = false;
                    }
                    // The box grows 15 px per row: 6 rows give a height of 120 and 5 rows give
                    // 105.
                    drawButton(30, 27, 116, 30 + itemCount * 15, 85, itemCount, menuIndex, 10066329);
                    drawText(currentGraphics, stringBanks[139], 88, 37, 0, 1, 0);
                    drawSoftKeys(true, true, true, true);
                    navigateWrap(itemCount);
                    // Key 4096 is tested first, so when both it and 8448 are set, the selection is
                    // ignored.
                    if (wasPressed(4096)) {
                        setState(4);
                        gameSuspended = false;
                        break;
                    }
                    if (wasPressed(8448)) {
                        int choice = menuIndex;
                        // The five-row menu has no row for choice 3. Cursor positions 3 and 4
                        // become choices 4 and 5, so both confirm prompts can still be reached.
                        // Example: menuIndex 3 gives choice 4, which sets confirmKind 0.
                        if (shortMenu != 0 && choice > 2) {
                            choice++;
                        }
                        // Choice 0 takes the same path as key 4096.
                        if (choice == 0) {
                            setState(4);
                            gameSuspended = false;
                            break;
                        }
                        if (choice == 1) {
                            // Exceptions from stopSound() are dropped and soundEnabled still flips.
                            // Setting bufferNeedsUpdate makes the next frame rebuild the
                            // background.
                            try {
                                stopSound();
                            } catch (Exception ex) {}
                            bufferNeedsUpdate = true;
                            soundEnabled = !soundEnabled;
                            break;
                        }
                        if (choice == 2) {
                            setState(2);
                            setMenu(121);
                            break;
                        }
                        if (choice == 3) {
                            setState(2);
                            setMenu(109);
                            break;
                        }
                        if (choice == 4) {
                            // confirmKind picks the prompt text texts[89 + confirmKind] shown on
                            // state 124.
                            confirmKind = 0;
                            setMenu(124);
                            break;
                        }
                        if (choice == 5) {
                            confirmKind = 1;
                            setMenu(124);
                        }
                    }
                    break;
                }
            case 101:
                // firstLaunch is cleared only while soundEnabled is set. With music off, the
                // sound is tried again whenever menuTimer is next 1.
                if (menuTimer == 1 && firstLaunch) {
                    playSound(7);
                    if (soundEnabled) {
                        firstLaunch = false;
                    }
                }
                if (bufferNeedsUpdate) {
                    fillScreen(10066329);
                    // Scrolling banner strips at the top and bottom
                    for (int copy = 0; copy < 2; copy++) {
                        // Two copies of the banner are drawn 239 px apart. bannerX runs from -63
                        // to 176 and then wraps. When the first copy reaches 176, the second sits
                        // at -63, which is where the first copy restarts on the next frame, so the
                        // strip never shows a gap.
                        if (copy != 0 || bannerX <= 176) {
                            currentGraphics.setClip(0, 1, 176, 14);
                            currentGraphics.drawImage(bannerImage, bannerX - 239 * copy, 1, 0);
                            // The bottom strip draws the same image at y 172 but clips from y 195.
                            // What shows is therefore the image from row 23 down, 13 rows tall.
                            currentGraphics.setClip(0, 195, 176, 13);
                            currentGraphics.drawImage(bannerImage, bannerX - 239 * copy, 172, 0);
                        }
                    }
                    // The banner moves one pixel per frame, giving 240 positions per cycle.
                    bannerX = bannerX == 176 ? -63 : ++bannerX;
                    currentGraphics.setClip(0, 0, 176, 208);
                    currentGraphics.setColor(12895428);
                    currentGraphics.fillRect(0, 16, 176, 21);
                    currentGraphics.setColor(91, 97, 109);
                    currentGraphics.fillRect(0, 17, 176, 19);
                    currentGraphics.setColor(1390366);
                    currentGraphics.fillRect(0, 21, 176, 10);
                    drawText(currentGraphics, stringBanks[152], strPos, 23, 1, 0, 2);
                    strWidth = measureText(stringBanks[152], 1);
                    strPos -= 3;
                    // The marquee moves 3 px left per frame and restarts at x 176 once its right
                    // end passes x 67.
                    if (strPos + strWidth < 67) {
                        strPos = 176;
                    }
                    currentGraphics.setColor(12895428);
                    // This is painted after the marquee, so the title box covers the scrolling
                    // text where they overlap.
                    currentGraphics.fillRect(0, 16, measureText(stringBanks[52], 0) + 10, 21);
                    drawText(currentGraphics, stringBanks[52], 2, 22, 0, 0, 0);
                    int y = 41;
                    for (int item = 0; item < 7; item++) {
                        String label = item == 3
                                ? new StringBuffer().append(stringBanks[66 + item]).append("  ").append(stringBanks[73 + (soundEnabled ? 0 : 1)])
                                .toString() : stringBanks[66 + item];
                        if (item == menuIndex) {
                            // The selected row slides right by animFrame - 5, never less than 0.
                            // Starting from animFrame 0, the shift goes 0, 5, 10 over three
                            // redraws, after which animFrame holds at 15.
                            int shift = animFrame < 5 ? 0 : animFrame - 5;
                            currentGraphics.setColor(91, 97, 109);
                            currentGraphics.fillRect(0, y - 1, 140 + 2 * shift + 3, 21);
                            currentGraphics.setColor(185, 244, 164);
                            currentGraphics.fillRect(0, y + 1 - 1, 140 + 2 * shift, 19);
                            currentGraphics.setColor(42, 129, 208);
                            currentGraphics.fillRect(0, y + 3 - 1, 136 + shift, 15);
                            currentGraphics.setColor(84, 150, 59);
                            currentGraphics.fillRect(10 + shift, y + 3 - 1, 2, 15);
                            currentGraphics.fillRect(18 + shift, y + 3 - 1, 6, 15);
                            currentGraphics.fillRect(27 + shift, y + 3 - 1, 111, 15);
                            currentGraphics.setColor(2972986);
                            currentGraphics.fillRect(38 + shift, y + 7 - 2, 94, 9);
                            drawText(currentGraphics, label, 130 + shift, y + 7, 1, 2, 0);
                            // The selected row is 21 px high against 20 for the others, so every
                            // row below it sits one pixel lower.
                            y += 21;
                            animFrame = animFrame < 5 ? (animFrame += 10) : 15;
                        } else {
                            currentGraphics.setColor(91, 97, 109);
                            currentGraphics.fillRect(0, y, 143, 18);
                            currentGraphics.setColor(185, 244, 164);
                            currentGraphics.fillRect(0, y, 140, 18);
                            currentGraphics.setColor(83, 135, 184);
                            currentGraphics.fillRect(0, y + 1, 136, 16);
                            currentGraphics.setColor(115, 166, 97);
                            currentGraphics.fillRect(10, y + 1, 2, 16);
                            currentGraphics.fillRect(18, y + 1, 6, 16);
                            currentGraphics.fillRect(27, y + 1, 111, 16);
                            currentGraphics.setColor(12186788);
                            currentGraphics.fillRect(38, y + 4, 94, 9);
                            drawText(currentGraphics, label, 130, y + 6, 1, 2, 2);
                            y += 20;
                        }
                    }
                    currentGraphics.setColor(12895428);
                    currentGraphics.drawRect(-1, 187, 178, 8);
                    currentGraphics.setColor(91, 97, 109);
                    currentGraphics.fillRect(0, 188, 176, 7);
                }
                // This sits outside the redraw check, so the footer is painted every frame.
                drawDirectionArrow(currentGraphics, 5, 203, 2, 16777215);
                updateState();
                break;
            case 102:
                {
                    if (bufferNeedsUpdate) {
                        drawBackground(true);
                        drawSoftKeys(true, true, true, true);
                    }
                    drawButton(10, 45, 156, 87, 75, 2, menuIndex, 10066329);
                    // durationIndex wraps over five values, so difficultyMinutes needs at least five
                    // entries. difficultyLevel wraps over three, reading texts[80] to texts[82].
                    drawText(currentGraphics, new StringBuffer().append("").append(difficultyMinutes[durationIndex]).toString(), 110, 89, 1, 1, 1);
                    drawText(currentGraphics, stringBanks[80 + difficultyLevel], 110, 119, 1, 1, 1);
                    drawText(currentGraphics, stringBanks[53], 88, 54, 0, 1, 0);
                    navigateWrap(2);
                    // Mask 64 steps the focused value down and mask 4 steps it up. Row 0 is the
                    // duration and row 1 the difficulty.
                    if (wasPressed(64)) {
                        if (menuIndex == 0) {
                            durationIndex = wrapCursor(--durationIndex, 5);
                        } else if (menuIndex == 1) {
                            difficultyLevel = wrapCursor(--difficultyLevel, 3);
                        }
                    }
                    if (wasPressed(4)) {
                        if (menuIndex == 0) {
                            durationIndex = wrapCursor(++durationIndex, 5);
                        } else if (menuIndex == 1) {
                            difficultyLevel = wrapCursor(++difficultyLevel, 3);
                        }
                    }
                    updateState();
                    break;
                }
            case 103:
                // Seven rows are shown starting at scrollOffset, so packNames needs at least
                // scrollOffset + 7 entries.
                drawListScreen(5, 162, true, 54);
                drawMenuList(14, 29, 150, 19, 7, menuIndex, -1);
                for (int row = 0; row < 7; row++) {
                    currentGraphics.setColor(row == menuIndex ? 16777215 : 3232045);
                    currentGraphics.fillRect(35, 34 + 19 * row, 56, 9);
                    drawFlagFramed(currentGraphics, scrollOffset + row, 18, 32 + 19 * row);
                    drawText(currentGraphics, packNames[scrollOffset + row], 37, 36 + 19 * row, 1, 0, row == menuIndex ? 1 : 0);
                }
                for (int row = 0; row < 7; row++) {
                    // The box grows leftward from the fixed right edge at x 97 + cellSize.
                    int boxW = row == menuIndex ? animFrame + 3 : 3;
                    int boxH = row == menuIndex ? animStep + 3 : 3;
                    currentGraphics.setClip(97 + cellSize - boxW, 31 + 19 * row, boxW, boxH);
                    currentGraphics.setColor(10066329);
                    currentGraphics.fillRect(97 + cellSize - boxW, 31 + 19 * row, boxW, boxH);
                    currentGraphics.setColor(3232045);
                    currentGraphics.drawRect(97 + cellSize - boxW, 31 + 19 * row, boxW - 1, boxH - 1);
                }
                // After the first pick in gameType 0, that team's box stays fully open.
                // This holds only while its row, pickedTeams[0] - scrollOffset, is one of the seven
                // visible rows 0 to 6.
                if (gameType == 0 && pickCount > 0 && pickedTeams[0] - scrollOffset < 7 && pickedTeams[0] - scrollOffset >= 0) {
                    currentGraphics.setClip(97, 31 + 19 * (pickedTeams[0] - scrollOffset), cellSize, 16);
                    currentGraphics.setColor(10066329);
                    currentGraphics.fillRect(97, 31 + 19 * (pickedTeams[0] - scrollOffset), cellSize, 16);
                    currentGraphics.setColor(3232045);
                    currentGraphics.drawRect(97, 31 + 19 * (pickedTeams[0] - scrollOffset), cellSize - 1, 15);
                    currentGraphics.setClip(0, 0, 176, 208);
                    currentGraphics.fillRect(95, 34 + 19 * (pickedTeams[0] - scrollOffset), 19, fontHeights[1] + 4);
                    drawText(currentGraphics, stringBanks[116], 97, 36 + 19 * (pickedTeams[0] - scrollOffset), 1, 0, 0);
                    drawText(currentGraphics, new StringBuffer().append("").append(stringBanks[118].charAt(slotStats[0][0])).toString(), 118,
                            36 + 19 * (pickedTeams[0] - scrollOffset), 1, 0, 0);
                    currentGraphics.fillRect(secondColumnX - 2, 34 + 19 * (pickedTeams[0] - scrollOffset), 19, fontHeights[1] + 4);
                    drawText(currentGraphics, stringBanks[117], secondColumnX, 36 + 19 * (pickedTeams[0] - scrollOffset), 1, 0, 0);
                    drawText(currentGraphics, new StringBuffer().append("").append(stringBanks[118].charAt(slotStats[0][1])).toString(),
                            secondColumnX + 15 + 4 + 2, 36 + 19 * (pickedTeams[0] - scrollOffset), 1, 0, 0);
                }
                // Ratings are shown only once the box has reached its full width.
                if (animFrame >= cellSize - 3) {
                    currentGraphics.setColor(3232045);
                    currentGraphics.setClip(0, 0, 176, 208);
                    currentGraphics.fillRect(95, 34 + 19 * menuIndex, 19, fontHeights[1] + 4);
                    drawText(currentGraphics, stringBanks[116], 97, 36 + 19 * menuIndex, 1, 0, 0);
                    drawText(currentGraphics, new StringBuffer().append("").append(stringBanks[118].charAt(slotStats[pickCount][0])).toString(), 118,
                            36 + 19 * menuIndex, 1, 0, 0);
                    currentGraphics.fillRect(secondColumnX - 2, 34 + 19 * menuIndex, 19, fontHeights[1] + 4);
                    drawText(currentGraphics, stringBanks[117], secondColumnX, 36 + 19 * menuIndex, 1, 0, 0);
                    drawText(currentGraphics, new StringBuffer().append("").append(stringBanks[118].charAt(slotStats[pickCount][1])).toString(),
                            secondColumnX + 15 + 4 + 2, 36 + 19 * menuIndex, 1, 0, 0);
                    drawArrows(1, 90, 26 + 19 * menuIndex + 9, 17, true);
                }
                // The box widens in steps of cellSize / 3 and is then held at cellSize - 3.
                // Example: with cellSize 60 and a start at 0, animFrame goes 0, 20, 40, 57, so box
                // widths go 3, 23, 43, 60. animStep goes 0, 5, 10, 13, so the open box is 16 px
                // tall, the same height as the box kept for the first pick.
                animFrame = animFrame < cellSize * 2 / 3 ? (animFrame += cellSize / 3) : cellSize - 3;
                animStep = animStep < 10 ? (animStep += 5) : 13;
                drawSoftKeys(true, true, true, true);
                updateState();
                break;
            case 104:
                {
                    drawListScreen(3, 158, true, 55);
                    currentGraphics.setColor(5066061);
                    currentGraphics.fillRect(15, 51, 147, 90);
                    drawSoftKeys(true, true, true, true);
                    currentGraphics.setClip(0, 0, 176, 208);
                    currentGraphics.setColor(3232045);
                    currentGraphics.fillRect(20, 33, 60, fontHeights[1] + 4);
                    drawText(currentGraphics, buttonLabels[0], 50, 35, 1, 1, 0);
                    currentGraphics.fillRect(96, 33, 60, fontHeights[1] + 4);
                    drawText(currentGraphics, buttonLabels[1], 126, 35, 1, 1, 0);
                    currentGraphics.setClip(0, 0, 176, 208);
                    // The selected cell is drawn last so it lies on top.
                    for (int slot = 0; slot < 5; slot++) {
                        int cell = slot;
                        if (slot != menuIndex) {
                            if (slot == 4) {
                                cell = menuIndex;
                            }
                            drawButton(14 + cell % 2 * 74, 48 + (cell >> 1) * 46, 74, 46, -1, 0, 0, menuIndex == cell ? 12186788 : 10066329);
                            if (gameType == 0) {
                                // The left kit follows the cell's row and the right kit follows
                                // its column, so each of the four cells previews one combination.
                                // Outside gameType 0, team indexes go through cardIndices.
                                loadPack(0, pickedTeams[0], cell / 2);
                                loadPack(1, pickedTeams[1], cell % 2);
                            } else {
                                loadPack(0, cardIndices[pickedTeams[0]], cell / 2);
                                loadPack(1, cardIndices[pickedTeams[1]], cell % 2);
                            }
                            // Only the selected cell's preview advances, and only on every second
                            // frame.
                            if (menuTimer % 2 == 0 && cell == menuIndex) {
                                Entity.preview.animate();
                            }
                            Entity.preview.setAnimation(46, false);
                            Entity.preview.objectDef.draw(currentGraphics, 36 + cell % 2 * 74, 86 + (cell >> 1) * 46, Entity.preview.flipX,
                                    Entity.preview.flipY, menuIndex == cell ? Entity.preview.frame : 137, 0);
                            Entity.preview.objectDef.draw(currentGraphics, 66 + cell % 2 * 74, 86 + (cell >> 1) * 46, Entity.preview.flipX,
                                    Entity.preview.flipY, menuIndex == cell ? Entity.preview.frame : 137, 1);
                        }
                    }
                    bufferNeedsUpdate = false;
                    currentGraphics.setClip(0, 0, 176, 208);
                    currentGraphics.clipRect(0, 0, 176, 208);
                    currentGraphics.setColor(10395294);
                    currentGraphics.fillRect(15, 141, 147, 17);
                    currentGraphics.setColor(5066061);
                    currentGraphics.fillRect(15, 145, 147, fontHeights[1] + 4);
                    // Scroll the caption when it is wider than the box.
                    int textW = measureText(stringBanks[155], 1) + 10;
                    if (textW > 147) {
                        // Shift binds looser than subtraction, so the limit is (176 - textW) >> 1.
                        // Example: a textW of 200 gives -12. The caption then slides left one
                        // pixel per frame until animFrame drops below -12, and restarts at 176. A
                        // caption that fits is held at 88, the middle of the 176 px width.
                        animFrame = animFrame < 176 - textW >> 1 ? 176 : --animFrame;
                    } else {
                        animFrame = 88;
                    }
                    // The clip keeps the caption inside the box, from x 15 to 161.
                    setClipRect(15, 0, 147, 208);
                    drawText(currentGraphics, stringBanks[155], animFrame, 147, 1, 1, 0);
                    setClipRect(0, 0, 176, 208);
                    updateState();
                    break;
                }
            case 106:
                {
                    if (bufferNeedsUpdate) {
                        drawBackground(true);
                        drawButton(10, 2, 156, 160, -1, 0, 0, 10066329);
                        currentGraphics.setColor(7579233);
                        currentGraphics.setClip(0, 0, 176, 208);
                        currentGraphics.fillRect(15, 30, 147, 21);
                        currentGraphics.setColor(3232045);
                        currentGraphics.drawLine(15, 30, 162, 30);
                        currentGraphics.drawLine(15, 31, 162, 31);
                        drawButton(13, 51, 150, 106, -1, 0, 0, 8355711);
                        drawText(currentGraphics, stringBanks[58], 88, 13, 0, 1, 0);
                        drawSoftKeys(true, true, false, true);
                    }
                    if (gameType == 0) {
                        drawFlagFramed(currentGraphics, pickedTeams[0], 45, 34);
                        drawFlagFramed(currentGraphics, pickedTeams[1], 117, 34);
                    } else {
                        drawFlagFramed(currentGraphics, cardIndices[pickedTeams[0]], 45, 34);
                        drawFlagFramed(currentGraphics, cardIndices[pickedTeams[1]], 117, 34);
                    }
                    drawText(currentGraphics, ":", 88, 39, 1, 1, 1);
                    drawText(currentGraphics, new StringBuffer().append("").append(GameState.home.score).toString(), 83, 39, 1, 2, 1);
                    drawText(currentGraphics, new StringBuffer().append("").append(GameState.away.score).toString(), 93, 39, 1, 0, 1);
                    // Eight stat lines followed by one line per goal
                    int lineCount;
                    // There are eight stat lines plus one per goal, capped at 108, so at most 100
                    // rows of goalLog are read. Example: a 2-1 score gives 11 lines.
                    if (GameState.home.score + GameState.away.score > 100) {
                        lineCount = 108;
                    } else {
                        lineCount = 8 + GameState.home.score + GameState.away.score;
                    }
                    scrollY--;
                    // The list scrolls up one pixel per frame. Once the last line's y falls below
                    // 42, it restarts at 153.
                    if (scrollY + lineCount * 16 + 3 < 42) {
                        scrollY = 153;
                    }
                    currentGraphics.setColor(10395294);
                    for (int line = 0; line < lineCount; line++) {
                        int lineY = scrollY + line * 16 + 3;
                        // Only lines whose y lies between 62 and 140 are painted, which keeps the
                        // scrolling text inside the panel.
                        if (lineY >= 62 && lineY <= 140) {
                            currentGraphics.fillRect(21, lineY - 3, 134, fontHeights[1] + 6);
                            if (line < 8) {
                                drawText(currentGraphics, stringBanks[144 + line], 88, lineY, 1, 1, 0);
                            }
                            if (line == ratioStatRow) {
                                drawText(currentGraphics, new StringBuffer().append("")
                                        .append(matchStats[0][ratioBaseRow] == 0 ? 0 : 100 * matchStats[0][ratioStatRow] / matchStats[0][ratioBaseRow]).append('%')
                                        .toString(), 25, lineY, 1, 0, 0);
                                drawText(currentGraphics, new StringBuffer().append("")
                                        .append(matchStats[1][ratioBaseRow] == 0 ? 0 : 100 * matchStats[1][ratioStatRow] / matchStats[1][ratioBaseRow]).append('%')
                                        .toString(), 151, lineY, 1, 2, 0);
                            } else if (line == 7) {
                                drawText(currentGraphics, new StringBuffer().append("")
                                        .append(matchStats[0][secondRatioStatRow] == 0 ? 0 : 100 * matchStats[0][secondRatioStatRow] / matchStats[0][secondRatioBaseRow]).append('%')
                                        .toString(), 25, lineY, 1, 0, 0);
                                drawText(currentGraphics, new StringBuffer().append("")
                                        .append(matchStats[1][secondRatioStatRow] == 0 ? 0 : 100 * matchStats[1][secondRatioStatRow] / matchStats[1][secondRatioBaseRow]).append('%')
                                        .toString(), 151, lineY, 1, 2, 0);
                            } else if (line > 7) {
                                String start = "";
                                String withName;
                                // The goal row is read as follows. When [0] and [2] differ, the
                                // goal is marked "OG " and [2] picks the name list; otherwise [0]
                                // picks it. A value of 0 selects squadNames and anything else
                                // selects playerNames[1]. [1] indexes into the chosen list.
                                if (goalLog[line - 8][0] != goalLog[line - 8][2]) {
                                    String ownGoal = new StringBuffer().append(start).append("OG ").toString();
                                    if (goalLog[line - 8][2] == 0) {
                                        withName = new StringBuffer().append(ownGoal).append(squadNames[goalLog[line - 8][1]]).append(" ")
                                                .toString();
                                    } else {
                                        withName = new StringBuffer().append(ownGoal).append(playerNames[1][goalLog[line - 8][1]]).append(" ")
                                                .toString();
                                    }
                                } else if (goalLog[line - 8][0] == 0) {
                                    withName = new StringBuffer().append(start).append(squadNames[goalLog[line - 8][1]]).append(" ")
                                            .toString();
                                } else {
                                    withName = new StringBuffer().append(start).append(playerNames[1][goalLog[line - 8][1]]).append(" ")
                                            .toString();
                                }
                                String entry;
                                // A [3] of -1 shows "PEN". Otherwise [3] and [4] print as a:bb
                                // with [4] zero-padded, so 5 and 7 give "5:07".
                                if (goalLog[line - 8][3] == -1) {
                                    entry = new StringBuffer().append(withName).append(" PEN").toString();
                                } else if (goalLog[line - 8][4] < 10) {
                                    entry = new StringBuffer().append(withName).append(" ").append(goalLog[line - 8][3]).append(":0")
                                            .append(goalLog[line - 8][4]).append("   ").toString();
                                } else {
                                    entry = new StringBuffer().append(withName).append(" ").append(goalLog[line - 8][3]).append(":")
                                            .append(goalLog[line - 8][4]).append("   ").toString();
                                }
                                drawText(currentGraphics, new StringBuffer().append("").append(entry).toString(), 88, lineY, 1, 1,
                                        0);
                            } else {
                                drawText(currentGraphics, new StringBuffer().append("").append(matchStats[0][line]).toString(), 30,
                                        lineY, 1, 0, 0);
                                drawText(currentGraphics, new StringBuffer().append("").append(matchStats[1][line]).toString(), 146,
                                        lineY, 1, 2, 0);
                            }
                        }
                    }
                    updateState();
                    break;
                }
            case 109:
                if (bufferNeedsUpdate) {
                    drawListScreen(5, 158, true, 60);
                    drawMenuList(14, 28, 150, 16, 6, menuIndex, -1);
                    drawButton(13, 125, 150, 34, -1, 0, 0, 10066329);
                    currentGraphics.setClip(0, 0, 176, 208);
                    for (int row = 0; row < 6; row++) {
                        currentGraphics.setClip(0, 29 + row * 16, 176, 20);
                        currentGraphics.setColor(10066329);
                        currentGraphics.fillRect(15, 29 + row * 16, 29, 15);
                        currentGraphics.setColor(5066061);
                        currentGraphics.fillRect(16, 34 + row * 16 - 2, 26, fontHeights[1] + 4);
                        // The position value picks its label from texts[129] onward.
                        drawText(currentGraphics, stringBanks[129 + GameState.home.players[row + scrollOffset].position], 25, 34 + row * 16, 1, 0, 0);
                        currentGraphics.setColor(row == menuIndex ? 16777215 : 3232045);
                        currentGraphics.fillRect(48, 34 + row * 16 - 2, 56, fontHeights[1] + 4);
                        drawText(currentGraphics, playerNames[0][row + scrollOffset], 50, 34 + row * 16, 1, 0, row == menuIndex ? 1 : 0);
                        // Each player owns eight consecutive bytes in memberStats, and the
                        // first four feed the star count.
                        int base = (row + scrollOffset) * 8;
                        int stars = starRating(memberStats[base + 0], memberStats[base + 1], memberStats[base + 2], memberStats[base + 3]);
                        for (int star = 0; star < stars; star++) {
                            // Stars are drawn right to left from x 148, 5 px apart.
                            drawCornerIcon(6, 148 - 5 * star, 32 + row * 16, true);
                        }
                    }
                    currentGraphics.setClip(0, 0, 176, 208);
                    currentGraphics.setColor(3232045);
                    currentGraphics.drawLine(43, 29, 43, 124);
                    int base = (menuIndex + scrollOffset) * 8;
                    currentGraphics.setColor(5066061);
                    for (int attr = 0; attr < 6; attr++) {
                        // Display order of the attribute slots
                        int slot = 2;
                        if (attr == 1) {
                            slot = 3;
                        }
                        if (attr == 2) {
                            slot = 1;
                        }
                        if (attr == 3) {
                            slot = 5;
                        }
                        if (attr == 4) {
                            slot = 0;
                        }
                        if (attr == 5) {
                            slot = 6;
                        }
                        currentGraphics.fillRect(32 + attr % 3 * 46 - 2, 134 + attr / 3 * 12 - 2, 17, fontHeights[1] + 4);
                        drawText(currentGraphics, stringBanks[120 + attr], 32 + attr % 3 * 46, 134 + attr / 3 * 12, 1, 0, 0);
                        // Only values 0 to 3 are printed, each as the matching character of
                        // texts[118]. Any other value leaves the label without a grade.
                        if (memberStats[base + slot] >= 0 && memberStats[base + slot] < 4) {
                            drawText(currentGraphics, new StringBuffer().append("").append(stringBanks[118].charAt(memberStats[base + slot])).toString(),
                                    52 + attr % 3 * 46, 134 + attr / 3 * 12, 1, 0, 0);
                        }
                    }
                    if (!gameSuspended) {
                        drawSoftKeys(true, true, true, true);
                    } else {
                        drawSoftKeys(true, true, true, false);
                    }
                }
                // This sits outside the redraw check, so the cursor icon is repainted every frame.
                drawArrows(1, 110, 24 + 16 * menuIndex + 8, 16, true);
                updateState();
                break;
            case 110:
                {
                    // This runs on every frame the screen is shown. The save name is "cup_sav"
                    // followed by bracketPage, so slot 2 gives "cup_sav2".
                    saveRecord(false, new StringBuffer().append("cup_sav").append(bracketPage).toString());
                    drawBackground(true);
                    drawButton(28, 65, 120, 57, 92, 2, menuIndex, 10066329);
                    drawText(currentGraphics, stringBanks[93], 88, 74, 0, 1, 0);
                    drawSoftKeys(true, true, true, true);
                    updateState();
                    break;
                }
            case 111:
                updateState();
                break;
            case 112:
                {
                    drawBackground(true);
                    drawButton(10, 55, 156, 65, -1, 0, 0, 0);
                    drawSoftKeys(true, true, false, true);
                    drawText(currentGraphics, stringBanks[136], 88, 86, 0, 1, 0);
                    updateState();
                    break;
                }
            case 113:
                {
                    drawBackground(false);
                    currentGraphics.drawImage(menuTopImage, 0, 10, 0);
                    drawButton(24, 44, 127, 126, -1, 0, 0, 10066329);
                    currentGraphics.setColor(7579233);
                    currentGraphics.setClip(0, 0, 176, 208);
                    currentGraphics.fillRect(29, 63, 118, 103);
                    currentGraphics.setColor(3232045);
                    currentGraphics.drawLine(29, 61, 147, 61);
                    currentGraphics.drawLine(29, 62, 147, 62);
                    currentGraphics.drawLine(29, 147, 147, 147);
                    currentGraphics.drawLine(29, 148, 147, 148);
                    currentGraphics.setColor(5066061);
                    currentGraphics.fillRect(29, 149, 118, 18);
                    currentGraphics.drawImage(cupWonImage, 88, 20, 17);
                    drawSoftKeys(true, true, false, true);
                    advanceReveal();
                    drawCells(48, 83);
                    drawText(currentGraphics, stringBanks[137], 88, 152, 0, 1, 0);
                    updateState();
                    break;
                }
            case 114:
                if (bufferNeedsUpdate) {
                    bufferNeedsUpdate = false;
                }
                // From cupRound 3 on, except in gameType 2, the tournament view replaces
                // the lettered list.
                if (cupRound >= 3 && gameType != 2) {
                    drawBackground(true);
                    drawBracket(0);
                    drawButton(10, 3, 156, 28, -1, 0, 0, 10066329);
                    drawFrame(14, 7, 148, 20, 10066329);
                    drawText(currentGraphics, stringBanks[94], 88, 13, 0, 1, 0);
                } else {
                    drawListScreen(12, 137, true, 94);
                    currentGraphics.setClip(0, 0, 176, 208);
                    currentGraphics.setColor(10066329);
                    currentGraphics.fillRect(17, 132, 142, 13);
                    currentGraphics.setColor(5066061);
                    currentGraphics.fillRect(53, 133, 70, 11);
                    // The label letter is 'A' plus menuIndex, so menuIndex 2 gives 'C'.
                    drawText(currentGraphics, new StringBuffer().append(stringBanks[102]).append(" ").append((char) (65 + menuIndex)).toString(), 88, 136,
                            1, 1, 0);
                    ObjectDef.drawImageRegion(currentGraphics, boxImage, 28, 12, 6, 11, 0, 134, 133, 0);
                    ObjectDef.drawImageRegion(currentGraphics, boxImage, 34, 12, 6, 11, 0, 36, 133, 0);
                    currentGraphics.setClip(0, 0, 176, 208);
                    drawGroupTable(0);
                }
                drawSoftKeys(true, true, true, true);
                updateState();
                break;
            case 115:
                if (bufferNeedsUpdate) {
                    drawListScreen(12, 137, true, 59);
                    drawSoftKeys(true, true, false, true);
                    bufferNeedsUpdate = false;
                }
                drawMatchList();
                updateState();
                break;
            case 116:
                if (bufferNeedsUpdate) {
                    drawListScreen(12, 137, true, 57);
                    drawSoftKeys(true, true, true, true);
                }
                drawMatchList();
                updateState();
                break;
            case 119:
                if (bufferNeedsUpdate) {
                    drawListScreen(12, 137, true, 71);
                    drawSoftKeys(true, true, true, false);
                }
                drawHeader(stringBanks[160], 71);
                updateState();
                break;
            case 121:
                if (bufferNeedsUpdate) {
                    drawListScreen(12, 137, true, 70);
                    drawSoftKeys(true, true, true, false);
                }
                drawHeader(stringBanks[153], 70);
                updateState();
                break;
            case 124:
                {
                    drawBackground(true);
                    drawButton(18, 65, 140, 57, 134, 2, menuIndex, 10066329);
                    drawText(currentGraphics, stringBanks[89 + confirmKind], 88, 74, 0, 1, 0);
                    drawSoftKeys(true, true, false, true);
                    updateState();
                    break;
                }
            case 126:
                {
                    drawListScreen(12, 137, true, 94);
                    currentGraphics.setClip(0, 0, 176, 208);
                    currentGraphics.setColor(10066329);
                    currentGraphics.fillRect(17, 132, 142, 13);
                    currentGraphics.setColor(5066061);
                    currentGraphics.fillRect(53, 133, 70, 11);
                    drawText(currentGraphics, new StringBuffer().append(stringBanks[102]).append(" ").append((char) (65 + menuIndex)).toString(), 88, 136,
                            1, 1, 0);
                    ObjectDef.drawImageRegion(currentGraphics, boxImage, 28, 12, 6, 11, 0, 134, 133, 0);
                    ObjectDef.drawImageRegion(currentGraphics, boxImage, 34, 12, 6, 11, 0, 36, 133, 0);
                    currentGraphics.setClip(0, 0, 176, 208);
                    drawGroupTable(0);
                    drawSoftKeys(true, true, false, true);
                    updateState();
                    break;
                }
            default:
                break;
        }
        // This is counted after every state, including unlisted ones. State 101 checks for a value
        // of 1, and state 104 checks for even values.
        menuTimer++;
    }

    // Outline with cut corners.
    public static final void drawFrame(int x, int y, int width, int height, int color) {
        // The frame spans x to x + width and y to y + height inclusive. Corner pixels are left
        // out, and one pixel is set diagonally inside each corner, which rounds the outline.
        currentGraphics.setClip(0, 0, 176, 208);
        currentGraphics.setColor(color);
        currentGraphics.drawLine(x + 1, y, x + width - 1, y);
        currentGraphics.drawLine(x, y + 1, x, y + height - 1);
        currentGraphics.drawLine(x + 1, y + height, x + width - 1, y + height);
        currentGraphics.drawLine(x + width, y + 1, x + width, y + height - 1);
        currentGraphics.fillRect(x + 1, y + 1, 1, 1);
        currentGraphics.fillRect(x + width - 1, y + 1, 1, 1);
        currentGraphics.fillRect(x + 1, y + height - 1, 1, 1);
        currentGraphics.fillRect(x + width - 1, y + height - 1, 1, 1);
    }

    // fillColor -2 leaves the inside unfilled, textBase -1 draws no menu entries.
    public static final void drawButton(int x, int y, int width, int height, int textBase, int itemCount, int selected, int fillColor) {
        // The clip is one pixel larger than width and height because a frame spans x to x + width
        // inclusive.
        currentGraphics.setClip(x, y, width + 1, height + 1);
        if(fillColor != -2) {
            currentGraphics.setColor(fillColor);
            currentGraphics.fillRect(x + 1, y + 1, width - 2, height - 2);
        }

        currentGraphics.setColor(3232045);
        // drawFrame resets the clip to the whole 176 by 208 screen, so only the fill above is
        // limited to the button rectangle.
        drawFrame(x + 4, y + 4, width - 8, height - 8, 5066061);
        if(textBase != -1) {
            // The list is anchored to the bottom inset of the button, with rows 15 pixels high, or
            // 30 in state 102. Example: with height 100 and 3 items outside state 102, the list
            // starts at y + 96 - 45 = y + 51.
            drawMenuList(x + 4, y + height - 4 - (15 + 15 * (frameCounter == 102?1:0)) * itemCount, width - 6, 15, itemCount, selected, textBase);
        }

        drawFrame(x, y, width, height, 5269110);
        drawFrame(x + 1, y + 1, width - 2, height - 2, 0);
        drawFrame(x + 2, y + 2, width - 4, height - 4, 16777215);
        drawFrame(x + 3, y + 3, width - 6, height - 6, 5066061);
    }

    public static final void drawMenuList(int x, int y, int width, int itemHeight, int itemCount, int selected, int textBase) {
        // In some modes the fourth text entry is skipped.
        boolean skipEntry = frameCounter == 3 && (playMode == 2 || playMode == 5 || GameState.phase == 9 && isMatchOver());
        boolean doubleHeight = frameCounter == 102;

        for(int item = 0; item < itemCount; ++item) {
            if(frameCounter == 102) {
                currentGraphics.setColor(7579233);
                currentGraphics.fillRect(x, y + 2 * itemHeight * item, width - 2, itemHeight);
            }

            currentGraphics.setColor(item == selected?12186788:7579233);
            // In state 102 every row is twice itemHeight tall. The arrow and text positions below
            // use the same doubled pitch.
            currentGraphics.fillRect(x, y + (itemHeight + (doubleHeight?itemHeight:0)) * item, width - 2, itemHeight + (doubleHeight?itemHeight:0));
            currentGraphics.setColor(3232045);
            currentGraphics.drawRect(x, y + (itemHeight + (doubleHeight?itemHeight:0)) * item, width - 2, itemHeight + (doubleHeight?itemHeight:0));
            if(textBase != -1) {
                if(item == selected) {
                    drawArrows(5, x + (width >> 1), y + (doubleHeight?itemHeight:0) + 6 + (itemHeight + (doubleHeight?itemHeight:0)) * selected, width - 10 >> 1, true);
                }

                // Entry 86 gets text 73 appended while soundEnabled is set, otherwise text 74.
                if(textBase + item == 86) {
                    drawText(currentGraphics, stringBanks[textBase + item] + " " + stringBanks[73 + (soundEnabled?0:1)], 88, y + 2 + 3 + (itemHeight + (doubleHeight?itemHeight:0)) * item, 1, doubleHeight?0:1, 1);
                } else {
                    // Doubled rows are placed at x + 5, and single rows at x 88, the middle of the
                    // 176-pixel screen.
                    drawText(currentGraphics, stringBanks[textBase + (skipEntry && item > 2?item + 1:item)], doubleHeight?x + 5:88, y + 2 + 3 + (itemHeight + (doubleHeight?itemHeight:0)) * item, 1, doubleHeight?0:1, frameCounter == 110 && cupRound == 0 && item == 1?2:1);
                }
            }
        }

        currentGraphics.setColor(3232045);
        currentGraphics.drawLine(x, y - 1, x + width - 2, y - 1);
        currentGraphics.drawLine(x, y + 1 + itemHeight * itemCount, x + width - 2, y + itemHeight * itemCount + 1);
    }

    public static final void fillScreen(int color) {
        currentGraphics.setClip(0, 0, 176, 208);
        currentGraphics.setColor(color);
        currentGraphics.fillRect(0, 0, 176, 208);
    }

    public static final void drawBackground(boolean animated) {
        currentGraphics.setClip(0, 0, 176, 208);
        if(gameSuspended) {
            drawViewport(camX, camY);
            drawEntities();
        } else {
            currentGraphics.setColor(5474232);
            currentGraphics.fillRect(0, 0, 176, 128);
            currentGraphics.setColor(10733802);
            currentGraphics.fillRect(0, 128, 176, 80);
            currentGraphics.drawImage(menuBackdropImage, 0, 70, 0);
            if(animated) {
                currentGraphics.drawImage(menuTopImage, 0, 10, 0);

                for(int copy = 0; copy < 2; ++copy) {
                    if(copy != 0 || bannerX <= 176) {
                        currentGraphics.drawImage(bannerImage, bannerX - 239 * copy, 152, 0);
                    }
                }

                // bannerX runs from -63 to 176 and then wraps. The second copy trails the first by
                // 239 pixels, the span of that range.
                bannerX = bannerX == 176?-63:++bannerX;
            }
        }
    }

    public static final void drawArrows(int type, int centerX, int y, int spread, boolean animate) {
        if(type == 5) {
            currentGraphics.setColor(0);
            int shift = frameCounter == 102?41:0;
            if(frameCounter == 102) {
                spread += 0;
            }
            currentGraphics.drawLine(centerX + shift - spread + arrowOffset, y, centerX + shift + arrowOffset - spread + 2, y + 2);
            currentGraphics.drawLine(centerX + shift - spread + arrowOffset, y + 5 - 1, centerX + shift + arrowOffset - spread + 2, y + 2);
            currentGraphics.drawLine(centerX - arrowOffset + spread, y, centerX - arrowOffset + spread - 2, y + 2);
            currentGraphics.drawLine(centerX - arrowOffset + spread, y + 5 - 1, centerX - arrowOffset + spread - 2, y + 2);
        } else if(type == 1) {
            // The lower arrow is hidden on the last page, which is 6 in state 103 and 5 in state
            // 109. The upper arrow is hidden on page 0.
            if(frameCounter == 103 && menuIndex != 6 || frameCounter == 109 && menuIndex != 5) {
                drawCornerIcon(1, centerX, y + spread - arrowOffset, true);
            }

            if(menuIndex != 0) {
                drawCornerIcon(1, centerX, y - spread + arrowOffset, false);
            }
        } else if(type != 2 && type != 3) {
            if(type == 4) {
                drawCornerIcon(type, centerX + spread + arrowOffset, y, true);
                drawCornerIcon(type, centerX - spread - 5 - arrowOffset, y, false);
            }
        } else {
            drawCornerIcon(type, centerX + spread, y, true);
            drawCornerIcon(type, centerX - spread - 5, y, false);
        }

        // arrowOffset is updated after drawing, so it takes effect on the next call. It alternates
        // every five frames between 0 and 2, or between 0 and 20 for type 4.
        if(animate) {
            if(gameCounter % 10 < 5) {
                arrowOffset = 0;
            } else {
                arrowOffset = type == 4?20:2;
            }
        }

    }

    public static final void drawSoftKeys(boolean frame, boolean bar, boolean rightKey, boolean leftKey) {
        currentGraphics.setClip(0, 0, 176, 208);
        if(bar) {
            currentGraphics.setColor(10395294);
            currentGraphics.fillRect(7, 186, 162, 15);
            currentGraphics.setColor(5066061);
            currentGraphics.fillRect(7, 189, 162, 9);
        }

        if(frame) {
            drawFrame(2, 181, 171, 24, 5269110);
            drawFrame(3, 182, 169, 22, 0);
            drawFrame(4, 183, 167, 20, 16777215);
            drawFrame(5, 184, 165, 18, 5066061);
            drawFrame(6, 185, 163, 16, 5066061);
        }

        if(rightKey) {
            drawText(currentGraphics, stringBanks[frameCounter == 114?52:127], 164, 191, 1, 2, 0);
        }

        if(leftKey) {
            drawText(currentGraphics, stringBanks[frameCounter != 3 && frameCounter != 124?126:61], 12, 191, 1, 0, 0);
        }

    }

    // Draws a piece of the arrow sprite sheet; mirrored when forward is false.
    public static final void drawCornerIcon(int type, int x, int y, boolean forward) {
        // Each type picks its piece of boxImage by clipping to the piece size and shifting the
        // image so that the piece lands at x, y. Type 6 has no mirrored form and draws nothing
        // when forward is false.
        if(forward) {
            if(type == 0) {
                currentGraphics.setClip(x, y, 16, 14);
                currentGraphics.drawImage(boxImage, x, y, 0);
            } else if(type == 1) {
                currentGraphics.setClip(x, y, 11, 6);
                currentGraphics.drawImage(boxImage, x, y - 14, 0);
            } else if(type == 6) {
                currentGraphics.setClip(x, y, 11, 11);
                currentGraphics.drawImage(boxImage, x - 28, y, 0);
            }
        } else if(type == 0) {
            currentGraphics.setClip(x, y, 16, 14);
            ObjectDef.drawImageRegion(currentGraphics, boxImage, 0, 0, 16, 14, 0, x, y, 0);
        } else if(type == 1) {
            currentGraphics.setClip(x, y, 11, 6);
            ObjectDef.drawImageRegion(currentGraphics, boxImage, 1, 20, 11, 6, 0, x, y, 0);
        }

    }

    public static final void drawListScreen(int y, int height, boolean animated, int titleText) {
        drawBackground(animated);
        drawButton(10, y, 156, height, -1, 0, 0, 10066329);
        currentGraphics.setColor(7579233);
        currentGraphics.setClip(0, 0, 176, 208);
        // The inner area starts 24 pixels below y, under the title and its two-pixel divider.
        currentGraphics.fillRect(15, y + 5 + 19, 147, height - 4 - 24);
        currentGraphics.setColor(3232045);
        currentGraphics.drawLine(15, y + 5 + 19, 162, y + 5 + 19);
        currentGraphics.drawLine(15, y + 5 + 19 + 1, 162, y + 5 + 19 + 1);
        drawText(currentGraphics, stringBanks[titleText], 88, y + 5 + 2 + 2, 0, 1, 0);
    }

    // Rates a player's four grades, 0 (best) to 3, in stars by how often each grade occurs.
    public static final int starRating(int first, int second, int third, int fourth) {
        // Every argument must be 0 to 3, or the count update throws. Results run from 1 to 5. For
        // example, (0, 0, 2, 3) gives 5, (1, 1, 2, 2) gives 4, (2, 2, 2, 3) gives 2 and (3, 3, 3,
        // 3) gives 1.
        int[] counts = new int[]{0, 0, 0, 0};
        ++counts[first];
        ++counts[second];
        ++counts[third];
        ++counts[fourth];
        if(counts[0] >= 2 || counts[0] >= 1 && counts[1] >= 2) {
            return 5;
        } else if((counts[0] < 1 || counts[1] < 1) && counts[1] < 3 && (counts[1] < 2 || counts[2] < 2)) {
            if(counts[0] < 1 && counts[1] < 2 && (counts[1] < 1 || counts[2] < 2)) {
                return counts[1] < 1 && counts[2] < 3?1:2;
            }
            return 3;
        } else {
            return 4;
        }
    }

    // Small triangle pointing up, right, down or left.
    public static final void drawMark(Graphics graphics, int x, int y, int direction) {
        graphics.setClip(0, 0, 176, 208);
        switch(direction) {
        case 0:
            graphics.drawLine(x, y - 2, x, y - 2);
            graphics.drawLine(x - 1, y - 1, x + 1, y - 1);
            graphics.drawLine(x - 2, y, x + 2, y);
            graphics.drawLine(x - 3, y + 1, x + 3, y + 1);
            break;
        case 1:
            graphics.drawLine(x - 1, y - 3, x - 1, y + 3);
            graphics.drawLine(x, y - 2, x, y + 2);
            graphics.drawLine(x + 1, y - 1, x + 1, y + 1);
            graphics.drawLine(x + 2, y, x + 2, y);
            break;
        case 2:
            graphics.drawLine(x, y + 2, x, y + 2);
            graphics.drawLine(x - 1, y + 1, x + 1, y + 1);
            graphics.drawLine(x - 2, y, x + 2, y);
            graphics.drawLine(x - 3, y - 1, x + 3, y - 1);
            break;
        case 3:
            graphics.drawLine(x + 1, y - 3, x + 1, y + 3);
            graphics.drawLine(x, y - 2, x, y + 2);
            graphics.drawLine(x - 1, y - 1, x - 1, y + 1);
            graphics.drawLine(x - 2, y, x - 2, y);
        }

    }

    private static void drawGroupTable(int ignored) {
        // Five positions are sorted but only four rows are drawn. The fifth keeps index 4 and
        // all-zero keys.
        byte[] order = new byte[5];

        for(byte index = 0; index < 5; ++index) {
            order[index] = index;
        }

        byte[] points = new byte[5];
        byte[] secondKey = new byte[5];
        byte[] thirdKey = new byte[5];
        // Outside gameType 1 every key stays zero, the sort swaps nothing and the rows below
        // draw nothing.
        if(gameType == 1) {
            for(int index = 0; index < 4; ++index) {
                points[index] = teamStats[menuIndex * 4 + index][1];
                secondKey[index] = teamStats[menuIndex * 4 + index][5];
                thirdKey[index] = teamStats[menuIndex * 4 + index][6];
            }
        }

        // Sort by points, then the higher second key, then the lower third key.
        for(int index = 0; index < 5; ++index) {
            for(int other = index + 1; other < 5; ++other) {
                // order is swapped together with all three keys so that order[index] keeps naming
                // the entry whose keys sit at the same position.
                if(points[index] < points[other] || points[index] == points[other] && secondKey[index] < secondKey[other] || points[index] == points[other] && secondKey[index] == secondKey[other] && thirdKey[index] > thirdKey[other]) {
                    byte swapPoints = points[index];
                    points[index] = points[other];
                    points[other] = swapPoints;
                    byte swapOrder = order[index];
                    order[index] = order[other];
                    order[other] = swapOrder;
                    byte swapSecond = secondKey[index];
                    secondKey[index] = secondKey[other];
                    secondKey[other] = swapSecond;
                    byte swapThird = thirdKey[index];
                    thirdKey[index] = thirdKey[other];
                    thirdKey[other] = swapThird;
                }
            }
        }

        currentGraphics.setColor(7905130);
        currentGraphics.fillRect(17, 38, 142, 15);
        currentGraphics.setColor(5066061);
        currentGraphics.drawRect(45, 40, 50, 10);
        currentGraphics.drawRect(102, 40, 28, 10);
        currentGraphics.drawRect(137, 40, 16, 10);
        currentGraphics.setColor(10066329);
        currentGraphics.fillRect(46, 41, 49, 9);
        currentGraphics.fillRect(103, 41, 27, 9);
        currentGraphics.fillRect(138, 41, 15, 9);
        currentGraphics.setColor(5066061);
        currentGraphics.fillRect(17, 53, 144, 79);
        drawPanel(37, 55, 121, 74);
        drawText(currentGraphics, stringBanks[95] + "/" + stringBanks[96] + "/" + stringBanks[97], 71, 43, 1, 1, 0);
        drawText(currentGraphics, stringBanks[98] + "/" + stringBanks[99], 116, 43, 1, 1, 0);
        drawText(currentGraphics, stringBanks[100], 145, 43, 1, 1, 0);

        for(int row = 0; row < 4; ++row) {
            if(gameType == 1) {
                // The highlighted entry's icon is hidden for five of every ten menuTimer ticks,
                // which makes it blink.
                if(menuIndex * 4 + order[row] != cupSlot || menuTimer % 10 < 5) {
                    drawFlagFramed(currentGraphics, cardIndices[menuIndex * 4 + order[row]], 19, 57 + row * 19);
                }

                drawText(currentGraphics, teamStats[menuIndex * 4 + order[row]][2] + "/" + teamStats[menuIndex * 4 + order[row]][3] + "/" + teamStats[menuIndex * 4 + order[row]][4], 71, 64 + row * 17, 1, 1, 0);
                drawText(currentGraphics, teamStats[menuIndex * 4 + order[row]][5] + "/" + teamStats[menuIndex * 4 + order[row]][6], 116, 64 + row * 17, 1, 1, 0);
                drawText(currentGraphics, "" + teamStats[menuIndex * 4 + order[row]][1], 145, 64 + row * 17, 1, 1, 0);
            }
        }

    }

    public static final void drawPanel(int x, int y, int width, int height) {
        drawFrame(x, y, width, height, 0);
        drawFrame(x + 1, y + 1, width - 2, height - 2, 16777215);
        drawFrame(x + 2, y + 2, width - 4, height - 4, 3232045);
    }

    private static void drawBracket(int ignored) {
        currentGraphics.setColor(16777215);
        currentGraphics.fillRect(0, 36, 176, 2);
        currentGraphics.fillRect(0, 173, 176, 2);
        currentGraphics.setColor(10066329);
        currentGraphics.fillRect(0, 38, 176, 135);

        // Eight rows, 16 pixels apart, starting at y 42.
        for(int row = 0; row < 8; ++row) {
            int rowY = 42 + row * 16;
            currentGraphics.setClip(0, 0, 176, 208);
            currentGraphics.setColor(5066061);
            currentGraphics.fillRect(4, rowY, 30, 15);
            currentGraphics.fillRect(140, rowY, 30, 15);
            // bracket holds slot numbers. cardIndices maps a slot to the team index used for the name
            // and icon, while pickedTeams[0] is compared against the slot itself.
            drawText(currentGraphics, teamCodes[cardIndices[bracket[bracketPage % 2 * 16 + row]]], 5, rowY + 5, 1, 0, 0);
            // bracketPage % 2 picks the block at offset 0 or 16. Within it, the right column
            // starts 8 entries after the left one on even pages and 4 on odd pages. Example: page
            // 1, row 2 reads bracket[18] on the left and bracket[22] on the right.
            drawText(currentGraphics, teamCodes[cardIndices[bracket[bracketPage % 2 * 16 + row + 8 / (1 + bracketPage % 2)]]], 155, rowY + 5, 1, 0, 0);
            if(bracket[bracketPage % 2 * 16 + row] != pickedTeams[0] || menuTimer % 10 < 5) {
                drawFlag(currentGraphics, cardIndices[bracket[bracketPage % 2 * 16 + row]], 20, rowY);
            }

            if(bracket[bracketPage % 2 * 16 + row + 8 / (1 + bracketPage % 2)] != pickedTeams[0] || menuTimer % 10 < 5) {
                drawFlag(currentGraphics, cardIndices[bracket[bracketPage % 2 * 16 + row + 8 / (1 + bracketPage % 2)]], 140, rowY);
            }
        }

        currentGraphics.setClip(0, 0, 176, 208);
        bracketOffsetX = 0;

        // Bracket lines: green on the player's path, orange for other teams, grey where the round is not reached yet.
        for(int round = 4; round > 0; --round) {
            if(bracketPage != 1 || round != 4) {
                // A round has 2 << (round - 1) stubs, from 16 for round 4 down to 2 for round 1.
                // Odd pages skip round 4.
                for(int match = 0; match < 2 << round - 1; ++match) {
                    int side = match % 2;
                    int direction = side * 2 - 1;
                    // A round's lines turn from grey to colour once cupRound passes 6 - round,
                    // so round 4 lights up at cupRound 3.
                    if(cupRound > 6 - round) {
                        if(round == 1) {
                            if(bracket[28 + side] == pickedTeams[0]) {
                                currentGraphics.setColor(40, 244, 25);
                            } else {
                                currentGraphics.setColor(244, 180, 25);
                            }
                        } else if(bracket[(4 - round) * (10 - 2 * (4 - round)) * 2 + side * roundSpacing[round - 1] + match / 2] == pickedTeams[0]) {
                            currentGraphics.setColor(40, 244, 25);
                        } else {
                            currentGraphics.setColor(244, 180, 25);
                        }
                    } else {
                        currentGraphics.setColor(85, 85, 85);
                    }

                    int fromY = 8 + 8 * (roundSpacing[4 - round] - 1) + match / 2 * 16 * roundSpacing[4 - round];
                    int toY = 8 + 8 * (roundSpacing[4 - round + 1] - 1) + match / 2 / 2 * 16 * roundSpacing[4 - round + 1];

                    for(int line = 0; line < 2; ++line) {
                        // Each round's stub sits 10 pixels nearer the centre than the round
                        // before. direction is -1 on the left half and +1 on the right, so the
                        // same formula mirrors for both sides. The stroke is two pixels tall,
                        // drawn at fromY and fromY + 1.
                        currentGraphics.drawLine(bracketOffsetX + 5 + 70 + 165 * side - 35 * direction - 10 * (4 - round) * direction + side - 71, 40 + fromY + line, bracketOffsetX + 5 + 70 + 165 * side - 35 * direction - 10 * (4 - round + 1) * direction - 71, 40 + fromY + line);
                    }

                    // The lower end of the vertical connector is stretched by one pixel so that it
                    // also covers the second row of the two-pixel horizontal stroke.
                    if(fromY > toY) {
                        ++fromY;
                    } else {
                        ++toY;
                    }

                    if(round != 1) {
                        // The connector is coloured only when the next round's slot holds the team
                        // from this match and that round has been reached. This happens one
                        // cupRound step later than the stub itself.
                        if(bracket[16 + (4 - round) * (10 - 2 * (4 - round)) + side * roundSpacing[round - 2] + match / 2 / 2] == bracket[(4 - round) * (10 - 2 * (4 - round)) * 2 + side * roundSpacing[round - 1] + match / 2] && cupRound > 6 - round + 1) {
                            if(bracket[16 + (4 - round) * (10 - 2 * (4 - round)) + side * roundSpacing[round - 2] + match / 2 / 2] == pickedTeams[0]) {
                                currentGraphics.setColor(40, 244, 25);
                            } else {
                                currentGraphics.setColor(244, 180, 25);
                            }
                        } else {
                            currentGraphics.setColor(85, 85, 85);
                        }

                        for(int line = 0; line < 2; ++line) {
                            currentGraphics.drawLine(bracketOffsetX + 5 + 70 + 165 * side - 35 * direction - 10 * (4 - round + 1) * direction + line - 71, 40 + fromY, bracketOffsetX + 5 + 70 + 165 * side - 35 * direction - 10 * (4 - round + 1) * direction + line - 71, 40 + toY);
                        }
                    }
                }
            }
        }

        // Shows columns 16 to 27 of boxImage in a 12 by 22 window near the screen centre.
        currentGraphics.setClip(81, 95, 12, 22);
        currentGraphics.drawImage(boxImage, 65, 95, 0);
    }

    /**
     * Draws a 7-wide arrowhead pointing up for 0, right for 1, down for 2 and left for 3. Other
     * values draw nothing.
     */
    public static final void drawDirectionArrow(Graphics g, int x, int y, int dir, int color) {
        g.setClip(0, 0, 176, 208);
        g.setColor(color);
        switch(dir) {
        case 0:
            g.drawLine(x, y - 2, x, y - 2);
            g.drawLine(x - 1, y - 1, x + 1, y - 1);
            g.drawLine(x - 2, y, x + 2, y);
            g.drawLine(x - 3, y + 1, x + 3, y + 1);
            break;

        case 1:
            g.drawLine(x - 1, y - 3, x - 1, y + 3);
            g.drawLine(x, y - 2, x, y + 2);
            g.drawLine(x + 1, y - 1, x + 1, y + 1);
            g.drawLine(x + 2, y, x + 2, y);
            break;

        case 2:
            g.drawLine(x, y + 2, x, y + 2);
            g.drawLine(x - 1, y + 1, x + 1, y + 1);
            g.drawLine(x - 2, y, x + 2, y);
            g.drawLine(x - 3, y - 1, x + 3, y - 1);
            break;

        case 3:
            g.drawLine(x + 1, y - 3, x + 1, y + 3);
            g.drawLine(x, y - 2, x, y + 2);
            g.drawLine(x - 1, y - 1, x - 1, y + 1);
            g.drawLine(x - 2, y, x - 2, y);
            break;
        }
    }

    public static final void resetRound() {
        GameState.home.layoutId = 20;
        GameState.away.layoutId = 61;
        if(playMode == 3) {
            GameState.home.layoutId = 61;
        } else if(playMode == 2) {
            GameState.home.originX = homeOriginX;
            GameState.home.originY = homeOriginY;
        }

        GameState.turn = 0;
        GameState.home.kickOff = true;
        GameState.away.kickOff = false;
        for(int i = 0; i < rowCount; i++) {
            matchStats[0][i] = 0;
            matchStats[1][i] = 0;
        }

        GameState.home.score = 0;
        GameState.away.score = 0;
        for(int i = 0; i < 2; i++) {
            for(int j = 0; j < 11; j++) {
                GameState.teams[i].players[j].reset();
            }
        }

        for(int i = 0; i < 2; i++) {
            GameState.teams[i].strength = 55;
        }

        if(playMode == 2) {
            GameState.beginPlay(2, GameState.turn, 0, 0);
        } else {
            setCameraTargetAt(true, 400, 700, 0, -1);
            saveCameraPosition();
            updateCamera(true);
            GameState.beginPlay(101, GameState.turn, 0, 0);
            for(int i = 0; i < 11; i++) {
                Engine player = GameState.home.players[i];
                // These are 8.8 fixed point. Player i stands 40 + 20i pixels from the centre, from
                // 40 to 240, with the active side negative, at y = 45824 >> 8 = 179.
                player.worldX = -(40 + 20 * i) << 8;
                player.worldY = 45824;
                player.direction = 4;
                player.syncPosition();
                player = GameState.away.players[i];
                player.worldX = (40 + 20 * i) << 8;
                player.worldY = 45824;
                player.direction = 4;
                player.syncPosition();
            }

        }
        // beginNextPhase raises this to phase 1 with a 45-minute limit.
        pageIndex = 0;
        beginNextPhase();
        drawClock();
        Engine.pendingPlayer = null;
    }

    public static final void queueNextState() {
        setState(5);
        firstLaunch = true;
    }

    /**
     * Phases 1 and 3 never finish the match. Phases 2 and 4 finish it unless the score is level
     * and the matching flag allows more play. The shoot-out, phase 100, always finishes it.
     */
    public static final boolean isMatchOver() {
        boolean over = false;
        if(pageIndex == 2)
            over = !extraTimeAllowed || GameState.home.score != GameState.away.score;
        else
        if(pageIndex == 4)
            over = !shootoutAllowed || GameState.home.score != GameState.away.score;
        else
        if(pageIndex == 100)
            over = true;
        return over;
    }

    public static final void advancePhase() {
        if(isMatchOver()) {
            queueNextState();
            nextScreen = 106;
            if(matchesPlayed < 255)
                matchesPlayed++;
        } else if(pageIndex == 4) {
            pageIndex = 100;
            GameState.shootoutKicks = 0;
            GameState.turn = 0;
            GameState.home.kickOff = true;
            GameState.away.kickOff = false;
            GameState.beginPlay(8, GameState.turn, 105472, -1024);
        } else {
            GameState.turn = 1 - GameState.turn;
            GameState.home.kickOff = !GameState.home.kickOff;
            GameState.away.kickOff = !GameState.away.kickOff;
            GameState.beginPlay(2, GameState.turn, 0, 0);
            beginNextPhase();
        }
        // Exceptions from stopSound are dropped, and the phase change above stays in place.
        try {
            stopSound();
        }
        catch(Exception e) { }
    }

    public static final void beginNextPhase() {
        pageIndex++;
        elapsedMillis = 0L;
        // Starting minute by phase: 2 gives 45, 4 gives 15, and all others 0.
        elapsedMinutes = pageIndex == 2 ? 45 : pageIndex != 4 ? 0 : 15;
        elapsedSeconds = 0;
        clockBlink = false;
        // Phases 1 and 2 last 45 minutes and later ones 15. updateTimer tests this before adding
        // its offset.
        periodEndMinute = pageIndex <= 2 ? 45 : 15;
    }

    public static final void updateTimer() {
        if(gameCounter == 1 || GameState.phase != 0) {
            // While paused, lastTickMillis is kept current so the paused time is never added once
            // the clock resumes.
            lastTickMillis = System.currentTimeMillis();
            return;
        }
        if(playMode == 2)
            return;

        if(pageIndex == 100)
            return;

        if(!clockBlink) {
            long now = System.currentTimeMillis();
            elapsedMillis += now - lastTickMillis;
            lastTickMillis = now;
            // timeLimit milliseconds of real time cover 5400 game seconds
            elapsedSeconds = (int)((5400L * elapsedMillis) / timeLimit);
            // With timeLimit = 180000, 60000 ms gives 1800 s, i.e. 30:00. elapsedMillis restarts
            // every phase, so a 45-minute half takes half of timeLimit. timeLimit must not be
            // zero.
            elapsedMinutes = elapsedSeconds / 60;
            elapsedSeconds %= 60;
        }
        if(elapsedMinutes >= periodEndMinute) {
            // The period ends only with the ball in play (ballState not 0, 1 or 2) and on the side
            // of ±67584 set by the kick-off flag of the holder's team, or the last toucher's.
            // Until then clockBlink freezes the clock.
            if(Entity.ballState != 2 && Entity.ballState != 0 && Entity.ballState != 1 && ((Engine.ballHolder == null ? Engine.lastTouch : Engine.ballHolder).team.kickOff ? Entity.ball.worldX < 67584 : Entity.ball.worldX > -67584)) {
                GameState.beginPlay(9, GameState.turn, Entity.ball.worldX, Entity.ball.worldY);
                clockBlink = false;
            } else {
                clockBlink = true;
            }
            // Resetting this each tick keeps the phase offset below from piling up while the clock
            // is frozen.
            elapsedMinutes = periodEndMinute;
            elapsedSeconds = 0;
        }
        // The offset is safe to add every tick because elapsedMinutes is recomputed from
        // elapsedMillis. Phase 2 shows 45 to 90.
        if(pageIndex == 2)
            elapsedMinutes += 45;
        else
        if(pageIndex == 4)
            elapsedMinutes += 15;
        // The clock is redrawn only after a change of 15 seconds or more either way, or at zero.
        if(elapsedSeconds > lastSeconds + 14 || elapsedSeconds == 0 || elapsedSeconds + 14 < lastSeconds) {
            drawClock();
            lastSeconds = elapsedSeconds;
        }
    }

    public static final void updateGameTick() {
        for(int i = Entity.count - 1; i >= 0; i--) {
            Entity entity;
            if((entity = Entity.all[i]).kind == 12)
                entity.animate();
        }

        Engine.updateAll();
        // While play is stopped, only the ball moves.
        if(GameState.isPlayStopped()) {
            Entity.ball.move();
            return;
        }
        GameState.updateMatch();
        GameState.home.update();
        GameState.away.update();
        // In modes 1 and 2 the other side has only soloPlayer, which thinks once, after all eleven
        // active players.
        for(int i = 10; i >= 0; i--) {
            GameState.home.players[i].think();
            if(playMode == 2 || playMode == 1) {
                if(i == 0)
                    GameState.away.soloPlayer.think();
            } else {
                GameState.away.players[i].think();
            }
        }

        Entity.ball.move();
    }

    public static final void setSnapCamera(boolean snap) {
        cameraMode = 0;
        forceSnap = snap;
    }

    public static final void setFocusTarget(boolean hard, Entity target, boolean isEngine) {
        cameraMode = 1;
        forceSnap = hard;
        focusTarget = target;
        focusIsActor = isEngine;
    }

    public static final void setCameraTargetAt(boolean instant, int targetX, int targetY, int duration, int dir) {
        // Lead of 29 px across and 10 px vertically: 0 up-left, 1 up, 2 up-right, 3 right, 4
        // down-right, 5 down, 6 down-left and 7 left. Any other value, such as -1, adds none.
        switch(dir) {
        default:
            break;

        case 0:
            targetX -= 29;
            targetY -= 10;
            break;

        case 1:
            targetY -= 10;
            break;

        case 2:
            targetX += 29;
            targetY -= 10;
            break;

        case 3:
            targetX += 29;
            break;

        case 4:
            targetX += 29;
            targetY += 10;
            break;

        case 5:
            targetY += 10;
            break;

        case 6:
            targetX -= 29;
            targetY += 10;
            break;

        case 7:
            targetX -= 29;
            break;
        }
        cameraMode = 2;
        forceSnap = instant;
        // The pan is set up only when the target changes, so repeated calls don't restart it.
        // Subtracting 88 and 104, half the screen, centres the point.
        if(targetCamX != targetX - 88 || targetCamY != targetY - 104) {
            targetCamX = targetX - 88;
            targetCamY = targetY - 104;
            targetCamX = clamp(targetCamX, 0, maxScrollX);
            targetCamY = clamp(targetCamY, 0, maxScrollY);
            if(cameraSaved) {
                camX = savedCamX;
                camY = savedCamY;
            }
            int dx = Math.abs(targetCamX - camX);
            int dy = Math.abs(targetCamY - camY);
            // The longer axis moves min(duration, distance) px per step in 8.8 fixed point, and
            // the other axis is scaled to keep the path straight. dx = 100, dy = 50, duration = 4
            // gives 1024 and 512. A zero axis is clamped on its own, which avoids dividing by
            // zero.
            if(dx == 0 || dy == 0) {
                camStepX = clamp(duration, 0, dx) << 8;
                camStepY = clamp(duration, 0, dy) << 8;
            } else if(dx > dy) {
                camStepX = clamp(duration, 0, dx) << 8;
                camStepY = camStepX * dy / dx;
            } else {
                camStepY = clamp(duration, 0, dy) << 8;
                camStepX = camStepY * dx / dy;
            }
            if(targetCamX < camX)
                camStepX = -camStepX;
            if(targetCamY < camY)
                camStepY = -camStepY;
            // panSteps counts the steps taken, while panStartX and panStartY keep the start point.
            panSteps = 0;
            panStartX = camX;
            panStartY = camY;
        }
    }

    public static final void saveCameraPosition() {
        cameraSaved = true;
        savedCamX = camX;
        savedCamY = camY;
    }

    public static final void updateCamera(boolean snap) {
        // Work from the unshifted position, since the 20 px shift at the end is for display only.
        if(cameraSaved) {
            camX = savedCamX;
            camY = savedCamY;
        }
        if(forceSnap) {
            snap = true;
            forceSnap = false;
        }
        if(cameraMode == 0) {
            if(playMode != 4 && (Engine.ballHolder != null && (Engine.holdTicks > 2 || GameState.phase != 0) || Engine.receiver != null)) {
                focusTarget = Engine.ballHolder != null ? Engine.ballHolder : Engine.receiver;
                focusIsActor = true;
            } else {
                focusTarget = Entity.ball;
                focusIsActor = false;
            }
        }
        if(cameraMode == 0 || cameraMode == 1) {
            projectToView(focusTarget.worldX, focusTarget.worldY, 0);
            camStepX = viewX - focusTarget.pixelX;
            camStepY = viewY - focusTarget.pixelY;
            targetCamX = viewX - 88;
            targetCamY = viewY - 104;
            // Facing lead: 0 up, 1 to 3 right, 4 down and 5 to 7 left. This numbering differs from
            // setCameraTargetAt's.
            if(focusIsActor)
                switch(((Engine) focusTarget).direction) {
                case 0:
                    targetCamY -= 10;
                    break;

                case 1:
                case 2:
                case 3:
                    targetCamX += 29;
                    break;

                case 4:
                    targetCamY += 10;
                    break;

                case 5:
                case 6:
                case 7:
                    targetCamX -= 29;
                    break;
                }
        }
        if(snap) {
            needFullRedraw = true;
            camX = targetCamX;
            camY = targetCamY;
            lastStepX = 0;
            lastStepY = 0;
        } else
        if(cameraMode == 2) {
            panFinished = false;
            // Recomputing from the start point and step count keeps 8.8 rounding from
            // accumulating.
            int nx = panStartX + ((camStepX * panSteps) >> 8);
            int ny = panStartY + ((camStepY * panSteps) >> 8);
            if(isBetween(targetCamX, targetCamY, camX, camY, nx, ny)) {
                camX = targetCamX;
                camY = targetCamY;
            } else if(camX != targetCamX || camY != targetCamY) {
                camX = nx;
                camY = ny;
                panSteps++;
            } else {
                panFinished = true;
            }
        } else {
            int dx = targetCamX - camX;
            int dy = targetCamY - camY;
            int stepX = clampStep(dx, camStepX);
            int stepY = clampStep(dy, camStepY);
            // A step that reverses the previous one is dropped for one frame, so the camera halts
            // before turning back.
            if(lastStepX > 0 && stepX < 0 || lastStepX < 0 && stepX > 0)
                stepX = 0;
            if(lastStepY > 0 && stepY < 0 || lastStepY < 0 && stepY > 0)
                stepY = 0;
            camX += stepX;
            camY += stepY;
            lastStepX = stepX;
            lastStepY = stepY;
        }
        // After clamping, a camX of exactly 895 or camY of exactly 527 matches no branch below,
        // and the marker stays put.
        camX = clamp(camX, 0, maxScrollX);
        camY = clamp(camY, 0, maxScrollY);

        // Place the marker entity according to the quarter of the map the camera is in
        if(camX < 895 && camY < 527) {
            Entity.marker.pixelX = 197;
            Entity.marker.pixelY = 175;
        } else if(camX < 895 && camY > 527) {
            Entity.marker.pixelX = 79;
            Entity.marker.pixelY = 879;
        } else if(camX > 895 && camY < 527) {
            Entity.marker.pixelX = 1595;
            Entity.marker.pixelY = 175;
        } else if(camX > 895 && camY > 527) {
            Entity.marker.pixelX = 1713;
            Entity.marker.pixelY = 879;
        }

        // The unshifted position is saved for the next call, and the view is drawn 20 px lower,
        // then clamped again.
        if(cameraSaved) {
            savedCamX = camX;
            savedCamY = camY;
            camX -= 0;
            camY -= -20;
            camX = clamp(camX, 0, maxScrollX);
            camY = clamp(camY, 0, maxScrollY);
        }
    }

    /**
     * Returns delta when its size is at most |axis|. Otherwise it returns |axis| plus 1, or plus 2
     * from 16 on, with delta's sign. delta 40 and axis -3 give 5; delta -10 and axis 3 give -4.
     */
    public static final int clampStep(int delta, int axis) {
        if((delta >= 0 ? delta : -delta) > (axis >= 0 ? axis : -axis))
            if(delta > 0) {
                int i = delta >= 16 ? 2 : 1;
                delta = axis <= 0 ? i - axis : i + axis;
            } else {
                int j = delta <= -16 ? -2 : -1;
                delta = axis >= 0 ? j - axis : j + axis;
            }
        return delta;
    }

    public static final void initBuffers() {
        cellW = 16;
        cellH = 16;
        // Buffer sizes are the screen plus two cells minus one, masked down to a cell multiple:
        // (176+32-1)&~15 = 192 and (208+32-1)&~15 = 224, i.e. 12 by 14 cells. The mask needs cellW
        // and cellH to be powers of two.
        bufferW = ((176 + (cellW << 1)) - 1) & ~(cellW - 1);
        bufferH = ((208 + (cellH << 1)) - 1) & ~(cellH - 1);
        gameImage = Image.createImage(bufferW, bufferH);
        offscreenGraphics = gameImage.getGraphics();
        offscreenDirectGraphics = DirectUtils.getDirectGraphics(offscreenGraphics);
    }

    public static final void drawViewport(int vx, int vy) {
        int cellX0 = vx >> 4;
        int cellY0 = vy >> 4;
        // The cell range is inclusive, so it always spans 12 columns and 14 rows, exactly the
        // buffer; vx = 0 gives columns 0..11.
        int cellX1 = (vx + 176) >> 4;
        int cellY1 = (vy + 208) >> 4;
        if(needFullRedraw) {
            needFullRedraw = false;
            drawTileRange(cellX0, cellY0, cellX1, cellY1);
            dirtyMinX = cellX0;
            dirtyMinY = cellY0;
            dirtyMaxX = cellX1;
            dirtyMaxY = cellY1;
        } else {
            int from;
            int to;
            // Only cells exposed by the scroll are drawn: first the new columns on the side the
            // view moved to, then the new rows across the full new width.
            if(dirtyMinX != cellX0 || dirtyMaxX != cellX1) {
                if(dirtyMinX >= cellX0 && dirtyMaxX >= cellX1) {
                    from = cellX0;
                    to = dirtyMinX - 1;
                } else {
                    from = dirtyMaxX + 1;
                    to = cellX1;
                }
                drawTileRange(from, cellY0, to, cellY1);
                dirtyMinX = cellX0;
                dirtyMaxX = cellX1;
            }
            if(dirtyMinY != cellY0 || dirtyMaxY != cellY1) {
                if(dirtyMinY >= cellY0 && dirtyMaxY >= cellY1) {
                    from = cellY0;
                    to = dirtyMinY - 1;
                } else {
                    from = dirtyMaxY + 1;
                    to = cellY1;
                }
                drawTileRange(cellX0, from, cellX1, to);
                dirtyMinY = cellY0;
                dirtyMaxY = cellY1;
            }
        }
        // The offscreen image is a wrap-around ring, so the view may straddle its edges and is
        // copied in up to four pieces. For vx = 100: srcX = 100 and endX = 276 % 192 = 84, so 92
        // columns come from 100..191 and 84 from 0..83. vx and vy must not be negative.
        int srcX = vx % bufferW;
        int srcY = vy % bufferH;
        int endX = (vx + 176) % bufferW;
        int endY = (vy + 208) % bufferH;
        if(endX > srcX) {
            if(endY > srcY) {
                blitBuffer(srcX, srcY, 176, 208, 0, 0);
            } else {
                blitBuffer(srcX, srcY, 176, 208 - endY, 0, 0);
                blitBuffer(srcX, 0, 176, endY, 0, 208 - endY);
            }
        } else if(endY > srcY) {
            blitBuffer(srcX, srcY, 176 - endX, 208, 0, 0);
            blitBuffer(0, srcY, endX, 208, 176 - endX, 0);
        } else {
            blitBuffer(srcX, srcY, 176 - endX, 208 - endY, 0, 0);
            blitBuffer(srcX, 0, 176 - endX, endY, 0, 208 - endY);
            blitBuffer(0, srcY, endX, 208 - endY, 176 - endX, 0);
            blitBuffer(0, 0, endX, endY, 176 - endX, 208 - endY);
        }
        // Restoring the full-screen clip keeps later drawing from being confined to the last
        // piece.
        currentGraphics.setClip(0, 0, 176, 208);
        currentGraphics.clipRect(0, 0, 176, 208);
    }

    public static final void drawTileRange(int fromX, int fromY, int toX, int toY) {
        // mapData holds two bytes per cell, one per layer, row-major with mapColumns cells
        // per row. rowSkip jumps from past toX on one row to fromX on the next.
        int offset = (fromY * mapColumns + fromX) * 2;
        int rowSkip = ((mapColumns - 1) - toX + fromX) * 2;
        int drawY = (fromY << 4) % bufferH;
        int startX = (fromX << 4) % bufferW;
        for(int row = fromY; row <= toY; row++) {
            int drawX = startX;
            for(int col = fromX; col <= toX; col++) {
                byte tileA = mapData[offset++];
                byte tileB = mapData[offset++];
                // -1 means no tile on this layer. Otherwise bits 7 and 6 are flip flags and the
                // low six bits pick the sheet tile.
                if(tileA != -1) {
                    int transform = ObjectDef.flipTransform((tileA & 0x80) != 0, (tileA & 0x40) != 0);
                    byte tile = (byte)(tileA & 0x3f);
                    offscreenGraphics.setClip(drawX, drawY, cellW, cellH);
                    offscreenGraphics.clipRect(drawX, drawY, cellW, cellH);
                    // Each cache row holds sheetAWidth >> 4 = 5 slots, and each slot holds 16x16
                    // pixels in 8888 format.
                    offscreenDirectGraphics.drawPixels(sheetATiles[(tile % sheetACols) + (tile / sheetACols) * (sheetAWidth >> 4)], true, 0, 16, drawX, drawY, 16, 16, transform, 8888);
                }
                if(tileB != -1) {
                    int transform = ObjectDef.flipTransform((tileB & 0x80) != 0, (tileB & 0x40) != 0);
                    byte tile = (byte)(tileB & 0x3f);
                    offscreenGraphics.setClip(drawX, drawY, cellW, cellH);
                    offscreenGraphics.clipRect(drawX, drawY, cellW, cellH);
                    offscreenDirectGraphics.drawPixels(sheetBTiles[(tile % sheetBCols) + (tile / sheetBCols) * (sheetBWidth >> 4)], true, 0, 16, drawX, drawY, 16, 16, transform, 8888);
                }
                // Positions wrap at the buffer size to match the ring used by drawViewport.
                if((drawX += cellW) >= bufferW)
                    drawX -= bufferW;
            }

            offset += rowSkip;
            if((drawY += cellH) >= bufferH)
                drawY -= bufferH;
        }

    }

    /**
     * The whole image is drawn shifted so that (srcX, srcY) lands on (x, y), and the clip limits
     * it to the w by h piece.
     */
    public static final void blitBuffer(int srcX, int srcY, int w, int h, int x, int y) {
        currentGraphics.setClip(x, y, w, h);
        currentGraphics.clipRect(x, y, w, h);
        currentGraphics.drawImage(gameImage, x - srcX, y - srcY, 0);
    }

    public static final void drawEntities()
  {
    Entity.drawCount = 0;
    int ballScreenX = 0;
    int ballScreenY = 0;
    Entity goal = null;
    int drawGoalFirst = 0;
    for (int i = 0; i < Entity.count; i++)
    {
      Entity entity;
      if (((entity = Entity.all[i]).type != 5) && (entity.kind != 64))
      {
        entity.updateScreenPosition(camX, camY);
        if (entity.visible)
        {
          if (entity.kind == 98) {
            entity.draw(currentGraphics, camX, camY);
          } else {
            // The ball is sorted by Entity.groundX/groundY instead of its own screen position, so
            // its depth follows the ground point rather than its height. Its real position is put
            // back after the loop; if no ball passed through here, 0,0 is written instead.
            if (entity.type == 2)
            {
              ballScreenX = entity.screenX;
              ballScreenY = entity.screenY;
              entity.screenX = Entity.groundX;
              entity.screenY = Entity.groundY;
            }
            Engine player;
            // The cast runs only after type 0 is checked, because of short-circuit evaluation. In
            // playMode 2 only index 0 of side 1 is drawn among that side's players.
            if ((playMode != 2) || (entity.type != 0) || ((player = (Engine)entity).team.side != 1) || (player.index == 0)) {
              if (entity.type == 3)
              {
                goal = entity;
                // While the ball is inside ±135168 the goal is painted before the whole sorted
                // list, so it sits behind everything.
                if ((Entity.ball.worldX < 135168) && (Entity.ball.worldX > -135168))
                {
                  drawGoalFirst = 1;
                }
                else
                {
                  // insert into the draw list, sorted by screen Y
                  int pos;
                  // pos stops at the first entry whose screenY is not smaller, so an entity with
                  // equal Y goes in front of earlier ones and is painted before them. drawList
                  // needs room for drawCount + 1.
                  for (pos = 0; (pos < Entity.drawCount) && (Entity.drawList[pos].screenY < entity.screenY); pos++) {}
                  for (int j = Entity.drawCount; j > pos; j--) {
                    Entity.drawList[j] = Entity.drawList[(j - 1)];
                  }
                  Entity.drawList[pos] = entity;
                  Entity.drawCount += 1;
                }
              }
              else
              {
                int pos;
                for (pos = 0; (pos < Entity.drawCount) && (Entity.drawList[pos].screenY < entity.screenY); pos++) {}
                for (int j = Entity.drawCount; j > pos; j--) {
                  Entity.drawList[j] = Entity.drawList[(j - 1)];
                }
                Entity.drawList[pos] = entity;
                Entity.drawCount += 1;
              }
            }
          }
        }
      }
    }
    Entity.ball.screenX = ballScreenX;
    Entity.ball.screenY = ballScreenY;
    if ((GameState.situation.layoutId == 20) && ((GameState.phase == 3) || (GameState.phase == 4) || (GameState.phase == 5) || (GameState.phase == 6) || (GameState.phase == 7)) && (GameState.step == 5))
    {
      currentGraphics.setColor(16711680);
      for (int i = 0; i < 3; i++)
      {
        projectToView(Entity.ball.worldX + cos(GameState.aimAngle) * 20 * (i + 1), Entity.ball.worldY + sin(GameState.aimAngle) * 20 * (i + 1), 0);
        Entity.marker.setAnimation(9 + i, true);
        Entity.marker.objectDef.draw(currentGraphics, 
          viewX - camX - 2, 
          viewY - camY - 2, 
          false, false, Entity.marker.frame, 0);
      }
    }
    // Outside ±135168 the goal was sorted with everyone else, so ball and goal are swapped here
    // when isBallInFront disagrees with their list order. At exactly ±135168 neither this block
    // nor the draw-goal-first path applies, and the goal stays sorted by screen Y.
    if ((Entity.ball.worldX > 135168) || (Entity.ball.worldX < -135168))
    {
      int goalPos = -1;
      int ballPos = -1;
      for (int i = 0; i < Entity.drawCount; i++)
      {
        Entity entity;
        if ((entity = Entity.drawList[i]).type == 3) {
          goalPos = i;
        } else if (entity.type == 2) {
          ballPos = i;
        }
      }
      if ((goalPos != -1) && (ballPos != -1)) {
        if (goalPos < ballPos)
        {
          if (!Entity.isBallInFront())
          {
            // The ball goes to goalPos and the goal and everything between shift one slot later,
            // so the ball is painted before the goal.
            for (int i = ballPos; i > goalPos; i--) {
              Entity.drawList[i] = Entity.drawList[(i - 1)];
            }
            Entity.drawList[goalPos] = Entity.ball;
          }
        }
        else if (Entity.isBallInFront())
        {
          // The entries after the ball shift one slot earlier and the ball takes goalPos, so it is
          // painted right after the goal.
          for (int i = ballPos; i < goalPos; i++) {
            Entity.drawList[i] = Entity.drawList[(i + 1)];
          }
          Entity.drawList[goalPos] = Entity.ball;
        }
      }
    }
    if (drawGoalFirst != 0) {
      goal.draw(currentGraphics, camX, camY);
    }
    for (int i = 0; i < Entity.drawCount; i++) {
      Entity.drawList[i].draw(currentGraphics, camX, camY);
    }
    if (inGameRender) {
      for (int i = 0; i < Entity.count; i++)
      {
        Entity entity;
        if ((entity = Entity.all[i]).type == 2)
        {
          int speed;
          if ((speed = (entity.vx >= 0 ? entity.vx : -entity.vx) + (entity.vy >= 0 ? entity.vy : -entity.vy)
              + (entity.vz >= 0 ? entity.vz : -entity.vz)) > 1024) {
            speed = 1024;
          }
          // faster balls animate more often
          int delay = 10 - (speed >> 6);
          if ((animationCounter++ >= delay) && (delay < 8))
          {
            animationCounter = 0;
            entity.animate();
          }
        }
        else if (entity.kind != 64)
        {
          entity.animate();
        }
      }
    }
  }

    private static void drawMenuHint()
  {
    currentGraphics.setColor(16777215);
    drawMark(currentGraphics, 5, 203, 2);
  }

    public static final void drawBanner(String message)
  {
    if (GameState.step == 2)
    {
      currentGraphics.setColor(0);
      currentGraphics.fillRect(0, 0, curtainWidth, 208);
      currentGraphics.fillRect(176 - curtainWidth, 0, curtainWidth, 208);
      // Both curtains grow 7 px per call until they meet past the 88 px half width of the 176 px
      // screen.
      curtainWidth += 7;
      if (curtainWidth > 88) {
        curtainClosed = true;
      }
    }
    else if ((GameState.step >= 1) && (panFinished))
    {
      if (bannerScene == 0)
      {
        GameState.teams[0].players[1].animate();
        GameState.teams[0].players[1].objectDef.draw(currentGraphics, 97, 75, false, false, GameState.teams[0].players[1].frame, 3);
        GameState.teams[0].players[7].animate();
        GameState.teams[0].players[7].objectDef.draw(currentGraphics, 133, 117, true, false, GameState.teams[0].players[7].frame, 0);
        GameState.teams[1].players[8].animate();
        GameState.teams[1].players[8].objectDef.draw(currentGraphics, 65, 135, false, false, GameState.teams[1].players[8].frame, 1);
      }
      else if (bannerScene == 1)
      {
        GameState.teams[0].players[1].animate();
        GameState.teams[0].players[1].objectDef.draw(currentGraphics, 78, 65, false, false, GameState.teams[0].players[1].frame, 3);
        GameState.teams[0].players[7].animate();
        GameState.teams[0].players[7].objectDef.draw(currentGraphics, 117, 112, true, false, GameState.teams[0].players[7].frame, 0);
        GameState.teams[1].players[8].animate();
        GameState.teams[1].players[8].objectDef.draw(currentGraphics, 69, 122, false, false, GameState.teams[1].players[8].frame, 1);
      }
      // The banner height rises by 2 per call up to 30 and holds there. After bannerTimer 150 it
      // shrinks, reaching 0 at 180, and below that it is clamped to 0.
      int height = bannerTimer > 150 ? 180 - bannerTimer : bannerTimer > 30 ? 30 : bannerTimer;
      if (height < 0) {
        height = 0;
      }
      drawButton(42, 63 + (30 - height) / 2, 88, height, -1, 0, 0, 9539214);
      currentGraphics.setColor(5066061);
      currentGraphics.fillRect(45, 78 - (height - 8) / 6, 82, (height - 8) / 3);
      if ((GameState.phase != 1) && (pageIndex < 100))
      {
        currentGraphics.setColor(0);
        currentGraphics.fillRect(7, 123, 162, 9);
        drawText(currentGraphics, new StringBuffer()
            .append(playerNames[((GameState.phase != 7) && (GameState.phase != 8) ? Engine.lastTouch.team.side : 1 - Engine.lastTouch.team.side)][Engine.lastTouch.index]).append(" ")
            .append((GameState.phase != 7) && (GameState.phase != 8) ? GameState.phase == 6 ? stringBanks[159] : stringBanks[158] : stringBanks[(156 + Engine.lastTouch.team.side)])
            .toString(), (160 - bannerTimer) % 162, 125, 1, 0, 2);
      }
      bannerTimer += 2;
      if (height > 16) {
        drawText(currentGraphics, message, 88, 76, 1, 1, 0);
      }
      currentGraphics.setColor(0);
      currentGraphics.fillRect(0, 0, curtainWidth, 208);
      currentGraphics.fillRect(176 - curtainWidth, 0, curtainWidth, 208);
      // Opening goes 5 px per call and clamps to 0 only after drawing.
      curtainWidth -= 5;
      drawHud();
      Entity.centerIcon.animate();
      Entity.centerIcon.objectDef.draw(currentGraphics, 88, 102, false, false, Entity.centerIcon.frame, 0);
      if (curtainWidth < 0) {
        curtainWidth = 0;
      }
    }
    if ((GameState.step < 3) && (pageIndex < 100))
    {
      // The clip is left on this bottom strip; drawOverlay resets it at its end.
      currentGraphics.setClip(0, 188, 176, 20);
      currentGraphics.setColor(0);
      currentGraphics.fillRect(0, 188, 176, 20);
      drawText(currentGraphics, stringBanks[128], 171, 192, 1, 2, 0);
    }
  }

    private static void drawOverlay()
  {
    drawMenuHint();
    if (playMode == 5)
    {
      if (gameState == 4) {
        drawMessage(stringBanks[128]);
      } else {
        drawMessage(null);
      }
    }
    else if (playMode == 2) {
      return;
    }
    statusVisible = false;
    // The default case sits mid-switch, but every case ends in break, so the order has no effect.
    switch (GameState.phase)
    {
    case 101: 
    case 102: 
      drawCountdown(GameState.phase - 101);
      break;
    case 1: 
      if (panFinished) {
        drawResultScreen();
      }
      break;
    case 2: 
      if (GameState.step != 4) {
        statusVisible = true;
      }
      break;
    default: 
      statusVisible = true;
      break;
    case 3: 
      drawBanner(stringBanks[111]);
      break;
    case 4: 
      drawBanner(stringBanks[108]);
      break;
    case 5: 
      drawBanner(stringBanks[109]);
      break;
    case 6: 
      drawBanner(stringBanks[113]);
      break;
    case 7: 
      drawBanner(stringBanks[114]);
      break;
    case 8: 
      if (GameState.timer > 300) {
        break;
      }
      if ((pageIndex == 100) && (GameState.shootoutKicks != 0))
      {
        drawPlayerIcon(0, 70, 157);
        drawPlayerIcon(1, 70, 174);
        currentGraphics.setClip(69, 155, 16, 34);
        currentGraphics.setColor(3232045);
        currentGraphics.drawRect(69, 156, 15, 15);
        currentGraphics.drawRect(69, 173, 15, 15);
        currentGraphics.setClip(0, 0, 176, 208);
        for (int i = 0; i < 5; i++)
        {
          currentGraphics.setColor(3232045);
          currentGraphics.fillRect(70 + 17 * (i + 1), 156, 16, 16);
          currentGraphics.fillRect(70 + 17 * (i + 1), 173, 16, 16);
        }
        // This shows 1 to 10 kicks in a cycle of 10, so kick 11 shows one mark again. Index i
        // alternates rows via i % 2 and advances a column every two kicks.
        for (int i = 0; i < (GameState.shootoutKicks - 1) % 10 + 1; i++)
        {
          Entity.marker.setAnimation(GameState.shootoutScored[i] ? 6 : 5, false);
          Entity.marker.objectDef.draw(currentGraphics, 111 + (i / 2 - 1) * 17, 163 + 17 * (i % 2), false, false, Entity.marker.frame, 0);
        }
      }
      else
      {
        currentGraphics.setColor(0);
        drawBanner(stringBanks[112]);
      }
      break;
    case 9: 
      if (GameState.timer == 1) {
        statusVisible = true;
      }
      if (gameState == 5)
      {
        drawViewport(camX, camY);
        drawEntities();
      }
      drawHud();
      Entity.centerIcon.animate();
      Entity.centerIcon.objectDef.draw(currentGraphics, 88, 102, false, false, Entity.centerIcon.frame, 0);
      if (pageIndex <= 4)
      {
        drawButton(38, 50, 100, 20, -1, 0, 0, 9539214);
        // Odd periods take texts[161] and even ones texts[162]; the line is hidden whenever timer
        // % 5 == 0.
        drawText(currentGraphics, stringBanks[(103 + pageIndex - 1)], 88, 58, 1, 1, 0);
        if (GameState.timer % 5 > 0) {
          drawText(currentGraphics, stringBanks[(161 + (1 - pageIndex % 2))], 88, 
            90, 0, 1, 0);
        }
      }
      break;
    }
    if (statusVisible)
    {
      if (pageIndex != 100)
      {
        currentGraphics.setClip(0, 0, 176, 208);
        currentGraphics.drawImage(scoreboardImage, 108, 4, 0);
        drawActivePlayer();
        drawRadar();
      }
      else
      {
        drawActivePlayer();
      }
    }
    else if ((GameState.phase == 8) && (GameState.step > 2)) {
      drawActivePlayer();
    }
    currentGraphics.setClip(0, 0, 176, 208);
  }

    public static final void drawClock()
  {
    scoreboardGraphics.setClip(0, 0, 64, 19);
    scoreboardGraphics.setColor(16777215);
    scoreboardGraphics.fillRect(0, 0, 64, 19);
    scoreboardGraphics.setColor(5066061);
    scoreboardGraphics.fillRect(1, 1, 62, 9);
    drawText(scoreboardGraphics, ":", 32, 3, 1, 1, 0);
    drawText(scoreboardGraphics, new StringBuffer().append(GameState.home.score).append("").toString(), 30, 3, 1, 2, 0);
    drawText(scoreboardGraphics, new StringBuffer().append(GameState.away.score).append("").toString(), 34, 3, 1, 0, 0);
    if (gameType == 0)
    {
      drawText(scoreboardGraphics, teamCodes[pickedTeams[0]], 4, 3, 1, 0, 0);
      drawText(scoreboardGraphics, teamCodes[pickedTeams[1]], 60, 3, 1, 2, 0);
    }
    else
    {
      drawText(scoreboardGraphics, teamCodes[cardIndices[pickedTeams[0]]], 4, 3, 1, 0, 0);
      drawText(scoreboardGraphics, teamCodes[cardIndices[pickedTeams[1]]], 60, 3, 1, 2, 0);
    }
    // While clockBlink is set, the time is left out on 5 of every 10 frames; the scores and
    // codes above are still redrawn.
    if ((clockBlink) && (gameCounter % 10 < 5)) {
      return;
    }
    StringBuffer time = new StringBuffer();
    if (pageIndex < 3)
    {
      if (elapsedMinutes < 10) {
        time.append('0');
      }
      time.append(elapsedMinutes);
    }
    else
    {
      // From period 3 on, minutes are shown as minutes + 90 with no zero padding, so 5:07 reads
      // "95:07".
      time.append(elapsedMinutes + 90);
    }
    StringBuffer secs = new StringBuffer();
    if (elapsedSeconds < 10) {
      secs.append('0');
    }
    secs.append(elapsedSeconds);
    time.append(':');
    time.append(secs);
    drawText(scoreboardGraphics, time.toString(), 61, 12, 1, 2, 2);
    drawText(scoreboardGraphics, stringBanks[75], 3, 12, 1, 0, 2);
  }

    private static void drawResultScreen()
  {
    if (frameTime < nextUpdateTime)
    {
      currentGraphics.setColor(0);
      currentGraphics.fillRect(0, 0, 176, 204);
      advanceReveal();
      // the panel blinks shortly before the result screen ends
      if ((frameTime <= nextUpdateTime - 18L) || (frameTime >= nextUpdateTime - 5L) || (currentFrame != 1) || ((frameTime & 1L) == 0L)) {
        drawCells(resultX, resultY);
      }
      String prefix = "";
      int goal;
      // This indexes the newest goal, so at least one goal must be scored; a 0:0 score gives index
      // -1. Indexes past 99 are clamped to 99.
      if ((goal = GameState.home.score + GameState.away.score - 1) >= 100) {
        goal = 99;
      }
      String line;
      // When fields 0 and 2 differ, the line gets the texts[115] tag and field 2 picks the name
      // list. Otherwise field 0 picks it: 0 uses squadNames, any other value uses playerNames[1].
      if (goalLog[goal][0] != goalLog[goal][2])
      {
        String tagged = new StringBuffer().append(stringBanks[115]).append(" ").toString();
        if (goalLog[goal][2] == 0) {
          line = new StringBuffer().append(tagged).append(squadNames[goalLog[goal][1]]).append(" ").toString();
        } else {
          line = new StringBuffer().append(tagged).append(playerNames[1][goalLog[goal][1]]).append(" ").toString();
        }
      }
      else if (goalLog[goal][0] == 0)
      {
        line = new StringBuffer().append(prefix).append(squadNames[goalLog[goal][1]]).append(" ").toString();
      }
      else
      {
        line = new StringBuffer().append(prefix).append(playerNames[1][goalLog[goal][1]]).append(" ").toString();
      }
      // Fields 3 and 4 are printed as "a:bb", so 45 and 7 become "45:07".
      line = new StringBuffer().append(line).append(goalLog[goal][3]).append(":").toString();
      if (goalLog[goal][4] < 10) {
        line = new StringBuffer().append(line).append('0').toString();
      }
      line = new StringBuffer().append(line).append(goalLog[goal][4]).toString();
      drawText(currentGraphics, line, 88, 119, 1, 1, 0);
    }
    Entity.centerIcon.animate();
    Entity.centerIcon.objectDef.draw(currentGraphics, 88, 102, false, false, Entity.centerIcon.frame, 0);
    drawHud();
  }

    public static final void drawHud()
  {
    currentGraphics.setClip(0, 0, 176, 208);
    currentGraphics.setColor(5066061);
    currentGraphics.fillRect(7, 142, 162, 20);
    drawPlayerIcon(0, 42, 144);
    drawPlayerIcon(1, 119, 144);
    // A two-digit home score starts 8 px further left, so its right edge stays near the centre
    // dash.
    drawDigits(currentGraphics, new StringBuffer().append(GameState.home.score).append("").toString(), GameState.home.score > 9 ? 65 : 73, 147, 0, 0);
    drawDigits(currentGraphics, new StringBuffer().append(GameState.away.score).append("").toString(), 98, 147, 0, 0);
    // setColor uses only the low 24 bits, so this draws white.
    currentGraphics.setColor(268435455);
    currentGraphics.setClip(0, 0, 176, 208);
    currentGraphics.drawLine(86, 151, 91, 151);
    currentGraphics.drawLine(86, 152, 91, 152);
  }

    private static void drawActivePlayer()
  {
    if (playMode == 3) {
      return;
    }
    if (Entity.selected != null)
    {
      currentGraphics.setClip(0, 0, 176, 208);
      currentGraphics.setColor(5855577);
      currentGraphics.fillRect(6, 189, 71, 13);
      currentGraphics.setColor(12040119);
      currentGraphics.drawRect(5, 185, 72, 16);
      currentGraphics.drawLine(5, 188, 76, 188);
      currentGraphics.drawLine(23, 186, 23, 187);
      currentGraphics.drawLine(41, 186, 41, 187);
      currentGraphics.drawLine(59, 186, 59, 187);
      // Roles 0 to 3 each light one 17 px segment between the dividers at 23, 41 and 59. Any other
      // role lights none.
      switch (Entity.selected.role)
      {
      case 0: 
        currentGraphics.setColor(14432010);
        currentGraphics.fillRect(6, 186, 17, 2);
        break;
      case 1: 
        currentGraphics.setColor(3309019);
        currentGraphics.fillRect(24, 186, 17, 2);
        break;
      case 2: 
        currentGraphics.setColor(969216);
        currentGraphics.fillRect(42, 186, 17, 2);
        break;
      case 3: 
        currentGraphics.setColor(16176941);
        currentGraphics.fillRect(60, 186, 17, 2);
      }
      drawText(currentGraphics, squadNames[Entity.selected.index], 41, 193, 1, 1, 0);
    }
  }

    private static void drawFlagFramed(Graphics graphics, int flag, int x, int y)
  {
    // flagsImage is a vertical strip of 14 px flags, so only 0..31 are drawn and other values draw
    // nothing.
    if ((flag < 0) || (flag > 31)) {
      return;
    }
    graphics.setClip(x, y, 14, 14);
    graphics.drawImage(flagsImage, x, y - flag * 14, 0);
    graphics.setClip(x - 1, y - 1, 16, 16);
    graphics.setColor(0);
    graphics.drawRect(x - 1, y - 1, 15, 15);
  }

    private static void drawFlag(Graphics graphics, int flag, int x, int y)
  {
    if ((flag < 0) || (flag > 31)) {
      return;
    }
    graphics.setClip(x, y, 14, 14);
    graphics.drawImage(flagsImage, x, y - flag * 14, 0);
  }

    private static void drawPlayerIcon(int side, int x, int y)
  {
    currentGraphics.setClip(x, y, 14, 14);
    // Side 1 sits at y 15 in the 14x29 team flag image, one row below side 0's 14 px flag.
    currentGraphics.drawImage(teamFlagsImage, x, y - side * 15, 0);
  }

    private static void buildTeamFlags()
  {
    // In playMode 5 or 2 the previous teamFlagsImage is kept.
    if ((playMode == 5) || (playMode == 2)) {
      return;
    }
    teamFlagsImage = Image.createImage(14, 29);
    teamFlagsGraphics = teamFlagsImage.getGraphics();
    // A non-zero gameType routes the team ids through cardIndices before they pick a flag.
    if (gameType == 0)
    {
      drawFlagFramed(teamFlagsGraphics, pickedTeams[0], 0, 0);
      drawFlagFramed(teamFlagsGraphics, pickedTeams[1], 0, 15);
    }
    else
    {
      drawFlagFramed(teamFlagsGraphics, cardIndices[pickedTeams[0]], 0, 0);
      drawFlagFramed(teamFlagsGraphics, cardIndices[pickedTeams[1]], 0, 15);
    }
  }

    private static void drawCountdown(int side)
  {
    if (GameState.timer < 20)
    {
      Entity.centerIcon.animate();
      Entity.centerIcon.objectDef.draw(currentGraphics, 88, 102, false, false, Entity.centerIcon.frame, 0);
      currentGraphics.setClip(0, 0, 176, 208);
      currentGraphics.setColor(5066061);
      currentGraphics.fillRect(7, 142, 162, 20);
      return;
    }
    // slideOffset climbs to 17 during timer 20..179 and falls back to 0 afterwards.
    if ((GameState.timer >= 20) && (GameState.timer < 180))
    {
      if (slideOffset < 17) {
        slideOffset += 1;
      }
    }
    else if ((GameState.timer >= 180) && (slideOffset > 0)) {
      slideOffset -= 1;
    }
    // shown steps once per 9 ticks and is clamped to 0..10, so names count down from player 10 to
    // 0.
    int shown = (GameState.timer - 20) / 9;
    shown = shown < 0 ? 0 : shown < 11 ? shown : 10;
    // The sign is multiplied in before the shift, so side 0 slides from the left. Worked number:
    // timer 65 gives shown 5, names player 5, and gives x = -141 << 8 = -36096.
    int spriteX = (side == 0 ? -1 : 1) * (41 + 20 * (10 - shown)) << 8;
    int spriteY = 36864;
    Entity.marker.setAnimation(1, true);
    projectToView(spriteX, spriteY, 0);
    Entity.marker.screenX = viewX;
    Entity.marker.screenY = viewY;
    Entity.marker.draw(currentGraphics, camX, camY);
    currentGraphics.setClip(0, 0, 176, 208);
    currentGraphics.setColor(5066061);
    currentGraphics.fillRect(7, 142, 162, 20);
    drawPlayerIcon(side, 53, 145);
    drawText(currentGraphics, playerNames[side][(10 - shown)], 80, 149, 1, 0, 0);
    Entity.centerIcon.animate();
    Entity.centerIcon.objectDef.draw(currentGraphics, 88, 102, false, false, Entity.centerIcon.frame, 0);
  }

    /**
     * Maps A–Z to 0–25 and digits to 26–35. '-', the apostrophe, 'Ł' and '.' get cells that differ
     * between font 0 and the others. A return of -1 sends the caller to the punctuation and accent
     * lists.
     */
    public static final int getGlyphIndex(final char c, final int font) {
        if (c >= 'A' && c <= 'Z') {
            return c - 'A';
        }
        if (c >= '0' && c <= '9') {
            return 26 + c - 48;
        }
        if (c == '-') {
            if (font == 0) {
                return 27;
            }
            return 38;
        }
        else if (c == ":.-',%#?¿/+()©Ł".charAt(3)) {
            if (font == 0) {
                return 26;
            }
            return 39;
        }
        else if (c == 'Ł') {
            if (font == 0) {
                return 28;
            }
            return 50;
        }
        else {
            if (c == '.') {
                if (font == 0) {
                    return 29;
                }
                return 37;
            }
            return -1;
        }
    }

    public static final int measureText(final String text, final int font) {
        int width = 0;
        int i = 0;
        final int length = text.length();
        while (i < length) {
            final char ch;
            // Advances must match drawText glyph for glyph, or alignment and the clip width will
            // be off. Letters add letterSpacing, punctuation adds 1, and characters found in
            // no list add spaceWidth[font].
            final int glyphIndex = getGlyphIndex(ch = text.charAt(i), font);
            nextChar: {
                if (glyphIndex == -1) {
                    int index;
                    int index2;
                    if ((index = ":.-',%#?¿/+()©Ł".indexOf(ch)) == -1) {
                        // accented letters may also be given in lower case
                        if ((index2 = "ÄÖÜËÏÁÉÍÓÚÝĆŃŚŹÀÈÌÒÙČĎĚŇŘŠŤŽĞÊÎÔÛÂÃÕÑŮŻİÇŞĄĘ".indexOf(ch)) == -1) {
                            // Lower-case accented letters sit 32 code points above their
                            // upper-case forms.
                            index2 = "ÄÖÜËÏÁÉÍÓÚÝĆŃŚŹÀÈÌÒÙČĎĚŇŘŠŤŽĞÊÎÔÛÂÃÕÑŮŻİÇŞĄĘ".indexOf(ch - ' ');
                        }
                        if (index2 == -1) {
                            width += GameCanvas.spaceWidth[font];
                            break nextChar;
                        }
                        // accentBaseLetters holds the base letter as a character code, so
                        // subtracting 65 ('A') gives its glyph index.
                        width += GameCanvas.glyphWidths[font][GameCanvas.accentBaseLetters[index2] - 65] + GameCanvas.letterSpacing[font];
                        break nextChar;
                    }
                    else {
                        width += GameCanvas.glyphWidths[font][36 + index] + 1;
                        break nextChar;
                    }
                }
                width += GameCanvas.glyphWidths[font][glyphIndex] + GameCanvas.letterSpacing[font];
            }
            ++i;
        }
        return width;
    }

    public static final void setClipRect(final int clipX, final int clipY, final int clipW, final int clipH) {
        GameCanvas.textClipLeft = clipX;
        GameCanvas.textClipTop = clipY;
        GameCanvas.textClipWidth = clipW;
        GameCanvas.textClipHeight = clipH;
    }

    public static final int drawText(final Graphics graphics, final String text, final int x, final int y, final int font, final int align, final int color) {
        if (text == null) {
            return 0;
        }
        final String upperCase = text.toUpperCase();
        final int width = measureText(upperCase, font);
        int penX = x;
        // 0 aligns left at x, 1 centres on x, 2 right-aligns at x.
        if (align == 1) {
            penX = x - (width >> 1);
        }
        else if (align == 2) {
            penX = x - width;
        }
        graphics.setClip(penX, y, width + 20, GameCanvas.fontHeights[font]);
        // Intersects with the rectangle from setClipRect, so text stays inside it.
        graphics.clipRect(GameCanvas.textClipLeft, GameCanvas.textClipTop, GameCanvas.textClipWidth, GameCanvas.textClipHeight);
        final int length = upperCase.length();
        int i = 0;
        while (i < length) {
            final char ch;
            final int glyphIndex = getGlyphIndex(ch = upperCase.charAt(i), font);
            nextChar: {
                if (glyphIndex == -1) {
                    final int index;
                    int index2;
                    if ((index = ":.-',%#?¿/+()©Ł".indexOf(ch)) == -1) {
                        if ((index2 = "ÄÖÜËÏÁÉÍÓÚÝĆŃŚŹÀÈÌÒÙČĎĚŇŘŠŤŽĞÊÎÔÛÂÃÕÑŮŻİÇŞĄĘ".indexOf(ch)) == -1) {
                            index2 = "ÄÖÜËÏÁÉÍÓÚÝĆŃŚŹÀÈÌÒÙČĎĚŇŘŠŤŽĞÊÎÔÛÂÃÕÑŮŻİÇŞĄĘ".indexOf(ch - ' ');
                        }
                        if (index2 == -1) {
                            penX += GameCanvas.spaceWidth[font];
                            break nextChar;
                        }
                        // base letter first, then the accent drawn above (or below) it
                        final int base = GameCanvas.accentBaseLetters[index2] - 65;
                        // Each strip stacks cells fontHeights[font] high. Shifting the strip up by
                        // index times that height, under the clip, shows one cell. Anchor 20 is
                        // TOP | LEFT.
                        graphics.drawImage(GameCanvas.fontImages[color + font], penX, y - base * GameCanvas.fontHeights[font], 20);
                        // The first 40 accented letters carry their mark above the letter, the
                        // last four below it.
                        if (index2 < 40) {
                            // In font 0, base index 8 is 'I', so the accent clip is widened by 2
                            // and moved 1 left.
                            final boolean widened = font == 0 && base == 8;
                            graphics.setClip(penX - (widened ? 1 : 0), y - GameCanvas.accentHeight[font], widened ? (GameCanvas.glyphWidths[font][base] + 2) : GameCanvas.accentWidth[font], GameCanvas.accentHeight[font]);
                            graphics.clipRect(GameCanvas.textClipLeft, GameCanvas.textClipTop, GameCanvas.textClipWidth, GameCanvas.textClipHeight);
                            graphics.drawImage(GameCanvas.fontImages[color + 4 + font], penX - (widened ? 1 : 0), y - GameCanvas.accentHeight[font] - GameCanvas.accentHeight[font] * GameCanvas.accentMarks[index2], 20);
                        }
                        else {
                            graphics.setClip(penX, y + GameCanvas.fontHeights[font], GameCanvas.accentWidth[font], GameCanvas.accentHeight[font]);
                            graphics.clipRect(GameCanvas.textClipLeft, GameCanvas.textClipTop, GameCanvas.textClipWidth, GameCanvas.textClipHeight);
                            graphics.drawImage(GameCanvas.fontImages[color + 4 + font], penX, y + GameCanvas.fontHeights[font] - GameCanvas.accentHeight[font] * GameCanvas.accentMarks[index2], 20);
                        }
                        // Restores the line clip after the accent's narrower one.
                        graphics.setClip(penX, y, width + 20, GameCanvas.fontHeights[font]);
                        graphics.clipRect(GameCanvas.textClipLeft, GameCanvas.textClipTop, GameCanvas.textClipWidth, GameCanvas.textClipHeight);
                        penX += GameCanvas.glyphWidths[font][base] + GameCanvas.letterSpacing[font];
                        break nextChar;
                    }
                    else {
                        graphics.drawImage(GameCanvas.fontImages[color + font], penX, y - (36 + index) * GameCanvas.fontHeights[font], 20);
                        if (ch == '#' && font == 1) {
                            ++penX;
                        }
                        penX += GameCanvas.glyphWidths[font][36 + index] + 1;
                        break nextChar;
                    }
                }
                graphics.drawImage(GameCanvas.fontImages[color + font], penX, y - glyphIndex * GameCanvas.fontHeights[font], 20);
                penX += GameCanvas.glyphWidths[font][glyphIndex] + GameCanvas.letterSpacing[font];
            }
            ++i;
        }
        // Leaves the full 176×208 screen clip for whatever draws next.
        graphics.setClip(0, 0, 176, 208);
        return width;
    }

    private static int drawDigits(final Graphics graphics, final String text, final int x, final int y, final int font, final int align) {
        if (text == null) {
            return 0;
        }
        // Width counts every character, but only digits are drawn or move the pen.
        final int width = text.length() * GameCanvas.digitAdvances[font];
        int left = x;
        if (align == 1) {
            left = x - (width >> 1);
        }
        else if (align == 2) {
            left = x - width;
        }
        graphics.setClip(left, y, 176, GameCanvas.digitHeights[font]);
        int i = 0;
        while (i < text.length()) {
            final char ch;
            if ((ch = text.charAt(i)) <= '9' && ch >= '0') {
                graphics.drawImage(GameCanvas.digitImages[font], left, y - (ch - '0') * GameCanvas.digitHeights[font], 20);
                left += GameCanvas.digitAdvances[font];
            }
            ++i;
        }
        return width;
    }

    private static void drawMessage(final String text) {
        GameCanvas.currentGraphics.setClip(0, 0, 176, 208);
        GameCanvas.currentGraphics.setColor(0);
        // Blanks the top and bottom bars, then right-aligns the message at x 168 in font 1.
        GameCanvas.currentGraphics.fillRect(0, 0, 176, 27);
        GameCanvas.currentGraphics.setColor(0);
        GameCanvas.currentGraphics.fillRect(0, 186, 176, 22);
        if (text != null) {
            drawText(GameCanvas.currentGraphics, text, 168, 189, 1, 2, 0);
        }
    }

    /**
     * Builds two frames: frame 0 has zero size and only its trailer, and frame 1 holds the
     * width×height pixels. Each ends with width, height and a mode, here 1, the random reveal in
     * revealCells.
     * startFrames(0, 2) then cycles frames 0 and 1.
     */
    static final void encodeBitmap(final int[] pixels, final int width, final int height) {
        final int[][] frames = new int[2][];
        frames[0] = new int[3];
        frames[0][0] = 0;
        frames[0][1] = 0;
        frames[0][2] = 1;
        frames[1] = new int[width * height + 3];
        frames[1][width * height] = width;
        frames[1][width * height + 1] = height;
        frames[1][width * height + 2] = 1;
        System.arraycopy(pixels, 0, frames[1], 0, width * height);
        buildPalette(frames);
        startFrames(0, 2);
    }

    static final void buildPalette(final int[][] frames) {
        GameCanvas.palette = new int[20];
        int colorCount = 0;
        for (int i = 0; i < 2; ++i) {
            readDimensions(frames[i]);
            // Each frame keeps three trailing bytes: width, height, mode. The byte casts mean
            // width and height must stay at or below 127.
            GameCanvas.revealFrames[i] = new byte[GameCanvas.frameWidth * GameCanvas.frameHeight + 3];
            GameCanvas.revealFrames[i][GameCanvas.frameWidth * GameCanvas.frameHeight] = (byte)GameCanvas.frameWidth;
            GameCanvas.revealFrames[i][GameCanvas.frameWidth * GameCanvas.frameHeight + 1] = (byte)GameCanvas.frameHeight;
            GameCanvas.revealFrames[i][GameCanvas.frameWidth * GameCanvas.frameHeight + 2] = (byte)frames[i][frames[i].length - 1];
            for (int j = 0; j < GameCanvas.frameHeight; ++j) {
                for (int k = 0; k < GameCanvas.frameWidth; ++k) {
                    final int color;
                    // A zero alpha byte marks a transparent pixel, stored as -1 and never drawn.
                    if (((color = frames[i][k + j * GameCanvas.frameWidth]) & 0xFF000000) != 0x0) {
                        if (colorCount == 0) {
                            GameCanvas.palette[colorCount] = color;
                            GameCanvas.revealFrames[i][k + j * GameCanvas.frameWidth] = (byte)colorCount;
                            ++colorCount;
                        }
                        else {
                            int slot;
                            for (slot = 0; slot < colorCount && GameCanvas.palette[slot] != color; ++slot) {}
                            // Both frames share one 20-colour palette. A further new colour leaves
                            // its byte at 0, so it draws in the first colour.
                            if (slot < 20) {
                                if (slot >= colorCount) {
                                    GameCanvas.palette[slot] = color;
                                    ++colorCount;
                                }
                                GameCanvas.revealFrames[i][k + j * GameCanvas.frameWidth] = (byte)slot;
                            }
                        }
                    }
                    else {
                        GameCanvas.revealFrames[i][k + j * GameCanvas.frameWidth] = -1;
                    }
                }
            }
        }
    }

    static final void advanceReveal() {
        // Waits 20 frameTime units between steps, but a zero-sized current map skips the wait, so
        // the empty first frame from encodeBitmap is left at once.
        if (GameCanvas.frameTime < GameCanvas.nextUpdateTime && GameCanvas.frameWidth != 0 && GameCanvas.frameHeight != 0) {
            return;
        }
        final int next = nextFrame();
        if (revealCells(GameCanvas.revealFrames[next], GameCanvas.revealFrames[next][GameCanvas.revealFrames[next].length - 1])) {
            GameCanvas.nextUpdateTime = GameCanvas.frameTime + 20L;
            GameCanvas.currentFrame = next;
            setupFrame(GameCanvas.revealFrames[GameCanvas.currentFrame]);
        }
    }

    static final void loadFrame(final byte[] frame) {
        setupFrame(frame);
        // Covers the whole 50×20 grid, blanking cells outside the map.
        for (int i = 0; i < 20; ++i) {
            for (int j = 0; j < 50; ++j) {
                if (j < GameCanvas.frameWidth && i < GameCanvas.frameHeight) {
                    setCell(j, i, frame[j + i * GameCanvas.frameWidth]);
                }
                else {
                    setCell(j, i, -1);
                }
            }
        }
    }

    static final void startFrames(final int first, final int count) {
        GameCanvas.nextUpdateTime = GameCanvas.frameTime + 20L;
        GameCanvas.firstFrame = first;
        GameCanvas.frameCount = count;
        GameCanvas.currentFrame = GameCanvas.firstFrame;
        loadFrame(GameCanvas.revealFrames[GameCanvas.currentFrame]);
    }

    static final void readDimensions(final int[] frame) {
        GameCanvas.frameWidth = frame[frame.length - 3];
        GameCanvas.frameHeight = frame[frame.length - 2];
    }

    static final void setupFrame(final byte[] frame) {
        GameCanvas.frameWidth = frame[frame.length - 3];
        GameCanvas.frameHeight = frame[frame.length - 2];
        final byte[] next;
        if ((next = GameCanvas.revealFrames[nextFrame()]) != null) {
            int width = next[next.length - 3];
            int height = next[next.length - 2];
            if (width < GameCanvas.frameWidth) {
                width = GameCanvas.frameWidth;
            }
            if (height < GameCanvas.frameHeight) {
                height = GameCanvas.frameHeight;
            }
            // Pending cells span the larger of the current and next map in each direction, so the
            // reveal also blanks cells the next map leaves out.
            GameCanvas.pendingCount = width * height;
            // column in the high byte, row in the low byte
            for (int i = 0; i < GameCanvas.pendingCount; ++i) {
                // Example with width = 10: i = 23 is row 2, column 3, stored as (3 << 8) | 2 = 770.
                // Each part gets 8 bits, so neither may exceed 255.
                GameCanvas.pendingCells[i] = (short)((i / width & 0xFF) | (i % width << 8));
            }
        }
    }

    static final int nextFrame() {
        // Frames run from firstFrame to firstFrame + frameCount - 1 and then wrap. With firstFrame
        // 0 and frameCount 2 the order is 0, 1, 0.
        if (GameCanvas.currentFrame < GameCanvas.firstFrame + GameCanvas.frameCount - 1) {
            return GameCanvas.currentFrame + 1;
        }
        return GameCanvas.firstFrame;
    }

    /**
     * Reveals up to 30 random pending cells per call and returns true only on the call that finds
     * none left. Any mode other than 1 always returns false, so advanceReveal then never moves on.
     */
    static final boolean revealCells(final byte[] frame, final int mode) {
        final byte width = frame[frame.length - 3];
        final byte height = frame[frame.length - 2];
        if (mode == 1) {
            for (int i = 0; i < 30; ++i) {
                if (GameCanvas.pendingCount <= 0) {
                    return true;
                }
                int pick = randomBetween(0, GameCanvas.pendingCount - 1);
                final int column = GameCanvas.pendingCells[pick] >> 8 & 0xFF;
                final int row = GameCanvas.pendingCells[pick] & 0xFF;
                if (column < width && row < height) {
                    setCell(column, row, frame[column + row * width]);
                }
                else {
                    setCell(column, row, -1);
                }
                // Shifts the tail down to drop the used entry, keeping the list dense so
                // pick can index 0 to pendingCount - 1.
                for (int j = pick + 1; j < GameCanvas.pendingCount; ++j) {
                    GameCanvas.pendingCells[j - 1] = GameCanvas.pendingCells[j];
                }
                --GameCanvas.pendingCount;
            }
        }
        return false;
    }

    static final void setCell(final int column, final int row, int value) {
        if (value != -1) {
            // The random value lands in bit 5 and up. drawCells masks with 31, so only the low
            // five bits pick the palette colour, and -1 passes through as the empty marker.
            value = randomBetween(0, 2) << 5 | value;
        }
        // The grid is 50 columns by 20 rows, so maps must be at most 50 wide and 20 high.
        GameCanvas.revealGrid[column + row * 50] = (byte)value;
    }

    static final void drawCells(final int x, final int y) {
        GameCanvas.currentGraphics.setClip(0, 0, 176, 208);
        for (int i = 0; i < 20; ++i) {
            final int rowY = y + 5 * i;
            for (int j = i * 50; j < i * 50 + 50; ++j) {
                final byte cell;
                if ((cell = GameCanvas.revealGrid[j]) != -1) {
                    final int cellX = x + 5 * (j - i * 50);
                    if (cellX < 176 && cellX + 4 >= 0 && rowY < 208 && rowY + 4 >= 0) {
                        GameCanvas.currentGraphics.setColor(GameCanvas.palette[cell & 31]);
                        GameCanvas.currentGraphics.fillRect(cellX, rowY, 4, 4);
                    }
                }
            }
        }
    }

    private static void updateKeyState() {
        // keysHeld holds the bits of the keys currently down. Called once per frame, this yields
        // the bits that went down or up since the previous call. A second call in the same frame
        // clears both.
        keysPressed = (~GameCanvas.prevKeys & keysHeld);
        keysReleased = (GameCanvas.prevKeys & ~keysHeld);
        GameCanvas.prevKeys = keysHeld;
    }

    protected final void keyPressed(final int keyCode) {
        final int bit = keyToBit(keyCode);
        keysHeld |= bit;
        final int index = log2(bit);
        // Records the time since this key's previous press, then stamps the new press time.
        GameCanvas.keyHoldDurations[index] = GameCanvas.frameTime - GameCanvas.keyPressTimes[index];
        GameCanvas.keyPressTimes[index] = GameCanvas.frameTime;
    }

    protected final void keyReleased(final int keyCode) {
        final int bit = keyToBit(keyCode);
        keysHeld &= ~bit;
    }

    public static final boolean isHeld(final int keys) {
        return (keysHeld & keys) != 0x0;
    }

    public static final boolean wasPressed(final int keys) {
        return (keysPressed & keys) != 0x0;
    }

    public static final boolean wasReleased(final int keys) {
        return (keysReleased & keys) != 0x0;
    }

    public static final boolean wasAnyKeyPressed() {
        // Tests newly pressed keys, not held ones, over the twelve low bits. The bits 4096 and
        // 8192 lie outside the mask.
        return wasPressed(4095);
    }

    /**
     * Several codes share a bit, so a navigation key and its matching number-pad digit act as one.
     * 48–57 are the characters '0'–'9', 35 is '#' and 42 is '*'. Unknown codes give 0.
     */
    private static int keyToBit(final int keyCode) {
        switch (keyCode) {
            case -1: {
                return 1;
            }
            case -4: {
                return 4;
            }
            case 54: {
                return 4;
            }
            case -5: {
                return 256;
            }
            case 53: {
                return 256;
            }
            case 52: {
                return 64;
            }
            case -3: {
                return 64;
            }
            case 51: {
                return 2;
            }
            case 49: {
                return 128;
            }
            case -2: {
                return 16;
            }
            case 56: {
                return 16;
            }
            case 55: {
                return 32;
            }
            case -6: {
                return 8192;
            }
            case -7: {
                return 4096;
            }
            case 35: {
                return 1024;
            }
            case 42: {
                return 2048;
            }
            case 48: {
                return 512;
            }
            case 50: {
                return 1;
            }
            case 57: {
                return 8;
            }
            default: {
                return 0;
            }
        }
    }

    public static final void initColors() {
        // The radar's colours: each team's dot and a darker outline.
        homeDotColor = 16758197;
        GameCanvas.homeOutlineColor = darkenColor(GameCanvas.homeDotColor);
        GameCanvas.awayDotColor = 3853823;
        GameCanvas.awayOutlineColor = darkenColor(GameCanvas.awayDotColor);
    }

    public static final int darkenColor(final int color) {
        // Takes 128 from each channel, stopping at 0. For example, 0xC08040 becomes 0x400000.
        return (((color >> 16 & 0xFF) > 128) ? ((color >> 16 & 0xFF) - 128) : 0) << 16 | (((color >> 8 & 0xFF) > 128) ? ((color >> 8 & 0xFF) - 128) : 0) << 8 | (((color & 0xFF) > 128) ? ((color & 0xFF) - 128) : 0);
    }

    public static final void drawRadar() {
        GameCanvas.currentGraphics.setColor(16777215);
        GameCanvas.currentGraphics.setClip(0, 0, 176, 208);
        GameCanvas.currentGraphics.clipRect(0, 0, 176, 208);
        GameCanvas.currentGraphics.drawRect(95, 159, 66, 42);
        GameCanvas.currentGraphics.drawLine(128, 159, 128, 201);
        GameCanvas.currentGraphics.drawRect(95, 169, 10, 23);
        GameCanvas.currentGraphics.drawRect(151, 169, 10, 23);
        GameCanvas.currentGraphics.drawRect(95, 174, 4, 12);
        GameCanvas.currentGraphics.drawRect(157, 174, 4, 12);
        GameCanvas.currentGraphics.drawArc(122, 174, 12, 12, 0, 360);
        GameCanvas.currentGraphics.setClip(105, 174, 7, 17);
        GameCanvas.currentGraphics.drawArc(97, 174, 12, 12, 0, 360);
        GameCanvas.currentGraphics.setClip(145, 174, 6, 17);
        GameCanvas.currentGraphics.drawArc(147, 174, 12, 12, 0, 360);
        GameCanvas.currentGraphics.setClip(0, 0, 176, 208);
        for (int i = 0; i < 11; ++i) {
            final Entity player;
            if ((player = GameState.away.players[i]) != null) {
                // Positions shift right by 12 bits to pixels, centred on (128, 180), the middle
                // line of the outline above.
                final int x = 128 + (player.worldX >> 12) - 1;
                final int y = 180 + (player.worldY >> 12) - 1;
                GameCanvas.currentGraphics.setColor(GameCanvas.awayOutlineColor);
                GameCanvas.currentGraphics.drawRect(x - 1, y - 1, 2, 2);
                GameCanvas.currentGraphics.setColor(GameCanvas.awayDotColor);
                GameCanvas.currentGraphics.drawLine(x, y, x, y);
            }
        }
        for (int j = 0; j < 11; ++j) {
            final Entity player;
            if ((player = GameState.home.players[j]) != null) {
                final int x = 128 + (player.worldX >> 12) - 1;
                final int y = 180 + (player.worldY >> 12) - 1;
                GameCanvas.currentGraphics.setColor(GameCanvas.homeOutlineColor);
                GameCanvas.currentGraphics.drawRect(x - 1, y - 1, 2, 2);
                GameCanvas.currentGraphics.setColor(GameCanvas.homeDotColor);
                GameCanvas.currentGraphics.drawLine(x, y, x, y);
            }
        }
        if (GameCanvas.blinkState) {
            GameCanvas.blinkState = false;
            GameCanvas.currentGraphics.setColor(16768134);
        }
        else {
            GameCanvas.blinkState = true;
            GameCanvas.currentGraphics.setColor(15310398);
        }
        final Entity selected;
        // Entity.selected must not be null here. The marker blinks by swapping two colours on each
        // call.
        final int x = 128 + ((selected = Entity.selected).worldX >> 12) - 1;
        final int y = 180 + (selected.worldY >> 12) - 1;
        GameCanvas.currentGraphics.fillRect(x, y, 2, 2);
        GameCanvas.currentGraphics.setColor(13193474);
        GameCanvas.currentGraphics.drawRect(x - 1, y - 1, 3, 3);
    }

    public static final void updatePanel() {
        // The panel shows only when every condition holds, which also ensures activePlayer is not
        // null below.
        GameCanvas.showPanel = ((GameState.mode == 0 || GameState.modeOverride) && (Engine.sequence == null || Engine.sequence.team.layoutId == 20) && Engine.activePlayer != null && Engine.activePlayer.isReady() && Engine.currentState != Engine.previousState);
        if (!GameCanvas.showPanel) {
            return;
        }
        // the slider bounces between 114 and 159
        if (Engine.phase != 3 && (Engine.activePlayer == null || Engine.activePlayer.action != 4) || GameState.mode != 0 && GameState.subMode != 9) {
            // Moves by activePlayer.speed per call. At either end it clamps and reverses
            // direction.
            GameCanvas.sliderPosition += (GameCanvas.sliderUp ? Engine.activePlayer.speed : (-Engine.activePlayer.speed));
            if (GameCanvas.sliderPosition >= 159) {
                GameCanvas.sliderPosition = 159;
                GameCanvas.sliderUp = false;
                return;
            }
            if (GameCanvas.sliderPosition <= 114) {
                GameCanvas.sliderPosition = 114;
                GameCanvas.sliderUp = true;
            }
        }
    }

    /**
     * Read a big-endian 32-bit value from a byte array.
     * @param data The byte array.
     * @param offset Position of the first byte.
     * @return The 32-bit value.
     */
    public static final int readInt(byte[] data, int offset)
    {
        // The masks stop Java's signed bytes from spreading ones into the higher bits.
        return (data[offset] & 0xff) << 24 | (data[offset + 1] & 0xff) << 16
                | (data[offset + 2] & 0xff) << 8 | data[offset + 3] & 0xff;
    }

    /**
     * Read a big-endian 16-bit value from a byte array.
     * @param data The byte array.
     * @param offset Position of the first byte.
     * @return The 16-bit value.
     */
    public static final short readShort(byte[] data, int offset)
    {
        // The cast makes the result signed: 0xFF 0xFE gives -2.
        return (short) ((data[offset] & 0xff) << 8 | data[offset + 1] & 0xff);
    }

    /**
     * Read a little-endian 32-bit value from a byte array.
     * @param data The byte array.
     * @param offset Position of the first byte.
     * @return The 32-bit value.
     */
    public static final int readIntLittleEndian(byte[] data, int offset)
    {
        return (data[offset + 3] & 0xff) << 24 | (data[offset + 2] & 0xff) << 16
                | (data[offset + 1] & 0xff) << 8 | data[offset] & 0xff;
    }

    /**
     * Get the integer base 2 logarithm of a value.
     * @param value The value.
     * @return The number of the highest set bit.
     */
    public static final int log2(int value)
    {
        int bits = 0;
        int limit;

        // Halving search over bit positions. For 1000: 256 passes (8), 4096 fails, 1024 fails, 512
        // passes (+1), giving 9. Zero and negative values give 0.
        if (value >= 65536) {
            bits |= 16;
            limit = 16777216;
        } else {
            limit = 256;
        }
        if (value >= limit) {
            bits |= 8;
            limit <<= 4;
        } else {
            limit >>= 4;
        }
        if (value >= limit) {
            bits |= 4;
            limit <<= 2;
        } else {
            limit >>= 2;
        }
        if (value >= limit) {
            bits |= 2;
            limit <<= 1;
        } else {
            limit >>= 1;
        }
        if (value >= limit) {
            bits++;
        }
        return bits;
    }

    /**
     * Limit a value to a range between two other values.
     * @param value The initial value.
     * @param min The lower bound.
     * @param max The upper bound.
     * @return The limited value.
     */
    public static final int clamp(int value, int min, int max)
    {
        // When min exceeds max, the result is max.
        if (value > max) {
            return max;
        }
        if (value < min) {
            return min;
        }
        return value;
    }

    /**
     * Get a random integer number between two given integers, both endpoints
     * included.
     * @param from The first integer.
     * @param to The second integer.
     * @return The integer random number.
     */
    public static final int randomBetween(int from, int to)
    {
        if (to == from) {
            return from;
        }
        if (to < from) {
            int swap = from;
            from = to;
            to = swap;
        }
        // Both ends are included and the argument order does not matter. For 3 and 5 the modulus
        // is 3, giving 3, 4 or 5.
        return from + Math.abs(random.nextInt()) % (to - from + 1);
    }

    /**
     * Get an approximation of the length of a vector without a square root.
     * @param dx Difference on the x-axis.
     * @param dy Difference on the y-axis.
     * @return Approximate distance.
     */
    public static final int approxDistance(int dx, int dy)
    {
        if (dx < 0) {
            dx = -dx;
        }
        if (dy < 0) {
            dy = -dy;
        }
        int smaller = dx > dy ? dy : dx;
        // Max plus 3/8 of min. For dx=300 and dy=400 this gives 700 - 150 - 75 + 37 = 512, against
        // a true length of 500.
        return dx + dy - (smaller >> 1) - (smaller >> 2) + (smaller >> 3);
    }

    public static final int distance(int dx, int dy)
    {
        if (dx < 0) {
            dx = -dx;
        }
        if (dy < 0) {
            dy = -dy;
        }
        // Squares are divided by 256 so they stay in 24.8 form. For dx=768 (3.0) and dy=1024 (4.0)
        // the sum is 6400 (25.0), and the result is 1280 (5.0).
        return isqrt((dx >> 8) * dx + (dy >> 8) * dy);
    }

    /**
     * Get an approximation of the length of a vector after scaling the x-axis
     * by 256/200 and the y-axis by 256/175.
     * @param dx Difference on the x-axis.
     * @param dy Difference on the y-axis.
     * @return Approximate scaled distance.
     */
    public static final int scaledDistance(int dx, int dy)
    {
        // Multiplying before dividing keeps the fraction, so dx=200 becomes 256.
        return approxDistance(dx * 256 / 200, dy * 256 / 175);
    }

    /**
     * Check whether a point lies between the two lines through the ends of a
     * segment, perpendicular to that segment.
     */
    public static final boolean isBetween(int px, int py, int x1, int y1,
                                          int x2, int y2)
    {
        int dx = x1 - x2;
        int dy = y1 - y2;
        // A point exactly on an end line gives 0, which does not count as positive.
        int offset = (x2 * px - x1 * px
                + y2 * py - y1 * py);
        return dx * x1 + dy * y1 + offset > 0
                ^ dx * x2 + dy * y2 + offset > 0;
    }

    /**
     * Check whether a point lies beside a segment and closer than a given
     * distance to the line through it.
     */
    public static final boolean isNearSegment(int px, int py, int x1, int y1,
                                              int x2, int y2, int radius)
    {
        int dx = x1 - x2;
        int dy = y1 - y2;
        // Simplifies to dot(d, P1 - P) for the first test and dot(d, P2 - P) for the second, with
        // d = P1 - P2. They differ in sign only between the two end lines.
        int offset = (x2 * px - x1 * px
                + y2 * py - y1 * py);
        if (((dx * x1 + dy * y1 + offset > 0 ? 1 : 0) ^
                (dx * x2 + dy * y2 + offset > 0 ? 1 : 0))
                != 0) {
            // The absolute cross product equals the distance to the line times the segment length.
            // Comparing with radius times the length avoids a division.
            if (Math
                .abs(-dy * px + dx * py
                    + (x2 * y1 - x1 * y2))
                < radius * approxDistance(dx, dy)) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Get square root of an integer number, in 24.8 fixed point format.
     * @param value The integer in 24.8 fixed point format.
     * @return The 24.8 fixed point approximation of the square root.
     */
    public static final int isqrt(int value)
    {
        int root = value;
        // The Newton step divides by the root, so 0 (from distance() while both sides are under
        // one unit) is answered at once.
        if (value == 0) {
            return 0;
        }
        for (;;) {
            // Newton step toward sqrt(256 * value). It stops once a step changes the root by less
            // than 256, one whole unit.
            int next = root + value / root * 256 >> 1;
            int difference = root >= next ? root - next : next - root;
            if (difference < 256) {
                break;
            }
            root = next;
        }
        return root;
    }

    public static final void printMemory(String label)
    {
        System.out.println(label
                + (Runtime.getRuntime().totalMemory()
                    - Runtime.getRuntime().freeMemory()));
    }

    static final int sin(int degrees)
    {
        // Expects 0..360 and folds it onto the 91-entry quarter table.
        if (degrees <= 90) {
            return sineTable[degrees];
        }
        if (degrees <= 180) {
            return sineTable[180 - degrees];
        }
        if (degrees <= 270) {
            return -sineTable[degrees - 180];
        }
        return -sineTable[360 - degrees];
    }

    static final int cos(int degrees)
    {
        if (degrees <= 90) {
            return sineTable[90 - degrees];
        }
        if (degrees <= 180) {
            return -sineTable[degrees - 90];
        }
        if (degrees <= 270) {
            return -sineTable[270 - degrees];
        }
        return sineTable[degrees - 270];
    }

    /**
     * Find the angle whose sine is nearest to y / length, placed in the
     * quadrant given by the signs of x and y.
     * @param x Difference on the x-axis.
     * @param y Difference on the y-axis.
     * @param length Length of the vector.
     * @return Angle, in degrees.
     */
    static final int angleOf(int x, int y, int length)
    {
        // Compared against sineTable, whose entries are in the same 1/256 units. length must be
        // nonzero. A ratio above the last entry settles at 90.
        int sine = 256 * y / length;
        if (sine < 0) {
            sine = -sine;
        }
        int low = 0;
        int high = 90;
        int middle = 45;
        for (;;) {
            if (sineTable[middle] ==
                    sine) {
                break;
            }
            if (low + 1 == high) {
                if (sine - sineTable[low] < sineTable[high] - sine) {
                    middle = low;
                } else {
                    middle = high;
                }
                break;
            }
            if (low >= high) {
                break;
            }
            if (sine < sineTable[middle]) {
                high = middle;
            } else {
                low = middle;
            }
            middle = low + high >> 1;
        }
        // With y < 0 and a match of 0 this returns 360, not 0.
        if (x >= 0) {
            if (y >= 0) {
                return middle;
            }
            return 360 - middle;
        }
        if (y >= 0) {
            return 180 - middle;
        }
        return 180 + middle;
    }

    /**
     * Binary search of the tangent table for the current tangent.
     * @return The index found, or the last one tried.
     */
    public static final int findTangentIndex()
    {
        int low = 0;
        int high = 89;
        int middle = 44;
        // Relies on tangentTable rising over indices 0..89 and on tangent being set by angle()
        // first. Without an exact match it returns the last middle tried.
        while (low + 1 < high) {
            middle = low + high >> 1;
            if (tangent
                == tangentTable[middle]) {
                return middle;
            }
            if (tangent < tangentTable[middle]) {
                high = middle;
            } else {
                low = middle;
            }
        }
        return middle;
    }

    /**
     * Calculate the angle of the vector (x, y), in degrees.
     * @param x Difference on the x-axis.
     * @param y Difference on the y-axis.
     * @return Angle, in degrees.
     */
    public static final int angle(int x, int y)
    {
        if (x == 0) {
            tangent = maxTangent + 1;
        } else {
            // The tangent is in 8.8 form. For x == 0 it is forced above maxTangent so the vertical
            // branch is taken. With both x and y zero the result is 0.
            tangent = (y << 8) / x;
        }
        if (tangent < 0) {
            tangent = -tangent;
        }
        if (tangent > maxTangent) {
            if (y > 0) {
                return 90;
            }
            if (y == 0) {
                return 0;
            }
            return 270;
        }
        if (x > 0) {
            if (y > 0) {
                return findTangentIndex();
            }
            if (y == 0) {
                return 0;
            }
            return 360 - findTangentIndex();
        }
        if (y > 0) {
            return 180 - findTangentIndex();
        }
        if (y == 0) {
            return 180;
        }
        return 180 + findTangentIndex();
    }

    /**
     * Read the records of 67 bytes each from the binary data file.
     */
    public static final void loadRecords()
    {
        try {
            DataInputStream dis =
                new DataInputStream("/bb.b"
                    .getClass().getResourceAsStream("/bb.b"));
            // The file is one count byte followed by count records of 67 bytes.
            recordCount = dis.readByte();
            recordData = new byte[recordCount * 67];
            dis.readFully(recordData);
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Increment one counter.
     * @param row Row of the counter.
     * @param column Column of the counter.
     */
    public static final void incrementCount(int row, int column)
    {
        matchStats[row][column]++;
    }

    /**
     * Add one entry to the event log and adjust the points of the active
     * engine.
     * @param team The team the entry is for.
     */
    public static final void logEvent(int team)
    {
        Engine model;
        if (pageIndex == 100) {
            model = GameState.engine;
        } else if (Entity.ballState == 3
            && Engine.lastTouch.index == 0
            && fallbackState != null) {
            model = fallbackState;
        } else {
            model = Engine.lastTouch;
        }
        int index;
        // The caller must have already counted the event in home or away, because index is the new
        // total minus one. The log holds 100 rows, and later events are dropped.
        if ((index = GameState.home.score + GameState.away.score - 1)
                >= 100) {
            return;
        }
        goalLog[index][0] = (byte) team;
        goalLog[index][2] = (byte) model.team.side;

        // Row layout: team, member, team of the model, minute, second. For pageIndex of 3 or 4 the
        // minute is offset by 90, and for 100 it is stored as -1.
        if (pageIndex == 3 || pageIndex == 4) {
            goalLog[index][3] = (byte) (elapsedMinutes + 90);
        } else if (pageIndex == 100) {
            goalLog[index][3] = (byte) -1;
        } else {
            goalLog[index][3] = (byte) elapsedMinutes;
        }
        goalLog[index][4] = (byte) elapsedSeconds;

        if (model.team.side == 0) {
            for (int member = 0; member < 11; member++) {
                // Compares String references, not contents, so squadNames must hold the very
                // objects stored in playerNames[0]. With no match, column 1 keeps its earlier
                // value.
                if (squadNames[model.index]
                    == playerNames[0][member]) {
                    goalLog[index][1] = (byte) member;
                    break;
                }
            }
        } else {
            goalLog[index][1] = (byte) model.index;
        }

        // Points always go to Engine.active, even when model is a different engine.
        if (team == model.team.side) {
            Engine.lastTouch.points += 5;
        } else {
            Engine.lastTouch.points -= 5;
        }
    }

    /**
     * Read the pack data into a byte buffer and build the short names.
     */
    static final void loadPackData()
    {
        // 32 header bytes, then 32 pack records of 13 bytes (ending at 448), then 352 member
        // records of 3 bytes, giving 448 + 1056 = 1504.
        packData = new byte[1504];
        readResource("/aa.b",
            packData);
        // Must run after the buffer is filled, since the names are cut from it.
        buildShortNames();
    }

    /**
     * Read the pack names and member names of the current bank from the
     * binary data file.
     */
    static final void loadStrings()
    {
        int offset;
        try {
            DataInputStream dis =
                new DataInputStream("/aa.b"
                    .getClass().getResourceAsStream("/aa.b"));
            // The strings follow the 1504 pack bytes in the same file, after a table of 11 shorts.
            // Any exception leaves the name arrays partly filled.
            dis.skip(1504L);
            final short[] positions = new short[11];
            for (int index = 0; index < 11; index++) {
                positions[index] = dis.readShort();
            }
            if (languageIndex > 0)
                dis.skip(positions[languageIndex - 1]);
            for (int index = 0; index < 32; index++)
                packNames[index] = dis.readUTF();
            offset = positions[12 - (languageIndex == 8 ? 2 : 3)]
                - positions[languageIndex];
            dis.skip(offset);
            for (int index = 0; index < 352; index++)
                allMemberNames[index] = dis.readUTF();
            dis.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Fill the short names array with the three letter names from the pack
     * data.
     */
    public static final void buildShortNames()
    {
        for (int index = 0; index < 32; index++) {
            // The first 3 bytes of each 13-byte pack record.
            teamCodes[index]
                = new String(packData, 32 + 13 * index, 3);
        }
    }

    public static final void fillEntries()
    {
        for (int index = 0; index < teamCount; index++)
        {
            teamStats[index][0]
                = packData[cardIndices[index]];
        }
    }

    /**
     * Set up one slot with a pack from the pack data.
     * @param slot Slot to fill, 0 or 1.
     * @param pack Pack to read.
     * @param palette 0 for the first set of colours, else the second.
     */
    static final void loadPack(int slot, int pack, int palette)
    {
        // A pack record is 13 bytes: 3 name bytes, two colour sets of three, a level, a 2-byte
        // member offset and a flags byte.
        int offset = 32 + 13 * pack;
        buttonLabels[slot] = getName(pack, -5);
        offset += 3;
        int color1 = packData[offset++];
        int color2 = packData[offset++];
        int color3 = packData[offset++];
        int color4 = packData[offset++];
        int color5 = packData[offset++];
        int color6 = packData[offset++];
        if (slot == 0) {
            homeLevel = packData[offset++];
            GameState.home.setLevel(homeLevel);
        } else {
            awayLevel = packData[offset++];
            GameState.away.setLevel(awayLevel);
        }
        if (palette == 0) {
            shirtColors[slot] = (byte) color1;
            ObjectDef.create(slot, 19, color1, color2, color3, 19, 19);
        } else {
            shirtColors[slot] = (byte) color4;
            ObjectDef.create(slot, 19, color4, color5, color6, 19, 19);
        }
        short memberOffset = readShort(packData, offset);
        offset += 2;
        loadMembers(pack, slot, memberOffset);

        // Four 2-bit fields, high bits first, each stored as 3 minus the field. For example, flags
        // 0xE4 gives fields 3,2,1,0, stored as 0,1,2,3. The mask keeps the sign of the byte out of
        // the result.
        byte flags = packData[offset];
        slotStats[slot][0] =
            (byte) (3 - (flags >> 6 & 0x3));
        slotStats[slot][1] =
            (byte) (3 - (flags >> 4 & 0x3));
        slotStats[slot][2] =
            (byte) (3 - (flags >> 2 & 0x3));
        slotStats[slot][3] =
            (byte) (3 - (flags & 0x3));
        int count = 0;
        // Combinations already created, so equal ones share one definition
        byte[][] combinations = new byte[22][2];
        // Each member's byte 7 is turned from raw appearance bits into the id of an object
        // definition. Members with the same pair share one definition, so a slot uses at most 11
        // of its 22 ids. Slot 0 uses ids 6 to 16 and slot 1 uses ids 28 to 38.
        for (int member = 0; member < 11; member++) {
            int base = slot * 88 + member * 8;
            // Bits 6-7 give 12..15 and bits 3-5 give 15..22. These values are only meaningful
            // before this loop rewrites byte 7, so loadMembers must refill memberStats before
            // every call.
            int first =
                (byte) ((memberStats[base + 7]
                         >> 6 & 0x3)
                        + 12);
            int second =
                (byte) ((memberStats[base + 7]
                         >> 3 & 0x7)
                        + 15);
            // A second field of 4 means "same as first", so the pair collapses to (first, first).
            if (second - 15 == 4) {
                second = first;
            }
            if (member != 0) {
                boolean found = false;
                // Entry 0 of the combinations table is never filled, because member 0 is created
                // on its own below. The search therefore starts at 1, and member 0's definition is
                // never shared.
                for (int index = 1; index < count; index++) {
                    if (combinations[index][0] == second
                        && combinations[index][1] == first) {
                        found = true;
                        memberStats[base + 7]
                            = (byte) (6 + 22 * slot + index);
                        break;
                    }
                }
                if (!found) {
                    combinations[count][0] = (byte) second;
                    combinations[count][1] = (byte) first;
                    if (palette == 0) {
                        ObjectDef.create(6 + 22 * slot + count, 19,
                            color1, color2, color3, first, second);
                    } else {
                        ObjectDef.create(6 + 22 * slot + count, 19,
                            color4, color5, color6, first, second);
                    }
                    memberStats[base + 7]
                        = (byte) (6 + 22 * slot + count);
                    count++;
                }
            } else {
                // Member 0 always gets its own definition, with colour 6 in place of the pack
                // colours.
                ObjectDef.create(6 + 22 * slot + count, 6, 6,
                    6, 6, first, second);
                memberStats[base + 7]
                        = (byte) (6 + 22 * slot + count);
                count++;
            }
        }
    }

    /**
     * Read the names and stats of the eleven members of a pack into a slot.
     *
     * @param pack index of the pack
     * @param slot target slot of the values
     * @param memberOffset offset read from the pack data
     */
    static final void loadMembers(int pack, int slot, int memberOffset)
    {
        for (int member = 0; member < 11; member++) {
            int base = slot * 88 + member * 8;
            // A member record is 3 bytes from offset 448, 11 per pack. Byte 0 is the raw
            // appearance. Byte 1 holds four 2-bit stats, low bits first, which is the reverse
            // order of the pack flags. Byte 2 feeds stats 5 and 6. Stat 4 is not written here.
            int offset = 448 + 3 * (pack * 11 + member);
            playerNames[slot][member]
                = getName(pack, member);
            memberStats[base + 7] = packData[offset++];
            short flags = packData[offset];
            memberStats[base + 0] = (byte) (3 - (flags & 0x3));
            memberStats[base + 1] =
                (byte) (3 - (flags >> 2 & 0x3));
            memberStats[base + 2] =
                (byte) (3 - (flags >> 4 & 0x3));
            memberStats[base + 3] =
                (byte) (3 - (flags >> 6 & 0x3));
            memberStats[base + 5] =
                    (byte) (3 - (packData[++offset] & 0x3));
            memberStats[base + 6] =
                    (byte) (3 - (packData[offset] >> 2 & 0x3));
        }
    }

    /**
     * Read a resource into a buffer.
     * @param path Path of the resource.
     * @param buffer Buffer to fill.
     * @return Number of bytes read, or -1 on failure.
     */
    public static final int readResource(String path, byte[] buffer)
    {
        try {
            DataInputStream dis =
                new DataInputStream(path.getClass().getResourceAsStream(path));
            // The whole buffer is filled. A shorter resource or any exception gives -1.
            int read = readBytes(dis, buffer, 0, buffer.length);
            dis.close();
            return read;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Get the name of a pack, or of one of its members.
     * @param pack Index of the pack.
     * @param member Index of the member, or -5 for the pack itself.
     * @return The name.
     */
    static final String getName(int pack, int member)
    {
        if (member == -5) {
            return packNames[pack];
        }
        return allMemberNames[pack * 11 + member];
    }

    /**
     * soundData must already have its full size, since the read fills it exactly. A failed read is
     * ignored and parsing goes on.
     */
    private static void loadSounds() {
        try {
            DataInputStream datainputstream = new DataInputStream("/dd.b".getClass().getResourceAsStream("/dd.b"));
            readBytes(datainputstream, soundData, 0, soundData.length);
            datainputstream.close();
        } catch (Exception exception) {
        }
        // The file holds a little-endian count, then count offsets, then the clip bytes. Clip i
        // spans offsets i to i+1, so the last offset only marks an end. The bytes start at 4 *
        // count + 4.
        int count = readIntLittleEndian(soundData, 0);
        soundOffsets = new int[count];
        for (int index = 0; index < count; index++) {
            soundOffsets[index] = readIntLittleEndian(soundData, 4 * index + 4);
        }
        sounds = new Sound[5];
        for (int index = 0; index < 5; index++) {
            prepareSound(index);
        }
        prepareSound(7);
    }

    /**
     * Create a sound, or for numbers from 5 up the MIDI player, from the
     * sound data.
     */
    private static void prepareSound(int soundId) {
        // Cleared first so a failed MIDI load leaves no player from an earlier track. Only one
        // MIDI player exists at a time.
        player = null;
        try {
                int length = soundOffsets[soundId + 1]
                        - soundOffsets[soundId];
                byte[] bytes = new byte[length];
            System.arraycopy(
                    soundData,
                    4 * soundOffsets.length + 4 + soundOffsets[soundId],
                    bytes, 0, length);
            if (soundId < 5) {
                sounds[soundId] = new Sound(bytes, 5);
            } else {
                InputStream inputstream = new ByteArrayInputStream(bytes);
                player = Manager.createPlayer(inputstream, "audio/midi");
                player.realize();
                inputstream.close();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static final void playSound(int soundId) {
        if (!soundEnabled) {
            return;
        }
        // 400 is Player.STARTED. Asking for the playing track, or for 8 while 7 plays, does
        // nothing.
        if (soundId < 5) {
            if (sounds[soundId] == null
                    || (currentSound < 5 && sounds[currentSound].getState() == 0)) {
                return;
            }
        } else if ((currentSound == soundId || (soundId == 8 && currentSound == 7))
                && player.getState() == 400) {
            return;
        }
        try {
                if (soundId < 5
                        || currentSound != soundId) {
                stopSound();
            }
            if (soundId < 5) {
                currentSound = soundId;
                sounds[currentSound].play(1);
            } else {
                // The same track when not started is resumed, not reloaded.
                if (currentSound != soundId) {
                    prepareSound(soundId);
                }
                currentSound = soundId;
                player.start();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private static void stopSound() throws Exception {
        if (currentSound < 5) {
            sounds[currentSound].stop();
        } else {
            if (player == null) {
                return;
            }
            // After stop a started player is PREFETCHED (300). It is then deallocated before the
            // next track is prepared.
            if (player.getState() == 400) {
                player.stop();
            }
            if (player.getState() == 300) {
                player.deallocate();
            }
        }
    }

    public static final int pickIntByDifficulty(int easy, int normal, int hard) {
        // Levels other than 0 (easy) and 2 (hard) get the normal value.
        if (difficultyLevel == 0) {
            return easy;
        }
        if (difficultyLevel == 2) {
            return hard;
        }
        return normal;
    }

    public static final boolean pickBoolByDifficulty(
            boolean easy,
            boolean normal,
            boolean hard) {
        if (difficultyLevel == 0) {
            return easy;
        }
        if (difficultyLevel == 2) {
            return hard;
        }
        return normal;
    }

	// Records the result of a match between two teams; the player's match uses the
	// live score, other matches are simulated from the teams' ratings.
	public static final byte simulateMatch(int firstTeam, int secondTeam)
	{
		System.out.println("team0   " + GameState.home.score + "    team1  " + GameState.away.score);

		if (firstTeam == cupSlot) {
			fixtures[fixtureCount * 4] = (byte)firstTeam;
			fixtures[fixtureCount * 4 + 1] = (byte)secondTeam;
			fixtures[fixtureCount * 4 + 2] = (byte)GameState.home.score;
			fixtures[fixtureCount * 4 + 3] = (byte)GameState.away.score;
			fixtureCount++;
			teamStats[firstTeam][5] += GameState.home.score;
			teamStats[firstTeam][6] += GameState.away.score;
			teamStats[secondTeam][5] += GameState.away.score;
			teamStats[secondTeam][6] += GameState.home.score;
			return homeSide;
		} else if (secondTeam == cupSlot) {
			fixtures[fixtureCount * 4 + 1] = (byte)secondTeam;
			fixtures[fixtureCount * 4] = (byte)firstTeam;
			fixtures[fixtureCount * 4 + 3] = (byte)GameState.home.score;
			fixtures[fixtureCount * 4 + 2] = (byte)GameState.away.score;
			fixtureCount++;
			teamStats[firstTeam][5] += GameState.away.score;
			teamStats[firstTeam][6] += GameState.home.score;
			teamStats[secondTeam][5] += GameState.home.score;
			teamStats[secondTeam][6] += GameState.away.score;
			// homeSide is from the player's view, so 4 - homeSide puts it in the first
			// team's view: 3 and 1 swap, 2 stays.
			return (byte)(4 - homeSide);
		} else {
			int[] ratings = new int[2];
			ratings[0] = teamStats[firstTeam][0];
			ratings[1] = teamStats[secondTeam][0];
	
			int average = (ratings[0] + ratings[1]) / 2;
			int stronger = ratings[0] >= ratings[1] ? 0 : 1;
	
			// The stronger side scores one more base goal for every 10 rating points above the
			// pair's average, and at least 1. Ratings 90 and 50 give an average of 70 and a margin
			// of 2.
			int margin = (ratings[stronger] - average) / 10;
			if (margin == 0)
				margin = 1;
	
			int strongerGoals = margin + randomBetween(-2, 2);
	
			if (strongerGoals < 0)
				strongerGoals = 0;
	
			int weakerGoals = randomBetween(0, 2);
			// From round 3 on, a simulated tie goes to the stronger side, so these matches never
			// return 2 in the knockout.
			if (cupRound > 2)
				if (weakerGoals == strongerGoals)
					strongerGoals++;
	
			if (stronger == 0) {
				teamStats[firstTeam][5] += strongerGoals;
				teamStats[firstTeam][6] += weakerGoals;
	
				teamStats[secondTeam][5] += weakerGoals;
				teamStats[secondTeam][6] += strongerGoals;
	
				fixtures[fixtureCount * 4] = ((byte)firstTeam);
				fixtures[fixtureCount * 4 + 1] = ((byte)secondTeam);
				fixtures[fixtureCount * 4 + 2] = ((byte)strongerGoals);
				fixtures[fixtureCount * 4 + 3] = ((byte)weakerGoals);
				fixtureCount++;
				// Results are from the first team's view: 3 is a win, 2 a draw and 1 a loss.
				return (byte)(strongerGoals >= weakerGoals ? (strongerGoals > weakerGoals ? 3 : 2) : 1);
			} else {
				teamStats[secondTeam][5] += strongerGoals;
				teamStats[secondTeam][6] += weakerGoals;
				teamStats[firstTeam][5] += weakerGoals;
				teamStats[firstTeam][6] += strongerGoals;
	
				fixtures[fixtureCount * 4] = ((byte)firstTeam);
				fixtures[fixtureCount * 4 + 1] = ((byte)secondTeam);
				fixtures[fixtureCount * 4 + 2] = ((byte)weakerGoals);
				fixtures[fixtureCount * 4 + 3] = ((byte)strongerGoals);
				fixtureCount++;
				return (byte)(strongerGoals <= weakerGoals ? (strongerGoals < weakerGoals ? 3 : 2) : 1);
			}
		}
	}

    public static final void buildPairings()
	{
		// Each fixture takes 4 bytes (home, away, home goals, away goals), so the 64 bytes hold at
		// most 16 fixtures.
		fixtureCount = 0;
		for (int i = 0; i < 64; i++)
			fixtures[i] = -1;
		// In the group stage, round r pairs slot 0 with r+1 and (4-r)/2 with 3-r/2 in each group
		// of four. Over rounds 0 to 2 every pair meets once: (0,1)(2,3), then (0,2)(1,3), then
		// (0,3)(1,2).
		if (cupRound < 3) {
			for (int i = 0; i < teamCount / 4; i++) {
				byte result = simulateMatch(i * 4, i * 4 + cupRound + 1);
				// Stats columns are 1 points, 2 wins, 3 draws, 4 losses, 5 goals for and 6 goals
				// against. 5 - result and 1 + result pick the right column for each side.
				teamStats[i * 4][5 - result]++;
				teamStats[i * 4 + cupRound + 1][1 + result]++;
				if (result == 3)
					teamStats[i * 4][1] += 3;
				else if (result == 2) {
					teamStats[i * 4][1]++;
					teamStats[i * 4 + cupRound + 1][1]++;
				} else {
					teamStats[i * 4 + cupRound + 1][1] += 3;
				}
				result = simulateMatch(i * 4 + (4 - cupRound) / 2, i * 4 + 3 - cupRound / 2);
				teamStats[i * 4 + (4 - cupRound) / 2][5 - result]++;
				teamStats[i * 4 + 3 - cupRound / 2][1 + result]++;
				if (result == 3)
					teamStats[i * 4 + (4 - cupRound) / 2][1] += 3;
				else if (result == 2) {
					teamStats[i * 4 + (4 - cupRound) / 2][1]++;
					teamStats[i * 4 + 3 - cupRound / 2][1]++;
				} else {
					teamStats[i * 4 + 3 - cupRound / 2][1] += 3;
				}
			}
	
			if (cupRound == 2) {
				for (int i = 0; i < teamCount / 4; i++) {
					byte points[] = new byte[4];
					short goalScores[] = new short[4];
					for (int j = 0; j < 4; j++) {
						points[j] = teamStats[i * 4 + j][1];
						goalScores[j] = readShort(teamStats[i * 4 + j], 5);
					}
	
					// sort the group by points, then by goals
					byte order[] = {0, 1, 2, 3};
					// Exchange sort with the most points first, then by the readShort value at
					// offset 5. Points, that value and team order are swapped together so they
					// stay aligned.
					for (int j = 0; j < 4; j++)
						for (int k = j + 1; k < 4; k++) {
	
							if ((points[j] >= points[k])
								&& (points[j] != points[k] || goalScores[j] >= goalScores[k]))
								continue;
							short temp = points[j];
							points[j] = points[k];
							points[k] = (byte)temp;
							temp = order[j];
							order[j] = order[k];
							order[k] = (byte)temp;
							temp = goalScores[j];
							goalScores[j] = goalScores[k];
							goalScores[k] = temp;
						}
					// If the player's team is level with second place on both keys, it is moved up
					// to second, so ties go the player's way.
					if (i * 4 <= cupSlot && cupSlot <= i * 4 + 3) {
						if (order[3] + i * 4 == cupSlot) {
							if (points[3] == points[1] && goalScores[3] == goalScores[1]) {
								byte held = order[3];
								order[3] = order[1];
								order[1] = held;
							}
						} else if (order[2] + i * 4 == cupSlot && points[2] == points[1] && goalScores[2] == goalScores[1]) {
							byte held = order[2];
							order[2] = order[1];
							order[1] = held;
						}
						if (order[0] + i * 4 == cupSlot || order[1] + i * 4 == cupSlot)
							eliminated = false;
						else
							eliminated = true;
					}
					// The top two of group i fill the pair at i*2 in this competition's 16-byte
					// half of the bracket.
					bracket[bracketPage % 2 * 16 + i * 2] = (byte)(order[0] + i * 4);
					bracket[bracketPage % 2 * 16 + i * 2 + 1] = (byte)(order[1] + i * 4);
				}
	
				// Swaps the runner-up of group i with the winner of group i + teamCount/8. With 32
				// teams, slot 1 (runner-up of group 0) trades with slot 8 (winner of group 4).
				for (int i = 0; i < teamCount / 8; i++) {
					byte temp = bracket[bracketPage % 2 * 16 + i * 2 + 1];
					bracket[bracketPage % 2 * 16 + i * 2 + 1] = bracket[bracketPage % 2 * 16 + i * 2 + teamCount / 4];
					bracket[bracketPage % 2 * 16 + i * 2 + teamCount / 4] = temp;
				}
			}
		} else if (cupRound < 7) {
			// Stays true unless the player's team is among this round's winners.
			eliminated = true;
			// Round 3 plays 8 matches and round 6 plays one. roundOffsets[round-3] starts this
			// round's pairs, and roundOffsets[round-2] takes the winners, one per pair.
			for (int i = 0; i < power(2, 6 - cupRound); i++) {
				byte home = bracket[roundOffsets[cupRound - 3] + i * 2];
				byte away = bracket[roundOffsets[cupRound - 3] + i * 2 + 1];
	
				byte result = simulateMatch(home, away);
	
				if (result == 3) {
					bracket[roundOffsets[cupRound - 2] + i] = bracket[roundOffsets[cupRound - 3] + i * 2];
					if (bracket[roundOffsets[cupRound - 3] + i * 2] == pickedTeams[0])
						eliminated = false;
				} else {
					bracket[roundOffsets[cupRound - 2] + i] = bracket[roundOffsets[cupRound - 3] + i * 2 + 1];
					if (bracket[roundOffsets[cupRound - 3] + i * 2 + 1] == pickedTeams[0])
						eliminated = false;
				}
			}
	
		} else if (cupRound == 7) {
			cupRound = cupRound;
		}
	}

    public static final void pickOpponent()
	{
		fixtureCount = 0;
		for (int i = 0; i < 64; i++)
			fixtures[i] = -1;
		if (cupRound < 3) {
			for (int i = 0; i < teamCount >> 2; i++) {
				fixtures[fixtureCount * 4] = (byte)(i * 4);
				fixtures[fixtureCount * 4 + 1] = (byte)(i * 4 + cupRound + 1);
				fixtureCount++;
				fixtures[fixtureCount * 4] = (byte)(i * 4 + (4 - cupRound) / 2);
				fixtures[fixtureCount * 4 + 1] = (byte)(i * 4 + 3 - cupRound / 2);
				fixtureCount++;
			}
	
			// All pairings are built before this search, so an early return still leaves the whole
			// table filled.
			for (int i = 0; i < teamCount >> 1; i++)
				if (fixtures[i << 2] == pickedTeams[0]) {
					pickedTeams[1] = fixtures[(i << 2) + 1];
					return;
				}
				else if (fixtures[(i << 2) + 1] == pickedTeams[0]) {
					pickedTeams[1] = fixtures[i << 2];
					return;
				}
	
		} else if (cupRound < 7) {
			for (int i = 0; i < power(2, 6 - cupRound); i++) {
				fixtures[fixtureCount * 4] = bracket[roundOffsets[cupRound - 3] + i * 2];
				fixtures[fixtureCount * 4 + 1] = bracket[roundOffsets[cupRound - 3] + i * 2 + 1];
				if (fixtures[fixtureCount * 4] == pickedTeams[0])
					pickedTeams[1] = fixtures[fixtureCount * 4 + 1];
				else if (fixtures[fixtureCount * 4 + 1] == pickedTeams[0])
					pickedTeams[1] = fixtures[fixtureCount * 4];
				fixtureCount++;
	
			}
	
		}
	}

	/**
	 * Raises i to the power j by repeated multiplication. A j of 0 or less gives 1, and large
	 * results overflow int without notice.
	 */
	public static final int power(int i, int j) {
		int k = 1;
		for (int l = 0; l < j; l++)
			k *= i;

		return k;
	}

    public static final void resetTournament() {
		cupRound = 0;
		for (int i = 0; i < teamStats.length; i++) {
			for (int j = 0; j < 7; j++)
				teamStats[i][j] = 0;

			bracket[i] = -1;
		}

	}

	/**
	 * Fills teamPool with the competition's ids: 0..31, 32..47, or 0..47.
	 */
	public static final void shuffleTeams(boolean shuffle, int count, int poolSize) {
		if (bracketPage == 0)
		{
			for (int i = 0; i < 32; i++)
				teamPool[i] = (byte)i;
		} else if (bracketPage == 1)
		{
			for (int i = 0; i < 16; i++)
				teamPool[i] = (byte)(i + 32);

		} else
		{
			for (int i = 0; i < 48; i++)
				teamPool[i] = (byte)i;

		}
		if (!shuffle) {
			for (int i = 0; i < count; i++)
				cardIndices[i] = teamPool[i];

		} else {
			for (int i = 0; i < cardIndices.length; i++)
				cardIndices[i] = -1;

			// count must not exceed poolSize, or no unpicked id is left and this loop never ends.
			// When an id is taken, the cursor moves on and wraps at poolSize.
			for (int picked = 0; picked < count;)
				for (int candidate = randomBetween(0, poolSize - 1);;) {
					boolean alreadyPicked = false;
					for (int i = 0; i < picked; i++)
						if (cardIndices[i] == teamPool[candidate]) {
							alreadyPicked = true;
							break;
						}

					if (!alreadyPicked) {
						cardIndices[picked] = teamPool[candidate];
						picked++;
						break;
					}
					candidate++;
					candidate = wrapCursor(candidate, poolSize);
				}

			// make sure the player's team takes part
			if (count < poolSize) {
				boolean playerIncluded = false;
				for (int i = 0; i < count; i++)
					if (menuIndex == cardIndices[i])
						playerIncluded = true;

				if (!playerIncluded)
					cardIndices[randomBetween(0, count - 1)] = (byte)menuIndex;
			}
		}
		fillEntries();
	}

	/**
	 * Layout of 359 bytes: 0 round, 1 player slot, 2 team count, 3..226 stats for 32 teams at 7
	 * bytes each, 227..258 bracket, 259..322 fixtures, 323 match time index, 324 difficulty,
	 * 325..356 team slots, 357 eliminated, 358 player result. unpackState must read the same
	 * offsets.
	 */
	public static final void packState() {

		tournamentData[0] = (byte)cupRound;
		tournamentData[1] = (byte)cupSlot;
		tournamentData[2] = (byte)teamCount;
		for (int i = 0; i < 32; i++)
			System.arraycopy(teamStats[i], 0, tournamentData, 3 + i * 7, 7);

		System.arraycopy(bracket, 0, tournamentData, 227, 32);
		System.arraycopy(fixtures, 0, tournamentData, 259, 64);
		tournamentData[323] = (byte)durationIndex;
		// Only the low 8 bits of difficultyLevel are kept, and unpackState restores them
		// sign-extended.
		tournamentData[324] = (byte)difficultyLevel;
		for (int j = 0; j < 32; j++)
			tournamentData[325 + j] = cardIndices[j];

		if (eliminated)
			tournamentData[357] = 1;
		else
			tournamentData[357] = 0;
		tournamentData[358] = homeSide;

	}

    public static final void unpackState() {
		cupRound = tournamentData[0];
		pickedTeams[0] = cupSlot = tournamentData[1];
		teamCount = tournamentData[2];
		for (int i = 0; i < 32; i++)
			System.arraycopy(tournamentData, 3 + i * 7, teamStats[i], 0, 7);

		System.arraycopy(tournamentData, 227, bracket, 0, 32);
		System.arraycopy(tournamentData, 259, fixtures, 0, 64);
		durationIndex = tournamentData[323];
		// Converts minutes to milliseconds: an entry of 3 gives 180000.
		timeLimit = difficultyMinutes[durationIndex] * 60 * 1000;
		difficultyLevel = tournamentData[324];
		for (int j = 0; j < 32; j++)
			cardIndices[j] = tournamentData[325 + j];

		eliminated = tournamentData[357] == 1;
		homeSide = tournamentData[358];

	}

    public static final void saveRecord(boolean save, String storeName) {
		try {
			// Only the first 359 bytes are packed, so in other save modes the rest of the
			// 1383-byte record is written as zeros.
			if (gameType == 1)
				tournamentData = new byte[359];
			else
				tournamentData = new byte[1383];

			if (save) {
				recordStore = RecordStore.openRecordStore(storeName, true);
				packState();

				recordStore.setRecord(1, tournamentData, 0, tournamentData.length);
			} else {
				recordStore = RecordStore.openRecordStore(storeName, true);

				if (recordStore.getNumRecords() > 0) {
					recordStore.getRecord(1, tournamentData, 0);

					unpackState();
				} else {
					packState();

					recordStore.addRecord(tournamentData, 0, tournamentData.length);
				}
			}

			recordStore.closeRecordStore();

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

    public static final void findPlayerPair() {
		for (int i = 0; i < teamCount * 2; i++)
			fixtures[i] = -1;

		int j = 0;
		for (byte home = 0; home < teamCount; home++)
			for (byte away = 0; away < teamCount; away++)
				if (schedule[home][away] == cupRound) {
					fixtures[4 * j] = home;
					fixtures[4 * j + 1] = away;
					if (fixtures[j * 4] == pickedTeams[0])
						pickedTeams[1] = fixtures[j * 4 + 1];
					else if (fixtures[j * 4 + 1] == pickedTeams[0])
						pickedTeams[1] = fixtures[j * 4];

					j++;
				}

		loadPack(1, cardIndices[pickedTeams[1]], 0);
	}

	/**
	 * Plays every pairing the schedule gives for this round, the player's included, and updates
	 * standings the same way as the group stage.
	 */
	public static final void playRound() {
		fixtureCount = 0;
		for (int i = 0; i < teamCount; i++)
			for (int j = 0; j < teamCount; j++) {
				if (schedule[i][j] != cupRound)
					continue;
				byte result = simulateMatch(i, j);
				teamStats[i][5 - result]++;
				teamStats[j][1 + result]++;
				if (result == 3)
					teamStats[i][1] += 3;
				else if (result == 2) {
					teamStats[i][1]++;
					teamStats[j][1]++;
				} else {
					teamStats[j][1] += 3;
				}
			}

		fixtureCount = fixtureCount;
	}

    public static final void packSavedGame() {
		for (int i = 0; i < 144; i++)
			gameSaveData[i] = defaultTable[i];

		gameSaveData[144] = (byte)gameProgress;
		// Only the first byte of each rankings row is stored, at every other offset from 145 to
		// 163; the bytes between stay as they were.
		for (int j = 0; j < 10; j++)
			System.arraycopy(rankings[j], 0, gameSaveData, 145 + j * 2, 1);

		gameSaveData[165] = (byte)matchesPlayed;
	}

    public static final void unpackSavedGame() {
		for (int i = 0; i < 144; i++)
			defaultTable[i] = gameSaveData[i];

		gameProgress = gameSaveData[144];
		for (int j = 0; j < 10; j++)
			System.arraycopy(gameSaveData, 145 + j * 2, rankings[j], 0, 1);

		matchesPlayed = gameSaveData[165];
	}

    public static final void persistGame(boolean save) {
		try {
			if (save) {
				recordStore = RecordStore.openRecordStore("game_sav", true);
				packSavedGame();

				recordStore.setRecord(1, gameSaveData, 0, gameSaveData.length);
			} else {
				recordStore = RecordStore.openRecordStore("game_sav", true);

				if (recordStore.getNumRecords() > 0) {
					recordStore.getRecord(1, gameSaveData, 0);

					unpackSavedGame();
				} else {
					packSavedGame();

					recordStore.addRecord(gameSaveData, 0, gameSaveData.length);
				}
			}

			recordStore.closeRecordStore();

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

    public final void hideNotify() {
		paused = true;
		// Cleared so a key held when the canvas was hidden does not stay pressed on return.
		keysHeld = 0;
		// A match in state 4 is switched to the pause menu.
		if (gameState == 4) {
			setState(2);
			setMenu(3);
			gameSuspended = true;
		}
		// Failures in stopSound are ignored so that hiding always completes.
		try {
			stopSound();
		} catch (Exception ignored) {

		}
	}

    public final void showNotify(){
		paused = false;
		bufferNeedsUpdate = true;
	}
}
