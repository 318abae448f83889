package rh.android.chanllengesudoku.game;

/**
 * One cell of the board: its place, its digit (0 = empty) and whether the player may change it.
 */
public class Cell {

	private final int mRowIndex;
	private final int mColumnIndex;
	private int mValue;
	private boolean mEditable;
	/** The digits noted in the cell: bit n-1 stands for digit n. */
	private int mNote;
	/**
	 * Set only by CellCollection.deserialize; while it is null, value and note changes tell no
	 * one.
	 */
	CellCollection mCellCollection;

	public Cell(int rowIndex, int columnIndex, int value, boolean editable) {
		mRowIndex = rowIndex;
		mColumnIndex = columnIndex;
		mValue = value;
		mEditable = editable;
	}

	public int getRowIndex() {
		return mRowIndex;
	}

	public int getColumnIndex() {
		return mColumnIndex;
	}

	public int getValue() {
		return mValue;
	}

	public boolean isEditable() {
		return mEditable;
	}

	public int getNote() {
		return mNote;
	}

	public void setNote(int note) {
		mNote = note;
		if (mCellCollection != null) {
			mCellCollection.onChange();
		}
	}

	/**
	 * Sets the digit of the given cell and tells its collection.
	 */
	public static void setValue(Cell cell, int value) {
		// The editable flag is not checked here; the numpad checks it, and a restore writes saved
		// digits into given cells too.
		cell.mValue = value;
		if (cell.mCellCollection != null) {
			cell.mCellCollection.onChange();
		}
	}
}
