package rh.android.chanllengesudoku.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import rh.android.chanllengesudoku.Played;
import rh.android.chanllengesudoku.R;
import rh.android.chanllengesudoku.SoundManager;
import rh.android.chanllengesudoku.StaticString;
import rh.android.chanllengesudoku.effect.Bursts;
import rh.android.chanllengesudoku.game.Cell;
import rh.android.chanllengesudoku.game.CellCollection;
import rh.android.chanllengesudoku.gui.importing.InputRandomSudoku;

@RunWith(RobolectricTestRunner.class)
public class SudokuPlayActivityTest {

	private ActivityController<SudokuPlayActivity> controller;
	private SudokuPlayActivity activity;

	@Before
	public void launch() {
		// Static, and turned off by soundSwitchSilencesTheEffects. Setting it before and after
		// each test means test order does not matter.
		SoundManager.SoundEffectEnable = true;
		controller = Robolectric.buildActivity(SudokuPlayActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void close() {
		// Ends the activity so the next test's launch starts afresh.
		controller.pause().stop().destroy();
		SoundManager.SoundEffectEnable = true;
	}

	/**
	 * Row-major: index i is row i/9, column i%9, and 0 marks an empty cell.
	 */
	static String boardString(CellCollection cells) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 81; i++) {
			sb.append(cells.getCell(i / 9, i % 9).getValue());
		}
		return sb.toString();
	}

	/**
	 * Only filled cells are compared; zeros are skipped.
	 */
	static void assertAgreesWithSolution(String board, String solution) {
		assertTrue(solution.matches("[1-9]{81}"));
		for (int i = 0; i < 81; i++) {
			if (board.charAt(i) != '0') {
				assertEquals(solution.charAt(i), board.charAt(i));
			}
		}
	}

	private String solution() {
		return SudokuPlayActivity.mDatabase.GetInitData(SudokuPlayActivity.mSudokuGameID);
	}

	/**
	 * 'x' matches a cell of any value, since no digit is 'x'. Any other char matches only cells
	 * holding it. The editable flag must match as well.
	 */
	private Cell cell(char wantedValue, boolean editable) {
		String board = boardString(activity.mCells);
		for (int i = 0; i < 81; i++) {
			if ((board.charAt(i) == wantedValue) == (wantedValue != 'x') && activity.mCells.getCell(i / 9, i % 9).isEditable() == editable) {
				return activity.mCells.getCell(i / 9, i % 9);
			}
		}
		throw new AssertionError("no such cell");
	}

	private Cell emptyCell() {
		return cell('0', true);
	}

	private void select(Cell cell) {
		// The board is square; a cell's centre is at (column+0.5, row+0.5) times a ninth of its
		// width. For example, 450 px puts cell (1,2) at x=125, y=75.
		float size = activity.mSudokuBoard.getWidth() / 9f;
		// An ACTION_UP alone selects the cell.
		activity.mSudokuBoard.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
				(cell.getColumnIndex() + 0.5f) * size, (cell.getRowIndex() + 0.5f) * size, 0));
		assertEquals(cell, activity.mSudokuBoard.getSelectedCell());
	}

	private void menu(int itemId) {
		activity.onOptionsItemSelected(new RoboMenuItem(itemId));
	}

	/**
	 * Reads the same row-major string as boardString: row 2, column 3 is char 21.
	 */
	private int digit(Cell cell) {
		return solution().charAt(cell.getRowIndex() * 9 + cell.getColumnIndex()) - '0';
	}

	@Test
	public void launcherShowsStoredPuzzleThatAgreesWithItsSolution() {
		String shown = boardString(activity.mSudokuBoard.getCells());
		assertEquals(SudokuPlayActivity.mDatabase.getData(SudokuPlayActivity.mSudokuGameID), shown);
		assertTrue(shown.contains("0"));
		assertAgreesWithSolution(shown, solution());
	}

	@Test
	public void newGameAtEachLevelIsStoredAndShown() {
		// Levels Easy to Vintage are consecutive item ids in group 1.
		for (int level = InputRandomSudoku.Easy; level <= InputRandomSudoku.Vintage; level++) {
			long before = SudokuPlayActivity.mSudokuGameID;
			RoboMenuItem item = new RoboMenuItem(level);
			item.setGroupId(1);
			activity.onOptionsItemSelected(item);
			// Each new game gets a larger id.
			assertTrue(SudokuPlayActivity.mSudokuGameID > before);
			assertAgreesWithSolution(boardString(activity.mSudokuBoard.getCells()), solution());
		}
	}

	@Test
	public void digitEnteredWithSoundThenClearedAndUndone() {
		Cell cell = emptyCell();
		select(cell);
		activity.findViewById(R.id.button_7).performClick();
		assertEquals(7, cell.getValue());
		assertTrue(Played.sound(activity.mSoundManager, R.raw.insert));
		activity.findViewById(R.id.button_clear).performClick();
		assertEquals(0, cell.getValue());
		// The first undo brings back the 7 that the clear removed; the second undo removes it.
		menu(R.string.undo);
		assertEquals(7, cell.getValue());
		menu(R.string.undo);
		assertEquals(0, cell.getValue());
	}

	@Test
	public void givenCellIsNotChangedByTheNumpad() {
		Cell given = cell('x', false);
		int value = given.getValue();
		select(given);
		activity.findViewById(R.id.button_clear).performClick();
		assertEquals(value, given.getValue());
	}

	@Test
	public void notesEditedFilledInAndClearedWithUndo() {
		Cell cell = emptyCell();
		select(cell);
		menu(R.string.edit_note);
		activity.findViewById(R.id.button_3).performClick();
		activity.findViewById(R.id.button_5).performClick();
		// Notes are a bitmask with bit d-1 for digit d: 3 and 5 give 4|16 = 20.
		assertEquals((1 << 2) | (1 << 4), cell.getNote());
		assertEquals(0, cell.getValue());

		menu(R.string.fill_in_notes);
		for (int i = 0; i < 81; i++) {
			Cell c = activity.mCells.getCell(i / 9, i % 9);
			if (c.getValue() == 0) {
				assertTrue(c.getNote() != 0);
				// Filled-in notes must include the cell's solution digit.
				assertTrue((c.getNote() & (1 << (digit(c) - 1))) != 0);
				for (int k = 0; k < 9; k++) {
					int inRow = activity.mCells.getCell(c.getRowIndex(), k).getValue();
					// k walks the 3x3 box: for row 4 and column 7, the box starts at (3,6) and k=5
					// is (4,8).
					int inBox = activity.mCells.getCell(c.getRowIndex() / 3 * 3 + k / 3, c.getColumnIndex() / 3 * 3 + k % 3).getValue();
					// Notes must exclude every digit already in the row and the box.
					assertTrue(inRow == 0 || (c.getNote() & (1 << (inRow - 1))) == 0);
					assertTrue(inBox == 0 || (c.getNote() & (1 << (inBox - 1))) == 0);
				}
			}
		}
		menu(R.string.clear_all_notes);
		assertEquals(0, cell.getNote());
		// One undo for the clearing and one for the filling in, back to the notes 3 and 5.
		menu(R.string.undo);
		menu(R.string.undo);
		assertEquals((1 << 2) | (1 << 4), cell.getNote());
	}

	@Test
	public void randomTipFillsOneCellWithItsSolution() {
		String before = boardString(activity.mCells);
		menu(R.string.tip_mode_random);
		String after = boardString(activity.mCells);
		int changed = 0;
		for (int i = 0; i < 81; i++) {
			if (before.charAt(i) != after.charAt(i)) {
				changed++;
				assertEquals('0', before.charAt(i));
				assertEquals(solution().charAt(i), after.charAt(i));
			}
		}
		assertEquals(1, changed);
	}

	@Test
	public void selectedCellTipFillsItOrRefusesAGiven() {
		Cell cell = emptyCell();
		select(cell);
		menu(R.string.tip_mode_select);
		assertEquals(digit(cell), cell.getValue());

		select(cell('x', false));
		menu(R.string.tip_mode_select);
		assertEquals(activity.getString(R.string.tip_in_readonly), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongEntryIsMarkedWithTheErrorSound() {
		Cell cell = emptyCell();
		select(cell);
		// digit%9+1 is never the solution digit; 9 becomes 1.
		int wrong = digit(cell) % 9 + 1;
		// The button ids skip one after button_5, so for 6 to 9 the offset is the digit itself,
		// not the digit minus one.
		activity.findViewById(R.id.button_1 + (wrong <= 5 ? wrong - 1 : wrong)).performClick();
		assertEquals(wrong, cell.getValue());
		menu(R.string.tip_mode_random);
		// A wrong entry makes a tip impossible.
		assertEquals(activity.getString(R.string.puzzle_no_solve), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.mSudokuBoard.isConflict(cell.getRowIndex(), cell.getColumnIndex()));
		assertTrue(Played.sound(activity.mSoundManager, R.raw.error));
		activity.findViewById(R.id.button_clear).performClick();
		assertFalse(activity.mSudokuBoard.isConflict(cell.getRowIndex(), cell.getColumnIndex()));
	}

	@Test
	public void fullRightBoardWinsWithSoundAndBurst() {
		String solution = solution();
		for (int i = 0; i < 81; i++) {
			Cell c = activity.mCells.getCell(i / 9, i % 9);
			if (c.getValue() == 0) {
				// Filling the last empty cell with the right digit triggers the win.
				Cell.setValue(c, solution.charAt(i) - '0');
			}
		}
		assertTrue(Played.sound(activity.mSoundManager, R.raw.win));
		// The burst is 200 particles, all gone after four seconds of looper time.
		assertEquals(200, Bursts.particles(activity.mParticleView));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
		assertEquals(0, Bursts.particles(activity.mParticleView));
	}

	@Test
	public void commandsAndBoardKeptWhenTheActivityIsRecreated() {
		Cell cell = emptyCell();
		select(cell);
		activity.findViewById(R.id.button_4).performClick();
		menu(R.string.fill_in_notes);
		long game = SudokuPlayActivity.mSudokuGameID;
		// Recreating keeps the game id, the board and the undo history.
		activity = controller.recreate().get();
		assertEquals(game, SudokuPlayActivity.mSudokuGameID);
		Cell again = activity.mCells.getCell(cell.getRowIndex(), cell.getColumnIndex());
		assertEquals(4, again.getValue());
		menu(R.string.undo);
		// The last command was fill_in_notes, so this undo removes the notes and the 4 stays.
		assertEquals(4, again.getValue());
		assertEquals(0, activity.mCells.getCell(emptyCell().getRowIndex(), emptyCell().getColumnIndex()).getNote());
		menu(R.string.undo);
		assertEquals(0, again.getValue());
	}

	@Test
	public void soundSwitchSilencesTheEffects() {
		menu(R.string.sound_effect_enable);
		assertFalse(SoundManager.SoundEffectEnable);
		select(emptyCell());
		activity.findViewById(R.id.button_2).performClick();
		assertFalse(Played.sound(activity.mSoundManager, R.raw.insert));
		menu(R.string.sound_effect_enable);
		assertTrue(SoundManager.SoundEffectEnable);
	}

	@Test
	public void wifiStateIsFollowedWhileTheGameRuns() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The broadcast carries no extras; the state comes from the ConnectivityManager set above.
		activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(StaticString.wifi_status);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(StaticString.wifi_status);
		// connected some time after Wi-Fi was switched on: only the connection changes then
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(StaticString.wifi_status);
	}
}
