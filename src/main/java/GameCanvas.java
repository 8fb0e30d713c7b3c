import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends FullCanvas implements Runnable {
    public static int viewX;

    public static int viewY;

    public static boolean running = true;

    public static long startTime = 0L;

    public static int gameState = 1;

    public static int gameCounter = 0;

    public static boolean firstLaunch = true;

    private static Graphics currentGraphics;

    public static DirectGraphics dg = null;

    public static boolean inGameRender;

    public static String[] stringBanks;

    static int[] backdrops;

    static int[][] tileColors;

    public static int buf1Width = 80;

    public static int buf1Height = 160;

    /**
     * Field initializers run in textual order, so the width and height above must stay declared
     * before the buffers sized from them.
     */
    public static int[] buffer1 = new int[buf1Width * buf1Height];

    /**
     * There is one 256-int slot per 16 x 16 tile: (80 >> 4) * (160 >> 4) = 50 slots. The buffer
     * sides should stay multiples of 16, or the edge strip gets no slot.
     */
    public static int[][] tileCache1 = new int[(buf1Width >> 4) * (buf1Height >> 4)][256];

    public static int buf2Width = 128;

    public static int buf2Height = 112;

    public static int[] buffer2 = new int[buf2Width * buf2Height];

    /**
     * (128 >> 4) * (112 >> 4) = 8 * 7 = 56 tile slots.
     */
    public static int[][] tileCache2 = new int[(buf2Width >> 4) * (buf2Height >> 4)][256];

    public static String graphicsPath = "/cc.b";

    public static int graphicsSet = 0;

    public static String gameDataSourceType = "/ms.b";

    public static int loadedSounds;

    public static int nextScreen = 101;

    private static Image splashImage;

    private static Image logoImage;

    private static Image titleImage;

    private static Image pitchImage;

    private static Image playersImage;

    private static Image ballImage;

    private static Image fontImage;

    private static Image hudImage;

    private static Image[] menuImages = new Image[3];

    private static Image scoreImage;

    private static int[] fontPixels;

    private static int fontPixelsWidth;

    private static int fontPixelsHeight;

    private static int[] tilePixels;

    private static int tilePixelsWidth;

    private static int tilePixelsHeight;

    private static Image bufferImage;

    private static Image[] frameImages = new Image[8];

    static Graphics background;

    static Graphics background2;

    public static int animationFrame = 0;

    private static boolean flashOn = false;

    private static int menuTimer;

    private static int menuIndex;

    private static int menuStep;

    private static int menuOffset;

    private static int[] selectedTeams;

    public static boolean demoMode;

    private static int scrollX;

    private static int scrollY;

    private static int scrollSpeed;

    private static boolean scrolling;

    private static int blinkTimer;

    private static int blinkState;

    private static final String appVersion;

    private static boolean firstSoundPrompt;

    private static int[] levelSeeds;

    public static int cursorX;

    public static int cursorY;

    public static int cursorFrame;

    public static int panelWidth;

    public static final int panelCenterX;

    private static int panelTimer;

    public static String[] teamNames;

    public static boolean gameSuspended;

    public static int listScroll;

    private static int listTimer;

    public static int messageTimer;

    public static int messageIndex;

    private static final Font menuFont;

    private static boolean messageVisible;

    public static int shakeX;

    public static int shakeY;

    public static int shakeMin;

    public static int shakeMax;

    public static int shakeTimer;

    public static long lastTime;

    public static long elapsedTime;

    public static int scoreHome;

    public static int scoreAway;

    public static int matchClock;

    public static int matchPeriod;

    public static boolean overtime;

    public static int targetX;

    public static int targetY;

    public static int camX;

    public static int camY;

    public static int camTargetX;

    public static int camTargetY;

    public static int camSpeed;

    public static boolean replayActive;

    public static Entity activePlayer;

    public static boolean ballInPlay;

    public static int ballX;

    public static int ballY;

    public static int ballZ;

    public static int ballSpeedX;

    public static int ballSpeedY;

    public static int ballSpeedZ;

    public static int ballOwner;

    public static boolean kickCharging;

    public static int kickPower;

    public static int kickDirection;

    public static boolean aiming;

    public static int aimX;

    public static int aimY;

    public static int aimDX;

    public static int aimDY;

    public static byte[] pitchMap;

    public static int pitchMapWidth;

    public static int pitchMapHeight;

    public static Image radarImage;

    public static Graphics radarGraphics;

    public static DirectGraphics radarDirectGraphics;

    public static Image tileImage;

    public static Graphics tileGraphics;

    public static int tileX;

    public static int tileY;

    public static boolean tilesDirty;

    public static int viewLeft;

    public static int viewTop;

    public static int viewRight;

    public static int viewBottom;

    public static int scrollTargetX;

    public static int scrollTargetY;

    public static boolean followBall;

    public static int zoomLevel;

    public static int zoomTarget;

    public static int zoomSpeed;

    private static boolean autoCamera;

    public static int cameraMode;

    static final byte[][] charWidths;

    static final byte[] fontHeights;

    static final byte[] charSpacing;

    static final byte[] spaceWidths;

    static final byte[] lineSpacing;

    static final byte[] fontBaselines;

    static final byte[] accentBaseChars;

    static final byte[] accentMarks;

    public static int screenLeft;

    public static int screenTop;

    public static int screenWidth;

    public static int screenHeight;

    public static final int[] charHeightsBasic;

    public static final int[] gravity;

    static byte[][] pitchPixels;

    static int pitchIndex2;

    static int saveStateCounter;

    static int saveStateLastHit;

    static long timerStart;

    static int timerSeconds;

    static int timerMinutes;

    static int[] timerDigits;

    static byte[] pathFlags;

    static short[] pathPoints;

    static int pathLength;

    static int pathColumns;

    static int pathRows;

    private static long[] keyPressTimes;

    private static long[] keyReleaseTimes;

    private static int keyState;

    private static int keyPressed;

    private static int keyReleased;

    private static int lastKey;

    public static int inputX;

    public static int inputY;

    public static int inputDX;

    public static int inputDY;

    public static int inputHold;

    public static boolean inputLocked;

    public static int inputDelay;

    public static boolean musicEnabled;

    public static boolean vibrationEnabled;

    public static Random random;

    public static int datePlayed;

    // Sine of 0..90 degrees, scaled by 256
    static final short[] sinTable;

    public static int tanMax;

    // Tangent of 0..89 degrees, scaled by 256
    static final int[] tanTable;

    public static int angle;

    public static int angleIndex;

    public static byte[] statsData;

    public static int statCount;

    public static int statGoals;

    public static int statShots;

    public static int statOnTarget;

    public static int statCorners;

    public static int statFouls;

    public static int statYellow;

    public static int statRed;

    public static int statOffsides;

    public static int statPossession;

    public static int statSaves;

    public static short[][] teamStats;

    public static byte[][] eventLog;

    public static Engine engine;

    static byte[] textData;

    public static String[] teamNameTexts;

    static String[] sideLabels;

    public static String[][] squadNames;

    public static String[] lineupNames;

    public static byte[][] teamColors;

    public static byte[] playerAttributes;

    public static String[] clubNames;

    public static String[] playerTexts;

    public static byte[] selectedClubs;

    private static boolean soundEnabled;

    private static Sound[] sounds;

    private static int currentSound;

    private static Player music;

    private static int[] soundOffsets;

    private static byte[] soundData;

    public static int soundTimer;

    public static final byte[] maxBalls;

    public static int idleTimeout;

    public static boolean showHints;

    public static boolean showRadar;

    public static final byte[] leagueTable;

    public static byte[][] tenthInningThrowsXY;

    public static byte[] frameBaseDrawOrder;

    public static final byte[] decoShift;

    // Powers of two used as bit masks
    static final short[] bitMasks;

    public static byte[] stageFlags;

    public static byte[] fixtureList;

    public static int round;

    public static int matchday;

    public static int fixtureIndex;

    public static byte[] resultData;

    public static int resultCount;

    public static byte difficultySetting;

    public static boolean saveRequested;

    public static int cupRound;

    public static int leaguePosition;

    public static int points;

    public static int goalsFor;

    public static int goalsAgainst;

    static RecordStore recordStore;

    public static byte[] saveBuffer;

    public static byte[][] decoDrawBins;

    public static int selectedOption;

    public static int optionCount;

    public static int matchMode;

    public static byte[] squadDataA;

    public static byte[] squadDataB;

    public static byte[][] tableEntries;

    public static boolean paused;

    static {
        byte[] cycle = {0, 1, 2, 3, 4, 5, 6, 0, 1, 2, 3, 4, 5, 6};
        menuStep = 1;
        menuOffset = 0;
        selectedTeams = new int[2];
        demoMode = false;
        scrollX = 0;
        scrollY = 0;
        scrollSpeed = 0;
        scrolling = false;
        blinkTimer = 0;
        blinkState = 0;
        // Class initialisation reads the MIDlet property, so Football.midlet must already be set
        // when GameCanvas is first used.
        appVersion = Football.midlet.getAppProperty("MIDlet-Version");
        firstSoundPrompt = true;
        levelSeeds = new int[3];
        cursorX = 0;
        cursorY = 0;
        cursorFrame = 0;
        panelWidth = 64;
        // panelWidth must be assigned first; 97 + 64 / 2 = 129.
        panelCenterX = 97 + panelWidth / 2;
        panelTimer = 0;
        teamNames = new String[2];
        gameSuspended = false;
        listScroll = 0;
        listTimer = 0;
        messageTimer = 0;
        messageIndex = 0;
        // MIDP constants: proportional face, plain style, small size.
        menuFont = Font.getFont(64, 0, 8);
        messageVisible = false;
        shakeX = 0;
        shakeY = 0;
        shakeMin = -4;
        shakeMax = 8;
        kickCharging = false;
        kickPower = 0;
        kickDirection = 0;
        aiming = false;
        tileImage = Image.createImage(16, 16);
        tileGraphics = tileImage.getGraphics();
        DirectUtils.getDirectGraphics(tileGraphics);
        scrollTargetX = 0;
        scrollTargetY = 0;
        followBall = false;
        zoomLevel = 0;
        zoomSpeed = 10;
        autoCamera = true;
        // Each row is one font. fontHeights, charSpacing, spaceWidths, lineSpacing and
        // fontBaselines hold two entries indexed the same way.
        charWidths = new byte[][]{{6, 6, 6, 6, 6, 6, 6, 6, 2, 6, 6, 6, 8, 6, 6, 6, 7, 6, 6, 6, 6, 7, 8, 6, 6, 6, 8, 8, 8, 8},
                {4, 4, 4, 4, 4, 4, 4, 4, 1, 3, 4, 3, 4, 4, 4, 4, 4, 4, 4, 3, 4, 4, 4, 4, 3, 4, 4, 1, 4, 4, 4, 4, 4, 4,
                4, 4, 2, 2, 3, 2, 3, 4, 4, 4, 4, 4, 3, 2, 2, 4, 4, 4}};
        fontHeights = new byte[]{9, 5};
        charSpacing = new byte[]{1, 1};
        spaceWidths = new byte[]{6, 3};
        lineSpacing = new byte[]{3, 3};
        fontBaselines = new byte[]{11, 4};
        // accentBaseChars and accentMarks are parallel and must keep the same length, 44 entries
        // each.
        accentBaseChars = new byte[]{65, 79, 85, 69, 73, 65, 69, 73, 79, 85, 89, 67, 78, 83, 90, 65, 69, 73, 79, 85, 67, 68, 69, 78,
                82, 83, 84, 90, 71, 69, 73, 79, 85, 65, 65, 79, 78, 85, 90, 73, 67, 83, 65, 69};
        accentMarks = new byte[]{4, 4, 4, 4, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 3, 3, 3, 3, 3, 3, 3, 3, 3, 2, 2, 2,
                2, 2, 7, 7, 7, 5, 6, 6, 9, 9, 8, 8};
        screenLeft = 0;
        screenTop = 0;
        screenWidth = 176;
        screenHeight = 208;
        charHeightsBasic = new int[]{9, 7};
        gravity = new int[]{7, 6};
        pitchPixels = new byte[2][];
        pitchIndex2 = 0;
        saveStateCounter = 0;
        saveStateLastHit = 2;
        timerStart = 0L;
        pathFlags = new byte[1000];
        pathPoints = new short[1000];
        pathColumns = 13;
        pathRows = 52;
        keyPressTimes = new long[14];
        keyReleaseTimes = new long[14];
        keyState = 0;
        keyPressed = 0;
        keyReleased = 0;
        lastKey = 0;
        inputY = 0;
        inputDX = 0;
        inputDY = 0;
        inputHold = 0;
        inputDelay = 0;
        musicEnabled = true;
        vibrationEnabled = false;
        random = new Random();
        datePlayed = 365;
        // 91 entries cover 0 to 90 degrees, so sinTable[90] is 256.
        sinTable = new short[]{0, 4, 8, 13, 17, 22, 26, 31, 35, 40, 44, 48, 53, 57, 61, 66, 70, 74, 79, 83, 87, 91, 95, 100,
                104, 108, 112, 116, 120, 124, 127, 131, 135, 139, 143, 146, 150, 154, 157, 161, 164, 167, 171, 174, 177,
                181, 184, 187, 190, 193, 196, 198, 201, 204, 207, 209, 212, 214, 217, 219, 221, 223, 226, 228, 230, 232,
                233, 235, 237, 238, 240, 242, 243, 244, 246, 247, 248, 249, 250, 251, 252, 252, 253, 254, 254, 255, 255,
                255, 255, 255, 256};
        // Equals the last tanTable entry, tan 89° scaled by 256.
        tanMax = 14666;
        // 90 entries; tanTable[45] is 256.
        tanTable = new int[]{0, 4, 8, 13, 17, 22, 26, 31, 35, 40, 45, 49, 54, 59, 63, 68, 73, 78, 83, 88, 93, 98, 103, 108,
                113, 119, 124, 130, 136, 141, 147, 153, 159, 166, 172, 179, 185, 192, 200, 207, 214, 222, 230, 238, 247,
                256, 265, 274, 284, 294, 305, 316, 327, 339, 352, 365, 379, 394, 409, 426, 443, 461, 481, 502, 524, 548,
                574, 603, 633, 666, 703, 743, 787, 837, 892, 955, 1026, 1108, 1204, 1317, 1451, 1616, 1821, 2084, 2435,
                2926, 3660, 4884, 7330, 14666};
        angleIndex = 0;
        statCount = 10;
        statGoals = 0;
        statShots = 1;
        statOnTarget = 2;
        statCorners = 3;
        statFouls = 4;
        statYellow = 5;
        statRed = 6;
        statOffsides = 7;
        statPossession = 8;
        statSaves = 9;
        // teamStats rows are sized by statCount, which must exceed the largest stat index (9).
        teamStats = new short[2][statCount];
        eventLog = new byte[100][5];
        teamNameTexts = new String[32];
        sideLabels = new String[2];
        squadNames = new String[2][11];
        lineupNames = new String[11];
        teamColors = new byte[2][4];
        playerAttributes = new byte[176];
        clubNames = new String[32];
        playerTexts = new String[352];
        selectedClubs = new byte[2];
        soundEnabled = true;
        soundData = new byte[15519];
        soundTimer = 0;
        maxBalls = new byte[]{3, 5, 7, 10, 20};
        idleTimeout = 300000;
        showHints = true;
        showRadar = true;
        leagueTable = new byte[693];
        tenthInningThrowsXY = new byte[32][7];
        frameBaseDrawOrder = new byte[32];
        decoShift = new byte[]{0, 16, 24, 28, 30};
        bitMasks = new short[]{1, 2, 4, 8, 16, 32, 64, 128, 256};
        stageFlags = new byte[32];
        fixtureList = new byte[48];
        round = 0;
        matchday = 0;
        fixtureIndex = 0;
        resultData = new byte[64];
        resultCount = 0;
        difficultySetting = 0;
        saveRequested = false;
        cupRound = 0;
        leaguePosition = 0;
        points = 0;
        goalsFor = 0;
        goalsAgainst = 0;
        recordStore = null;
        selectedOption = 0;
        optionCount = 0;
        matchMode = 0;
        squadDataA = new byte[166];
        squadDataB = new byte[166];
        tableEntries = new byte[10][2];
        paused = false;
    }

    // Projects pitch coordinates (with height) onto the screen
    public static final void setCursor(int newX, int newY, int maxY) {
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
                // This local deadline shadows the static startTime. Each frame is painted
                // synchronously, then the thread yields until 50 ms after the frame began. That
                // caps the loop at 20 frames per second, with no catch-up when a paint runs long.
                long startTime = System.currentTimeMillis() + 50L;
                repaint();
                serviceRepaints();
                while (System.currentTimeMillis() < startTime) {
                    Thread.yield();
                }
                // The static counts completed frames, not milliseconds.
                GameCanvas.startTime++;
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
            pauseGame();
        } catch (Exception _ex) {
        }
        running = false;
    }

    public static final void setState(int newState) {
        gameState = newState;
        // Frame-counted states such as the logo and splash restart their timing from zero here.
        gameCounter = 0;
        if (newState == 6) {
            // Match mode 0 gives the fixed seeds 6, 7, 8. Any other mode gives all three slots the
            // same random value.
            if (matchMode == 0) {
                for (int i = 0; i < 3; i++) {
                    levelSeeds[i] = i + 6;
                }

            } else {
                int randomMode = randomRange(0, 10);
                for (int i = 0; i < 3; i++) {
                    levelSeeds[i] = randomMode;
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
                drawLoadBar();
                break;

            case 2:
                drawWelcome();
                break;

            case 3:
                resetRound();
                setState(4);
                break;

            case 4:
                // The pause key leaves the match for menu 3, except in match phases 101 and 102
                // and at the first step of phase 1. gameSuspended records that a match is waiting
                // to resume.
                if (wasPressed(0x2000) && CoreState.matchPhase != 101 && CoreState.matchPhase != 102 && (CoreState.matchPhase != 1 || CoreState.phaseStep != 0)) {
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
                if (CoreState.matchPhase == 0 || CoreState.matchPhase == 1 || CoreState.matchPhase == 2 || CoreState.phaseStep > 4 || CoreState.phaseTime >= 10010) {
                    Entity.overlay.draw(g, camX, camY, Engine.drawMode);
                }
                // inGameRender is true only while sprites are drawn for the match view.
                inGameRender = true;
                updateSprites();
                inGameRender = false;
                drawCurrentScreen();
                updatePanel();
                break;

            case 5:
                drawSelectMode();
                drawSelectFooter();
                break;

            case 6:
                drawSetupBackground();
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
                        menuIndex = wrapIndex(++menuIndex, 10);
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
                        menuIndex = wrapIndex(--menuIndex, 10);
                    }
                }
                if (wasPressed(0x2100)) {
                    // The chosen entry also decides which string bank is loaded before the sound
                    // prompt.
                    graphicsSet = menuIndex + listScroll;
                    loadStringBank(graphicsSet);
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
}
