package rh.android.chanllengesudoku.game;

/**
 * The 9x9 cells of one game, read from an 81-digit row-major string in which every nonzero
 * digit is a given.
 */
public class CellCollection {

	public static final int SUDOKU_SIZE = 9;

	public interface OnChangeListener {
		void onChange();
	}

	private final Cell[][] mCells = new Cell[SUDOKU_SIZE][SUDOKU_SIZE];
	private OnChangeListener mOnChangeListener;

	public static CellCollection deserialize(String data) {
		CellCollection cells = new CellCollection();
		for (int r = 0; r < SUDOKU_SIZE; r++) {
			for (int c = 0; c < SUDOKU_SIZE; c++) {
				// A string shorter than 81 characters throws. A character outside '0'-'9' gives a
				// value outside 0-9; AbstractImportTask stores only strings of 81 digits.
				int value = data.charAt(r * SUDOKU_SIZE + c) - '0';
				// Given digits are read-only and empty cells are editable.
				Cell cell = new Cell(r, c, value, value == 0);
				cell.mCellCollection = cells;
				cells.mCells[r][c] = cell;
			}
		}
		return cells;
	}

	public Cell getCell(int rowIndex, int colIndex) {
		return mCells[rowIndex][colIndex];
	}

	public void setOnChangeListener(OnChangeListener listener) {
		mOnChangeListener = listener;
	}

	/**
	 * Every cell calls this on each value or note change, so a command that changes many cells
	 * fires it once per cell.
	 */
	void onChange() {
		if (mOnChangeListener != null) {
			mOnChangeListener.onChange();
		}
	}
}
