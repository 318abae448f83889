package rh.android.chanllengesudoku.game.command;

import android.os.Bundle;

import rh.android.chanllengesudoku.game.CellCollection;

/**
 * A command that changes the notes of many cells; undo gives every cell back its old note.
 */
public abstract class AbstractMultiNoteCommand extends AbstractCellCommand {

	private int[] mOldNotes;

	/**
	 * Must run before any note changes. Index i holds row i/9, column i%9, so 10 is row 1, column
	 * 1.
	 */
	protected void saveOldNotes() {
		CellCollection cells = getCells();
		mOldNotes = new int[CellCollection.SUDOKU_SIZE * CellCollection.SUDOKU_SIZE];
		for (int i = 0; i < mOldNotes.length; i++) {
			mOldNotes[i] = cells.getCell(i / CellCollection.SUDOKU_SIZE, i % CellCollection.SUDOKU_SIZE).getNote();
		}
	}

	@Override
	void undo() {
		CellCollection cells = getCells();
		// Sets back all 81 notes, so the listener fires 81 times.
		for (int i = 0; i < mOldNotes.length; i++) {
			cells.getCell(i / CellCollection.SUDOKU_SIZE, i % CellCollection.SUDOKU_SIZE).setNote(mOldNotes[i]);
		}
	}

	@Override
	void saveState(Bundle outState) {
		// Only the old notes are kept; the new notes can be worked out again by execute.
		outState.putIntArray("oldNotes", mOldNotes);
	}

	@Override
	void restoreState(Bundle inState) {
		mOldNotes = inState.getIntArray("oldNotes");
	}
}
