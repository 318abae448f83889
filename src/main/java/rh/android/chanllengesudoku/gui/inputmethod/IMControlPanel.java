package rh.android.chanllengesudoku.gui.inputmethod;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import rh.android.chanllengesudoku.R;
import rh.android.chanllengesudoku.SoundManager;
import rh.android.chanllengesudoku.game.Cell;
import rh.android.chanllengesudoku.game.command.CommandStack;
import rh.android.chanllengesudoku.game.command.EditCellNoteCommand;
import rh.android.chanllengesudoku.game.command.SetCellValueCommand;
import rh.android.chanllengesudoku.gui.SudokuBoardView;

/**
 * The numpad under the board: enters a digit into the selected cell, or in note mode switches that
 * digit in the cell's note. It keeps the board the commands work on.
 */
public class IMControlPanel extends LinearLayout implements View.OnClickListener {

	/**
	 * The index is the digit: 0 clears and 1-9 enter that digit. Each button keeps its index as
	 * its tag.
	 */
	private static final int[] NUMBER_BUTTONS = { R.id.button_clear, R.id.button_1, R.id.button_2,
			R.id.button_3, R.id.button_4, R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8,
			R.id.button_9 };

	/**
	 * Static: the board from the last initialize call is shared by every panel and read through
	 * getBoard.
	 */
	private static SudokuBoardView mBoard;
	private CommandStack mCommandStack;
	private SoundManager mSoundManager;
	private boolean mEditNote;

	public IMControlPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.im_numpad, this, true);
		for (int number = 0; number < NUMBER_BUTTONS.length; number++) {
			View button = findViewById(NUMBER_BUTTONS[number]);
			button.setTag(number);
			button.setOnClickListener(this);
		}
	}

	public void initialize(SudokuBoardView board, CommandStack commandStack, SoundManager soundManager) {
		mBoard = board;
		mCommandStack = commandStack;
		mSoundManager = soundManager;
	}

	public static SudokuBoardView getBoard() {
		return mBoard;
	}

	public void setEditNote(boolean editNote) {
		mEditNote = editNote;
	}

	@Override
	public void onClick(View v) {
		Cell cell = mBoard.getSelectedCell();
		// Nothing happens without a selected cell or on a given cell.
		if (cell == null || !cell.isEditable()) {
			return;
		}
		int number = (Integer) v.getTag();
		if (mEditNote) {
			// XOR flips only this digit's bit: note 5 (digits 1 and 3) with digit 3 gives 1. The
			// clear button empties the whole note.
			int note = number == 0 ? 0 : cell.getNote() ^ (1 << (number - 1));
			mCommandStack.execute(new EditCellNoteCommand(cell, note));
		} else {
			// 0 from the clear button empties the cell.
			mCommandStack.execute(new SetCellValueCommand(cell, number));
			// The sound plays for digits, not for note edits.
			mSoundManager.PlayInsertSound();
		}
	}
}
