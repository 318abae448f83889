/*
 * One square of the solver grid: its digit (0 when empty), flags for givens and visits, and the
 * candidate digits left to try.
 */
package rh.android.chanllengesudoku.game.command;

import java.util.ArrayList;

class Cell {
	
	int value;
	int rows;
	int cols;
	
	boolean IsProcessed;
	boolean IsReadOnly;
	boolean IsFirstRun;
	ArrayList<Integer> ValidList;
	
	public Cell()
	{
		value = 0;
		IsProcessed = false;
		IsReadOnly = false;
		IsFirstRun = true;
	}

	public void clear()
	{
		value = 0;
		IsProcessed = false;
		ValidList = null;
	}
}
