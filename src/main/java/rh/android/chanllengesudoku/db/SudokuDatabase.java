package rh.android.chanllengesudoku.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The puzzle store: a folder table and a puzzle table, with the columns of
 * {@link FolderColumns} and {@link SudokuColumns}.
 */
public class SudokuDatabase {

	public static final String DATABASE_NAME = "chanllengesudoku";
	public static final String FOLDER_TABLE_NAME = "folder";
	public static final String SUDOKU_TABLE_NAME = "sudoku";
	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper mOpenHelper;

	public SudokuDatabase(Context context) {
		mOpenHelper = new DatabaseHelper(context);
	}

	/**
	 * 按名字找到种类,没有的时候新建一个
	 */
	public long getOrInsertFolder(String name) {
		Cursor c = mOpenHelper.getReadableDatabase().query(FOLDER_TABLE_NAME,
				new String[] { FolderColumns._ID }, FolderColumns.NAME + "=?",
				new String[] { name }, null, null, null);
		try {
			if (c.moveToFirst()) {
				return c.getLong(0);
			}
		} finally {
			c.close();
		}
		return insertFolder(name, System.currentTimeMillis());
	}

	public long insertFolder(String name, long created) {
		ContentValues values = new ContentValues();
		values.put(FolderColumns.NAME, name);
		values.put(FolderColumns.CREATED, created);
		return mOpenHelper.getWritableDatabase().insert(FOLDER_TABLE_NAME, null, values);
	}

	public long insertSudoku(long folderID, SudokuImportParams pars) {
		ContentValues values = new ContentValues();
		values.put(SudokuColumns.FOLDER_ID, folderID);
		values.put(SudokuColumns.CREATED, pars.created);
		values.put(SudokuColumns.STATE, pars.state);
		values.put(SudokuColumns.TIME, pars.time);
		values.put(SudokuColumns.LAST_PLAYED, pars.lastPlayed);
		values.put(SudokuColumns.DATA, pars.data);
		values.put(SudokuColumns.INITDATA, pars.init_data);
		values.put(SudokuColumns.PUZZLE_NOTE, pars.note);
		return mOpenHelper.getWritableDatabase().insert(SUDOKU_TABLE_NAME, null, values);
	}

	public String getData(long sudokuID) {
		return getColumn(sudokuID, SudokuColumns.DATA);
	}

	public String GetInitData(long sudokuID) {
		return getColumn(sudokuID, SudokuColumns.INITDATA);
	}

	public void UpdateInitData(long sudokuID, String initData) {
		ContentValues values = new ContentValues();
		values.put(SudokuColumns.INITDATA, initData);
		mOpenHelper.getWritableDatabase().update(SUDOKU_TABLE_NAME, values,
				SudokuColumns._ID + "=?", new String[] { String.valueOf(sudokuID) });
	}

	private String getColumn(long sudokuID, String column) {
		Cursor c = mOpenHelper.getReadableDatabase().query(SUDOKU_TABLE_NAME,
				new String[] { column }, SudokuColumns._ID + "=?",
				new String[] { String.valueOf(sudokuID) }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public void close() {
		mOpenHelper.close();
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + FOLDER_TABLE_NAME + " ("
					+ FolderColumns._ID + " INTEGER PRIMARY KEY,"
					+ FolderColumns.CREATED + " INTEGER,"
					+ FolderColumns.NAME + " TEXT" + ");");
			db.execSQL("CREATE TABLE " + SUDOKU_TABLE_NAME + " ("
					+ SudokuColumns._ID + " INTEGER PRIMARY KEY,"
					+ SudokuColumns.FOLDER_ID + " INTEGER,"
					+ SudokuColumns.CREATED + " INTEGER,"
					+ SudokuColumns.STATE + " INTEGER,"
					+ SudokuColumns.TIME + " INTEGER,"
					+ SudokuColumns.LAST_PLAYED + " INTEGER,"
					+ SudokuColumns.DATA + " TEXT,"
					+ SudokuColumns.INITDATA + " TEXT,"
					+ SudokuColumns.PUZZLE_NOTE + " TEXT" + ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
