/*
 * Keeps statistics events in a SQLite file with two tables of identical columns: a main table that
 * insertEvent appends to, and a backup table holding events taken out for sending.
 * moveMainDataToBackup and moveBackupDataToMain shift every row between the two with an
 * insert-select followed by a delete. getBackupEvents reads the backup rows back as StatEvent
 * objects, and clearBackupData empties the backup. Each public operation is synchronized on the
 * instance and opens a writable database through openDatabase, and a version change rebuilds both
 * tables empty.
 */
package com.brarelix.sdk.stat.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarelix.sdk.base.log.SdkLog;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.stat.data.StatEvent;

import java.util.LinkedList;

/**
 * <p>Title: EventDatabase</p>
 * <p>Description: 统计事件数据库类</p>
 *
 */
public class EventDatabase extends SQLiteOpenHelper {
	private static final String tag = EventDatabase.class.getSimpleName();
	
	/* database fields */
	/** 自增长字段 */
	private static final String ID_FIELD = "_id";
	/** 事件类型字段 */
	private static final String TYPE_FIELD = "type";
	/** 事件类型名称字段 */
	private static final String EVENT_FIELD = "event";
	/** 标签1字段 */
	private static final String LABEL1 = "label1";
	/** 标签2字段 */
	private static final String LABEL2 = "label2";
	/** 自定义数值1字段 */
	private static final String NUM1 = "num1";
	/** 自定义数值2字段 */
	private static final String NUM2 = "num2";
	
	/* database tables & indexes */
	/** 主要数据库表 */
	private static final String MAIN_TABLE = "ftstatevent";
	
	/** 备份数据库表 */
	private static final String BACKUP_TABLE = "ftstatevemtbackup";
	
	/**
	 * Raising this value makes onUpgrade run on existing installs, which drops both tables and so
	 * discards any stored events.
	 */
	private static final int DATABASE_VERSION = 2;
	
	/**
	 * 构造本地缓存类
	 * @param context 上下文
	 */
	public EventDatabase(Context context) {
		// The database file shares the main table's name, and the null factory gives standard
		// cursors.
		super(context, "ftstatevent", null, DATABASE_VERSION);
	}
	
    /**
     * 打开数据库
     * @return SQLiteDatabase 类
     */
    private SQLiteDatabase openDatabase() {
    	// Stays null if both attempts fail; every caller checks for null and then skips its work.
    	SQLiteDatabase db = null;
    	try {
    		db = getWritableDatabase();
    	}catch (Exception ex) {
    		// A single retry after the first failure; the first exception is dropped and only the
    		// second is logged.
    		try {
    	    	db = getWritableDatabase();
    		}catch (Exception e) {
    			SdkLog.warn(tag, e);
    		}
    	}
    	return db;
    }
    
    /**
     * 获得本地缓存的备份事件
     * @return list包装的本地事件
     */
    public final synchronized LinkedList getBackupEvents() {
    	long time = System.currentTimeMillis();
		SQLiteDatabase db = openDatabase();
		if (db == null) {
			return null;
		}
		// All columns and all rows of the backup table, with no filter and no sort order
		// requested.
		Cursor cursor = db.query(BACKUP_TABLE, null, null, null, null, null, null);
		// An empty table returns null rather than an empty list, so callers must handle null;
		// StatCache.loadEventsToSend replaces it with an empty list.
		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}

		LinkedList events = new LinkedList();
		if (cursor.moveToFirst()) {
			do {
				// StatEvent.createFromCursor builds one event from the cursor's current row, so it
				// must be called before moveToNext.
				StatEvent event = StatEvent.createFromCursor(cursor);
				events.add(event);
			} while (cursor.moveToNext());
		}
		cursor.close();
		SdkLog.verbose(tag, StringUtils.concat("getBackupData cost time ", System.currentTimeMillis() - time));

		return events;
    }
    
    /**
     * 将主要表中现存事件转移到备份表中
     */
    public final synchronized void moveMainDataToBackup() {
    	long time = System.currentTimeMillis();
		SQLiteDatabase db = openDatabase();
		if (db != null) {
			// select * copies every column including _id, which relies on both tables having the
			// same column order, as onCreate and onUpgrade create them.
			db.execSQL("insert into " + BACKUP_TABLE + " select * from " + MAIN_TABLE);
			// Main is emptied only after the copy has run, so each event sits in one table when
			// both steps succeed.
			db.delete(MAIN_TABLE, null, null);
			db.close();
			SdkLog.verbose(tag, StringUtils.concat("moveMainDataToBackup cost time ", System.currentTimeMillis() - time));
		}
    }
    
    /**
     * 插入事件
     * @param event 实体事件
     */
    public final synchronized void insertEvent(StatEvent event) {
		// A null event is ignored without logging or writing anything.
		if (event != null) {
			long time = System.currentTimeMillis();
			SdkLog.verbose(tag, "insert stat event:" + event.toJsonString());
			SQLiteDatabase db = openDatabase();
			if (db != null) {
				ContentValues values = new ContentValues();
				// The type is stored by name, matching the TEXT column that createFromCursor later
				// reads back.
				values.put(TYPE_FIELD, event.getTypeName());
				values.put(EVENT_FIELD, event.getEvent());
				values.put(LABEL1, event.getLabel1());
				values.put(LABEL2, event.getLabel2());
				values.put(NUM1, event.getNum1());
				values.put(NUM2, event.getNum2());
				db.insert(MAIN_TABLE, "null", values);
				db.close();
				SdkLog.verbose(tag, StringUtils.concat("insert cost time ", System.currentTimeMillis() - time));
			}
		}
    }
    
    /**
     * 将未发送成功的备份回存
     */
    public final synchronized void moveBackupDataToMain() {
    	long time = System.currentTimeMillis();
		SQLiteDatabase db = openDatabase();
		if (db != null) {
			// Reverse of moveMainDataToBackup: rows return with their original _id values, and the
			// backup is emptied afterwards.
			db.execSQL("insert into " + MAIN_TABLE + " select * from " + BACKUP_TABLE);
			db.delete(BACKUP_TABLE, null, null);
			db.close();
			SdkLog.verbose(tag, StringUtils.concat("moveBackupDataToMain cost time ", System.currentTimeMillis() - time));
		}
    }
    
    /**
     * Used after a confirmed upload; it discards the backup rows without returning them to main.
     */
    public final synchronized void clearBackupData() {
    	long time = System.currentTimeMillis();
		SQLiteDatabase db = openDatabase();
		if (db != null) {
			db.delete(BACKUP_TABLE, null, null);
			db.close();
			SdkLog.verbose(tag, StringUtils.concat("clearBackupData cost time ", System.currentTimeMillis() - time));
		}
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (db == null) {
			return;
		}
		try {
			// Both tables get the same seven columns in the same order, which the select * copies
			// between them depend on.
			db.execSQL("CREATE TABLE " + MAIN_TABLE + " (" +
											ID_FIELD + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
											TYPE_FIELD + " TEXT, " +
											EVENT_FIELD + " TEXT, " +
											LABEL1 + " TEXT, " +
											LABEL2 + " TEXT, " +
											NUM1 + " INTEGER, " +
											NUM2 + " INTEGER);");
			
			db.execSQL("CREATE TABLE " + BACKUP_TABLE + " (" +
											ID_FIELD + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
											TYPE_FIELD + " TEXT, " +
											EVENT_FIELD + " TEXT, " +
											LABEL1 + " TEXT, " +
											LABEL2 + " TEXT, " +
											NUM1 + " INTEGER, " +
											NUM2 + " INTEGER);");
		} catch (SQLException e) {
			// A failure here is only logged, and the helper still treats the database as created.
			SdkLog.warn(tag, e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (db == null) {
			return;
		}
		try {
			// The old and new version numbers are ignored; both tables are always rebuilt empty,
			// so cached events are lost.
			db.execSQL("DROP TABLE IF EXISTS " + MAIN_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + BACKUP_TABLE);
			db.execSQL("CREATE TABLE " + MAIN_TABLE + " (" +
											ID_FIELD + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
											TYPE_FIELD + " TEXT, " +
											EVENT_FIELD + " TEXT, " +
											LABEL1 + " TEXT, " +
											LABEL2 + " TEXT, " +
											NUM1 + " INTEGER, " +
											NUM2 + " INTEGER);");
			
			db.execSQL("CREATE TABLE " + BACKUP_TABLE + " (" +
											ID_FIELD + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
											TYPE_FIELD + " TEXT, " +
											EVENT_FIELD + " TEXT, " +
											LABEL1 + " TEXT, " +
											LABEL2 + " TEXT, " +
											NUM1 + " INTEGER, " +
											NUM2 + " INTEGER);");
		} catch (SQLException e) {
			SdkLog.warn(tag, e);
		}
	}
}
