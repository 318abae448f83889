package stubs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import rh.android.chanllengesudoku.R;
import rh.android.chanllengesudoku.gui.SudokuBoardView;

/**
 * The host's part of starting the program: Robolectric stands in for the device. It starts the
 * stand-in servers, builds the launcher activity the manifest names and prints what its screen shows.
 * Run with: mvn -q test -Dtest=Start -Dtests.quiet=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.startAll();
		PrintStream out = System.out;
		System.setOut(new PrintStream(OutputStream.nullOutputStream()));
		ActivityController<? extends Activity> launcher;
		try {
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(main, 0).get(0);
			launcher = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class))
					.setup();
		} finally {
			System.setOut(out);
		}
		Activity activity = launcher.get();
		out.println("== " + activity.getTitle() + " ==");
		View board = activity.findViewById(R.id.sudoku_board);
		if (board instanceof SudokuBoardView) {
			for (int r = 0; r < 9; r++) {
				StringBuilder row = new StringBuilder();
				for (int c = 0; c < 9; c++) {
					int value = ((SudokuBoardView) board).getCells().getCell(r, c).getValue();
					row.append(value == 0 ? "." : String.valueOf(value)).append(c % 3 == 2 && c < 8 ? " | " : " ");
				}
				out.println(row.toString().trim());
				if (r % 3 == 2 && r < 8) {
					out.println("------+-------+------");
				}
			}
		}
		launcher.pause().stop().destroy();
		server.stop();
	}
}
