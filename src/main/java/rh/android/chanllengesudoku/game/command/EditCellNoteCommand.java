package rh.android.chanllengesudoku.game.command;

import android.os.Bundle;

import rh.android.chanllengesudoku.game.Cell;

/**
 * Replaces the note of one cell.
 */
public class EditCellNoteCommand extends AbstractCellCommand {

	private int mCellRow;
	private int mCellColumn;
	private int mNote;
	private int mOldNote;

	/**
	 * Keeps row and column rather than the Cell, so the command works on whatever collection it is
	 * handed after a restore.
	 */
	public EditCellNoteCommand(Cell cell, int note) {
		mCellRow = cell.getRowIndex();
		mCellColumn = cell.getColumnIndex();
		mNote = note;
	}

	/**
	 * For rebuilding a saved command; restoreState fills every field.
	 */
	EditCellNoteCommand() {
	}

	@Override
	void execute() {
		Cell cell = getCells().getCell(mCellRow, mCellColumn);
		// Read when the command runs, so undo gives back the note the cell held at that moment.
		mOldNote = cell.getNote();
		cell.setNote(mNote);
	}

	@Override
	void undo() {
		getCells().getCell(mCellRow, mCellColumn).setNote(mOldNote);
	}

	@Override
	void saveState(Bundle outState) {
		outState.putInt("cellRow", mCellRow);
		outState.putInt("cellColumn", mCellColumn);
		outState.putInt("note", mNote);
		outState.putInt("oldNote", mOldNote);
	}

	@Override
	void restoreState(Bundle inState) {
		mCellRow = inState.getInt("cellRow");
		mCellColumn = inState.getInt("cellColumn");
		mNote = inState.getInt("note");
		mOldNote = inState.getInt("oldNote");
	}
}
