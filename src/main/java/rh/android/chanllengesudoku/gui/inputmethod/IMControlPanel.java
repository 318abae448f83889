package rh.android.chanllengesudoku.gui.inputmethod;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import rh.android.chanllengesudoku.gui.SudokuBoardView;

/**
 * The input panel under the board; it keeps the board the commands work on.
 */
public class IMControlPanel extends LinearLayout {

	private static SudokuBoardView mBoard;

	public IMControlPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize(SudokuBoardView board) {
		mBoard = board;
	}

	public static SudokuBoardView getBoard() {
		return mBoard;
	}
}
