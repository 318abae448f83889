package rh.android.chanllengesudoku.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import rh.android.chanllengesudoku.game.Cell;
import rh.android.chanllengesudoku.game.CellCollection;
import stubs.GameServer;
import stubs.StandInServer;

/** The game starts WiGame, which logs its player in, and a won game's score reaches the game server. */
@RunWith(RobolectricTestRunner.class)
public class SudokuPlayActivityWiGameTest {

	@Test
	public void startLogsInAndAWonGameSubmitsItsScore() throws Exception {
		StandInServer server = new StandInServer();
		GameServer game = GameServer.serveOn(server);
		server.start();
		try {
			ActivityController<SudokuPlayActivity> controller = Robolectric.buildActivity(SudokuPlayActivity.class).setup();
			SudokuPlayActivity activity = controller.get();
			// One 30-second deadline covers both waits, the login and the score.
			long end = System.currentTimeMillis() + 30000;
			// A session means /user/login succeeded, and /user/status comes after it, so both must
			// be seen before play.
			while (game.sessions.isEmpty() || server.received("gamehost.example", "/user/status").isEmpty()) {
				assertTrue("no login", System.currentTimeMillis() < end);
				Thread.sleep(10);
			}
			CellCollection cells = activity.mCells;
			String solution = SudokuPlayActivity.mDatabase.GetInitData(SudokuPlayActivity.mSudokuGameID);
			int filled = 0;
			for (int i = 0; i < 81; i++) {
				// Only empty cells (0) are filled. Index i is row i / 9, column i % 9, so 40 is
				// (4, 4).
				if (cells.getCell(i / 9, i % 9).getValue() == 0) {
					filled++;
					Cell.setValue(cells.getCell(i / 9, i % 9), solution.charAt(i) - '0');
				}
			}
			while (game.scores.isEmpty()) {
				assertTrue("no score", System.currentTimeMillis() < end);
				Thread.sleep(10);
			}
			assertEquals("sudoku", game.scores.get(0).leaderboardId);
			// The submitted score must equal the number of cells filled here.
			assertEquals(filled, game.scores.get(0).value);
			// This takes the first session's user, which is the player only while exactly one
			// login happened.
			assertEquals(game.sessions.values().iterator().next(), game.scores.get(0).userId);
			controller.pause().stop().destroy();
		} finally {
			// This runs even when an assertion fails, so the server is always stopped.
			server.stop();
		}
	}
}
