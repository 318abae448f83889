package rh.android.chanllengesudoku.gui.importing;

import rh.android.chanllengesudoku.db.SudokuDatabase;
import rh.android.chanllengesudoku.db.SudokuImportParams;
import rh.android.chanllengesudoku.db.SudokuInvalidFormatException;

/**
 * Base of the tasks that store puzzles: a subclass names the folder and hands each game
 * to importGame from processImport.
 */
public abstract class AbstractImportTask {

	private SudokuDatabase mDatabase;
	/**
	 * -1 until a folder or game is stored; importInto returns -1 when processImport stores no
	 * game.
	 */
	private long mFolderID = -1;
	private long mSudokuID = -1;
	private SudokuImportParams mImportParams = new SudokuImportParams();

	/**
	 * Runs processImport against the database and returns the id of the last stored game.
	 */
	public long importInto(SudokuDatabase database) throws SudokuInvalidFormatException {
		mDatabase = database;
		processImport();
		// Only the last game's id is returned; the ids of earlier games in a multi-game task are
		// not.
		return mSudokuID;
	}

	protected abstract void processImport() throws SudokuInvalidFormatException;

	protected void appendToFolder(String name) {
		mFolderID = mDatabase.getOrInsertFolder(name);
	}

	protected void importFolder(String name) {
		mFolderID = mDatabase.insertFolder(name, System.currentTimeMillis());
	}

	protected void importGame(String data, String initData) throws SudokuInvalidFormatException {
		// Exactly 81 ASCII digits: null, short or other input throws before anything is stored.
		// initData is not checked.
		if (data == null || !data.matches("[0-9]{81}")) {
			throw new SudokuInvalidFormatException("Invalid format of sudoku data: " + data);
		}
		// One params object is reused, so it is cleared for each game.
		mImportParams.clear();
		mImportParams.data = data;
		mImportParams.init_data = initData;
		mImportParams.created = System.currentTimeMillis();
		// Needs a folder first; without appendToFolder or importFolder the folder id is still -1.
		mSudokuID = mDatabase.insertSudoku(mFolderID, mImportParams);
	}
}
