package rh.android.chanllengesudoku.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import rh.android.chanllengesudoku.R;
import rh.android.chanllengesudoku.game.CellCollection;
import rh.android.chanllengesudoku.gui.importing.InputRandomSudoku;

@RunWith(RobolectricTestRunner.class)
public class SudokuPlayActivityTest {

	static String boardString(CellCollection cells) {
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 9; c++) {
				sb.append(cells.getCell(r, c).getValue());
			}
		}
		return sb.toString();
	}

	static void assertAgreesWithSolution(String board, String solution) {
		assertEquals(81, solution.length());
		assertTrue(solution.matches("[1-9]{81}"));
		for (int i = 0; i < 81; i++) {
			if (board.charAt(i) != '0') {
				assertEquals(solution.charAt(i), board.charAt(i));
			}
		}
	}

	@Test
	public void launcherShowsStoredPuzzleThatAgreesWithItsSolution() {
		SudokuPlayActivity activity = Robolectric.buildActivity(SudokuPlayActivity.class).setup().get();
		SudokuBoardView board = activity.findViewById(R.id.sudoku_board);
		String shown = boardString(board.getCells());
		assertEquals(SudokuPlayActivity.mDatabase.getData(SudokuPlayActivity.mSudokuGameID), shown);
		assertTrue(shown.contains("0"));
		assertAgreesWithSolution(shown, SudokuPlayActivity.mDatabase.GetInitData(SudokuPlayActivity.mSudokuGameID));
	}

	@Test
	public void newGameAtEachLevelIsStoredAndShown() {
		SudokuPlayActivity activity = Robolectric.buildActivity(SudokuPlayActivity.class).setup().get();
		SudokuBoardView board = activity.findViewById(R.id.sudoku_board);
		for (int level = InputRandomSudoku.Easy; level <= InputRandomSudoku.Vintage; level++) {
			long before = SudokuPlayActivity.mSudokuGameID;
			RoboMenuItem item = new RoboMenuItem(level);
			item.setGroupId(1);
			activity.onOptionsItemSelected(item);
			assertTrue(SudokuPlayActivity.mSudokuGameID > before);
			assertAgreesWithSolution(boardString(board.getCells()),
					SudokuPlayActivity.mDatabase.GetInitData(SudokuPlayActivity.mSudokuGameID));
		}
	}
}
