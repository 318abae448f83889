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
import com.brarelix.sdk.notify.FtNotifySdk;
import com.brarelix.sdk.stat.FtStatSdk;
import com.brarelix.sdk.wall.FtWallSdk;

import com.wiyun.game.WiGame;

import java.util.ArrayList;

import rh.android.chanllengesudoku.R;
import rh.android.chanllengesudoku.SoundManager;
import rh.android.chanllengesudoku.SudokuLog;
import rh.android.chanllengesudoku.WhereConflict;
import rh.android.chanllengesudoku.db.SudokuDatabase;
import rh.android.chanllengesudoku.db.SudokuInvalidFormatException;
import rh.android.chanllengesudoku.effect.ParticleView;
import rh.android.chanllengesudoku.game.Cell;
import rh.android.chanllengesudoku.game.CellCollection;
import rh.android.chanllengesudoku.game.command.ClearAllNotesCommand;
import rh.android.chanllengesudoku.game.command.CommandStack;
import rh.android.chanllengesudoku.game.command.FillInNotesCommand;
import rh.android.chanllengesudoku.game.command.TipSudokuCommand;
import rh.android.chanllengesudoku.gui.importing.InputRandomSudoku;
import rh.android.chanllengesudoku.gui.inputmethod.IMControlPanel;
import rh.android.chanllengesudoku.wifiStatusListen;

/**
 * The game screen and the program's start: makes a puzzle, stores it and shows it on the board,
 * and runs the player's commands on it.
 */
public class SudokuPlayActivity extends Activity implements CellCollection.OnChangeListener,
		TipSudokuCommand.OnTipConflictListener {

	/**
	 * Public and static. onCreate sets all three, and newGame or a restore sets the game id.
	 */
	public static DisplayMetrics dm;
	public static SudokuDatabase mDatabase;
	public static long mSudokuGameID;

	/** Menu group of the five levels; an item's id is its level. Other items use their title's id. */
	private static final int MENU_GROUP_LEVEL = 1;
	/**
	 * Indexed by level - 1, so the levels from InputRandomSudoku.Easy to Vintage must be 1 to 5 in
	 * order.
	 */
	private static final int[] LEVEL_NAMES = { R.string.difficulty_easy, R.string.difficulty_medium,
			R.string.difficulty_hard, R.string.difficulty_veryhard, R.string.difficulty_vintage };

	SudokuBoardView mSudokuBoard;
	private IMControlPanel mIMControlPanel;
	CellCollection mCells;
	private CommandStack mCommandStack;
	SoundManager mSoundManager;
	ParticleView mParticleView;
	private wifiStatusListen mWifiStatusListen;
	/**
	 * Set once the game is won, so a later change to the full board does not win again; showGame
	 * clears it.
	 */
	private boolean mWon;
	/** The ads (com.brarelix.sdk), fetched while the game shows. */
	private FtadManager mAdManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sudoku_play);
		dm = getResources().getDisplayMetrics();
		mDatabase = new SudokuDatabase(this);
		mSoundManager = new SoundManager(this);
		mSudokuBoard = (SudokuBoardView) findViewById(R.id.sudoku_board);
		mIMControlPanel = (IMControlPanel) findViewById(R.id.input_methods);
		mParticleView = new ParticleView(this);
		// Added after the content view, so it draws over the board.
		addContentView(mParticleView, new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
		// A static listener: tip conflicts go to the latest activity that set it.
		TipSudokuCommand.setOnTipConflictListener(this);
		mWifiStatusListen = new wifiStatusListen(this);
		mWifiStatusListen.register();
		// A fresh start makes a new easy game. After a restart the stored game is shown with the
		// saved digits and notes, and then its command stack is rebuilt.
		if (savedInstanceState == null) {
			newGame(InputRandomSudoku.Easy);
		} else {
			mSudokuGameID = savedInstanceState.getLong("gameID");
			showGame(savedInstanceState.getIntArray("values"), savedInstanceState.getIntArray("notes"));
			// Must follow showGame, which makes the empty stack this fills.
			mCommandStack.restoreState(savedInstanceState);
		}
		joinAds();
		WiGame.init(this);
		joinStatsAndPush();
	}

	/** The ads: publisher and app key, the views the fetched ads go to, the full-screen ad on start, old ad images dropped. */
	private void joinAds() {
		FtSdk.setAppKey("chanllengesudoku-key");
		AdConfig.publisherId = "chanllengesudoku";
		mAdManager = new FtadManager(this);
		// The activity's content frame, so the curtain views lie over the game.
		FrameLayout frame = (FrameLayout) findViewById(android.R.id.content);
		FtadDoorCurtainView door = new FtadDoorCurtainView(this);
		door.addToFrame(frame, FtadDoorCurtainView.Position_bottom);
		FtadWindowCurtainView window = new FtadWindowCurtainView(this);
		window.addToFrame(frame);
		// The banner from the layout and the three views made here all receive fetched ads.
		mAdManager.addFtadNeeder((FtadBannerView) findViewById(R.id.top_ban));
		mAdManager.addFtadNeeder(door);
		mAdManager.addFtadNeeder(window);
		mAdManager.addFtadNeeder(new FtadPushView(this));
		FullScreenAdView.showFullScreenAd(AdConfig.publisherId, this, "start", null);
		AdImageStorage.cleanExpired();
	}

	/** Statistics with the crash capture, the push ads' requests and the app wall (com.brarelix.sdk). */
	private void joinStatsAndPush() {
		// Passes on the publisher id set in joinAds, so joinAds must run first.
		FtStatSdk.setPublisherId(AdConfig.publisherId);
		FtNotifySdk.setPublisherId(AdConfig.publisherId);
		FtWallSdk.setPublisherId(AdConfig.publisherId);
		FtStatSdk.init(this);
		// Follows init.
		FtStatSdk.onError(this);
		FtNotifySdk.startShowNotify(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getWindow().getDecorView().post(mAdManager::start); // once the ad views are attached
		// Registered here and unregistered in onPause, so the two stay paired.
		FtNetInfo.registerConnectionReceiver(this);
		PopupAdView.showFromQueue(AdConfig.publisherId, this, "popup", null);
		FtStatSdk.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mAdManager.stop();
		FtNetInfo.unregisterConnectionReceiver(this);
		FtStatSdk.onPause(this);
	}

	/**
	 * Makes a puzzle of the given level, stores it in that level's folder and shows it.
	 */
	void newGame(int level) {
		try {
			// The level must be 1 to 5; any other value throws ArrayIndexOutOfBoundsException.
			InputRandomSudoku task = new InputRandomSudoku(getString(LEVEL_NAMES[level - 1]), level, true);
			mSudokuGameID = task.importInto(mDatabase);
		} catch (SudokuInvalidFormatException e) {
			// When the new game cannot be stored, the current game stays on screen.
			SudokuLog.d(this, "the new game is not stored: " + e.getMessage());
			return;
		}
		showGame(null, null);
	}

	/**
	 * Shows the stored game, with the given digits and notes entered when there are some.
	 */
	private void showGame(int[] values, int[] notes) {
		// The stored string gives the givens. Saved digits then overwrite cells, givens included,
		// and those cells stay read-only.
		mCells = CellCollection.deserialize(mDatabase.getData(mSudokuGameID));
		// Values and notes come as a pair; notes must be at least as long as values.
		for (int i = 0; values != null && i < values.length; i++) {
			Cell cell = mCells.getCell(i / CellCollection.SUDOKU_SIZE, i % CellCollection.SUDOKU_SIZE);
			Cell.setValue(cell, values[i]);
			cell.setNote(notes[i]);
		}
		// Set after the saved digits are entered, so a restore runs no win check.
		mCells.setOnChangeListener(this);
		// A new game gets an empty stack, so undo never reaches into the previous game.
		mCommandStack = new CommandStack(mCells);
		mIMControlPanel.initialize(mSudokuBoard, mCommandStack, mSoundManager);
		mSudokuBoard.setCells(mCells);
		mWon = false;
	}

	@Override
	public void onChange() {
		// Any change clears the conflict marks.
		mSudokuBoard.setConflicts(new ArrayList<WhereConflict>());
		StringBuilder board = new StringBuilder();
		// 81 digits in row-major order, the same order as the stored strings.
		for (int i = 0; i < 81; i++) {
			board.append(mCells.getCell(i / CellCollection.SUDOKU_SIZE, i % CellCollection.SUDOKU_SIZE).getValue());
		}
		// Won only when no cell is empty and the digits equal the game's stored init data; mWon
		// limits this to once per game.
		if (!mWon && board.indexOf("0") < 0 && board.toString().equals(mDatabase.GetInitData(mSudokuGameID))) {
			mWon = true;
			onGameWon();
		}
	}

	/** A won game's score on the game community's board is the number of cells the player filled in. */
	void onGameWon() {
		mSoundManager.PlayWinSound();
		mParticleView.burst(200, 3);
		// For example, 30 givens give a score of 51.
		WiGame.submitScore("sudoku", (int) java.util.stream.IntStream.range(0, 81)
				.filter(i -> mCells.getCell(i / CellCollection.SUDOKU_SIZE, i % CellCollection.SUDOKU_SIZE).isEditable()).count(), null);
		FtStatSdk.onEvent(this, "gamewon");
	}

	@Override
	public boolean onTipConflict(ArrayList<WhereConflict> conflictData) {
		mSudokuBoard.setConflicts(conflictData);
		mSoundManager.PlayErrorSound();
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The same layout showGame reads: index i is row i/9, column i%9.
		int[] values = new int[81];
		int[] notes = new int[81];
		for (int i = 0; i < 81; i++) {
			values[i] = mCells.getCell(i / CellCollection.SUDOKU_SIZE, i % CellCollection.SUDOKU_SIZE).getValue();
			notes[i] = mCells.getCell(i / CellCollection.SUDOKU_SIZE, i % CellCollection.SUDOKU_SIZE).getNote();
		}
		outState.putLong("gameID", mSudokuGameID);
		outState.putIntArray("values", values);
		outState.putIntArray("notes", notes);
		// The cmdStack.* keys share this bundle with gameID, values and notes.
		mCommandStack.saveState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SubMenu levels = menu.addSubMenu(R.string.select_difficulty);
		for (int level = InputRandomSudoku.Easy; level <= InputRandomSudoku.Vintage; level++) {
			// The item id is the level, which onOptionsItemSelected passes to newGame.
			levels.add(MENU_GROUP_LEVEL, level, level, LEVEL_NAMES[level - 1]);
		}
		menu.add(0, R.string.undo, 0, R.string.undo);
		SubMenu tips = menu.addSubMenu(R.string.tip_in_menu);
		tips.add(0, R.string.tip_mode_random, 0, R.string.tip_mode_random);
		tips.add(0, R.string.tip_mode_select, 0, R.string.tip_mode_select);
		menu.add(0, R.string.edit_note, 0, R.string.edit_note).setCheckable(true);
		menu.add(0, R.string.fill_in_notes, 0, R.string.fill_in_notes);
		menu.add(0, R.string.clear_all_notes, 0, R.string.clear_all_notes);
		menu.add(0, R.string.sound_effect_enable, 0, R.string.sound_effect_enable).setCheckable(true)
				.setChecked(SoundManager.SoundEffectEnable);
		menu.add(0, R.id.exchange, 0, R.string.button_exchange);
		menu.add(0, R.string.start_wigame, 0, R.string.start_wigame);
		menu.add(0, R.string.get_more_puzzles_online, 0, R.string.get_more_puzzles_online);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Level items are told apart by their group, because their ids are the small level
		// numbers.
		if (item.getGroupId() == MENU_GROUP_LEVEL) {
			newGame(item.getItemId());
			return true;
		}
		switch (item.getItemId()) {
		case R.string.undo:
			mCommandStack.undo();
			return true;
		case R.string.tip_mode_random:
		case R.string.tip_mode_select:
			// One command class serves both tip modes; true selects the select mode.
			mCommandStack.execute(new TipSudokuCommand(this, item.getItemId() == R.string.tip_mode_select));
			return true;
		case R.string.edit_note:
			// The check mark holds the note mode, and the panel follows it.
			item.setChecked(!item.isChecked());
			mIMControlPanel.setEditNote(item.isChecked());
			return true;
		case R.string.fill_in_notes:
			mCommandStack.execute(new FillInNotesCommand());
			return true;
		case R.string.clear_all_notes:
			mCommandStack.execute(new ClearAllNotesCommand());
			return true;
		case R.string.sound_effect_enable:
			// A static flag, so it applies to every SoundManager.
			SoundManager.SoundEffectEnable = !SoundManager.SoundEffectEnable;
			item.setChecked(SoundManager.SoundEffectEnable);
			return true;
		case R.string.start_wigame:
			startActivity(new android.content.Intent(this, com.wiyun.game.Home.class));
			return true;
		case R.id.exchange:
			// the exchange's views over the game, sharing one ad list
			android.view.ViewGroup screen = (android.view.ViewGroup) findViewById(android.R.id.content);
			com.solsalio.Controller.ExchangeDataService ads = new com.solsalio.Controller.ExchangeDataService();
			new com.solsalio.View.AdListView(this, screen, 42, ads);
			new com.solsalio.View.AdvertiserListDrawer(this, screen, 4, ads);
			new com.solsalio.View.AdvertiserDrawer(this, screen, 10, ads);
			new com.solsalio.View.AdCardHolder(this, screen, 1, ads);
			return true;
		case R.string.get_more_puzzles_online:
			FtWallSdk.showAppWall(this, FtWallSdk.REQUEST_MYAPP_WALL);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		mWifiStatusListen.unregister();
		mAdManager.close();
		mDatabase.close();
	}
}
