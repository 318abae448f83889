package rh.android.chanllengesudoku.db;

/**
 * A reusable holder of one puzzle's column values. `clear` returns every field to its initial
 * value so the same object can carry the next puzzle.
 */
public class SudokuImportParams {

	/**
	 * 创建数独的时间
	 */
	public long created = 0;

	/**
	 * 当前正在下的数独的种类
	 */
	public long state = 1;

	/**
	 * 正在下的数独已经消耗的时间
	 */
	public long time = 0;

	/**
	 * 最近游戏时间
	 */
	public long lastPlayed = 0;

	/**
	 * 当前正在下的数独的初始化数据
	 */
	public String init_data = null;

	/**
	 * 当前正在下的数独的数据
	 */
	public String data = null;

	/**
	 * 笔记
	 */
	public String note = null;

	/**
	 * 清空每个数独各自不同的数据
	 */
	public void clear() {
		created = 0;
		// `state` is reset to 1, not 0, so a cleared object matches a newly created one.
		state = 1;
		time = 0;
		lastPlayed = 0;
		init_data = null;
		data = null;
		note = null;
	}
}
