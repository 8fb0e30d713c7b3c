import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable {
    public static int viewY;
    public static int frameCounter = 0;
    private static Graphics g;
    public static DirectGraphics directGraphics = null;
    public static String[] texts;
    static int[] intValues;
    public static int nextState = 112;
    public static int stateStep = 0;
    public static int state;
    public static int previousState = 101;
    private static Image topImage;
    private static Image scrollingImage;
    private static Image backdropImage;
    private static Image boxImage;
    private static int blinkCounter;
    private static int pageIndex;
    private static int[] playerSlots;
    public static boolean viewportMode;
    public static int scrollX;
    public static int arrowOffset;
    public static int cameraX;
    public static int cameraY;
    public static int gameMode;
    public static String[] teamNames;
    private static boolean optionEnabled;
    public static byte[][] standings;
    public static byte[] bracket;
    static final short[] roundSpacing;
    public static byte[] teamIds;
    public static int roundIndex;
    public static int highlightedEntry;
    public static int tableMode;
    public static int bracketPage;
    public static int bracketOffsetX;

    // Outline with cut corners.
    public static final void drawFrame(int x, int y, int width, int height, int color) {
        // The frame spans x to x + width and y to y + height inclusive. Corner pixels are left
        // out, and one pixel is set diagonally inside each corner, which rounds the outline.
        g.setClip(0, 0, 176, 208);
        g.setColor(color);
        g.drawLine(x + 1, y, x + width - 1, y);
        g.drawLine(x, y + 1, x, y + height - 1);
        g.drawLine(x + 1, y + height, x + width - 1, y + height);
        g.drawLine(x + width, y + 1, x + width, y + height - 1);
        g.fillRect(x + 1, y + 1, 1, 1);
        g.fillRect(x + width - 1, y + 1, 1, 1);
        g.fillRect(x + 1, y + height - 1, 1, 1);
        g.fillRect(x + width - 1, y + height - 1, 1, 1);
    }

    // fillColor -2 leaves the inside unfilled, textBase -1 draws no menu entries.
    public static final void drawButton(int x, int y, int width, int height, int textBase, int itemCount, int selected, int fillColor) {
        // The clip is one pixel larger than width and height because a frame spans x to x + width
        // inclusive.
        g.setClip(x, y, width + 1, height + 1);
        if(fillColor != -2) {
            g.setColor(fillColor);
            g.fillRect(x + 1, y + 1, width - 2, height - 2);
        }

        g.setColor(3232045);
        // drawFrame resets the clip to the whole 176 by 208 screen, so only the fill above is
        // limited to the button rectangle.
        drawFrame(x + 4, y + 4, width - 8, height - 8, 5066061);
        if(textBase != -1) {
            // The list is anchored to the bottom inset of the button, with rows 15 pixels high, or
            // 30 in state 102. Example: with height 100 and 3 items outside state 102, the list
            // starts at y + 96 - 45 = y + 51.
            drawMenuList(x + 4, y + height - 4 - (15 + 15 * (state == 102?1:0)) * itemCount, width - 6, 15, itemCount, selected, textBase);
        }

        drawFrame(x, y, width, height, 5269110);
        drawFrame(x + 1, y + 1, width - 2, height - 2, 0);
        drawFrame(x + 2, y + 2, width - 4, height - 4, 16777215);
        drawFrame(x + 3, y + 3, width - 6, height - 6, 5066061);
    }

    public static final void drawMenuList(int x, int y, int width, int itemHeight, int itemCount, int selected, int textBase) {
        // In some modes the fourth text entry is skipped.
        boolean skipEntry = state == 3 && (gameMode == 2 || gameMode == 5 || GameState.menuState == 9 && isPhaseComplete());
        boolean doubleHeight = state == 102;

        for(int item = 0; item < itemCount; ++item) {
            if(state == 102) {
                g.setColor(7579233);
                g.fillRect(x, y + 2 * itemHeight * item, width - 2, itemHeight);
            }

            g.setColor(item == selected?12186788:7579233);
            // In state 102 every row is twice itemHeight tall. The arrow and text positions below
            // use the same doubled pitch.
            g.fillRect(x, y + (itemHeight + (doubleHeight?itemHeight:0)) * item, width - 2, itemHeight + (doubleHeight?itemHeight:0));
            g.setColor(3232045);
            g.drawRect(x, y + (itemHeight + (doubleHeight?itemHeight:0)) * item, width - 2, itemHeight + (doubleHeight?itemHeight:0));
            if(textBase != -1) {
                if(item == selected) {
                    drawArrows(5, x + (width >> 1), y + (doubleHeight?itemHeight:0) + 6 + (itemHeight + (doubleHeight?itemHeight:0)) * selected, width - 10 >> 1, true);
                }

                // Entry 86 gets text 73 appended while optionEnabled is set, otherwise text 74.
                if(textBase + item == 86) {
                    drawText(g, texts[textBase + item] + " " + texts[73 + (optionEnabled?0:1)], 88, y + 2 + 3 + (itemHeight + (doubleHeight?itemHeight:0)) * item, 1, doubleHeight?0:1, 1);
                } else {
                    // Doubled rows are placed at x + 5, and single rows at x 88, the middle of the
                    // 176-pixel screen.
                    drawText(g, texts[textBase + (skipEntry && item > 2?item + 1:item)], doubleHeight?x + 5:88, y + 2 + 3 + (itemHeight + (doubleHeight?itemHeight:0)) * item, 1, doubleHeight?0:1, state == 110 && roundIndex == 0 && item == 1?2:1);
                }
            }
        }

        g.setColor(3232045);
        g.drawLine(x, y - 1, x + width - 2, y - 1);
        g.drawLine(x, y + 1 + itemHeight * itemCount, x + width - 2, y + itemHeight * itemCount + 1);
    }

    public static final void fillScreen(int color) {
        g.setClip(0, 0, 176, 208);
        g.setColor(color);
        g.fillRect(0, 0, 176, 208);
    }

    public static final void drawBackground(boolean animated) {
        g.setClip(0, 0, 176, 208);
        if(viewportMode) {
            drawViewport(cameraX, cameraY);
            updateSprites();
        } else {
            g.setColor(5474232);
            g.fillRect(0, 0, 176, 128);
            g.setColor(10733802);
            g.fillRect(0, 128, 176, 80);
            g.drawImage(backdropImage, 0, 70, 0);
            if(animated) {
                g.drawImage(topImage, 0, 10, 0);

                for(int copy = 0; copy < 2; ++copy) {
                    if(copy != 0 || scrollX <= 176) {
                        g.drawImage(scrollingImage, scrollX - 239 * copy, 152, 0);
                    }
                }

                // scrollX runs from -63 to 176 and then wraps. The second copy trails the first by
                // 239 pixels, the span of that range.
                scrollX = scrollX == 176?-63:++scrollX;
            }
        }
    }

    public static final void drawArrows(int type, int centerX, int y, int spread, boolean animate) {
        if(type == 5) {
            g.setColor(0);
            int shift = state == 102?41:0;
            if(state == 102) {
                spread += 0;
            }
            g.drawLine(centerX + shift - spread + arrowOffset, y, centerX + shift + arrowOffset - spread + 2, y + 2);
            g.drawLine(centerX + shift - spread + arrowOffset, y + 5 - 1, centerX + shift + arrowOffset - spread + 2, y + 2);
            g.drawLine(centerX - arrowOffset + spread, y, centerX - arrowOffset + spread - 2, y + 2);
            g.drawLine(centerX - arrowOffset + spread, y + 5 - 1, centerX - arrowOffset + spread - 2, y + 2);
        } else if(type == 1) {
            // The lower arrow is hidden on the last page, which is 6 in state 103 and 5 in state
            // 109. The upper arrow is hidden on page 0.
            if(state == 103 && pageIndex != 6 || state == 109 && pageIndex != 5) {
                drawCornerIcon(1, centerX, y + spread - arrowOffset, true);
            }

            if(pageIndex != 0) {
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
            if(frameCounter % 10 < 5) {
                arrowOffset = 0;
            } else {
                arrowOffset = type == 4?20:2;
            }
        }

    }

    public static final void drawSoftKeys(boolean frame, boolean bar, boolean rightKey, boolean leftKey) {
        g.setClip(0, 0, 176, 208);
        if(bar) {
            g.setColor(10395294);
            g.fillRect(7, 186, 162, 15);
            g.setColor(5066061);
            g.fillRect(7, 189, 162, 9);
        }

        if(frame) {
            drawFrame(2, 181, 171, 24, 5269110);
            drawFrame(3, 182, 169, 22, 0);
            drawFrame(4, 183, 167, 20, 16777215);
            drawFrame(5, 184, 165, 18, 5066061);
            drawFrame(6, 185, 163, 16, 5066061);
        }

        if(rightKey) {
            drawText(g, texts[state == 114?52:127], 164, 191, 1, 2, 0);
        }

        if(leftKey) {
            drawText(g, texts[state != 3 && state != 124?126:61], 12, 191, 1, 0, 0);
        }

    }

    // Draws a piece of the arrow sprite sheet; mirrored when forward is false.
    public static final void drawCornerIcon(int type, int x, int y, boolean forward) {
        // Each type picks its piece of boxImage by clipping to the piece size and shifting the
        // image so that the piece lands at x, y. Type 6 has no mirrored form and draws nothing
        // when forward is false.
        if(forward) {
            if(type == 0) {
                g.setClip(x, y, 16, 14);
                g.drawImage(boxImage, x, y, 0);
            } else if(type == 1) {
                g.setClip(x, y, 11, 6);
                g.drawImage(boxImage, x, y - 14, 0);
            } else if(type == 6) {
                g.setClip(x, y, 11, 11);
                g.drawImage(boxImage, x - 28, y, 0);
            }
        } else if(type == 0) {
            g.setClip(x, y, 16, 14);
            ObjectDef.drawImageRegion(g, boxImage, 0, 0, 16, 14, 0, x, y, 0);
        } else if(type == 1) {
            g.setClip(x, y, 11, 6);
            ObjectDef.drawImageRegion(g, boxImage, 1, 20, 11, 6, 0, x, y, 0);
        }

    }

    public static final void drawListScreen(int y, int height, boolean animated, int titleText) {
        drawBackground(animated);
        drawButton(10, y, 156, height, -1, 0, 0, 10066329);
        g.setColor(7579233);
        g.setClip(0, 0, 176, 208);
        // The inner area starts 24 pixels below y, under the title and its two-pixel divider.
        g.fillRect(15, y + 5 + 19, 147, height - 4 - 24);
        g.setColor(3232045);
        g.drawLine(15, y + 5 + 19, 162, y + 5 + 19);
        g.drawLine(15, y + 5 + 19 + 1, 162, y + 5 + 19 + 1);
        drawText(g, texts[titleText], 88, y + 5 + 2 + 2, 0, 1, 0);
    }

    // Counts how often the categories 0 to 3 occur among the four values and rates the combination.
    public static final int classifyHand(int first, int second, int third, int fourth) {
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

    private static void drawScoreboard(int ignored) {
        // Five positions are sorted but only four rows are drawn. The fifth keeps index 4 and
        // all-zero keys.
        byte[] order = new byte[5];

        for(byte index = 0; index < 5; ++index) {
            order[index] = index;
        }

        byte[] points = new byte[5];
        byte[] secondKey = new byte[5];
        byte[] thirdKey = new byte[5];
        // Outside table mode 1 every key stays zero, the sort swaps nothing and the rows below
        // draw nothing.
        if(tableMode == 1) {
            for(int index = 0; index < 4; ++index) {
                points[index] = standings[pageIndex * 4 + index][1];
                secondKey[index] = standings[pageIndex * 4 + index][5];
                thirdKey[index] = standings[pageIndex * 4 + index][6];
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

        g.setColor(7905130);
        g.fillRect(17, 38, 142, 15);
        g.setColor(5066061);
        g.drawRect(45, 40, 50, 10);
        g.drawRect(102, 40, 28, 10);
        g.drawRect(137, 40, 16, 10);
        g.setColor(10066329);
        g.fillRect(46, 41, 49, 9);
        g.fillRect(103, 41, 27, 9);
        g.fillRect(138, 41, 15, 9);
        g.setColor(5066061);
        g.fillRect(17, 53, 144, 79);
        drawPanel(37, 55, 121, 74);
        drawText(g, texts[95] + "/" + texts[96] + "/" + texts[97], 71, 43, 1, 1, 0);
        drawText(g, texts[98] + "/" + texts[99], 116, 43, 1, 1, 0);
        drawText(g, texts[100], 145, 43, 1, 1, 0);

        for(int row = 0; row < 4; ++row) {
            if(tableMode == 1) {
                // The highlighted entry's icon is hidden for five of every ten blinkCounter ticks,
                // which makes it blink.
                if(pageIndex * 4 + order[row] != highlightedEntry || blinkCounter % 10 < 5) {
                    drawFramedIcon(g, teamIds[pageIndex * 4 + order[row]], 19, 57 + row * 19);
                }

                drawText(g, standings[pageIndex * 4 + order[row]][2] + "/" + standings[pageIndex * 4 + order[row]][3] + "/" + standings[pageIndex * 4 + order[row]][4], 71, 64 + row * 17, 1, 1, 0);
                drawText(g, standings[pageIndex * 4 + order[row]][5] + "/" + standings[pageIndex * 4 + order[row]][6], 116, 64 + row * 17, 1, 1, 0);
                drawText(g, "" + standings[pageIndex * 4 + order[row]][1], 145, 64 + row * 17, 1, 1, 0);
            }
        }

    }

    public static final void drawPanel(int x, int y, int width, int height) {
        drawFrame(x, y, width, height, 0);
        drawFrame(x + 1, y + 1, width - 2, height - 2, 16777215);
        drawFrame(x + 2, y + 2, width - 4, height - 4, 3232045);
    }

    private static void drawTable(int ignored) {
        g.setColor(16777215);
        g.fillRect(0, 36, 176, 2);
        g.fillRect(0, 173, 176, 2);
        g.setColor(10066329);
        g.fillRect(0, 38, 176, 135);

        // Eight rows, 16 pixels apart, starting at y 42.
        for(int row = 0; row < 8; ++row) {
            int rowY = 42 + row * 16;
            g.setClip(0, 0, 176, 208);
            g.setColor(5066061);
            g.fillRect(4, rowY, 30, 15);
            g.fillRect(140, rowY, 30, 15);
            // bracket holds slot numbers. teamIds maps a slot to the team index used for the name
            // and icon, while playerSlots[0] is compared against the slot itself.
            drawText(g, teamNames[teamIds[bracket[bracketPage % 2 * 16 + row]]], 5, rowY + 5, 1, 0, 0);
            // bracketPage % 2 picks the block at offset 0 or 16. Within it, the right column
            // starts 8 entries after the left one on even pages and 4 on odd pages. Example: page
            // 1, row 2 reads bracket[18] on the left and bracket[22] on the right.
            drawText(g, teamNames[teamIds[bracket[bracketPage % 2 * 16 + row + 8 / (1 + bracketPage % 2)]]], 155, rowY + 5, 1, 0, 0);
            if(bracket[bracketPage % 2 * 16 + row] != playerSlots[0] || blinkCounter % 10 < 5) {
                drawIcon(g, teamIds[bracket[bracketPage % 2 * 16 + row]], 20, rowY);
            }

            if(bracket[bracketPage % 2 * 16 + row + 8 / (1 + bracketPage % 2)] != playerSlots[0] || blinkCounter % 10 < 5) {
                drawIcon(g, teamIds[bracket[bracketPage % 2 * 16 + row + 8 / (1 + bracketPage % 2)]], 140, rowY);
            }
        }

        g.setClip(0, 0, 176, 208);
        bracketOffsetX = 0;

        // Bracket lines: green on the player's path, orange for other teams, grey where the round is not reached yet.
        for(int round = 4; round > 0; --round) {
            if(bracketPage != 1 || round != 4) {
                // A round has 2 << (round - 1) stubs, from 16 for round 4 down to 2 for round 1.
                // Odd pages skip round 4.
                for(int match = 0; match < 2 << round - 1; ++match) {
                    int side = match % 2;
                    int direction = side * 2 - 1;
                    // A round's lines turn from grey to colour once roundIndex passes 6 - round,
                    // so round 4 lights up at roundIndex 3.
                    if(roundIndex > 6 - round) {
                        if(round == 1) {
                            if(bracket[28 + side] == playerSlots[0]) {
                                g.setColor(40, 244, 25);
                            } else {
                                g.setColor(244, 180, 25);
                            }
                        } else if(bracket[(4 - round) * (10 - 2 * (4 - round)) * 2 + side * roundSpacing[round - 1] + match / 2] == playerSlots[0]) {
                            g.setColor(40, 244, 25);
                        } else {
                            g.setColor(244, 180, 25);
                        }
                    } else {
                        g.setColor(85, 85, 85);
                    }

                    int fromY = 8 + 8 * (roundSpacing[4 - round] - 1) + match / 2 * 16 * roundSpacing[4 - round];
                    int toY = 8 + 8 * (roundSpacing[4 - round + 1] - 1) + match / 2 / 2 * 16 * roundSpacing[4 - round + 1];

                    for(int line = 0; line < 2; ++line) {
                        // Each round's stub sits 10 pixels nearer the centre than the round
                        // before. direction is -1 on the left half and +1 on the right, so the
                        // same formula mirrors for both sides. The stroke is two pixels tall,
                        // drawn at fromY and fromY + 1.
                        g.drawLine(bracketOffsetX + 5 + 70 + 165 * side - 35 * direction - 10 * (4 - round) * direction + side - 71, 40 + fromY + line, bracketOffsetX + 5 + 70 + 165 * side - 35 * direction - 10 * (4 - round + 1) * direction - 71, 40 + fromY + line);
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
                        // roundIndex step later than the stub itself.
                        if(bracket[16 + (4 - round) * (10 - 2 * (4 - round)) + side * roundSpacing[round - 2] + match / 2 / 2] == bracket[(4 - round) * (10 - 2 * (4 - round)) * 2 + side * roundSpacing[round - 1] + match / 2] && roundIndex > 6 - round + 1) {
                            if(bracket[16 + (4 - round) * (10 - 2 * (4 - round)) + side * roundSpacing[round - 2] + match / 2 / 2] == playerSlots[0]) {
                                g.setColor(40, 244, 25);
                            } else {
                                g.setColor(244, 180, 25);
                            }
                        } else {
                            g.setColor(85, 85, 85);
                        }

                        for(int line = 0; line < 2; ++line) {
                            g.drawLine(bracketOffsetX + 5 + 70 + 165 * side - 35 * direction - 10 * (4 - round + 1) * direction + line - 71, 40 + fromY, bracketOffsetX + 5 + 70 + 165 * side - 35 * direction - 10 * (4 - round + 1) * direction + line - 71, 40 + toY);
                        }
                    }
                }
            }
        }

        // Shows columns 16 to 27 of boxImage in a 12 by 22 window near the screen centre.
        g.setClip(81, 95, 12, 22);
        g.drawImage(boxImage, 65, 95, 0);
    }
}
