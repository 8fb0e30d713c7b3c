import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;

/**
 * All menu state lives in static fields. frameCounter holds the current menu state number that
 * updateState switches on.
 */
public final class GameCanvas extends FullCanvas implements Runnable {
	public static int screenW;

	public static int blinkTick = 0;

	public static boolean active2 = true;
	private static Graphics screenGraphics;

	public static String[] texts;

	public static int bankBWidth = 128;
	public static int bankBHeight = 112;
	public static int frameCounter;

	public static int fadeLevel = 0x000064 + 1;
	private static int[] colorBuffer;

	public static int menuLevel = 0;
	private static boolean dirtyFlag = false;
	private static int blinkTimer2;
	private static int cursor;
	private static int difficultyIndex;
	private static int pickCount;
	private static int[] markers;
	private static int rowCount2;
	private static boolean dirty;
	private static int startX;
	private static final String sourceKey;
	private static boolean firstRun;
	public static int playerScore;
	public static int animFrame;
	public static int animStep;
	private static int difficulty;
	public static boolean confirmPending;
	private static int hasTutorial;
	private static boolean needsRedraw;
	public static int arrowOffset;
	public static int anchorX2;
	public static int anchorY2;

	public static int pageIndex;
	public static int stepCount;
	public static int matchCount;
	public static int bracketLevel;
	public static int desiredY;
	public static int currentTurnCount;
	public static int roundTotal;
	static final byte[] codeTableA;

	public static int activeCount;

	public static String[] labels;
	static String[] buttonLabels;
	public static byte[] byteBufferB;

	private static boolean musicOn;
	public static final byte[] difficultyMinutes;
	public static int timeLimit;
	public static boolean canExit;
	public static boolean canContinue;

	public static byte[] bracketData;
	public static final byte[] bracketOffsets;
	static final short[] bitTable;
	public static byte[] cardIndices;
	public static int patternIndex;
	public static int patternCount;
	public static int nextSlot;
	public static byte[] matchLog;
	public static byte homeSide;
	public static boolean canWin;

	public static int slotCount;
	public static int cellY;
	public static int cellW2;
	public static int cellH2;
	public static int cellState;
	public static int recordIndex;
	public static byte[] defaultTable;

	// Handles the key input of the current menu state.
	private static void updateState() {
		switch (frameCounter) {
			case 101:
				if (wasPressed(16)) {
					cursor = wrapCursor(++cursor, 7);
					arrowOffset = 0;
					needsRedraw = true;
					animFrame = 0;
				} else if (wasPressed(1)) {
					cursor = wrapCursor(--cursor, 7);
					arrowOffset = 0;
					needsRedraw = true;
					animFrame = 0;
				} else if (wasPressed(8448)) {
					menuLevel = cursor;
					if (cursor == 0) {
						setState(103);
						cellW2 = 0;
					} else if (cursor == 1) {
						saveRecord(false, "cup_sav" + cellH2);
						setState(110);
						cellW2 = 1;
					} else if (cursor == 2) {
						loadSlot(0, 17, 0);
						loadSlot(1, 5, 0);
						activeCount = 2;
						showScreen(6);
					} else if (cursor == 3) {
						// Any exception from pauseGame is ignored so the music flag still toggles.
						try {
							pauseGame();
						} catch (Exception t) {
						}
						needsRedraw = true;
						musicOn = !musicOn;
					} else if (cursor == 4) {
						setState(121);
					} else if (cursor == 5) {
						setState(119);
					} else if (cursor == 6) {
						hasTutorial = 1;
						setState(124);
					}
				}
				break;
			case 102:
				if (wasPressed(8448)) {
					if (cellW2 == 0) {
						setState(109);
					} else if (cellW2 == 1) {
						setState(103);
					}
					// The table value is in minutes and timeLimit in milliseconds: 3 gives 180000.
					timeLimit = difficultyMinutes[difficultyIndex] * 60 * 1000;
					if (cellW2 == 0) {
						canExit = difficulty == 0;
						canContinue = canExit;
					}
				} else if (wasPressed(4096)) {
					if (cellW2 == 0) {
						setState(104);
					}
					if (cellW2 == 1) {
						setState(110);
					}
				}
				break;
			case 103:
				if (wasPressed(8448)) {
					needsRedraw = true;
					if (cellW2 == 1 && pickCount == 0) {
						shuffleTeams(false, slotCount, slotCount + cellH2 / 2 * 16);
						for (int i = 0; i < slotCount; i++) {
							if (cardIndices[i] == cursor + playerScore) {
								markers[0] = i;
								patternCount = i;
							}
						}
						// Each group holds four slots, so slot 13 lies in group 3.
						cellY = patternCount >> 2;
						setState(111);
						break;
					}
					markers[pickCount] = cursor + playerScore;

					// The second pick starts on entry 1 if the first pick is entry 0, otherwise on
					// entry 0, so both picks never start equal.
					if (pickCount == 0) {
						pickCount++;
						if (markers[0] == 0) {
							cursor = 1;
						} else {
							cursor = 0;
						}

						markers[1] = cursor;
						loadSlot(pickCount, cursor, 0);
					} else {

						if (byteBufferB[0] == byteBufferB[1]) {
							loadSlot(1, markers[1], 1);
						}

						setState(104);
					}

					animFrame = animStep = playerScore = 0;
				} else if (wasPressed(4096)) {
					needsRedraw = true;
					if (cellW2 == 1) {
						if (pickCount > 0) {
							cursor = markers[--pickCount];
							loadSlot(pickCount, cursor, 0);
						} else {
							setState(102);
						}
					} else {
						setState(101);
					}
				}

				if (pickCount < 2) {
					// 85 is 1 | 4 | 16 | 64, so this accepts any of the four direction codes
					// checked below.
					if (wasPressed(85)) {
						needsRedraw = true;
						animFrame = animStep = 0;

						// cursor is the visible row and playerScore the scroll offset, so the
						// chosen entry is their sum. Moving up scrolls while cursor is at 1, and
						// moving down scrolls once cursor reaches 5, which caps the sum at 6 + 25
						// = 31.
						if (wasPressed(1)) {
							if (playerScore > 0) {
								if (cursor > 1) {
									cursor--;
								} else {
									playerScore--;
								}
							} else if (playerScore == 0) {
								if (cursor > 0) {
									cursor--;
								}
							}
						} else if (wasPressed(16)) {
							if (playerScore < 25) {
								if (cursor < 5) {
									cursor++;
								} else {
									playerScore++;
								}
							} else if (playerScore == 25) {
								if (cursor < 6) {
									cursor++;
								}
							}
						}
						loadSlot(pickCount, cursor + playerScore, 0);
						markers[pickCount] = cursor + playerScore;
					}
				}
				break;
			case 104:
				if (wasPressed(8448)) {
					initColors();
					if (cellW2 == 0) {
						setState(102);
					} else {
						setState(109);
					}
				}
				if (wasPressed(4096)) {
					if (cellW2 == 0) {
						setState(103);
					} else {
						setState(116);
					}
				}

				if (wasPressed(85)) {
					// Cursor 0 to 3 forms a two-by-two grid: 64 and 4 move between even and odd
					// within a row, 1 and 16 move two places between rows.
					if (wasPressed(64)) {
						cursor = cursor % 2 > 0 ? --cursor : cursor;
					} else if (wasPressed(4)) {
						cursor = cursor % 2 < 1 ? ++cursor : cursor;
					} else if (wasPressed(1)) {
						cursor = cursor > 1 ? cursor - 2 : cursor;
					} else if (wasPressed(16)) {
						cursor = cursor < 2 ? cursor + 2 : cursor;
					}
					needsRedraw = true;
				}
				break;
			case 106:
				if (wasPressed(8448)) {
					if (cellW2 == 0) {
						setState(101);
						// defaultTable keeps four bytes per team: +0 counts wins, +1 draws and +2
						// the remaining results.
						if (Match.home.goals > Match.away.goals && defaultTable[4 * markers[0]] < 255) {
							defaultTable[4 * markers[0]]++;
						} else if (Match.home.goals == Match.away.goals && defaultTable[4 * markers[0] + 1] < 255) {
							defaultTable[4 * markers[0] + 1]++;
						} else if (defaultTable[4 * markers[0] + 2] < 255) {
							defaultTable[4 * markers[0] + 2]++;
						}
					} else {
						// In the cup the same counters are indexed through cardIndices, and
						// homeSide records the result as 3 win, 2 draw, 1 loss.
						if (Match.home.goals > Match.away.goals) {
							homeSide = 3;
							if (defaultTable[4 * cardIndices[markers[0]]] < 255) {
								defaultTable[4 * cardIndices[markers[0]]]++;
							}
						} else if (Match.home.goals == Match.away.goals) {
							homeSide = 2;
							if (defaultTable[4 * cardIndices[markers[0]] + 1] < 255) {
								defaultTable[4 * cardIndices[markers[0]] + 1]++;
							}
						} else {
							homeSide = 1;
							if (defaultTable[4 * cardIndices[markers[0]] + 2] < 255) {
								defaultTable[4 * cardIndices[markers[0]] + 2]++;
							}
						}
						if (cellW2 == 1) {
							updateCupResults();
							patternIndex++;
							// Exit and continue become available only once the three group rounds
							// are over.
							canExit = canContinue = patternIndex > 2;
							// With cellH2 equal to 1 round 3 is skipped, so that cup goes straight
							// from the groups to round 4.
							if (patternIndex == 3 && cellH2 == 1) {
								patternIndex++;
							}
							if (patternIndex < 7 && !canWin) {
								saveRecord(true, "cup_sav" + cellH2);
							}
						} else {
							updateLeagueTable();
							saveRecord(true, "league_sav" + cellH2);
						}
					}
					if (cellW2 == 1) {
						if (patternIndex == 7) {
							setState(111);
						} else {
							setState(115);
						}
					}
					persistGame(true);
				}
				break;
			case 109:
				if (wasPressed(8448)) {
					if (!confirmPending) {
						activeCount = 0;

						showScreen(6);

						break;
					}
				} else if (wasPressed(4096)) {
					if (confirmPending) {
						setState(3);
						break;
					}
					if (cellW2 == 0) {
						setState(102);
					} else {
						setState(104);
					}
				} else if (wasPressed(85)) {
					needsRedraw = true;
					// Same row-plus-offset scrolling as the team list, capped at 5 + 5 = 10.
					if (wasPressed(1)) {
						if (playerScore > 0) {
							if (cursor > 1) {
								cursor--;
							} else {
								playerScore--;
							}
						} else if (playerScore == 0) {
							if (cursor > 0) {
								cursor--;
							}
						}
					} else if (wasPressed(16)) {
						if (playerScore < 5) {
							if (cursor < 4) {
								cursor++;
							} else {
								playerScore++;
							}
						} else if (playerScore == 5) {
							if (cursor < 5) {
								cursor++;
							}
						}
					}
				}
				break;
			case 110:
				navigateWrap(2);
				if (wasPressed(4096)) {
					setState(101);
				} else if (wasPressed(8448) && cellW2 == 1) {
					if (cursor == 0) {
						patternIndex = 0;
						// An even cellH2 gives a 32-slot cup and an odd one a 16-slot cup.
						slotCount = 32 - cellH2 % 2 * 16;
						resetTournament();
						setState(102);
						dirty = false;
					} else {
						if (patternIndex > 0) {
							setState(111);
							loadSlot(0, cardIndices[patternCount], 0);
						}
					}
				}
				break;
			case 111:
				if (patternIndex == 0) {
					// Round 0 pairs each slot with its neighbour: even slots meet the next one,
					// odd slots the previous one.
					if (patternCount % 2 == 0) {
						nextSlot = (byte) (patternCount + 1);
					} else {
						nextSlot = (byte) (patternCount - 1);
					}
				} else if (patternIndex == 1) {
					// Round 1 pairs slots two apart within a group of four: 0 with 2, 1 with 3.
					if (patternCount % 4 / 2 == 0) {
						nextSlot = (byte) (patternCount + 2);
					} else {
						nextSlot = (byte) (patternCount - 2);
					}
				} else if (patternIndex == 2) {
					// Round 2 pairs a slot with its mirror inside its group of four: slot 5 in
					// group 1 meets 4 + 3 - 1 = 6.
					nextSlot = (byte) (cellY * 4 + 3 - patternCount % 4);
				} else {
					if (patternIndex < 7) {
						if (canWin) {
							setState(112);
							break;
						}
						int index;
						// Knockout rounds 3 to 6 search this round's segment of bracketData, at
						// most bitTable[7 - patternIndex] entries long, for the player's slot.
						for (index = 0; index < bitTable[7 - patternIndex]
								&& bracketData[bracketOffsets[patternIndex - 3] + index] != patternCount; index++) {
						}
						// Entries are stored in pairs, so an even position meets the following
						// entry and an odd position the preceding one.
						if (index % 2 == 0) {
							nextSlot = bracketData[bracketOffsets[patternIndex - 3] + index + 1];
						} else {
							nextSlot = bracketData[bracketOffsets[patternIndex - 3] + index - 1];
						}
					} else if (patternIndex == 7) {
						// homeSide 1 means the last match was lost, so the cup ends without the
						// reward screen.
						if (homeSide == 1) {
							setState(112);
							break;
						}
						int[] tempColors = new int[160];
						// colorBuffer holds 160 ints (16 by 10) per team, so team 3 starts at
						// offset 480.
						System.arraycopy(colorBuffer, cardIndices[markers[0]] * 10 * 16, tempColors, 0, 160);
						encodeBitmap(tempColors, 16, 10);
						setState(113);
						persistGame(true);
						break;
					}
				}
				markers[1] = nextSlot;
				loadSlot(1, cardIndices[markers[1]], 0);
				canExit = canContinue = patternIndex > 2;
				setState(114);
				break;
			case 112:
				if (wasPressed(8448)) {
					setState(101);
					patternIndex = 0;
				}
				break;
			case 113:
				if (wasPressed(8448)) {
					setState(101);
					patternIndex = 0;
				}
				break;
			case 114:
				if (wasPressed(8448)) {
					setState(116);
					if (cellW2 == 1) {
						pickOpponent();

						if (patternIndex < 3) {
							dirty = false;
						} else {
							dirty = true;
						}
					} else {
						if (dirtyFlag) {
							patternIndex = 0;
							saveRecord(true, "league_sav" + cellH2);
							setState(101);
							dirtyFlag = false;
						} else {
							findPlayerPair();
						}
					}

				} else if (wasPressed(4096)) {
					setState(101);
				}
				if (cellW2 == 1) {
					if (wasPressed(4)) {
						if (patternIndex < 3) {
							cursor = wrapCursor(++cursor, slotCount >> 2);
						} else {
							cellState = -170;
						}
					} else if (wasPressed(64)) {
						if (patternIndex < 3) {
							cursor = wrapCursor(--cursor, slotCount >> 2);
						} else {
							cellState = 0;
						}
					}
				} else {
					navigateWrap(slotCount - 3);
				}
				break;
			case 115:
				if (wasPressed(8448)) {

					// After the last group round (3 for even cellH2, 4 for odd) the cup first
					// shows state 126.
					if (patternIndex == 3 + cellH2 % 2 && cellW2 == 1) {
						setState(126);
					} else {
						if (cellW2 == 1) {
							setState(111);
						} else {
							setState(114);
						}
					}
				}
				break;
			case 116:
				if (wasPressed(8448)) {
					setState(104);
				} else if (wasPressed(4096)) {
					setState(114);
				}
				break;
			case 119:
				if (wasPressed(4352)) {
					setState(101);
				}
				break;
			case 121:
				if (wasPressed(4352)) {
					if (confirmPending) {
						setState(3);
						break;
					}
					setState(101);
				}
				break;
			case 124:
				if (wasPressed(8448)) {
					if (cursor == 0) {
						if (hasTutorial == 0) {
							queueNextState();
							fadeLevel = 0x000064 + 1;
							confirmPending = false;
						} else {
							startNewGame();
						}
					} else if (confirmPending) {
						setState(3);
					} else {
						setState(101);
					}
				}
				navigateWrap(2);
				break;
			case 126:
				if (wasPressed(8448)) {
					if (!canWin) {
						setState(114);
					} else {
						setState(112);
					}
				} else if (wasPressed(4)) {
					cursor = wrapCursor(++cursor, slotCount >> 2);
				} else if (wasPressed(64)) {
					cursor = wrapCursor(--cursor, slotCount >> 2);
				}
				break;
			default:
				break;
		}
	}

	// Switches to the given menu state and resets the cursor for it.
	public static final void setState(int state) {
		frameCounter = state;
		needsRedraw = true;
		blinkTimer2 = 0;
		cursor = 0;
		startX = 176;
		// Scrolling text starts lower (130) than in states 115 and 116 (110). State 106 overrides
		// this with 148 below.
		tempStateB = state == 116 || state == 115 ? 110 : 130;
		playerScore = pickCount = 0;
		animFrame = animStep = 0;

		if (state == 103) {
			if (cellH2 == 1) {
				// The cup setting with cellH2 equal to 1 starts the team list at entry 32. markers
				// must be set after this so both picks begin at the same entry.
				cursor = 0x20;
			}
			pickCount = 0;
			markers[1] = markers[pickCount] = cursor;
			loadSlot(pickCount, cursor, 0);
		} else if (state == 124) {
			cursor = 1;
		} else if (state == 106) {
			tempStateB = 148;
		} else if (state == 114 || state == 126) {
			if (cellW2 == 1) {
				cursor = cellY;
			} else {
				cursor = recordIndex;
				// Clamping keeps a four-row window inside the list: with 20 slots the cursor stops
				// at 16.
				if (cursor > slotCount - 0x004) {
					cursor = slotCount - 0x004;
				}
			}
		} else if (state == 101) {
			cursor = menuLevel;
		} else if (state == 104) {
			if (cellW2 == 0) {
				loadSlot(0, markers[0], 0);
				loadSlot(1, markers[1], 0);
			} else {
				loadSlot(0, cardIndices[markers[0]], 0);
				loadSlot(1, cardIndices[markers[1]], 0);
			}

			// When both loaded slots share the same byteBufferB value, the cursor starts on the
			// second option.
			if (byteBufferB[0] == byteBufferB[1]) {
				cursor = 1;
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
			cursor = wrapCursor(++cursor, count);
			needsRedraw = true;
		} else if (wasPressed(1)) {
			cursor = wrapCursor(--cursor, count);
			needsRedraw = true;
		}
	}

	private static int tempStateB;
	private static int rowY;

	private static void drawHeader(String s, int anchor) {
		int n = 0;
		if (frameCounter == 119) {
			n = drawWrappedText(s, 88, tempStateB, 12, 1, 1);
		} else {
			n = drawWrappedText(s, 25, tempStateB, 12, 1, 0);
		}

		// The text scrolls up one pixel per call and restarts at 170 once its last line passes y
		// 50.
		tempStateB--;
		if (tempStateB + n * 12 < 50) {
			tempStateB = 170;
		}

	}

	private static void drawMatchList() {
		drawButton(13, 48, 150, 87, -1, 0, 0, 0x00999999);
		rowCount2 = 0;
		// matchLog holds four bytes per match (home index, away index, home goals, away goals) and
		// ends at a -1 entry or after slotCount / 2 matches.
		while (rowCount2 < slotCount >> 1 && matchLog[rowCount2 * 4] != -1) {
			rowCount2++;
		}

		rowY = tempStateB;

		for (int md = 0; md < rowCount2; md++) {
			// During the cup group stage a group letter heads every two matches.
			if (md % 2 == 0 && !dirty && cellW2 == 1) {
				rowY += 18;
				if (rowY > 48 + codeTableA[1] && rowY < 115 - codeTableA[1]) {
					drawText(screenGraphics, texts[102] + " " + (char) ('A' + (md >> 1)), 88, rowY + 3, 1, 1, 0);
				}
			}

			rowY += 18;
			if (rowY > 60 && rowY < 111) {
				// The player's team blinks, hidden for five of every ten ticks.
				if (matchLog[md * 4] != markers[0] || blinkTimer2 % 10 < 5) {
					drawFramedIcon(screenGraphics, cardIndices[matchLog[md * 4]], 42, rowY);
				}

				if (matchLog[md * 4 + 1] != markers[0] || blinkTimer2 % 10 < 5) {
					drawFramedIcon(screenGraphics, cardIndices[matchLog[md * 4 + 1]], 121, rowY);
				}
				if (frameCounter == 115) {
					drawText(screenGraphics, matchLog[md * 4 + 2] + "    -    " + matchLog[md * 4 + 3], 88, rowY + 7, 1, 1, 0);
				}

			}
			rowY += 7;

			if (rowY > 60 && rowY < 111) {
				drawText(screenGraphics, labels[cardIndices[matchLog[md * 4]]], 24, rowY, 1, 0, 0);
				drawText(screenGraphics, labels[cardIndices[matchLog[md * 4 + 1]]], 154, rowY, 1, 2, 0);
			}
		}
		tempStateB -= 2;
		// When the list has scrolled far enough past the top it restarts at 90.
		int n = tempStateB + rowCount2 * (!dirty && cellW2 == 1 ? 3 : 2) * 32 / 2;

		if (n < 70) {
			tempStateB = 90;
		}
	}

	// Draws text split into lines at '^' and returns the number of lines.
	private static int drawWrappedText(String s, int x, int y, int delta, int font, int anchor) {
		int size = 0;
		if (frameCounter == 119) {
			s = "DPF " + sourceKey + "^" + s;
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
						screenGraphics.setColor(0x00ffff00);
						s2 = s2.substring(1, s2.length());
					} else {
						screenGraphics.setColor(0x00ffffff);
					}
				}
				if (font == 0) {
					screenGraphics.drawString(s2, x, y, anchor);
				} else {
					drawText(screenGraphics, s2, x, y, 1, anchor, 0);
				}
			}
			y += delta;
			size = cur + 1;
			lines++;
		}
		return lines;
	}

	private static void drawProgress() {
		if (!firstRun) {
			drawMenu();
		} else {
			screenGraphics.setColor(0x00ffffff);
			screenGraphics.setClip(0, 0, 176, 208);

			// The bar fills (9 + blinkTick) / 36 of the screen width: blinkTick 9 gives 88 pixels.
			screenGraphics.fillRect(0, 198, (9 + blinkTick) * 176 / 36, 1);
		}
	}

	private static void drawMenu() {
		fillScreen(0x005387b8);
		if (blinkTick == 0) {
			return;
		}

		if (activeCount == 2) {
			drawText(screenGraphics, texts[68], 88, 58, 1, 1, 0);
		} else {
			drawButton(30, 48, 156, 40, -1, 0, 0, 0x00999999);
			drawButton(-10, 120, 156, 40, -1, 0, 0, 0x00999999);
			screenGraphics.setClip(0, 0, 176, 208);
			screenGraphics.setColor(0x0073a661);
			screenGraphics.fillRect(34, 64, 154, 19);
			screenGraphics.fillRect(-10, 124, 152, 19);
			screenGraphics.setColor(0x00afafaf);
			screenGraphics.fillRect(34, 64, 112, 19);
			screenGraphics.fillRect(30, 124, 112, 19);
			screenGraphics.setColor(0x0031512d);
			screenGraphics.drawRect(34, 64, 112, 19);
			screenGraphics.drawLine(34, 64, 176, 64);
			screenGraphics.drawRect(30, 124, 112, 19);
			screenGraphics.drawLine(0, 143, 112, 143);

			drawPlayerIcon(0, 37, 67);
			drawPlayerIcon(1, 125, 127);
			screenGraphics.setClip(0, 0, 176, 208);
			screenGraphics.setColor(0x00000000);
			screenGraphics.drawRect(36, 66, 15, 15);
			screenGraphics.drawRect(124, 126, 15, 15);

			screenGraphics.setColor(0x004d4d4d);
			screenGraphics.fillRect(59, 69, 80, codeTableA[1] + 4);
			drawText(screenGraphics, buttonLabels[0], 64, 71, 1, 0, 0);

			screenGraphics.fillRect(36, 129, 80, codeTableA[1] + 4);
			drawText(screenGraphics, buttonLabels[1], 111, 131, 1, 2, 0);
		}

		if (blinkTick != 0) {
			drawProgressBar(5, 96, 165, blinkTick, 29);
		}
	}

	private static void drawProgressBar(int x, int y, int width, int value, int maxValue) {
		screenGraphics.setClip(x, y, width, 13);
		screenGraphics.setColor(0x003e5b70);
		screenGraphics.fillRect(x, y, width, 12);
		// Clamping keeps the fill inside the bar. maxValue must not be 0.
		if (value > maxValue) {
			value = maxValue;
		}
		screenGraphics.setColor(0x00ffffff);
		// The white bar is drawn 5 pixels longer than the blue one, so it shows as a leading edge.
		// The clip hides the excess at full value.
		screenGraphics.fillRect(x, y, value * width / maxValue + 5, 12);
		screenGraphics.setColor(0x0098cdff);
		screenGraphics.fillRect(x, y, value * width / maxValue, 12);
		screenGraphics.setColor(0x003e5b70);
		screenGraphics.drawRect(x, y, width, 12);
	}
}
