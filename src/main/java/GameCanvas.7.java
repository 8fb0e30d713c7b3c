import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas
  extends FullCanvas
  implements Runnable
{
  public static int projectedX;
  public static int projectedY;
  public static boolean active = true;
  public static long tick = 0L;
  
  public static int displayMode = 1;
  public static int frameCounter = 0;
  public static boolean soundOn = true;
  private static Graphics screen;
  public static boolean animating;
  public static String[] texts;
  static int[] levelTable;
  
  public static int selection;
  public static int nextPhase = 101;
  private static Image backgroundImage;
  private static Image flagsImage;
  private static Image teamFlagsImage;
  private static Image scoreboardImage;
  private static Image titleImage;
  static Graphics scoreboardGraphics;
  static Graphics teamFlagsGraphics;
  private static int[] teamIds;
  
  public static int menuIndex;
  public static int menuOffset;
  public static int menuCount;
  public static int menuTimer;
  public static int period;
  public static int minutes;
  public static int seconds;
  public static boolean clockBlinking;
  public static int viewX;
  public static int viewY;
  public static int homeTeamIndex;
  public static int awayTeamIndex;
  public static int difficulty;
  public static int matchLength;
  public static int keyState;
  public static boolean overlayVisible;
  public static int keyCode;
  public static int pressedKey;
  public static int repeatCounter;
  public static int pauseIndex;
  public static Graphics bufferGraphics;
  public static int animationCounter;
  public static int curtainWidth;
  public static boolean curtainClosed;
  public static int bannerTimer;
  public static int bannerScene;
  private static boolean statusVisible;
  public static int slideOffset;
  static int resultBlinkMode;
  static long resultEndTick;
  static int resultX;
  static int resultY;
  public static int screenState;
  public static int optionSound;
  public static int optionVibra;
  public static int optionLanguage;
  public static int loadProgress;
  public static int cupRound;
  public static int cupWins;
  public static int cupDraws;
  public static int cupLosses;
  public static int cupGoalsFor;
  public static int cupGoalsAgainst;
  public static byte[][] goalLog;
  public static String[] teamCodes;
  public static String[][] playerNames;
  public static String[] squadNames;
  public static byte[] teamMap;
  public static int highScore;
  public static int bestTime;
  public static int lastScore;
  public static int teamMapMode;
  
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
        entity.updateScreenPosition(viewX, viewY);
        if (entity.visible)
        {
          if (entity.kind == 98) {
            entity.draw(screen, viewX, viewY);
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
            // screenState 2 only index 0 of side 1 is drawn among that side's players.
            if ((screenState != 2) || (entity.type != 0) || ((player = (Engine)entity).team.side != 1) || (player.index == 0)) {
              if (entity.type == 3)
              {
                goal = entity;
                // While the ball is inside ±135168 the goal is painted before the whole sorted
                // list, so it sits behind everything.
                if ((Entity.ball.x < 135168) && (Entity.ball.x > -135168))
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
    if ((GameState.situation.kind == 20) && ((GameState.phase == 3) || (GameState.phase == 4) || (GameState.phase == 5) || (GameState.phase == 6) || (GameState.phase == 7)) && (GameState.step == 5))
    {
      screen.setColor(16711680);
      for (int i = 0; i < 3; i++)
      {
        placeSprite(Entity.ball.x + cos(GameState.aimAngle) * 20 * (i + 1), Entity.ball.y + sin(GameState.aimAngle) * 20 * (i + 1), 0);
        Entity.marker.setAnimation(9 + i, true);
        Entity.marker.sprite.draw(screen, 
          projectedX - viewX - 2, 
          projectedY - viewY - 2, 
          false, false, Entity.marker.frame, 0);
      }
    }
    // Outside ±135168 the goal was sorted with everyone else, so ball and goal are swapped here
    // when isBallInFront disagrees with their list order. At exactly ±135168 neither this block
    // nor the draw-goal-first path applies, and the goal stays sorted by screen Y.
    if ((Entity.ball.x > 135168) || (Entity.ball.x < -135168))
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
      goal.draw(screen, viewX, viewY);
    }
    for (int i = 0; i < Entity.drawCount; i++) {
      Entity.drawList[i].draw(screen, viewX, viewY);
    }
    if (animating) {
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
    screen.setColor(16777215);
    drawMark(screen, 5, 203, 2);
  }
  
  public static final void drawBanner(String message)
  {
    if (GameState.step == 2)
    {
      screen.setColor(0);
      screen.fillRect(0, 0, curtainWidth, 208);
      screen.fillRect(176 - curtainWidth, 0, curtainWidth, 208);
      // Both curtains grow 7 px per call until they meet past the 88 px half width of the 176 px
      // screen.
      curtainWidth += 7;
      if (curtainWidth > 88) {
        curtainClosed = true;
      }
    }
    else if ((GameState.step >= 1) && (overlayVisible))
    {
      if (bannerScene == 0)
      {
        GameState.teams[0].players[1].animate();
        GameState.teams[0].players[1].sprite.draw(screen, 97, 75, false, false, GameState.teams[0].players[1].frame, 3);
        GameState.teams[0].players[7].animate();
        GameState.teams[0].players[7].sprite.draw(screen, 133, 117, true, false, GameState.teams[0].players[7].frame, 0);
        GameState.teams[1].players[8].animate();
        GameState.teams[1].players[8].sprite.draw(screen, 65, 135, false, false, GameState.teams[1].players[8].frame, 1);
      }
      else if (bannerScene == 1)
      {
        GameState.teams[0].players[1].animate();
        GameState.teams[0].players[1].sprite.draw(screen, 78, 65, false, false, GameState.teams[0].players[1].frame, 3);
        GameState.teams[0].players[7].animate();
        GameState.teams[0].players[7].sprite.draw(screen, 117, 112, true, false, GameState.teams[0].players[7].frame, 0);
        GameState.teams[1].players[8].animate();
        GameState.teams[1].players[8].sprite.draw(screen, 69, 122, false, false, GameState.teams[1].players[8].frame, 1);
      }
      // The banner height rises by 2 per call up to 30 and holds there. After bannerTimer 150 it
      // shrinks, reaching 0 at 180, and below that it is clamped to 0.
      int height = bannerTimer > 150 ? 180 - bannerTimer : bannerTimer > 30 ? 30 : bannerTimer;
      if (height < 0) {
        height = 0;
      }
      drawPanel(42, 63 + (30 - height) / 2, 88, height, -1, 0, 0, 9539214);
      screen.setColor(5066061);
      screen.fillRect(45, 78 - (height - 8) / 6, 82, (height - 8) / 3);
      if ((GameState.phase != 1) && (period < 100))
      {
        screen.setColor(0);
        screen.fillRect(7, 123, 162, 9);
        drawText(screen, new StringBuffer()
            .append(playerNames[((GameState.phase != 7) && (GameState.phase != 8) ? Engine.lastTouched.team.side : 1 - Engine.lastTouched.team.side)][Engine.lastTouched.index]).append(" ")
            .append((GameState.phase != 7) && (GameState.phase != 8) ? GameState.phase == 6 ? texts[159] : texts[158] : texts[(156 + Engine.lastTouched.team.side)])
            .toString(), (160 - bannerTimer) % 162, 125, 1, 0, 2);
      }
      bannerTimer += 2;
      if (height > 16) {
        drawText(screen, message, 88, 76, 1, 1, 0);
      }
      screen.setColor(0);
      screen.fillRect(0, 0, curtainWidth, 208);
      screen.fillRect(176 - curtainWidth, 0, curtainWidth, 208);
      // Opening goes 5 px per call and clamps to 0 only after drawing.
      curtainWidth -= 5;
      drawHud();
      Entity.centerIcon.animate();
      Entity.centerIcon.sprite.draw(screen, 88, 102, false, false, Entity.centerIcon.frame, 0);
      if (curtainWidth < 0) {
        curtainWidth = 0;
      }
    }
    if ((GameState.step < 3) && (period < 100))
    {
      // The clip is left on this bottom strip; drawOverlay resets it at its end.
      screen.setClip(0, 188, 176, 20);
      screen.setColor(0);
      screen.fillRect(0, 188, 176, 20);
      drawText(screen, texts[128], 171, 192, 1, 2, 0);
    }
  }
  
  private static void drawOverlay()
  {
    drawMenuHint();
    if (screenState == 5)
    {
      if (displayMode == 4) {
        drawMessage(texts[128]);
      } else {
        drawMessage(null);
      }
    }
    else if (screenState == 2) {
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
      if (overlayVisible) {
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
      drawBanner(texts[111]);
      break;
    case 4: 
      drawBanner(texts[108]);
      break;
    case 5: 
      drawBanner(texts[109]);
      break;
    case 6: 
      drawBanner(texts[113]);
      break;
    case 7: 
      drawBanner(texts[114]);
      break;
    case 8: 
      if (GameState.timer > 300) {
        break;
      }
      if ((period == 100) && (GameState.shootoutKicks != 0))
      {
        drawPlayerIcon(0, 70, 157);
        drawPlayerIcon(1, 70, 174);
        screen.setClip(69, 155, 16, 34);
        screen.setColor(3232045);
        screen.drawRect(69, 156, 15, 15);
        screen.drawRect(69, 173, 15, 15);
        screen.setClip(0, 0, 176, 208);
        for (int i = 0; i < 5; i++)
        {
          screen.setColor(3232045);
          screen.fillRect(70 + 17 * (i + 1), 156, 16, 16);
          screen.fillRect(70 + 17 * (i + 1), 173, 16, 16);
        }
        // This shows 1 to 10 kicks in a cycle of 10, so kick 11 shows one mark again. Index i
        // alternates rows via i % 2 and advances a column every two kicks.
        for (int i = 0; i < (GameState.shootoutKicks - 1) % 10 + 1; i++)
        {
          Entity.marker.setAnimation(GameState.shootoutScored[i] ? 6 : 5, false);
          Entity.marker.sprite.draw(screen, 111 + (i / 2 - 1) * 17, 163 + 17 * (i % 2), false, false, Entity.marker.frame, 0);
        }
      }
      else
      {
        screen.setColor(0);
        drawBanner(texts[112]);
      }
      break;
    case 9: 
      if (GameState.timer == 1) {
        statusVisible = true;
      }
      if (displayMode == 5)
      {
        drawViewport(viewX, viewY);
        drawEntities();
      }
      drawHud();
      Entity.centerIcon.animate();
      Entity.centerIcon.sprite.draw(screen, 88, 102, false, false, Entity.centerIcon.frame, 0);
      if (period <= 4)
      {
        drawPanel(38, 50, 100, 20, -1, 0, 0, 9539214);
        // Odd periods take texts[161] and even ones texts[162]; the line is hidden whenever timer
        // % 5 == 0.
        drawText(screen, texts[(103 + period - 1)], 88, 58, 1, 1, 0);
        if (GameState.timer % 5 > 0) {
          drawText(screen, texts[(161 + (1 - period % 2))], 88, 
            90, 0, 1, 0);
        }
      }
      break;
    }
    if (statusVisible)
    {
      if (period != 100)
      {
        screen.setClip(0, 0, 176, 208);
        screen.drawImage(scoreboardImage, 108, 4, 0);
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
    screen.setClip(0, 0, 176, 208);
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
    if (teamMapMode == 0)
    {
      drawText(scoreboardGraphics, teamCodes[teamIds[0]], 4, 3, 1, 0, 0);
      drawText(scoreboardGraphics, teamCodes[teamIds[1]], 60, 3, 1, 2, 0);
    }
    else
    {
      drawText(scoreboardGraphics, teamCodes[teamMap[teamIds[0]]], 4, 3, 1, 0, 0);
      drawText(scoreboardGraphics, teamCodes[teamMap[teamIds[1]]], 60, 3, 1, 2, 0);
    }
    // While clockBlinking is set, the time is left out on 5 of every 10 frames; the scores and
    // codes above are still redrawn.
    if ((clockBlinking) && (frameCounter % 10 < 5)) {
      return;
    }
    StringBuffer time = new StringBuffer();
    if (period < 3)
    {
      if (minutes < 10) {
        time.append('0');
      }
      time.append(minutes);
    }
    else
    {
      // From period 3 on, minutes are shown as minutes + 90 with no zero padding, so 5:07 reads
      // "95:07".
      time.append(minutes + 90);
    }
    StringBuffer secs = new StringBuffer();
    if (seconds < 10) {
      secs.append('0');
    }
    secs.append(seconds);
    time.append(':');
    time.append(secs);
    drawText(scoreboardGraphics, time.toString(), 61, 12, 1, 2, 2);
    drawText(scoreboardGraphics, texts[75], 3, 12, 1, 0, 2);
  }
  
  private static void drawResultScreen()
  {
    if (tick < resultEndTick)
    {
      screen.setColor(0);
      screen.fillRect(0, 0, 176, 204);
      drawResultBackground();
      // the panel blinks shortly before the result screen ends
      if ((tick <= resultEndTick - 18L) || (tick >= resultEndTick - 5L) || (resultBlinkMode != 1) || ((tick & 1L) == 0L)) {
        drawResultPanel(resultX, resultY);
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
        String tagged = new StringBuffer().append(texts[115]).append(" ").toString();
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
      drawText(screen, line, 88, 119, 1, 1, 0);
    }
    Entity.centerIcon.animate();
    Entity.centerIcon.sprite.draw(screen, 88, 102, false, false, Entity.centerIcon.frame, 0);
    drawHud();
  }
  
  public static final void drawHud()
  {
    screen.setClip(0, 0, 176, 208);
    screen.setColor(5066061);
    screen.fillRect(7, 142, 162, 20);
    drawPlayerIcon(0, 42, 144);
    drawPlayerIcon(1, 119, 144);
    // A two-digit home score starts 8 px further left, so its right edge stays near the centre
    // dash.
    drawDigits(screen, new StringBuffer().append(GameState.home.score).append("").toString(), GameState.home.score > 9 ? 65 : 73, 147, 0, 0);
    drawDigits(screen, new StringBuffer().append(GameState.away.score).append("").toString(), 98, 147, 0, 0);
    // setColor uses only the low 24 bits, so this draws white.
    screen.setColor(268435455);
    screen.setClip(0, 0, 176, 208);
    screen.drawLine(86, 151, 91, 151);
    screen.drawLine(86, 152, 91, 152);
  }
  
  private static void drawActivePlayer()
  {
    if (screenState == 3) {
      return;
    }
    if (Engine.selected != null)
    {
      screen.setClip(0, 0, 176, 208);
      screen.setColor(5855577);
      screen.fillRect(6, 189, 71, 13);
      screen.setColor(12040119);
      screen.drawRect(5, 185, 72, 16);
      screen.drawLine(5, 188, 76, 188);
      screen.drawLine(23, 186, 23, 187);
      screen.drawLine(41, 186, 41, 187);
      screen.drawLine(59, 186, 59, 187);
      // Roles 0 to 3 each light one 17 px segment between the dividers at 23, 41 and 59. Any other
      // role lights none.
      switch (Engine.selected.role)
      {
      case 0: 
        screen.setColor(14432010);
        screen.fillRect(6, 186, 17, 2);
        break;
      case 1: 
        screen.setColor(3309019);
        screen.fillRect(24, 186, 17, 2);
        break;
      case 2: 
        screen.setColor(969216);
        screen.fillRect(42, 186, 17, 2);
        break;
      case 3: 
        screen.setColor(16176941);
        screen.fillRect(60, 186, 17, 2);
      }
      drawText(screen, squadNames[Engine.selected.index], 41, 193, 1, 1, 0);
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
    screen.setClip(x, y, 14, 14);
    // Side 1 sits at y 15 in the 14x29 team flag image, one row below side 0's 14 px flag.
    screen.drawImage(teamFlagsImage, x, y - side * 15, 0);
  }
  
  private static void buildTeamFlags()
  {
    // In screenState 5 or 2 the previous teamFlagsImage is kept.
    if ((screenState == 5) || (screenState == 2)) {
      return;
    }
    teamFlagsImage = Image.createImage(14, 29);
    teamFlagsGraphics = teamFlagsImage.getGraphics();
    // A non-zero teamMapMode routes the team ids through teamMap before they pick a flag.
    if (teamMapMode == 0)
    {
      drawFlagFramed(teamFlagsGraphics, teamIds[0], 0, 0);
      drawFlagFramed(teamFlagsGraphics, teamIds[1], 0, 15);
    }
    else
    {
      drawFlagFramed(teamFlagsGraphics, teamMap[teamIds[0]], 0, 0);
      drawFlagFramed(teamFlagsGraphics, teamMap[teamIds[1]], 0, 15);
    }
  }
  
  private static void drawCountdown(int side)
  {
    if (GameState.timer < 20)
    {
      Entity.centerIcon.animate();
      Entity.centerIcon.sprite.draw(screen, 88, 102, false, false, Entity.centerIcon.frame, 0);
      screen.setClip(0, 0, 176, 208);
      screen.setColor(5066061);
      screen.fillRect(7, 142, 162, 20);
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
    placeSprite(spriteX, spriteY, 0);
    Entity.marker.screenX = projectedX;
    Entity.marker.screenY = projectedY;
    Entity.marker.draw(screen, viewX, viewY);
    screen.setClip(0, 0, 176, 208);
    screen.setColor(5066061);
    screen.fillRect(7, 142, 162, 20);
    drawPlayerIcon(side, 53, 145);
    drawText(screen, playerNames[side][(10 - shown)], 80, 149, 1, 0, 0);
    Entity.centerIcon.animate();
    Entity.centerIcon.sprite.draw(screen, 88, 102, false, false, Entity.centerIcon.frame, 0);
  }
}
