package rh.android.chanllengesudoku.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import rh.android.chanllengesudoku.WhereConflict;
import rh.android.chanllengesudoku.game.Cell;
import rh.android.chanllengesudoku.game.CellCollection;

/**
 * Draws the board and lets the player select a cell.
 */
public class SudokuBoardView extends View {

	private CellCollection mCells;
	private Cell mSelectedCell;
	private ArrayList<WhereConflict> mConflicts = new ArrayList<WhereConflict>();
	private final Paint mLinePaint = new Paint();
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mReadOnlyPaint = new Paint();
	private final Paint mSelectedPaint = new Paint();
	private final Paint mConflictPaint = new Paint();
	private final Paint mNotePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SudokuBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint.setColor(Color.BLACK);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mReadOnlyPaint.setColor(Color.LTGRAY);
		mSelectedPaint.setColor(Color.YELLOW);
		mConflictPaint.setColor(Color.rgb(255, 128, 128));
		mNotePaint.setColor(Color.DKGRAY);
		mNotePaint.setTextAlign(Paint.Align.CENTER);
		setBackgroundColor(Color.WHITE);
	}

	public void setCells(CellCollection cells) {
		mCells = cells;
		mSelectedCell = null;
		mConflicts.clear();
		invalidate();
	}

	/**
	 * Marks the cells that disagree with the solution until the board changes again.
	 */
	public void setConflicts(ArrayList<WhereConflict> conflicts) {
		// The list is kept as passed, not copied. The activity passes an empty list on every board
		// change, which clears the marks.
		mConflicts = conflicts;
		invalidate();
	}

	public boolean isConflict(int row, int col) {
		for (WhereConflict wc : mConflicts) {
			// pointY is compared with the row and pointX with the column.
			if (wc.pointY == row && wc.pointX == col) {
				return true;
			}
		}
		return false;
	}

	public CellCollection getCells() {
		return mCells;
	}

	public Cell getSelectedCell() {
		return mSelectedCell;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Square: the smaller of the two offered sizes, or the larger one if the smaller is 0.
		int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		if (size == 0) {
			size = Math.max(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(size, size);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A cell is selected when the finger lifts, and only once cells are set and the view has a
		// width.
		if (mCells != null && event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
			float cellSize = getWidth() / 9f;
			// On a 450-pixel view a cell is 50 pixels, so a touch at (120, 310) selects row 6,
			// column 2.
			int row = (int) (event.getY() / cellSize);
			int col = (int) (event.getX() / cellSize);
			// A lift outside the grid selects nothing.
			if (row >= 0 && row < CellCollection.SUDOKU_SIZE && col >= 0 && col < CellCollection.SUDOKU_SIZE) {
				mSelectedCell = mCells.getCell(row, col);
				invalidate();
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCells == null) {
			return;
		}
		// The width alone sets the grid; onMeasure keeps the height equal to it.
		float cellSize = getWidth() / 9f;
		mTextPaint.setTextSize(cellSize * 0.7f);
		mNotePaint.setTextSize(cellSize / 3.5f);
		for (int r = 0; r < CellCollection.SUDOKU_SIZE; r++) {
			for (int c = 0; c < CellCollection.SUDOKU_SIZE; c++) {
				Cell cell = mCells.getCell(r, c);
				float left = c * cellSize;
				float top = r * cellSize;
				// A conflict mark wins over the selection, which wins over the shading of given
				// cells.
				if (isConflict(r, c)) {
					canvas.drawRect(left, top, left + cellSize, top + cellSize, mConflictPaint);
				} else if (cell == mSelectedCell) {
					canvas.drawRect(left, top, left + cellSize, top + cellSize, mSelectedPaint);
				} else if (!cell.isEditable()) {
					canvas.drawRect(left, top, left + cellSize, top + cellSize, mReadOnlyPaint);
				}
				// A cell shows its digit or its notes, never both; a note is kept but hidden while
				// a digit is set.
				if (cell.getValue() != 0) {
					canvas.drawText(String.valueOf(cell.getValue()), left + cellSize / 2,
							top + cellSize * 0.75f, mTextPaint);
				} else {
					for (int n = 1; n <= 9; n++) {
						if ((cell.getNote() & (1 << (n - 1))) != 0) {
							// Notes sit in a 3x3 grid by digit: digit 5 is centred at 3/6 of the
							// width, with its baseline at 3.6/6 of the height.
							canvas.drawText(String.valueOf(n), left + cellSize * ((n - 1) % 3 * 2 + 1) / 6,
									top + cellSize * ((n - 1) / 3 * 2 + 1.6f) / 6, mNotePaint);
						}
					}
				}
			}
		}
		for (int i = 0; i <= CellCollection.SUDOKU_SIZE; i++) {
			// Ten lines each way; every third one, both borders included, is 3 wide to mark the
			// boxes.
			mLinePaint.setStrokeWidth(i % 3 == 0 ? 3 : 1);
			canvas.drawLine(0, i * cellSize, getWidth(), i * cellSize, mLinePaint);
			// Vertical lines end at the width, which equals the height.
			canvas.drawLine(i * cellSize, 0, i * cellSize, getWidth(), mLinePaint);
		}
	}
}
