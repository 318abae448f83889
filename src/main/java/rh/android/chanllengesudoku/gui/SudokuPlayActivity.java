package rh.android.chanllengesudoku.gui;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.wiyun.game.WiGame;

import rh.android.chanllengesudoku.R;
import rh.android.chanllengesudoku.SudokuLog;
import rh.android.chanllengesudoku.db.SudokuDatabase;
import rh.android.chanllengesudoku.db.SudokuInvalidFormatException;
import rh.android.chanllengesudoku.game.CellCollection;
import rh.android.chanllengesudoku.gui.importing.InputRandomSudoku;
import rh.android.chanllengesudoku.gui.inputmethod.IMControlPanel;

/**
 * The game screen and the program's start: makes a puzzle, stores it and shows it on the board.
 */
public class SudokuPlayActivity extends Activity {

	public static DisplayMetrics dm;
	public static SudokuDatabase mDatabase;
	public static long mSudokuGameID;

	/** Menu group of the five levels; an item's id is its level. */
	private static final int MENU_GROUP_LEVEL = 1;
	private static final int[] LEVEL_NAMES = { R.string.difficulty_easy, R.string.difficulty_medium,
			R.string.difficulty_hard, R.string.difficulty_veryhard, R.string.difficulty_vintage };

	private SudokuBoardView mSudokuBoard;
	private CellCollection mCells;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sudoku_play);
		dm = getResources().getDisplayMetrics();
		mDatabase = new SudokuDatabase(this);
		mSudokuBoard = (SudokuBoardView) findViewById(R.id.sudoku_board);
		((IMControlPanel) findViewById(R.id.input_methods)).initialize(mSudokuBoard);
		newGame(InputRandomSudoku.Easy);
		WiGame.init(this);
	}

	/** A won game's score on the game community's board: the number of cells the player filled in. */
	void onGameWon() {
		WiGame.submitScore("sudoku", (int) java.util.stream.IntStream.range(0, 81).filter(i -> mCells.getCell(i / 9, i % 9).isEditable()).count(), null);
	}

	/**
	 * Makes a puzzle of the given level, stores it in that level's folder and shows it.
	 */
	void newGame(int level) {
		try {
			InputRandomSudoku task = new InputRandomSudoku(getString(LEVEL_NAMES[level - 1]), level, true);
			mSudokuGameID = task.importInto(mDatabase);
		} catch (SudokuInvalidFormatException e) {
			SudokuLog.d(this, "the new game is not stored: " + e.getMessage());
			return;
		}
		mCells = CellCollection.deserialize(mDatabase.getData(mSudokuGameID));
		mSudokuBoard.setCells(mCells);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SubMenu levels = menu.addSubMenu(R.string.select_difficulty);
		for (int level = InputRandomSudoku.Easy; level <= InputRandomSudoku.Vintage; level++) {
			levels.add(MENU_GROUP_LEVEL, level, level, LEVEL_NAMES[level - 1]);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getGroupId() == MENU_GROUP_LEVEL) {
			newGame(item.getItemId());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDatabase.close();
	}
}
