package rh.android.chanllengesudoku;

import android.util.Log;

/**
 * Writes debug logs under the tag "Sudoku", and does nothing when `DEBUG` is false.
 */
public abstract class SudokuLog {

	static final boolean DEBUG = true; 

	public static void d(Object obj, String message) {
		if(!DEBUG) return;
		String className = obj.getClass().getName();
		// The text after the last dot is the simple class name, so `a.b.Board` logs as "Board:
		// message".
		Log.d("Sudoku", className.substring(className.lastIndexOf('.') + 1)
				+ ": " + message);
	}

	public static void d(String message) {
		if(!DEBUG) return;
		Log.d("Sudoku", message);
	}
}
