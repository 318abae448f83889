/*
 * Column names for the folder table, which also inherits `_ID` and `_COUNT` from `BaseColumns`.
 */
package rh.android.chanllengesudoku.db;

import android.provider.BaseColumns;

public abstract class FolderColumns implements BaseColumns {
	/**
	 * 创建时间，毫秒时间
	 * 
	 */
	public static final String CREATED = "created";

	/**
	 * 数独种类的名字
	 */
	public static final String NAME = "name";
}
