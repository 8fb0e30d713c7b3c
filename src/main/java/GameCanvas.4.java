import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas whose menu screens are laid out for the 176 by 208 area used as the clip
 * throughout.
 */
public final class GameCanvas extends FullCanvas implements Runnable {
    public static int mode;
    public static boolean active = true;
    public static long frameTime = 0L;
    public static boolean introSoundPending = true;
    private static Graphics screenGC;
    public static String[] texts;
    static int[] valueTable;
    static int[][] valueGrid;
    public static int bankBWidth = 128;
    public static int bankBHeight = 112;
    public static int bankIndex = 0;
    public static String resourcePath = "/ms.b";
    public static int gameState;
    public static int defaultState = 101;
    private static Image fontImage;
    private static Image headerImage;
    private static Image bannerImage;
    private static Image arrowImage;
    private static Image logoImage;
    private static int frameCounter;
    private static int promptPos;
    private static int durationIndex;
    private static int selectedIndex;
    private static int[] teamIds;
    private static int statsScrollY;
    private static int strPos;
    private static int strWidth;
    public static int listOffset;
    public static int animFrame;
    public static int animStep;
    public static int cellSize;
    public static final int secondColumnX;
    public static boolean confirmPending;
    private static int confirmKind;
    private static boolean bufferNeedsUpdate;
    public static int bannerX;
    public static int refreshX;
    public static int refreshY;
    public static int elapsedTicks;
    public static int delayTicks;
    public static int pendingAction;
    public static int resultCode;
    public static int updateFlags;
    static final byte[] fontMetrics;
    public static int gameMode;
    public static int screenFlags;
    public static int ratioStatRow;
    public static int ratioBaseRow;
    public static int secondRatioStatRow;
    public static int secondRatioBaseRow;
    /**
     * Indexed as [side][stat row]: side 0 is printed in the left column and side 1 in the right.
     */
    public static short[][] matchStats;
    public static byte[][] goalLog;
    static String[] teamLabels;
    public static String[][] squadNames;
    public static String[] ownPlayerNames;
    public static byte[][] teamRatings;
    /**
     * Eight bytes per player.
     */
    public static byte[] playerAttributes;
    public static String[] teamNames;
    private static boolean musicOn;
    public static int difficultyLevel;
    /**
     * Needs at least five entries, because the settings screen wraps durationIndex over 0 to 4.
     */
    public static final byte[] durationOptions;
    public static byte[] teamOrder;
    public static int stageIndex;
    public static int competitionType;
    public static int saveSlot;

    // Draws and handles input for the menu screen selected by gameState.
    private static void updateMenuScreen() {
        // Every listed state except 3 calls updateState() after drawing. State 3 reads keys itself
        // and does not call it.
        switch (gameState) {
            case 3:
                {
                    // One entry is hidden when no match can be resumed.
                    int shortMenu = gameMode != 2 && gameMode != 5 && (GameState.phase != 9 || !isResumeAvailable()) ? 0 : 1;
                    int itemCount = shortMenu != 0 ? 5 : 6;
                    if (bufferNeedsUpdate) {
                        loadBackground(refreshX, refreshY);
                        drawBackdrop();
                        bufferNeedsUpdate = false;
                    }
                    // The box grows 15 px per row: 6 rows give a height of 120 and 5 rows give
                    // 105.
                    drawButton(30, 27, 116, 30 + itemCount * 15, 85, itemCount, promptPos, 10066329);
                    drawText(screenGC, texts[139], 88, 37, 0, 1, 0);
                    drawSoftKeys(true, true, true, true);
                    wrapCursor(itemCount);
                    // Key 4096 is tested first, so when both it and 8448 are set, the selection is
                    // ignored.
                    if (wasPressed(4096)) {
                        prepareTransition(4);
                        confirmPending = false;
                        break;
                    }
                    if (wasPressed(8448)) {
                        int choice = promptPos;
                        // The five-row menu has no row for choice 3. Cursor positions 3 and 4
                        // become choices 4 and 5, so both confirm prompts can still be reached.
                        // Example: promptPos 3 gives choice 4, which sets confirmKind 0.
                        if (shortMenu != 0 && choice > 2) {
                            choice++;
                        }
                        // Choice 0 takes the same path as key 4096.
                        if (choice == 0) {
                            prepareTransition(4);
                            confirmPending = false;
                            break;
                        }
                        if (choice == 1) {
                            // Exceptions from pauseGame() are dropped and musicOn still flips.
                            // Setting bufferNeedsUpdate makes the next frame rebuild the
                            // background.
                            try {
                                pauseGame();
                            } catch (Exception ex) {}
                            bufferNeedsUpdate = true;
                            musicOn = !musicOn;
                            break;
                        }
                        if (choice == 2) {
                            prepareTransition(2);
                            setState(121);
                            break;
                        }
                        if (choice == 3) {
                            prepareTransition(2);
                            setState(109);
                            break;
                        }
                        if (choice == 4) {
                            // confirmKind picks the prompt text texts[89 + confirmKind] shown on
                            // state 124.
                            confirmKind = 0;
                            setState(124);
                            break;
                        }
                        if (choice == 5) {
                            confirmKind = 1;
                            setState(124);
                        }
                    }
                    break;
                }
            case 101:
                // introSoundPending is cleared only while musicOn is set. With music off, the
                // sound is tried again whenever frameCounter is next 1.
                if (frameCounter == 1 && introSoundPending) {
                    playSound(7);
                    if (musicOn) {
                        introSoundPending = false;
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
                            screenGC.setClip(0, 1, 176, 14);
                            screenGC.drawImage(bannerImage, bannerX - 239 * copy, 1, 0);
                            // The bottom strip draws the same image at y 172 but clips from y 195.
                            // What shows is therefore the image from row 23 down, 13 rows tall.
                            screenGC.setClip(0, 195, 176, 13);
                            screenGC.drawImage(bannerImage, bannerX - 239 * copy, 172, 0);
                        }
                    }
                    // The banner moves one pixel per frame, giving 240 positions per cycle.
                    bannerX = bannerX == 176 ? -63 : ++bannerX;
                    screenGC.setClip(0, 0, 176, 208);
                    screenGC.setColor(12895428);
                    screenGC.fillRect(0, 16, 176, 21);
                    screenGC.setColor(91, 97, 109);
                    screenGC.fillRect(0, 17, 176, 19);
                    screenGC.setColor(1390366);
                    screenGC.fillRect(0, 21, 176, 10);
                    drawText(screenGC, texts[152], strPos, 23, 1, 0, 2);
                    strWidth = textWidth(texts[152], 1);
                    strPos -= 3;
                    // The marquee moves 3 px left per frame and restarts at x 176 once its right
                    // end passes x 67.
                    if (strPos + strWidth < 67) {
                        strPos = 176;
                    }
                    screenGC.setColor(12895428);
                    // This is painted after the marquee, so the title box covers the scrolling
                    // text where they overlap.
                    screenGC.fillRect(0, 16, textWidth(texts[52], 0) + 10, 21);
                    drawText(screenGC, texts[52], 2, 22, 0, 0, 0);
                    int y = 41;
                    for (int item = 0; item < 7; item++) {
                        String label = item == 3
                                ? new StringBuffer().append(texts[66 + item]).append("  ").append(texts[73 + (musicOn ? 0 : 1)])
                                .toString() : texts[66 + item];
                        if (item == promptPos) {
                            // The selected row slides right by animFrame - 5, never less than 0.
                            // Starting from animFrame 0, the shift goes 0, 5, 10 over three
                            // redraws, after which animFrame holds at 15.
                            int shift = animFrame < 5 ? 0 : animFrame - 5;
                            screenGC.setColor(91, 97, 109);
                            screenGC.fillRect(0, y - 1, 140 + 2 * shift + 3, 21);
                            screenGC.setColor(185, 244, 164);
                            screenGC.fillRect(0, y + 1 - 1, 140 + 2 * shift, 19);
                            screenGC.setColor(42, 129, 208);
                            screenGC.fillRect(0, y + 3 - 1, 136 + shift, 15);
                            screenGC.setColor(84, 150, 59);
                            screenGC.fillRect(10 + shift, y + 3 - 1, 2, 15);
                            screenGC.fillRect(18 + shift, y + 3 - 1, 6, 15);
                            screenGC.fillRect(27 + shift, y + 3 - 1, 111, 15);
                            screenGC.setColor(2972986);
                            screenGC.fillRect(38 + shift, y + 7 - 2, 94, 9);
                            drawText(screenGC, label, 130 + shift, y + 7, 1, 2, 0);
                            // The selected row is 21 px high against 20 for the others, so every
                            // row below it sits one pixel lower.
                            y += 21;
                            animFrame = animFrame < 5 ? (animFrame += 10) : 15;
                        } else {
                            screenGC.setColor(91, 97, 109);
                            screenGC.fillRect(0, y, 143, 18);
                            screenGC.setColor(185, 244, 164);
                            screenGC.fillRect(0, y, 140, 18);
                            screenGC.setColor(83, 135, 184);
                            screenGC.fillRect(0, y + 1, 136, 16);
                            screenGC.setColor(115, 166, 97);
                            screenGC.fillRect(10, y + 1, 2, 16);
                            screenGC.fillRect(18, y + 1, 6, 16);
                            screenGC.fillRect(27, y + 1, 111, 16);
                            screenGC.setColor(12186788);
                            screenGC.fillRect(38, y + 4, 94, 9);
                            drawText(screenGC, label, 130, y + 6, 1, 2, 2);
                            y += 20;
                        }
                    }
                    screenGC.setColor(12895428);
                    screenGC.drawRect(-1, 187, 178, 8);
                    screenGC.setColor(91, 97, 109);
                    screenGC.fillRect(0, 188, 176, 7);
                }
                // This sits outside the redraw check, so the footer is painted every frame.
                drawFooter(screenGC, 5, 203, 2, 16777215);
                updateState();
                break;
            case 102:
                {
                    if (bufferNeedsUpdate) {
                        drawBackground(true);
                        drawSoftKeys(true, true, true, true);
                    }
                    drawButton(10, 45, 156, 87, 75, 2, promptPos, 10066329);
                    // durationIndex wraps over five values, so durationOptions needs at least five
                    // entries. difficultyLevel wraps over three, reading texts[80] to texts[82].
                    drawText(screenGC, new StringBuffer().append("").append(durationOptions[durationIndex]).toString(), 110, 89, 1, 1, 1);
                    drawText(screenGC, texts[80 + difficultyLevel], 110, 119, 1, 1, 1);
                    drawText(screenGC, texts[53], 88, 54, 0, 1, 0);
                    wrapCursor(2);
                    // Mask 64 steps the focused value down and mask 4 steps it up. Row 0 is the
                    // duration and row 1 the difficulty.
                    if (wasPressed(64)) {
                        if (promptPos == 0) {
                            durationIndex = wrapIndex(--durationIndex, 5);
                        } else if (promptPos == 1) {
                            difficultyLevel = wrapIndex(--difficultyLevel, 3);
                        }
                    }
                    if (wasPressed(4)) {
                        if (promptPos == 0) {
                            durationIndex = wrapIndex(++durationIndex, 5);
                        } else if (promptPos == 1) {
                            difficultyLevel = wrapIndex(++difficultyLevel, 3);
                        }
                    }
                    updateState();
                    break;
                }
            case 103:
                // Seven rows are shown starting at listOffset, so teamNames needs at least
                // listOffset + 7 entries.
                drawListScreen(5, 162, true, 54);
                drawMenuList(14, 29, 150, 19, 7, promptPos, -1);
                for (int row = 0; row < 7; row++) {
                    screenGC.setColor(row == promptPos ? 16777215 : 3232045);
                    screenGC.fillRect(35, 34 + 19 * row, 56, 9);
                    drawFramedIcon(screenGC, listOffset + row, 18, 32 + 19 * row);
                    drawText(screenGC, teamNames[listOffset + row], 37, 36 + 19 * row, 1, 0, row == promptPos ? 1 : 0);
                }
                for (int row = 0; row < 7; row++) {
                    // The box grows leftward from the fixed right edge at x 97 + cellSize.
                    int boxW = row == promptPos ? animFrame + 3 : 3;
                    int boxH = row == promptPos ? animStep + 3 : 3;
                    screenGC.setClip(97 + cellSize - boxW, 31 + 19 * row, boxW, boxH);
                    screenGC.setColor(10066329);
                    screenGC.fillRect(97 + cellSize - boxW, 31 + 19 * row, boxW, boxH);
                    screenGC.setColor(3232045);
                    screenGC.drawRect(97 + cellSize - boxW, 31 + 19 * row, boxW - 1, boxH - 1);
                }
                // After the first pick in competitionType 0, that team's box stays fully open.
                // This holds only while its row, teamIds[0] - listOffset, is one of the seven
                // visible rows 0 to 6.
                if (competitionType == 0 && selectedIndex > 0 && teamIds[0] - listOffset < 7 && teamIds[0] - listOffset >= 0) {
                    screenGC.setClip(97, 31 + 19 * (teamIds[0] - listOffset), cellSize, 16);
                    screenGC.setColor(10066329);
                    screenGC.fillRect(97, 31 + 19 * (teamIds[0] - listOffset), cellSize, 16);
                    screenGC.setColor(3232045);
                    screenGC.drawRect(97, 31 + 19 * (teamIds[0] - listOffset), cellSize - 1, 15);
                    screenGC.setClip(0, 0, 176, 208);
                    screenGC.fillRect(95, 34 + 19 * (teamIds[0] - listOffset), 19, fontMetrics[1] + 4);
                    drawText(screenGC, texts[116], 97, 36 + 19 * (teamIds[0] - listOffset), 1, 0, 0);
                    drawText(screenGC, new StringBuffer().append("").append(texts[118].charAt(teamRatings[0][0])).toString(), 118,
                            36 + 19 * (teamIds[0] - listOffset), 1, 0, 0);
                    screenGC.fillRect(secondColumnX - 2, 34 + 19 * (teamIds[0] - listOffset), 19, fontMetrics[1] + 4);
                    drawText(screenGC, texts[117], secondColumnX, 36 + 19 * (teamIds[0] - listOffset), 1, 0, 0);
                    drawText(screenGC, new StringBuffer().append("").append(texts[118].charAt(teamRatings[0][1])).toString(),
                            secondColumnX + 15 + 4 + 2, 36 + 19 * (teamIds[0] - listOffset), 1, 0, 0);
                }
                // Ratings are shown only once the box has reached its full width.
                if (animFrame >= cellSize - 3) {
                    screenGC.setColor(3232045);
                    screenGC.setClip(0, 0, 176, 208);
                    screenGC.fillRect(95, 34 + 19 * promptPos, 19, fontMetrics[1] + 4);
                    drawText(screenGC, texts[116], 97, 36 + 19 * promptPos, 1, 0, 0);
                    drawText(screenGC, new StringBuffer().append("").append(texts[118].charAt(teamRatings[selectedIndex][0])).toString(), 118,
                            36 + 19 * promptPos, 1, 0, 0);
                    screenGC.fillRect(secondColumnX - 2, 34 + 19 * promptPos, 19, fontMetrics[1] + 4);
                    drawText(screenGC, texts[117], secondColumnX, 36 + 19 * promptPos, 1, 0, 0);
                    drawText(screenGC, new StringBuffer().append("").append(texts[118].charAt(teamRatings[selectedIndex][1])).toString(),
                            secondColumnX + 15 + 4 + 2, 36 + 19 * promptPos, 1, 0, 0);
                    drawCornerIcon(1, 90, 26 + 19 * promptPos + 9, 17, true);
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
                    screenGC.setColor(5066061);
                    screenGC.fillRect(15, 51, 147, 90);
                    drawSoftKeys(true, true, true, true);
                    screenGC.setClip(0, 0, 176, 208);
                    screenGC.setColor(3232045);
                    screenGC.fillRect(20, 33, 60, fontMetrics[1] + 4);
                    drawText(screenGC, teamLabels[0], 50, 35, 1, 1, 0);
                    screenGC.fillRect(96, 33, 60, fontMetrics[1] + 4);
                    drawText(screenGC, teamLabels[1], 126, 35, 1, 1, 0);
                    screenGC.setClip(0, 0, 176, 208);
                    // The selected cell is drawn last so it lies on top.
                    for (int slot = 0; slot < 5; slot++) {
                        int cell = slot;
                        if (slot != promptPos) {
                            if (slot == 4) {
                                cell = promptPos;
                            }
                            drawButton(14 + cell % 2 * 74, 48 + (cell >> 1) * 46, 74, 46, -1, 0, 0, promptPos == cell ? 12186788 : 10066329);
                            if (competitionType == 0) {
                                // The left kit follows the cell's row and the right kit follows
                                // its column, so each of the four cells previews one combination.
                                // Outside competitionType 0, team indexes go through teamOrder.
                                loadTeamKit(0, teamIds[0], cell / 2);
                                loadTeamKit(1, teamIds[1], cell % 2);
                            } else {
                                loadTeamKit(0, teamOrder[teamIds[0]], cell / 2);
                                loadTeamKit(1, teamOrder[teamIds[1]], cell % 2);
                            }
                            // Only the selected cell's preview advances, and only on every second
                            // frame.
                            if (frameCounter % 2 == 0 && cell == promptPos) {
                                SpriteBank.preview.nextFrame();
                            }
                            SpriteBank.preview.setAnimation(46, false);
                            SpriteBank.preview.sprite.paint(screenGC, 36 + cell % 2 * 74, 86 + (cell >> 1) * 46, SpriteBank.preview.frameX,
                                    SpriteBank.preview.frameY, promptPos == cell ? SpriteBank.preview.selectedFrame : 137, 0);
                            SpriteBank.preview.sprite.paint(screenGC, 66 + cell % 2 * 74, 86 + (cell >> 1) * 46, SpriteBank.preview.frameX,
                                    SpriteBank.preview.frameY, promptPos == cell ? SpriteBank.preview.selectedFrame : 137, 1);
                        }
                    }
                    bufferNeedsUpdate = false;
                    screenGC.setClip(0, 0, 176, 208);
                    screenGC.clipRect(0, 0, 176, 208);
                    screenGC.setColor(10395294);
                    screenGC.fillRect(15, 141, 147, 17);
                    screenGC.setColor(5066061);
                    screenGC.fillRect(15, 145, 147, fontMetrics[1] + 4);
                    // Scroll the caption when it is wider than the box.
                    int textW = textWidth(texts[155], 1) + 10;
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
                    setClipArea(15, 0, 147, 208);
                    drawText(screenGC, texts[155], animFrame, 147, 1, 1, 0);
                    setClipArea(0, 0, 176, 208);
                    updateState();
                    break;
                }
            case 106:
                {
                    if (bufferNeedsUpdate) {
                        drawBackground(true);
                        drawButton(10, 2, 156, 160, -1, 0, 0, 10066329);
                        screenGC.setColor(7579233);
                        screenGC.setClip(0, 0, 176, 208);
                        screenGC.fillRect(15, 30, 147, 21);
                        screenGC.setColor(3232045);
                        screenGC.drawLine(15, 30, 162, 30);
                        screenGC.drawLine(15, 31, 162, 31);
                        drawButton(13, 51, 150, 106, -1, 0, 0, 8355711);
                        drawText(screenGC, texts[58], 88, 13, 0, 1, 0);
                        drawSoftKeys(true, true, false, true);
                    }
                    if (competitionType == 0) {
                        drawFramedIcon(screenGC, teamIds[0], 45, 34);
                        drawFramedIcon(screenGC, teamIds[1], 117, 34);
                    } else {
                        drawFramedIcon(screenGC, teamOrder[teamIds[0]], 45, 34);
                        drawFramedIcon(screenGC, teamOrder[teamIds[1]], 117, 34);
                    }
                    drawText(screenGC, ":", 88, 39, 1, 1, 1);
                    drawText(screenGC, new StringBuffer().append("").append(GameState.homeTeam.goals).toString(), 83, 39, 1, 2, 1);
                    drawText(screenGC, new StringBuffer().append("").append(GameState.awayTeam.goals).toString(), 93, 39, 1, 0, 1);
                    // Eight stat lines followed by one line per goal
                    int lineCount;
                    // There are eight stat lines plus one per goal, capped at 108, so at most 100
                    // rows of goalLog are read. Example: a 2-1 score gives 11 lines.
                    if (GameState.homeTeam.goals + GameState.awayTeam.goals > 100) {
                        lineCount = 108;
                    } else {
                        lineCount = 8 + GameState.homeTeam.goals + GameState.awayTeam.goals;
                    }
                    statsScrollY--;
                    // The list scrolls up one pixel per frame. Once the last line's y falls below
                    // 42, it restarts at 153.
                    if (statsScrollY + lineCount * 16 + 3 < 42) {
                        statsScrollY = 153;
                    }
                    screenGC.setColor(10395294);
                    for (int line = 0; line < lineCount; line++) {
                        int lineY = statsScrollY + line * 16 + 3;
                        // Only lines whose y lies between 62 and 140 are painted, which keeps the
                        // scrolling text inside the panel.
                        if (lineY >= 62 && lineY <= 140) {
                            screenGC.fillRect(21, lineY - 3, 134, fontMetrics[1] + 6);
                            if (line < 8) {
                                drawText(screenGC, texts[144 + line], 88, lineY, 1, 1, 0);
                            }
                            if (line == ratioStatRow) {
                                drawText(screenGC, new StringBuffer().append("")
                                        .append(matchStats[0][ratioBaseRow] == 0 ? 0 : 100 * matchStats[0][ratioStatRow] / matchStats[0][ratioBaseRow]).append('%')
                                        .toString(), 25, lineY, 1, 0, 0);
                                drawText(screenGC, new StringBuffer().append("")
                                        .append(matchStats[1][ratioBaseRow] == 0 ? 0 : 100 * matchStats[1][ratioStatRow] / matchStats[1][ratioBaseRow]).append('%')
                                        .toString(), 151, lineY, 1, 2, 0);
                            } else if (line == 7) {
                                drawText(screenGC, new StringBuffer().append("")
                                        .append(matchStats[0][secondRatioStatRow] == 0 ? 0 : 100 * matchStats[0][secondRatioStatRow] / matchStats[0][secondRatioBaseRow]).append('%')
                                        .toString(), 25, lineY, 1, 0, 0);
                                drawText(screenGC, new StringBuffer().append("")
                                        .append(matchStats[1][secondRatioStatRow] == 0 ? 0 : 100 * matchStats[1][secondRatioStatRow] / matchStats[1][secondRatioBaseRow]).append('%')
                                        .toString(), 151, lineY, 1, 2, 0);
                            } else if (line > 7) {
                                String start = "";
                                String withName;
                                // The goal row is read as follows. When [0] and [2] differ, the
                                // goal is marked "OG " and [2] picks the name list; otherwise [0]
                                // picks it. A value of 0 selects ownPlayerNames and anything else
                                // selects squadNames[1]. [1] indexes into the chosen list.
                                if (goalLog[line - 8][0] != goalLog[line - 8][2]) {
                                    String ownGoal = new StringBuffer().append(start).append("OG ").toString();
                                    if (goalLog[line - 8][2] == 0) {
                                        withName = new StringBuffer().append(ownGoal).append(ownPlayerNames[goalLog[line - 8][1]]).append(" ")
                                                .toString();
                                    } else {
                                        withName = new StringBuffer().append(ownGoal).append(squadNames[1][goalLog[line - 8][1]]).append(" ")
                                                .toString();
                                    }
                                } else if (goalLog[line - 8][0] == 0) {
                                    withName = new StringBuffer().append(start).append(ownPlayerNames[goalLog[line - 8][1]]).append(" ")
                                            .toString();
                                } else {
                                    withName = new StringBuffer().append(start).append(squadNames[1][goalLog[line - 8][1]]).append(" ")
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
                                drawText(screenGC, new StringBuffer().append("").append(entry).toString(), 88, lineY, 1, 1,
                                        0);
                            } else {
                                drawText(screenGC, new StringBuffer().append("").append(matchStats[0][line]).toString(), 30,
                                        lineY, 1, 0, 0);
                                drawText(screenGC, new StringBuffer().append("").append(matchStats[1][line]).toString(), 146,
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
                    drawMenuList(14, 28, 150, 16, 6, promptPos, -1);
                    drawButton(13, 125, 150, 34, -1, 0, 0, 10066329);
                    screenGC.setClip(0, 0, 176, 208);
                    for (int row = 0; row < 6; row++) {
                        screenGC.setClip(0, 29 + row * 16, 176, 20);
                        screenGC.setColor(10066329);
                        screenGC.fillRect(15, 29 + row * 16, 29, 15);
                        screenGC.setColor(5066061);
                        screenGC.fillRect(16, 34 + row * 16 - 2, 26, fontMetrics[1] + 4);
                        // The position value picks its label from texts[129] onward.
                        drawText(screenGC, texts[129 + GameState.homeTeam.players[row + listOffset].position], 25, 34 + row * 16, 1, 0, 0);
                        screenGC.setColor(row == promptPos ? 16777215 : 3232045);
                        screenGC.fillRect(48, 34 + row * 16 - 2, 56, fontMetrics[1] + 4);
                        drawText(screenGC, squadNames[0][row + listOffset], 50, 34 + row * 16, 1, 0, row == promptPos ? 1 : 0);
                        // Each player owns eight consecutive bytes in playerAttributes, and the
                        // first four feed the star count.
                        int base = (row + listOffset) * 8;
                        int stars = starRating(playerAttributes[base + 0], playerAttributes[base + 1], playerAttributes[base + 2], playerAttributes[base + 3]);
                        for (int star = 0; star < stars; star++) {
                            // Stars are drawn right to left from x 148, 5 px apart.
                            drawIcon(6, 148 - 5 * star, 32 + row * 16, true);
                        }
                    }
                    screenGC.setClip(0, 0, 176, 208);
                    screenGC.setColor(3232045);
                    screenGC.drawLine(43, 29, 43, 124);
                    int base = (promptPos + listOffset) * 8;
                    screenGC.setColor(5066061);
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
                        screenGC.fillRect(32 + attr % 3 * 46 - 2, 134 + attr / 3 * 12 - 2, 17, fontMetrics[1] + 4);
                        drawText(screenGC, texts[120 + attr], 32 + attr % 3 * 46, 134 + attr / 3 * 12, 1, 0, 0);
                        // Only values 0 to 3 are printed, each as the matching character of
                        // texts[118]. Any other value leaves the label without a grade.
                        if (playerAttributes[base + slot] >= 0 && playerAttributes[base + slot] < 4) {
                            drawText(screenGC, new StringBuffer().append("").append(texts[118].charAt(playerAttributes[base + slot])).toString(),
                                    52 + attr % 3 * 46, 134 + attr / 3 * 12, 1, 0, 0);
                        }
                    }
                    if (!confirmPending) {
                        drawSoftKeys(true, true, true, true);
                    } else {
                        drawSoftKeys(true, true, true, false);
                    }
                }
                // This sits outside the redraw check, so the cursor icon is repainted every frame.
                drawCornerIcon(1, 110, 24 + 16 * promptPos + 8, 16, true);
                updateState();
                break;
            case 110:
                {
                    // This runs on every frame the screen is shown. The save name is "cup_sav"
                    // followed by saveSlot, so slot 2 gives "cup_sav2".
                    accessSave(false, new StringBuffer().append("cup_sav").append(saveSlot).toString());
                    drawBackground(true);
                    drawButton(28, 65, 120, 57, 92, 2, promptPos, 10066329);
                    drawText(screenGC, texts[93], 88, 74, 0, 1, 0);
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
                    drawText(screenGC, texts[136], 88, 86, 0, 1, 0);
                    updateState();
                    break;
                }
            case 113:
                {
                    drawBackground(false);
                    screenGC.drawImage(headerImage, 0, 10, 0);
                    drawButton(24, 44, 127, 126, -1, 0, 0, 10066329);
                    screenGC.setColor(7579233);
                    screenGC.setClip(0, 0, 176, 208);
                    screenGC.fillRect(29, 63, 118, 103);
                    screenGC.setColor(3232045);
                    screenGC.drawLine(29, 61, 147, 61);
                    screenGC.drawLine(29, 62, 147, 62);
                    screenGC.drawLine(29, 147, 147, 147);
                    screenGC.drawLine(29, 148, 147, 148);
                    screenGC.setColor(5066061);
                    screenGC.fillRect(29, 149, 118, 18);
                    screenGC.drawImage(logoImage, 88, 20, 17);
                    drawSoftKeys(true, true, false, true);
                    drawPanel();
                    setSnapCamera(48, 83);
                    drawText(screenGC, texts[137], 88, 152, 0, 1, 0);
                    updateState();
                    break;
                }
            case 114:
                if (bufferNeedsUpdate) {
                    bufferNeedsUpdate = false;
                }
                // From stageIndex 3 on, except in competitionType 2, the tournament view replaces
                // the lettered list.
                if (stageIndex >= 3 && competitionType != 2) {
                    drawBackground(true);
                    drawTournamentView(0);
                    drawButton(10, 3, 156, 28, -1, 0, 0, 10066329);
                    drawFrame(14, 7, 148, 20, 10066329);
                    drawText(screenGC, texts[94], 88, 13, 0, 1, 0);
                } else {
                    drawListScreen(12, 137, true, 94);
                    screenGC.setClip(0, 0, 176, 208);
                    screenGC.setColor(10066329);
                    screenGC.fillRect(17, 132, 142, 13);
                    screenGC.setColor(5066061);
                    screenGC.fillRect(53, 133, 70, 11);
                    // The label letter is 'A' plus promptPos, so promptPos 2 gives 'C'.
                    drawText(screenGC, new StringBuffer().append(texts[102]).append(" ").append((char) (65 + promptPos)).toString(), 88, 136,
                            1, 1, 0);
                    ImageUtil.drawRegion(screenGC, arrowImage, 28, 12, 6, 11, 0, 134, 133, 0);
                    ImageUtil.drawRegion(screenGC, arrowImage, 34, 12, 6, 11, 0, 36, 133, 0);
                    screenGC.setClip(0, 0, 176, 208);
                    drawScoreboard(0);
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
                drawHeader(texts[160], 71);
                updateState();
                break;
            case 121:
                if (bufferNeedsUpdate) {
                    drawListScreen(12, 137, true, 70);
                    drawSoftKeys(true, true, true, false);
                }
                drawHeader(texts[153], 70);
                updateState();
                break;
            case 124:
                {
                    drawBackground(true);
                    drawButton(18, 65, 140, 57, 134, 2, promptPos, 10066329);
                    drawText(screenGC, texts[89 + confirmKind], 88, 74, 0, 1, 0);
                    drawSoftKeys(true, true, false, true);
                    updateState();
                    break;
                }
            case 126:
                {
                    drawListScreen(12, 137, true, 94);
                    screenGC.setClip(0, 0, 176, 208);
                    screenGC.setColor(10066329);
                    screenGC.fillRect(17, 132, 142, 13);
                    screenGC.setColor(5066061);
                    screenGC.fillRect(53, 133, 70, 11);
                    drawText(screenGC, new StringBuffer().append(texts[102]).append(" ").append((char) (65 + promptPos)).toString(), 88, 136,
                            1, 1, 0);
                    ImageUtil.drawRegion(screenGC, arrowImage, 28, 12, 6, 11, 0, 134, 133, 0);
                    ImageUtil.drawRegion(screenGC, arrowImage, 34, 12, 6, 11, 0, 36, 133, 0);
                    screenGC.setClip(0, 0, 176, 208);
                    drawScoreboard(0);
                    drawSoftKeys(true, true, false, true);
                    updateState();
                    break;
                }
            default:
                break;
        }
        // This is counted after every state, including unlisted ones. State 101 checks for a value
        // of 1, and state 104 checks for even values.
        frameCounter++;
    }
}
