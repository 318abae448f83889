package rh.android.chanllengesudoku.game.command;

import android.os.Bundle;

import rh.android.chanllengesudoku.game.Cell;

/**
 * Enters a digit into a cell, or clears it with 0.
 */
public class SetCellValueCommand extends AbstractCellCommand {

	private int mCellRow;
	private int mCellColumn;
	private int mValue;
	private int mOldValue;

	/**
	 * Keeps the place rather than the Cell, so the command still applies to the new collection
	 * handed in after a restore.
	 */
	public SetCellValueCommand(Cell cell, int value) {
		mCellRow = cell.getRowIndex();
		mCellColumn = cell.getColumnIndex();
		mValue = value;
	}

	/**
	 * For rebuilding a saved command; restoreState fills every field.
	 */
	SetCellValueCommand() {
	}

	@Override
	void execute() {
		Cell cell = getCells().getCell(mCellRow, mCellColumn);
		// Taken when the command runs, so undo puts back the digit, possibly 0, that the cell held
		// just then.
		mOldValue = cell.getValue();
		Cell.setValue(cell, mValue);
	}

	@Override
	void undo() {
		Cell.setValue(getCells().getCell(mCellRow, mCellColumn), mOldValue);
	}

	@Override
	void saveState(Bundle outState) {
		outState.putInt("cellRow", mCellRow);
		outState.putInt("cellColumn", mCellColumn);
		outState.putInt("value", mValue);
		outState.putInt("oldValue", mOldValue);
	}

	@Override
	void restoreState(Bundle inState) {
		mCellRow = inState.getInt("cellRow");
		mCellColumn = inState.getInt("cellColumn");
		mValue = inState.getInt("value");
		mOldValue = inState.getInt("oldValue");
	}
}
