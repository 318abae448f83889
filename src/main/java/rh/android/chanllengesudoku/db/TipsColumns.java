/*
 * Column names for the tips table, along with the inherited `BaseColumns` fields.
 */
package rh.android.chanllengesudoku.db;

import android.provider.BaseColumns;

public abstract class TipsColumns implements BaseColumns {
	/**
	 * 当前的提示id
	 */
	public static final String TIPSID = "tips_id";
	
	/**
	 * 提示的数目
	 */
	public static final String NOWTIPS = "cantip";
}
