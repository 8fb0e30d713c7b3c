import com.nokia.mid.ui.FullCanvas;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends FullCanvas implements Runnable
{

	public static int viewY;
	public static int gameState = 1;
	public static int bankBWidth = 128;
	public static int bankBHeight = 112;
	public static String musicPath = "/ms.b";

	private static int playerTeam;
	private static int matchTimeIndex;
	private static int[] matchTeams;
	private static boolean started;
	public static boolean paused;
	private static boolean resumed;
	public static int cursorX;
	public static int cursorY;
	public static int navTapTimer;
	public static int elapsedTime;
	public static int lastSeconds;
	public static int selectedIndex;
	public static int scrollOffset;
	public static int scrollLimit;
	public static Entity currentEntity;
	public static int currentTurnCount;
	private static long[] timestamps;
	private static int keyState;
	public static int seed;
	public static final byte[] timingWindows;
	public static int matchDuration;
	public static byte[][] teamStats;
	public static byte[] bracket;
	public static final byte[] roundOffsets;
	public static byte[] teamSlots;
	public static byte[] teamPool;
	public static int round;
	public static int playerSlot;
	public static byte[] fixtures;
	public static int fixtureCount;
	public static byte playerResult;
	public static boolean eliminated;
	public static int teamCount;
	public static int saveMode;
	public static int competition;
	static RecordStore recordStore;
	public static byte[] tournamentData;
	public static byte[][] schedule;
	public static int gameProgress;
	public static int gameOption;
	public static byte[] gameSaveData;
	public static byte[] gameRecords;
	public static byte[][] rankings;
	public static boolean hidden;

	// Records the result of a match between two teams; the player's match uses the
	// live score, other matches are simulated from the teams' ratings.
	public static final byte simulateMatch(int hasCreature1, int hasCreature2)
	{
		System.out.println("team0   " + Match.team0.score + "    team1  " + Match.team1.score);

		if (hasCreature1 == playerSlot) {
			fixtures[fixtureCount * 4] = (byte)hasCreature1;
			fixtures[fixtureCount * 4 + 1] = (byte)hasCreature2;
			fixtures[fixtureCount * 4 + 2] = (byte)Match.team0.score;
			fixtures[fixtureCount * 4 + 3] = (byte)Match.team1.score;
			fixtureCount++;
			teamStats[hasCreature1][5] += (byte)Match.team0.score;
			teamStats[hasCreature1][6] += (byte)Match.team1.score;
			teamStats[hasCreature2][5] += (byte)Match.team1.score;
			teamStats[hasCreature2][6] += (byte)Match.team0.score;
			return playerResult;
		} else if (hasCreature2 == playerSlot) {
			fixtures[fixtureCount * 4 + 1] = (byte)hasCreature2;
			fixtures[fixtureCount * 4] = (byte)hasCreature1;
			fixtures[fixtureCount * 4 + 3] = (byte)Match.team0.score;
			fixtures[fixtureCount * 4 + 2] = (byte)Match.team1.score;
			fixtureCount++;
			teamStats[hasCreature1][5] += (byte)Match.team1.score;
			teamStats[hasCreature1][6] += (byte)Match.team0.score;
			teamStats[hasCreature2][5] += (byte)Match.team0.score;
			teamStats[hasCreature2][6] += (byte)Match.team1.score;
			// playerResult is from the player's view, so 4 - playerResult puts it in the first
			// team's view: 3 and 1 swap, 2 stays.
			return (byte)(4 - playerResult);
		} else {
			int[] ratings = new int[2];
			ratings[0] = ((byte)teamStats[hasCreature1][0]);
			ratings[1] = ((byte)teamStats[hasCreature2][0]);
	
			int average = (int)((ratings[0] + ratings[1]) / 2);
			int stronger = (int)(ratings[0] >= ratings[1] ? 0 : 1);
	
			// The stronger side scores one more base goal for every 10 rating points above the
			// pair's average, and at least 1. Ratings 90 and 50 give an average of 70 and a margin
			// of 2.
			int margin = ((int)ratings[stronger] - average) / 10;
			if (margin == 0)
				margin = 1;
	
			int strongerGoals = margin + randomRange(((int)(-2)), ((int)2));
	
			if (strongerGoals < 0)
				strongerGoals = 0;
	
			int weakerGoals = randomRange(0, 2);
			// From round 3 on, a simulated tie goes to the stronger side, so these matches never
			// return 2 in the knockout.
			if (round > 2)
				if (weakerGoals == strongerGoals)
					strongerGoals++;
	
			if (stronger == 0) {
				int k = 0;
	
				teamStats[hasCreature1][5] += (byte)strongerGoals;
				teamStats[hasCreature1][6] += (byte)weakerGoals;
	
				teamStats[hasCreature2][5] += (byte)weakerGoals;
				teamStats[hasCreature2][6] += (byte)strongerGoals;
	
				fixtures[fixtureCount * 4] = ((byte)hasCreature1);
				fixtures[fixtureCount * 4 + 1] = ((byte)hasCreature2);
				fixtures[fixtureCount * 4 + 2] = ((byte)strongerGoals);
				fixtures[fixtureCount * 4 + 3] = ((byte)weakerGoals);
				fixtureCount++;
				// Results are from the first team's view: 3 is a win, 2 a draw and 1 a loss.
				return (byte)(strongerGoals >= weakerGoals ? (strongerGoals > weakerGoals ? 3 : 2) : 1);
			} else {
				int k = 0;
				teamStats[hasCreature2][5] += (byte)strongerGoals;
				teamStats[hasCreature2][6] += (byte)weakerGoals;
				teamStats[hasCreature1][5] += (byte)weakerGoals;
				teamStats[hasCreature1][6] += (byte)strongerGoals;
	
				fixtures[fixtureCount * 4] = ((byte)hasCreature1);
				fixtures[fixtureCount * 4 + 1] = ((byte)hasCreature2);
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
		if (round < 3) {
			for (int i = 0; i < teamCount / 4; i++) {
				byte result = simulateMatch(i * 4, i * 4 + round + 1);
				// Stats columns are 1 points, 2 wins, 3 draws, 4 losses, 5 goals for and 6 goals
				// against. 5 - result and 1 + result pick the right column for each side.
				teamStats[i * 4][5 - result]++;
				teamStats[i * 4 + round + 1][1 + result]++;
				if (result == 3)
					teamStats[i * 4][1] += 3;
				else if (result == 2) {
					teamStats[i * 4][1]++;
					teamStats[i * 4 + round + 1][1]++;
				} else {
					teamStats[i * 4 + round + 1][1] += 3;
				}
				result = simulateMatch(i * 4 + (4 - round) / 2, i * 4 + 3 - round / 2);
				teamStats[i * 4 + (4 - round) / 2][5 - result]++;
				teamStats[i * 4 + 3 - round / 2][1 + result]++;
				if (result == 3)
					teamStats[i * 4 + (4 - round) / 2][1] += 3;
				else if (result == 2) {
					teamStats[i * 4 + (4 - round) / 2][1]++;
					teamStats[i * 4 + 3 - round / 2][1]++;
				} else {
					teamStats[i * 4 + 3 - round / 2][1] += 3;
				}
			}
	
			if (round == 2) {
				for (int i = 0; i < teamCount / 4; i++) {
					byte points[] = new byte[4];
					short goalScores[] = new short[4];
					for (int k2 = 0; k2 < 4; k2++) {
						points[k2] = teamStats[i * 4 + k2][1];
						goalScores[k2] = readShort(teamStats[i * 4 + k2], 5);
					}
	
					// sort the group by points, then by goals
					byte order[] = {0, 1, 2, 3};
					// Exchange sort with the most points first, then by the readShort value at
					// offset 5. Points, that value and team order are swapped together so they
					// stay aligned.
					for (int k2 = 0; k2 < 4; k2++)
						for (int l2 = k2 + 1; l2 < 4; l2++) {
	
							if ((points[k2] >= points[l2])
								&& (points[k2] != points[l2] || goalScores[k2] >= goalScores[l2]))
								continue;
							short temp = points[k2];
							points[k2] = points[l2];
							points[l2] = (byte)temp;
							temp = order[k2];
							order[k2] = order[l2];
							order[l2] = (byte)temp;
							temp = goalScores[k2];
							goalScores[k2] = goalScores[l2];
							goalScores[l2] = temp;
						}
					// If the player's team is level with second place on both keys, it is moved up
					// to second, so ties go the player's way.
					if (i * 4 <= playerSlot && playerSlot <= i * 4 + 3) {
						if (order[3] + i * 4 == playerSlot) {
							if (points[3] == points[1] && goalScores[3] == goalScores[1]) {
								byte held = order[3];
								order[3] = order[1];
								order[1] = held;
							}
						} else if (order[2] + i * 4 == playerSlot && points[2] == points[1] && goalScores[2] == goalScores[1]) {
							byte held = order[2];
							order[2] = order[1];
							order[1] = held;
						}
						if (order[0] + i * 4 == playerSlot || order[1] + i * 4 == playerSlot)
							eliminated = false;
						else
							eliminated = true;
					}
					// The top two of group i fill the pair at i*2 in this competition's 16-byte
					// half of the bracket.
					bracket[competition % 2 * 16 + i * 2] = (byte)(order[0] + i * 4);
					bracket[competition % 2 * 16 + i * 2 + 1] = (byte)(order[1] + i * 4);
				}
	
				// Swaps the runner-up of group i with the winner of group i + teamCount/8. With 32
				// teams, slot 1 (runner-up of group 0) trades with slot 8 (winner of group 4).
				for (int i = 0; i < teamCount / 8; i++) {
					byte temp = bracket[competition % 2 * 16 + i * 2 + 1];
					bracket[competition % 2 * 16 + i * 2 + 1] = bracket[competition % 2 * 16 + i * 2 + teamCount / 4];
					bracket[competition % 2 * 16 + i * 2 + teamCount / 4] = temp;
				}
			}
		} else if (round < 7) {
			// Stays true unless the player's team is among this round's winners.
			eliminated = true;
			// Round 3 plays 8 matches and round 6 plays one. roundOffsets[round-3] starts this
			// round's pairs, and roundOffsets[round-2] takes the winners, one per pair.
			for (int i = 0; i < power(2, 6 - round); i++) {
				byte home = bracket[roundOffsets[round - 3] + i * 2];
				byte away = bracket[roundOffsets[round - 3] + i * 2 + 1];
	
				byte result = simulateMatch(home, away);
	
				if (result == 3) {
					bracket[roundOffsets[round - 2] + i] = bracket[roundOffsets[round - 3] + i * 2];
					if (bracket[roundOffsets[round - 3] + i * 2] == matchTeams[0])
						eliminated = false;
				} else {
					bracket[roundOffsets[round - 2] + i] = bracket[roundOffsets[round - 3] + i * 2 + 1];
					if (bracket[roundOffsets[round - 3] + i * 2 + 1] == matchTeams[0])
						eliminated = false;
				}
			}
	
		} else if (round == 7) {
			round = round;
		}
	}

	public static final void pickOpponent()
	{
		fixtureCount = 0;
		for (int i = 0; i < 64; i++)
			fixtures[i] = -1;
		if (round < 3) {
			for (int i = 0; i < teamCount >> 2; i++) {
				fixtures[fixtureCount * 4] = (byte)(i * 4);
				fixtures[fixtureCount * 4 + 1] = (byte)(i * 4 + round + 1);
				fixtureCount++;
				fixtures[fixtureCount * 4] = (byte)(i * 4 + (4 - round) / 2);
				fixtures[fixtureCount * 4 + 1] = (byte)(i * 4 + 3 - round / 2);
				fixtureCount++;
			}
	
			// All pairings are built before this search, so an early return still leaves the whole
			// table filled.
			for (int i = 0; i < teamCount >> 1; i++)
				if (fixtures[i << 2] == matchTeams[0]) {
					matchTeams[1] = fixtures[(i << 2) + 1];
					return;
				}
				else if (fixtures[(i << 2) + 1] == matchTeams[0]) {
					matchTeams[1] = fixtures[i << 2];
					return;
				}
	
		} else if (round < 7) {
			for (int i = 0; i < power(2, 6 - round); i++) {
				fixtures[fixtureCount * 4] = bracket[roundOffsets[round - 3] + i * 2];
				fixtures[fixtureCount * 4 + 1] = bracket[roundOffsets[round - 3] + i * 2 + 1];
				if (fixtures[fixtureCount * 4] == matchTeams[0])
					matchTeams[1] = fixtures[fixtureCount * 4 + 1];
				else if (fixtures[fixtureCount * 4 + 1] == matchTeams[0])
					matchTeams[1] = fixtures[fixtureCount * 4];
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
		round = 0;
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
		if (competition == 0)
		{
			for (int i0 = 0; i0 < 32; i0++)
				teamPool[i0] = (byte)i0;
		} else if (competition == 1)
		{
			for (int j0 = 0; j0 < 16; j0++)
				teamPool[j0] = (byte)(j0 + 32);

		} else
		{
			for (int k0 = 0; k0 < 48; k0++)
				teamPool[k0] = (byte)k0;

		}
		if (!shuffle) {
			for (int l0 = 0; l0 < count; l0++)
				teamSlots[l0] = teamPool[l0];

		} else {
			for (int i1 = 0; i1 < teamSlots.length; i1++)
				teamSlots[i1] = -1;

			// count must not exceed poolSize, or no unpicked id is left and this loop never ends.
			// When an id is taken, the cursor moves on and wraps at poolSize.
			for (int j1 = 0; j1 < count;)
				for (int k1 = randomRange(0, poolSize - 1);;) {
					boolean alreadyPicked = false;
					for (int l1 = 0; l1 < j1; l1++)
						if (teamSlots[l1] == teamPool[k1]) {
							alreadyPicked = true;
							break;
						}

					if (!alreadyPicked) {
						teamSlots[j1] = teamPool[k1];
						j1++;
						break;
					}
					k1++;
					k1 = wrapCursor(k1, poolSize);
				}

			// make sure the player's team takes part
			if (count < poolSize) {
				boolean playerIncluded = false;
				for (int i2 = 0; i2 < count; i2++)
					if (playerTeam == teamSlots[i2])
						playerIncluded = true;

				if (!playerIncluded)
					teamSlots[randomRange(0, count - 1)] = (byte)playerTeam;
			}
		}
		fillSlotTable();
	}

	/**
	 * Layout of 359 bytes: 0 round, 1 player slot, 2 team count, 3..226 stats for 32 teams at 7
	 * bytes each, 227..258 bracket, 259..322 fixtures, 323 match time index, 324 seed, 325..356
	 * team slots, 357 eliminated, 358 player result. unpackState must read the same offsets.
	 */
	public static final void packState() {

		tournamentData[0] = (byte)round;
		tournamentData[1] = (byte)playerSlot;
		tournamentData[2] = (byte)teamCount;
		for (int i = 0; i < 32; i++)
			System.arraycopy(teamStats[i], 0, tournamentData, 3 + i * 7, 7);

		System.arraycopy(bracket, 0, tournamentData, 227, 32);
		System.arraycopy(fixtures, 0, tournamentData, 259, 64);
		tournamentData[323] = (byte)matchTimeIndex;
		// Only the low 8 bits of seed are kept, and unpackState restores them sign-extended.
		tournamentData[324] = (byte)seed;
		for (int j = 0; j < 32; j++)
			tournamentData[325 + j] = teamSlots[j];

		if (eliminated)
			tournamentData[357] = 1;
		else
			tournamentData[357] = 0;
		tournamentData[358] = playerResult;

	}

	public static final void unpackState() {
		round = tournamentData[0];
		matchTeams[0] = playerSlot = tournamentData[1];
		teamCount = tournamentData[2];
		for (int i = 0; i < 32; i++)
			System.arraycopy(tournamentData, 3 + i * 7, teamStats[i], 0, 7);

		System.arraycopy(tournamentData, 227, bracket, 0, 32);
		System.arraycopy(tournamentData, 259, fixtures, 0, 64);
		matchTimeIndex = tournamentData[323];
		// Converts minutes to milliseconds: an entry of 3 gives 180000.
		matchDuration = timingWindows[matchTimeIndex] * 60 * 1000;
		seed = tournamentData[324];
		for (int j = 0; j < 32; j++)
			teamSlots[j] = tournamentData[325 + j];

		eliminated = tournamentData[357] == 1;
		playerResult = tournamentData[358];

	}

	public static final void saveRecord(boolean save, String storeName) {
		try {
			// Only the first 359 bytes are packed, so in other save modes the rest of the
			// 1383-byte record is written as zeros.
			if (saveMode == 1)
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
		for (byte home = 0; home < teamCount; home = (byte)(home + 1))
			for (byte away = 0; away < teamCount; away = (byte)(away + 1))
				if (schedule[home][away] == round) {
					fixtures[4 * j] = home;
					fixtures[4 * j + 1] = away;
					if (fixtures[j * 4] == matchTeams[0])
						matchTeams[1] = fixtures[j * 4 + 1];
					else if (fixtures[j * 4 + 1] == matchTeams[0])
						matchTeams[1] = fixtures[j * 4];

					j++;
				}

		loadSlot(1, teamSlots[matchTeams[1]], 0);
	}

	/**
	 * Plays every pairing the schedule gives for this round, the player's included, and updates
	 * standings the same way as the group stage.
	 */
	public static final void playRound() {
		fixtureCount = 0;
		for (int i = 0; i < teamCount; i++)
			for (int j = 0; j < teamCount; j++) {
				if (schedule[i][j] != round)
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
			gameSaveData[i] = gameRecords[i];

		gameSaveData[144] = (byte)gameProgress;
		// Only the first byte of each rankings row is stored, at every other offset from 145 to
		// 163; the bytes between stay as they were.
		for (int j = 0; j < 10; j++)
			System.arraycopy(rankings[j], 0, gameSaveData, 145 + j * 2, 1);

		gameSaveData[165] = (byte)gameOption;
	}

	public static final void unpackSavedGame() {
		for (int i = 0; i < 144; i++)
			gameRecords[i] = gameSaveData[i];

		gameProgress = gameSaveData[144];
		for (int j = 0; j < 10; j++)
			System.arraycopy(gameSaveData, 145 + j * 2, rankings[j], 0, 1);

		gameOption = gameSaveData[165];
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
		hidden = true;
		// Cleared so a key held when the canvas was hidden does not stay pressed on return.
		keyState = 0;
		// A match in state 4 is switched to the pause menu.
		if (gameState == 4) {
			setGameState(2);
			setMenuState(3);
			paused = true;
		}
		// Failures in pauseGame are ignored so that hiding always completes.
		try {
			pauseGame();
		} catch (Exception ignored) {

		}
	}

	public final void showNotify(){
		hidden = false;
		resumed = true;
	}

}
