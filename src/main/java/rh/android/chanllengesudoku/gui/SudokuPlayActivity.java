package rh.android.chanllengesudoku.gui;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.FrameLayout;

import com.brarelix.sdk.ad.AdConfig;
import com.brarelix.sdk.ad.manager.FtadManager;
import com.brarelix.sdk.ad.view.FtadBannerView;
import com.brarelix.sdk.ad.view.FtadDoorCurtainView;
import com.brarelix.sdk.ad.view.FtadPushView;
import com.brarelix.sdk.ad.view.FtadWindowCurtainView;
import com.brarelix.sdk.ad.view.FullScreenAdView;
import com.brarelix.sdk.ad.view.PopupAdView;
import com.brarelix.sdk.base.FtSdk;
import com.brarelix.sdk.base.bitmap.AdImageStorage;
import com.brarelix.sdk.base.device.FtNetInfo;

import rh.android.chanllengesudoku.R;
import rh.android.chanllengesudoku.SudokuLog;
import rh.android.chanllengesudoku.db.SudokuDatabase;
import rh.android.chanllengesudoku.db.SudokuInvalidFormatException;
import rh.android.chanllengesudoku.game.CellCollection;
import rh.android.chanllengesudoku.gui.importing.InputRandomSudoku;
import rh.android.chanllengesudoku.gui.inputmethod.IMControlPanel;

/**
 * The game screen and the program's start: makes a puzzle, stores it and shows it on the board.
 */
public class SudokuPlayActivity extends Activity {

	public static DisplayMetrics dm;
	public static SudokuDatabase mDatabase;
	public static long mSudokuGameID;

	/** Menu group of the five levels; an item's id is its level. */
	private static final int MENU_GROUP_LEVEL = 1;
	private static final int[] LEVEL_NAMES = { R.string.difficulty_easy, R.string.difficulty_medium,
			R.string.difficulty_hard, R.string.difficulty_veryhard, R.string.difficulty_vintage };

	private SudokuBoardView mSudokuBoard;
	private CellCollection mCells;
	/** The ads (com.brarelix.sdk), fetched while the game shows; the latest game screen's ads only. */
	private FtadManager mAdManager;
	private static FtadManager sLatestAdManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sudoku_play);
		dm = getResources().getDisplayMetrics();
		mDatabase = new SudokuDatabase(this);
		mSudokuBoard = (SudokuBoardView) findViewById(R.id.sudoku_board);
		((IMControlPanel) findViewById(R.id.input_methods)).initialize(mSudokuBoard);
		newGame(InputRandomSudoku.Easy);
		joinAds();
	}

	/** The ads: publisher and app key, the views the fetched ads go to, the full-screen ad on start, old ad images dropped. */
	private void joinAds() {
		FtSdk.setAppKey("chanllengesudoku-key");
		AdConfig.publisherId = "chanllengesudoku";
		if (sLatestAdManager != null) {
			sLatestAdManager.close();
		}
		sLatestAdManager = mAdManager = new FtadManager(this);
		FrameLayout frame = (FrameLayout) findViewById(android.R.id.content);
		FtadDoorCurtainView door = new FtadDoorCurtainView(this);
		door.addToFrame(frame, FtadDoorCurtainView.Position_bottom);
		FtadWindowCurtainView window = new FtadWindowCurtainView(this);
		window.addToFrame(frame);
		mAdManager.addFtadNeeder((FtadBannerView) findViewById(R.id.top_ban));
		mAdManager.addFtadNeeder(door);
		mAdManager.addFtadNeeder(window);
		mAdManager.addFtadNeeder(new FtadPushView(this));
		FullScreenAdView.showFullScreenAd(AdConfig.publisherId, this, "start", null);
		AdImageStorage.cleanExpired();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getWindow().getDecorView().post(mAdManager::start); // once the ad views are attached
		FtNetInfo.registerConnectionReceiver(this);
		PopupAdView.showFromQueue(AdConfig.publisherId, this, "popup", null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mAdManager.stop();
		FtNetInfo.unregisterConnectionReceiver(this);
	}

	/**
	 * Makes a puzzle of the given level, stores it in that level's folder and shows it.
	 */
	void newGame(int level) {
		try {
			InputRandomSudoku task = new InputRandomSudoku(getString(LEVEL_NAMES[level - 1]), level, true);
			mSudokuGameID = task.importInto(mDatabase);
		} catch (SudokuInvalidFormatException e) {
			SudokuLog.d(this, "the new game is not stored: " + e.getMessage());
			return;
		}
		mCells = CellCollection.deserialize(mDatabase.getData(mSudokuGameID));
		mSudokuBoard.setCells(mCells);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SubMenu levels = menu.addSubMenu(R.string.select_difficulty);
		for (int level = InputRandomSudoku.Easy; level <= InputRandomSudoku.Vintage; level++) {
			levels.add(MENU_GROUP_LEVEL, level, level, LEVEL_NAMES[level - 1]);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getGroupId() == MENU_GROUP_LEVEL) {
			newGame(item.getItemId());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDatabase.close();
	}
}
