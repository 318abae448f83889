package rh.android.chanllengesudoku.game.command;

import rh.android.chanllengesudoku.game.CellCollection;

/**
 * A command that works on the cells of the game; the command stack hands them in before it runs
 * or restores the command.
 */
public abstract class AbstractCellCommand extends AbstractCommand {

	private CellCollection mCells;

	protected CellCollection getCells() {
		return mCells;
	}

	/**
	 * Only CommandStack sets this, before execute or restoreState; until then getCells returns
	 * null.
	 */
	void setCells(CellCollection cells) {
		mCells = cells;
	}
}
