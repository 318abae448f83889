package rh.android.chanllengesudoku.game.command;

import rh.android.chanllengesudoku.game.Cell;
import rh.android.chanllengesudoku.game.CellCollection;

/**
 * Notes in every empty cell the digits that its row, column and 3x3 box still leave open.
 */
public class FillInNotesCommand extends AbstractMultiNoteCommand {

	@Override
	void execute() {
		saveOldNotes();
		CellCollection cells = getCells();
		for (int r = 0; r < CellCollection.SUDOKU_SIZE; r++) {
			for (int c = 0; c < CellCollection.SUDOKU_SIZE; c++) {
				Cell cell = cells.getCell(r, c);
				// Filled cells keep their notes untouched.
				if (cell.getValue() != 0) {
					continue;
				}
				// bit n-1 stands for digit n
				int note = (1 << CellCollection.SUDOKU_SIZE) - 1;
				for (int i = 0; i < CellCollection.SUDOKU_SIZE; i++) {
					note &= ~bit(cells.getCell(r, i).getValue());
					note &= ~bit(cells.getCell(i, c).getValue());
					// The i-th cell of the 3x3 box: for r=4, c=7 the box starts at (3, 6), and i=5
					// is (4, 8).
					note &= ~bit(cells.getCell(r / 3 * 3 + i / 3, c / 3 * 3 + i % 3).getValue());
				}
				cell.setNote(note);
			}
		}
	}

	private static int bit(int value) {
		// An empty cell (0) clears no bit; digit 5 gives 1 << 4 = 16.
		return value == 0 ? 0 : 1 << (value - 1);
	}
}
