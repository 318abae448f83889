/*
 * Column names for the puzzle table, on top of the `_ID` and `_COUNT` inherited from
 * `BaseColumns`. `SudokuImportParams` carries one value per column in fields that mostly share
 * these names.
 */
package rh.android.chanllengesudoku.db;

import android.provider.BaseColumns;

public abstract class SudokuColumns implements BaseColumns {

	/**
	 * 所属种类的id
	 */
	public static final String FOLDER_ID = "folder_id";

	/**
	 * 创建数独的时间
	 */
	public static final String CREATED = "created";

	/**
	 * 当前正在下的数独的初始化数据
	 */
	public static final String INITDATA = "init_data";
	
	/**
	 * 数独当前的状态
	 */
	public static final String STATE = "state";

	/**
	 * 当前正在下的数独的数据
	 */
	public static final String DATA = "data";

	/**
	 * 正在下的数独已经消耗的时间
	 */
	public static final String TIME = "time";

	/**
	 * 笔记
	 */
	public static final String PUZZLE_NOTE = "puzzle_note";

	/**
	 * 最近游戏时间
	 */
	public static final String LAST_PLAYED = "last_played";

}
