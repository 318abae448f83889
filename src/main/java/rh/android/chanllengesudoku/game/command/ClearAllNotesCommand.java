package rh.android.chanllengesudoku.game.command;

import rh.android.chanllengesudoku.game.CellCollection;

/**
 * Clears the notes of every cell.
 */
public class ClearAllNotesCommand extends AbstractMultiNoteCommand {

	@Override
	void execute() {
		// Taken before clearing, so undo can give every cell its note back.
		saveOldNotes();
		CellCollection cells = getCells();
		for (int r = 0; r < CellCollection.SUDOKU_SIZE; r++) {
			for (int c = 0; c < CellCollection.SUDOKU_SIZE; c++) {
				cells.getCell(r, c).setNote(0);
			}
		}
	}
}
