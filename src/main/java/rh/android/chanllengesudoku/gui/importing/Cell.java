/*
 * Mutable state of one grid cell: value, position, candidates and flags used while filling the
 * grid.
 */
package rh.android.chanllengesudoku.gui.importing;

import java.util.ArrayList;

class Cell {
	int value = 0;
	int rows;
	int cols;
	// 有效的候选数
	ArrayList<Integer> ValidList;
	// 是否被处理过
	boolean IsProcessed = false;
	// 是否在原始数独中已经填写
	boolean IsReadOnly = false;

	public Cell() {
	}

	/**
	 * Keeps the position and IsReadOnly, so a clue cell stays marked after a reset.
	 */
	public void clear() {
		value = 0;
		IsProcessed = false;
		ValidList = null;
	}

}
