import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable {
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
        GameState.active.layoutId = 20;
        GameState.other.layoutId = 61;
        if(activeCount == 3) {
            GameState.active.layoutId = 61;
        } else if(activeCount == 2) {
            GameState.active.originX = anchorX2;
            GameState.active.originY = anchorY2;
        }

        GameState.turn = 0;
        GameState.active.kickOff = true;
        GameState.other.kickOff = false;
        for(int i = 0; i < rowCount; i++) {
            hitCounts[0][i] = 0;
            hitCounts[1][i] = 0;
        }

        GameState.active.score = 0;
        GameState.other.score = 0;
        for(int i = 0; i < 2; i++) {
            for(int j = 0; j < 11; j++) {
                GameState.teams[i].players[j].reset();
            }
        }

        for(int i = 0; i < 2; i++) {
            GameState.teams[i].strength = 55;
        }

        if(activeCount == 2) {
            GameState.beginPlay(2, GameState.turn, 0, 0);
        } else {
            setCameraTargetAt(true, 400, 700, 0, -1);
            saveCameraPosition();
            updateCamera(true);
            GameState.beginPlay(101, GameState.turn, 0, 0);
            for(int i = 0; i < 11; i++) {
                Engine player = GameState.active.players[i];
                // These are 8.8 fixed point. Player i stands 40 + 20i pixels from the centre, from
                // 40 to 240, with the active side negative, at y = 45824 >> 8 = 179.
                player.worldX = -(40 + 20 * i) << 8;
                player.worldY = 45824;
                player.direction = 4;
                player.syncPosition();
                player = GameState.other.players[i];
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
        applyState(5);
        active2 = true;
    }

    /**
     * Phases 1 and 3 never finish the match. Phases 2 and 4 finish it unless the score is level
     * and the matching flag allows more play. The shoot-out, phase 100, always finishes it.
     */
    public static final boolean isPhaseComplete() {
        boolean flag = false;
        if(pageIndex == 2)
            flag = !canExit || GameState.active.score != GameState.other.score;
        else
        if(pageIndex == 4)
            flag = !canContinue || GameState.active.score != GameState.other.score;
        else
        if(pageIndex == 100)
            flag = true;
        return flag;
    }

    public static final void advancePhase() {
        if(isPhaseComplete()) {
            queueNextState();
            fadeLevel = 106;
            if(attemptCount < 255)
                attemptCount++;
        } else if(pageIndex == 4) {
            pageIndex = 100;
            GameState.shootoutIndex = 0;
            GameState.turn = 0;
            GameState.active.kickOff = true;
            GameState.other.kickOff = false;
            GameState.beginPlay(8, GameState.turn, 105472, -1024);
        } else {
            GameState.turn = 1 - GameState.turn;
            GameState.active.kickOff = !GameState.active.kickOff;
            GameState.other.kickOff = !GameState.other.kickOff;
            GameState.beginPlay(2, GameState.turn, 0, 0);
            beginNextPhase();
        }
        // Exceptions from refreshState are dropped, and the phase change above stays in place.
        try {
            refreshState();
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
        if(blinkTick == 1 || GameState.eventState != 0) {
            // While paused, lastTickMillis is kept current so the paused time is never added once
            // the clock resumes.
            lastTickMillis = System.currentTimeMillis();
            return;
        }
        if(activeCount == 2)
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
        GameState.active.update();
        GameState.other.update();
        // In modes 1 and 2 the other side has only soloPlayer, which thinks once, after all eleven
        // active players.
        for(int i = 10; i >= 0; i--) {
            GameState.active.players[i].think();
            if(activeCount == 2 || activeCount == 1) {
                if(i == 0)
                    GameState.other.soloPlayer.think();
            } else {
                GameState.other.players[i].think();
            }
        }

        Entity.ball.move();
    }

    public static final void setSnapCamera(boolean flag) {
        matchCount = 0;
        forceSnap = flag;
    }

    public static final void setFocusTarget(boolean hard, Entity target, boolean isEngine) {
        matchCount = 1;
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
        matchCount = 2;
        forceSnap = instant;
        // The pan is set up only when the target changes, so repeated calls don't restart it.
        // Subtracting 88 and 104, half the screen, centres the point.
        if(targetCamX != targetX - 88 || targetCamY != targetY - 104) {
            targetCamX = targetX - 88;
            targetCamY = targetY - 104;
            targetCamX = clamp(targetCamX, 0, maxScrollX);
            targetCamY = clamp(targetCamY, 0, maxScrollY);
            if(hasResult) {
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
            // selectedItem counts the steps taken, while pendingItem and menuCursor keep the start
            // point.
            selectedItem = 0;
            pendingItem = camX;
            menuCursor = camY;
        }
    }

    public static final void saveCameraPosition() {
        hasResult = true;
        savedCamX = camX;
        savedCamY = camY;
    }

    public static final void updateCamera(boolean flag) {
        // Work from the unshifted position, since the 20 px shift at the end is for display only.
        if(hasResult) {
            camX = savedCamX;
            camY = savedCamY;
        }
        if(forceSnap) {
            flag = true;
            forceSnap = false;
        }
        if(matchCount == 0) {
            if(activeCount != 4 && (Engine.ballHolder != null && (Engine.holdTicks > 2 || GameState.eventState != 0) || Engine.receiver != null)) {
                focusTarget = Engine.ballHolder != null ? Engine.ballHolder : Engine.receiver;
                focusIsActor = true;
            } else {
                focusTarget = Entity.ball;
                focusIsActor = false;
            }
        }
        if(matchCount == 0 || matchCount == 1) {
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
        if(flag) {
            needFullRedraw = true;
            camX = targetCamX;
            camY = targetCamY;
            clipWidth = 0;
            stepCount = 0;
        } else
        if(matchCount == 2) {
            shakeFlag = false;
            // Recomputing from the start point and step count keeps 8.8 rounding from
            // accumulating.
            int nx = pendingItem + ((camStepX * selectedItem) >> 8);
            int ny = menuCursor + ((camStepY * selectedItem) >> 8);
            if(linesCross(targetCamX, targetCamY, camX, camY, nx, ny)) {
                camX = targetCamX;
                camY = targetCamY;
            } else if(camX != targetCamX || camY != targetCamY) {
                camX = nx;
                camY = ny;
                selectedItem++;
            } else {
                shakeFlag = true;
            }
        } else {
            int dx = targetCamX - camX;
            int dy = targetCamY - camY;
            int stepX = clampStep(dx, camStepX);
            int stepY = clampStep(dy, camStepY);
            // A step that reverses the previous one is dropped for one frame, so the camera halts
            // before turning back.
            if(clipWidth > 0 && stepX < 0 || clipWidth < 0 && stepX > 0)
                stepX = 0;
            if(stepCount > 0 && stepY < 0 || stepCount < 0 && stepY > 0)
                stepY = 0;
            camX += stepX;
            camY += stepY;
            clipWidth = stepX;
            stepCount = stepY;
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
        if(hasResult) {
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
        directGraphics2 = DirectUtils.getDirectGraphics(offscreenGraphics);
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
        screenGraphics.setClip(0, 0, 176, 208);
        screenGraphics.clipRect(0, 0, 176, 208);
    }

    public static final void drawTileRange(int fromX, int fromY, int toX, int toY) {
        // mapData holds two bytes per cell, one per layer, row-major with largeBlocksPerRow cells
        // per row. rowSkip jumps from past toX on one row to fromX on the next.
        int offset = (fromY * largeBlocksPerRow + fromX) * 2;
        int rowSkip = ((largeBlocksPerRow - 1) - toX + fromX) * 2;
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
                    // Each cache row holds mapWidth2 >> 4 = 5 slots, and each slot holds 16x16
                    // pixels in 8888 format.
                    directGraphics2.drawPixels(blockCache[(tile % sheetACols) + (tile / sheetACols) * (mapWidth2 >> 4)], true, 0, 16, drawX, drawY, 16, 16, transform, 8888);
                }
                if(tileB != -1) {
                    int transform = ObjectDef.flipTransform((tileB & 0x80) != 0, (tileB & 0x40) != 0);
                    byte tile = (byte)(tileB & 0x3f);
                    offscreenGraphics.setClip(drawX, drawY, cellW, cellH);
                    offscreenGraphics.clipRect(drawX, drawY, cellW, cellH);
                    directGraphics2.drawPixels(altTileCache[(tile % sheetBCols) + (tile / sheetBCols) * (bankBWidth >> 4)], true, 0, 16, drawX, drawY, 16, 16, transform, 8888);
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
        screenGraphics.setClip(x, y, w, h);
        screenGraphics.clipRect(x, y, w, h);
        screenGraphics.drawImage(gameImage, x - srcX, y - srcY, 0);
    }

    public static int viewX;
    public static int viewY;
    public static int blinkTick = 0;
    public static boolean active2 = true;
    private static Graphics screenGraphics;
    public static String[] texts;
    static int[] intData;
    public static int mapWidth2 = 80;
    public static int mapHeight2 = 160;
    /**
     * 5 by 10 slots, 50 in all; altTileCache below has 8 by 7, 56.
     */
    public static int[][] blockCache = new int[(mapWidth2 >> 4) * (mapHeight2 >> 4)][256];
    public static int bankBWidth = 128;
    public static int bankBHeight = 112;
    public static int[][] altTileCache = new int[(bankBWidth >> 4) * (bankBHeight >> 4)][256];
    public static int currentIndex = 0;
    public static int nextIndex;
    public static int fadeLevel = 101;
    private static Image backgroundImage3;
    private static final String sourceKey;
    public static boolean confirmPending;
    private static boolean needsRedraw;
    public static int anchorX2;
    public static int anchorY2;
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
    public static int clipWidth;
    public static int stepCount;
    /**
     * Camera mode: 0 follows the ball or its holder, 1 follows focusTarget, and 2 pans to the
     * point given to setCameraTargetAt.
     */
    public static int matchCount;
    public static boolean forceSnap;
    public static Entity focusTarget;
    public static boolean focusIsActor;
    public static int targetCamX;
    public static int targetCamY;
    public static int camStepX;
    public static int camStepY;
    public static int selectedItem;
    public static int pendingItem;
    public static int menuCursor;
    public static boolean hasResult;
    public static int savedCamX;
    public static int savedCamY;
    public static boolean shakeFlag;
    public static int largeBlocksPerRow;
    public static int largeBlockRows;
    public static int cellW;
    public static int cellH;
    public static byte[] mapData;
    public static int bufferW;
    public static int bufferH;
    public static Image gameImage;
    public static Graphics offscreenGraphics;
    public static DirectGraphics directGraphics2;
    public static int sheetACols;
    public static int sheetBCols;
    public static boolean needFullRedraw;
    public static int dirtyMinX;
    public static int dirtyMinY;
    public static int dirtyMaxX;
    public static int dirtyMaxY;
    public static int activeCount;
    public static int rowCount;
    public static int anchorX;
    public static int anchorY;
    public static int carX, carY;
    public static short[][] hitCounts;
    public static int timeLimit;
    public static boolean canExit;
    public static boolean canContinue;
    public static int attemptCount;
}
