package rh.android.chanllengesudoku.db;

/**
 * Thrown when puzzle data to be stored is not 81 digits.
 */
public class SudokuInvalidFormatException extends Exception {

	private static final long serialVersionUID = 1L;

	public SudokuInvalidFormatException(String message) {
		super(message);
	}
}
