package rh.android.chanllengesudoku.gui.importing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rh.android.chanllengesudoku.db.SudokuDatabase;
import rh.android.chanllengesudoku.db.SudokuInvalidFormatException;

@RunWith(RobolectricTestRunner.class)
public class AbstractImportTaskTest {

	private final SudokuDatabase database = new SudokuDatabase(RuntimeEnvironment.getApplication());

	/** Stores one game. */
	private static class OneGame extends AbstractImportTask {
		final String data;

		OneGame(String data) {
			this.data = data;
		}

		@Override
		protected void processImport() throws SudokuInvalidFormatException {
			appendToFolder("Bad");
			importGame(data, null);
		}
	}

	@Test
	public void foldersAreFoundByNameOrMade() {
		long easy = database.getOrInsertFolder("Easy");
		// Asking for an existing name returns the same folder id.
		assertEquals(easy, database.getOrInsertFolder("Easy"));
		assertNotEquals(easy, database.getOrInsertFolder("Hard"));
		// insertFolder adds a second folder even when the name already exists, so it gets a new
		// id.
		assertNotEquals(easy, database.insertFolder("Easy", 0));
	}

	@Test
	public void generatedGameIsStoredAndReadBack() throws Exception {
		InputRandomSudoku task = new InputRandomSudoku("Medium", InputRandomSudoku.Medium, false);
		long id = task.importInto(database);
		String data = database.getData(id);
		String solution = database.GetInitData(id);
		assertEquals(81, data.length());
		for (int i = 0; i < 81; i++) {
			// Each of the 81 characters is either '0' for an empty cell or the solution's digit at
			// that index.
			assertTrue(data.charAt(i) == '0' || data.charAt(i) == solution.charAt(i));
		}
		// Changing the init data must leave the stored game data untouched.
		database.UpdateInitData(id, "1");
		assertEquals("1", database.GetInitData(id));
		assertEquals(data, database.getData(id));
	}

	@Test
	public void cellIsKeptWhenALaterDigitAlsoCompletesThePuzzle() {
		// (0,0) is empty; at index 55 the first digit that fits has no completion, a later one has
		String grid = "010462783472983651086710294204071006001309408038604109057098302109030065820540010";
		// Index 55 is row 6, column 1, because 55 / 9 = 6 and 55 % 9 = 1.
		assertTrue(InputRandomSudoku.hasOtherSolve(grid.toCharArray(), 55, 5));
	}

	@Test
	public void badPuzzleIsRefused() {
		// A too-short string, a non-digit string and null must each be refused.
		String[] bad = { "12345", "x".repeat(81), null };
		for (String data : bad) {
			try {
				new OneGame(data).importInto(database);
				// fail throws an AssertionError, which the catch below does not take.
				fail("stored " + data);
			} catch (SudokuInvalidFormatException expected) {
			}
		}
		// None of the refused games may leave a stored game under id 1.
		assertNull(database.getData(1));
	}
}
