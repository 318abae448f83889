/*
 * Builds a random Sudoku for import and hands both the puzzle and its full solution to the import
 * task. FinalSudokuList fills the static Cells board with a randomized backtracking search and
 * keeps the filled grid in init_data. It then blanks cells according to a difficulty level. For
 * each candidate cell, one of the *hasOtherSolve checks tries every other digit there and blanks
 * the cell only when none of them lets the board be filled. Puzzle strings are 81 digit characters
 * with '0' for an empty cell, parsed row by row at index y*9+x. Every solver, checker and
 * generator reads and overwrites the same Cells array, so a result left in Cells is valid only
 * until the next method rebuilds it.
 */
package rh.android.chanllengesudoku.gui.importing;

import java.util.ArrayList;

import rh.android.chanllengesudoku.SudokuLog;
import rh.android.chanllengesudoku.db.SudokuInvalidFormatException;

/**
 * Holds the generated puzzle (mGames) and solution (init_data) from construction until
 * processImport passes them on; every other member is a static helper working on Cells.
 */
public class InputRandomSudoku extends AbstractImportTask {
	/**
	 * Difficulty codes read by DealWithSudokuList; a value above Vintage is replaced by a random
	 * code from 1 to 5.
	 */
	public static final int Easy = 1;
	public static final int Medium = 2;
	public static final int Hard = 3;
    public static final int OldBird = 4;
    public static final int Vintage = 5;
	/**
	 * Shared working board indexed [x][y], that is column then row. Each method that parses a
	 * string replaces every cell with a new Cell, so no call keeps its board across another call.
	 */
	public static Cell[][] Cells = new Cell[9][9];
	/**
	 * Fully filled grid taken before any cell is blanked. SudokuListChange is applied to it with
	 * the same mode as mGames, so each solution digit stays at the index of its puzzle cell.
	 */
	private String init_data;
	private String mGames = null;
	private String mFolderName = null;
	private boolean mAppendToFolder;
	/**
	 * FinalSudokuList must run first because it also sets init_data; only after that can both
	 * strings be transformed together. randomMode is 0 or 1 and is drawn once, so the puzzle and
	 * the solution always receive the same transform.
	 */
	public InputRandomSudoku(String FolderName,int hard,boolean appendToFolder) {
		this.mFolderName = FolderName;
		mGames = FinalSudokuList(hard);
        int randomMode = (int)(Math.random()*2);
        mGames = SudokuListChange(mGames,randomMode);
        init_data = SudokuListChange(init_data,randomMode);
		// Set to true whatever appendToFolder holds, so processImport takes the appendToFolder
		// branch.
		mAppendToFolder = true;
	}

	@Override
	protected void processImport() throws SudokuInvalidFormatException {
		if( mAppendToFolder ) {
			SudokuLog.d(this, "appendToFolder is  + appendToFolder");
			appendToFolder(mFolderName);
		} else {
			SudokuLog.d(this, "importFolder(mFolderName)");
			importFolder(mFolderName);
		}

		if (mGames != null) {
			// The puzzle goes in with its solution string, both in the same orientation.
			importGame(mGames,init_data);
		}
	}

	/**
	 * Returns the index of a randomly chosen '0' character. Each zero is equally likely. For
	 * example, in "1020304" the zeros are at indices 1, 3 and 5, so count is 3; a draw of k=2
	 * stops at the second zero and returns 3.
	 */
	public int replaceOnePlace(String str) {
		char[] mChar  = str.toCharArray();
		int count = 0;
		for (int nIndex =0; nIndex < mChar.length; nIndex++) {
			if(mChar[nIndex] == '0') {
				count++;
			}
		}
		System.out.println("the count of 0 is " + count);

		// k lies in 1..count. Each zero decrements it, and the zero that brings it to 0 is the
		// k-th one.
		int index = (int)(Math.random()*(count)) + 1;
		for (int nIndex = 0; nIndex < mChar.length; nIndex++) {
			if (mChar[nIndex] == '0') {
				if (--index == 0) {
					index = nIndex;
					break;
				}
			}
		}
		// With no '0' in str, count is 0, k is 1, and the loop never reaches zero, so the method
		// returns 1 rather than a zero's index.
		return index;
    }

    /**
     * Solves with hasSolveFromEnd and then reads Cells row by row (y outer, x inner) into an
     * 81-digit string. It relies on the solver having just left its filled values in Cells.
     * Returns "no solve" when the search fails.
     */
    public static String GiveTip(String SudokuList) {
        StringBuilder sb = new StringBuilder("");
        if(hasSolveFromEnd(SudokuList)){
            for (int y = 0; y < 9; y ++) {
                for (int x = 0; x < 9; x ++){
                    sb.append(Cells[x][y].value);
                }
            }
            return sb.toString();
        }
        return "no solve";
    }

    public static String GiveTip(String SudokuList,Coord coCurrent) {
        // Any nonzero character at x + y*9 is treated as read-only. For an empty cell, the rest of
        // the method returns the whole solved grid exactly as the one-argument overload does, so
        // coCurrent is used only for this check.
        if(SudokuList.charAt(coCurrent.x + coCurrent.y*9) != '0'){
            return "is readonly";
        }

        StringBuilder sb = new StringBuilder("");
        if(hasSolveFromEnd(SudokuList)){
            for (int y = 0; y < 9; y ++) {
                for (int x = 0; x < 9; x ++){
                    sb.append(Cells[x][y].value);
                }
            }
            return sb.toString();
        }
        return "no solve";
    }

    /**
     * With randomMode 1 the string is returned unchanged; any other value reverses it. Reversing
     * the 81 characters turns the grid by 180 degrees, so a valid grid or puzzle stays valid.
     * SudokuList must hold at least 81 characters.
     */
    public static String SudokuListChange(String SudokuList,int randomMode) {
        char[] nChar;
        if(randomMode != 1) {
            randomMode = (int) (Math.random() * 4 + 1);
            // The random draw is overwritten here, so reversal is the only transform the switch
            // can apply.
            randomMode = OldBird;
            switch (randomMode)  {
                case OldBird:
                    // reverse the 81-character puzzle string
                    nChar = new char[81];
                    for(int nIndex = 0; nIndex < 81;nIndex++) {
                        // Index i takes the character from 80 - i. For example, row 1 column 1
                        // (index 10) swaps with row 7 column 7 (index 70).
                        nChar[nIndex] = SudokuList.charAt(80 - nIndex);
                    }
                    SudokuList = String.valueOf(nChar);
                default:
                    break;

            }
        }
        return SudokuList;

    }
	/**
	 * Depth-first search from the first cell to the last. Each empty cell takes a random
	 * candidate; when a cell runs out of candidates, the search clears it and steps back. Returns
	 * true once the last cell is passed with a value. Returns false if the first cell runs out of
	 * candidates, backtracking reaches a read-only first cell, or a clue conflicts with another
	 * clue.
	 */
	public static boolean hasSolve(String SudokuList) {

		// Non-digit characters make Integer.parseInt throw, and fewer than 81 characters make
		// substring throw. Clues are marked read-only and processed, so no candidate list is ever
		// built for them.
		for (int y = 0; y < 9; y ++) {
			for (int x = 0; x < 9; x ++) {
				Cells[x][y] = new Cell();
				String cellText = SudokuList.substring(y*9+x,y*9+x+1);
				int temp = Integer.parseInt(cellText);
				Cells[x][y].value = temp;
				if(temp != 0) {
					Cells[x][y].IsReadOnly = true;
					Cells[x][y].IsProcessed = true;
				}

			}
		}
		System.out.println(SudokuList);
		// true means moving forward to place values; false means backtracking toward (0,0) to find
		// a cell with untried candidates.
		boolean direction = true;
		Coord coCurrent = new Coord();
		while (true){
			Cell c = Cells[coCurrent.x][coCurrent.y];
			if(c.IsReadOnly) {
				if(!direction) {
					if(coCurrent.x == 0 && coCurrent.y == 0) {
						return false;
					}
					coCurrent = coCurrent.PrevCoord(coCurrent);
					continue;
				}else  {
					// Checks the clue against the original string, not Cells, so only
					// clue-against-clue clashes in its row, column and box end the search.
					if (isConflict(SudokuList,coCurrent)) {
						return false;
					}

					if(coCurrent.x == 8 && coCurrent.y == 8) {
						return true;
					}
					coCurrent = coCurrent.NextCoord(coCurrent);
					continue;
				}
			}else {
				if(!c.IsProcessed) {
					// The candidate list is built once, from the values of the other cells at the
					// moment of first entry. PickValidValue removes each value it picks, so
					// retries at this cell never repeat a value.
					c.ValidList = GetValidValueList(coCurrent);
					c.IsProcessed = true;
				}
				if(c.ValidList.size() > 0) {
					PickValidValue(c,c.ValidList);
					if(coCurrent.x == 8 && coCurrent.y == 8) {
						return true;
					}
					coCurrent = coCurrent.NextCoord(coCurrent);
					direction = true;
				}else {
					// Exhausting the first editable cell while it is also (0,0) means every
					// combination has been tried.
					if (coCurrent.x == 0 && coCurrent.y == 0) {
						return false;
					}
					c.clear();
					coCurrent = coCurrent.PrevCoord(coCurrent);
					direction = false;
				}
			}
		}
	}
    /**
     * Mirror image of hasSolve. The search starts at (8,8) and places values while moving toward
     * (0,0), and it backtracks toward (8,8). It succeeds on reaching (0,0) and fails on
     * backtracking past (8,8).
     */
    public static boolean hasSolveFromEnd(String SudokuList) {

        for (int y = 0; y < 9; y ++) {
            for (int x = 0; x < 9; x ++) {
                Cells[x][y] = new Cell();
                String cellText = SudokuList.substring(y*9+x,y*9+x+1);
                int temp = Integer.parseInt(cellText);
                Cells[x][y].value = temp;
                if(temp != 0) {
                    Cells[x][y].IsReadOnly = true;
                    Cells[x][y].IsProcessed = true;
                }

            }
        }
        System.out.println(SudokuList);
        // false here means moving toward (0,0), the direction in which values are placed.
        boolean direction = false;
        Coord coCurrent = new Coord();
        coCurrent.x = 8;
        coCurrent.y = 8;

        while (true){
            Cell c = Cells[coCurrent.x][coCurrent.y];
            if(c.IsReadOnly) {
                if(!direction) {
                    if(coCurrent.x == 0 && coCurrent.y == 0) {
                        // Reaching a read-only first cell while placing means every cell after it
                        // already holds a value. The clue at (0,0) itself is not conflict-checked
                        // on this path.
                        return true;
                    }
                    coCurrent = coCurrent.PrevCoord(coCurrent);
                    continue;
                }else  {
                    if (isConflict(SudokuList,coCurrent)) {
                        return false;
                    }

                    if(coCurrent.x == 8 && coCurrent.y == 8) {
                        // Backtracking has run past the last cell, so no assignment remains to
                        // try.
                        return false;
                    }
                    coCurrent = coCurrent.NextCoord(coCurrent);
                    continue;
                }
            }else {
                if(!c.IsProcessed) {
                    c.ValidList = GetValidValueList(coCurrent);
                    c.IsProcessed = true;
                }
                if(c.ValidList.size() > 0) {
                    PickValidValue(c,c.ValidList);
                    if(coCurrent.x == 0 && coCurrent.y == 0) {
                        return true;
                    }
                    coCurrent = coCurrent.PrevCoord(coCurrent);
                    direction = false;
                }else {
                    if (coCurrent.x == 8 && coCurrent.y == 8) {
                        return false;
                    }
                    c.clear();
                    coCurrent = coCurrent.NextCoord(coCurrent);
                    direction = true;
                }
            }
        }
    }
    public static String DealWithSolve(String SudokuList,int hard) {

        return null;
    }
    /**
     * Math.random() is in [0,1): above 0.7 gives 1 (30%), 0.2 to 0.7 gives 2 (50%), below 0.2
     * gives 3 (20%).
     */
    public static int getRandomNumber() {
        double temp = Math.random();
        return temp > 0.7?1:(temp <= 0.7 && temp >= 0.2?2:3);
    }

	/**
	 * Walks forward through the grid in random strides of 1 to 3 cells. It blanks the first
	 * visited cell outright, and each later visited cell only when HardhasOtherSolve finds no
	 * other digit that fits there. Cells that a stride jumps over keep their digits.
	 */
	public static String DealWithHard(String SudokuList) {
		int count = 0;
        long begin = System.currentTimeMillis();
        int SpaceNumber = (int)(Math.random()*5) + 35;
        SudokuLog.d("SapceNumber = " + SpaceNumber);
        char[] mChar = SudokuList.toCharArray();
        boolean[] isRun=new boolean[81];
        for(int nIndex = 0; nIndex < isRun.length;nIndex++ ) {
            isRun[nIndex] = false;
        }
        // Starts at index 0 or 1.
        int DitIndex = (int)(Math.random()*2);
        while (DitIndex < 80) {
            SudokuLog.d("DitIndex = " + DitIndex);
            SudokuLog.d("count = " + count);
            // The first visited cell is blanked without a check, and continue re-enters the loop
            // at the same index with count now 1.
            if(count == 0) {
                SudokuLog.d("first run count");
                count++;
                mChar[DitIndex] = '0';
                continue;
            }
            // DitIndex only grows, so each index is tested at most once and still holds its
            // original digit when parsed. A step past 80 ends the loop.
            DitIndex += getRandomNumber();
            SudokuLog.d("the second mchar is = " + String.valueOf(mChar));
            if(DitIndex > 80) {
                break;
            }
            // mChar already contains every earlier blank, so each removal is judged against the
            // puzzle as it stands at that point.
            if (! HardhasOtherSolve(mChar,DitIndex,Integer.parseInt(String.valueOf(mChar[DitIndex])))) {
                mChar[DitIndex] = '0';
                count++;
                SudokuLog.d("count = xxxxxxxxxxxxxxoooooooooooo" + count);
            }

        }
        long end = System.currentTimeMillis();
        System.out.println("the all time is " + (end-begin));
        return String.valueOf(mChar);
	}
    /**
     * Visits cells in the row snake order of snakeDealWith and tries to blank each one with
     * HardhasOtherSolve. After five or more blanks in a row, a cell in rows 0 to 2 may be passed
     * over (40% chance) and a cell in rows 3 to 5 may be passed over (20% chance). Rows 6 to 8 are
     * never passed over.
     */
    public static String DealWithVintage(String SudokuList){
        SudokuLog.d("DealWithVintage");
        int count = 0;
        long begin = System.currentTimeMillis();
        char[] mChar = SudokuList.toCharArray();
        // step starts at 3 and rises with each blank. So the first skip can happen only after two
        // blanks, and after any skip five new blanks are needed.
        int step = 3;
        int Mode = (int)(Math.random()*2 + 1);
        // Math.random() is below 1, so the cast always gives 0 and the walk starts at the top-left
        // cell.
        int DitIndex = (int)(Math.random());
        while (DitIndex < 80) {
            SudokuLog.d("DitIndex = " + DitIndex);
            SudokuLog.d("count = " + count);
            // DitIndex/9 is the row. A skip moves to the next snake cell without testing it and
            // resets step to 0.
            if(step > 4 && DitIndex/9 <= 2 && Math.random()>0.6) {
                SudokuLog.d("skip = xxxxxxxx 0 - 2");
                step = 0;
                DitIndex = snakeDealWith(DitIndex,Mode);
                continue;
            }
            if(step > 4 && DitIndex/9 <= 5 && DitIndex/9 >= 3 && Math.random()>0.8) {
                SudokuLog.d("skip = xxxxxxxx 3 - 5");
                step = 0;
                DitIndex = snakeDealWith(DitIndex,Mode);
                continue;
            }


            if(count == 0) {
                SudokuLog.d("first run count");
                count++;
                step++;
                mChar[DitIndex] = '0';
                continue;
            }
            DitIndex = snakeDealWith(DitIndex,Mode);
            SudokuLog.d("add DitIndex is " + DitIndex);
            if(DitIndex > 80) {
                break;
            }
            SudokuLog.d("the second mchar is = " + String.valueOf(mChar));

            if (! HardhasOtherSolve(mChar,DitIndex,Integer.parseInt(String.valueOf(mChar[DitIndex])))) {
                mChar[DitIndex] = '0';
                count++;
                step++;
                SudokuLog.d("count = xxxxxxxxxxxxxxoooooooooooo" + count);
            }

        }
        long end = System.currentTimeMillis();
        System.out.println("the all time is " + (end-begin));
        return String.valueOf(mChar);
    }

    /**
     * Returns the next index of a boustrophedon walk. Even rows go left to right, odd rows go
     * right to left, and the end of a row drops 9 to the next row. Trace: 7→8, 8→17, 17→16, ...,
     * 9→18. From 80, the result 89 lets callers detect the end of the grid.
     */
    public static int snakeDealWith(int DitIndex,int Mode) {
        int row = DitIndex /9;
        int col = DitIndex %9;
        // Mode is ignored: the row-wise snake walk is always taken
        switch (1) {
            case 1:
                if(row % 2 == 0 && col != 8) {
                   ++DitIndex;
                }
                else if(row %2 == 0 && col == 8) {
                    DitIndex += 9;
                }
                else if(row %2 ==1 && col != 0) {
                    --DitIndex;
                }
                else if(row % 2 == 1 && col == 0) {
                    DitIndex += 9;
                }
                break;
            // Column form of the walk: even columns move down by 9, odd columns move up by 9, and
            // the bottom or top end steps right by 1.
            case 2:
                if(col % 2 ==0 && row != 8) {
                    DitIndex += 9;
                }
                else if(col % 2 == 0 &&row == 8) {
                    ++DitIndex;
                }
                else if(col % 2 == 1 && row !=0) {
                    DitIndex -= 9;
                }
                else if(col%2 ==1 && row == 0) {
                    ++DitIndex;
                }
        }

        return DitIndex;
    }

    /**
     * Like DealWithHard, but strides are 1 or 2 cells, so more cells get tested for removal.
     */
    public static String DealWithOldBirdLevel(String SudokuList){
        SudokuLog.d("DealWithOldBirdLevel");
        int count = 0;
        long begin = System.currentTimeMillis();
        char[] mChar = SudokuList.toCharArray();
        int step;
        int DitIndex = (int)(Math.random()*2);
        while (DitIndex < 80) {
            SudokuLog.d("DitIndex = " + DitIndex);
            SudokuLog.d("count = " + count);
            if(count == 0) {
                SudokuLog.d("first run count");
                count++;
                mChar[DitIndex] = '0';
                continue;
            }
            // 2 with probability 0.4, otherwise 1.
            step = (Math.random()>0.6? 2 : 1);
            SudokuLog.d("the step is " + step);
            DitIndex += step;
            if(DitIndex > 80) {
                break;
            }
            SudokuLog.d("the second mchar is = " + String.valueOf(mChar));

            if (! HardhasOtherSolve(mChar,DitIndex,Integer.parseInt(String.valueOf(mChar[DitIndex])))) {
                mChar[DitIndex] = '0';
                count++;
                SudokuLog.d("count = xxxxxxxxxxxxxxoooooooooooo" + count);
            }

        }
        long end = System.currentTimeMillis();
        System.out.println("the all time is " + (end-begin));
        return String.valueOf(mChar);
    }

	/**
	 * Blanks cells at random, distinct positions until 35 to 39 cells are empty. Each removal
	 * after the first is checked with hasOtherSolve, which runs a full forward search from the
	 * first cell.
	 */
	public static String DealWithMedium(String SudokuList) {
		int count = 0;
        long begin = System.currentTimeMillis();
        int SpaceNumber = (int)(Math.random()*5) + 35;
        SudokuLog.d("SapceNumber = " + SpaceNumber);
        char[] mChar = SudokuList.toCharArray();
        boolean[] isRun=new boolean[81];
        for(int nIndex = 0; nIndex < isRun.length;nIndex++ ) {
            isRun[nIndex] = false;
        }
        // count only grows when a cell is actually blanked, so drawing continues until exactly
        // SpaceNumber cells are empty.
        while(SpaceNumber != count) {
            int DitIndex = (int)(Math.random()*81);
            // isRun records every index drawn, so a cell that was rejected once is never tested
            // again.
            if(!isRun[DitIndex]) {
                SudokuLog.d("DitIndex = " + DitIndex);
                isRun[DitIndex] = true;
                SudokuLog.d("count = " + count);
                if(count == 0) {
                    SudokuLog.d("first run count");
                    count++;
                    mChar[DitIndex] = '0';
                    continue;
                }
                SudokuLog.d("the second mchar is = " + String.valueOf(mChar));

                if (! hasOtherSolve(mChar,DitIndex,Integer.parseInt(String.valueOf(mChar[DitIndex])))) {
                    mChar[DitIndex] = '0';
                    count++;
                    SudokuLog.d("count = xxxxxxxxxxxxxxoooooooooooo" + count);
                }
            }
        }
        long end = System.currentTimeMillis();
        System.out.println("the all time is " + (end-begin));
        return String.valueOf(mChar);
	}

	/**
	 * Same random removal as DealWithMedium, but with a target of 25 to 29 empty cells.
	 */
	public static String DealWithEasy(String SudokuList) {

		int count = 0;
        long begin = System.currentTimeMillis();
        int SpaceNumber = (int)(Math.random()*5)+ 25;
        SudokuLog.d("SapceNumber = " + SpaceNumber);
        char[] mChar = SudokuList.toCharArray();
        boolean[] isRun=new boolean[81];
        for(int nIndex = 0; nIndex < isRun.length;nIndex++ ) {
            isRun[nIndex] = false;
        }
        while(SpaceNumber != count) {
            int DitIndex = (int)(Math.random()*81);
            if(!isRun[DitIndex]) {
                SudokuLog.d("DitIndex = " + DitIndex);
                isRun[DitIndex] = true;
                SudokuLog.d("count = " + count);
                if(count == 0) {
                    SudokuLog.d("first run count");
                    count++;
                    mChar[DitIndex] = '0';
                    continue;
                }
                SudokuLog.d("the DitIndex is = " + DitIndex);
                SudokuLog.d("the second mchar is = " + String.valueOf(mChar));
                if (! hasOtherSolve(mChar,DitIndex,Integer.parseInt(String.valueOf(mChar[DitIndex])))) {
                    mChar[DitIndex] = '0';
                    count++;
                    SudokuLog.d("count = xxxxxxxxxxxxxxoooooooooooo" + count);
                }
            }
        }
        long end = System.currentTimeMillis();
        System.out.println("the all time is " + (end-begin));
        return String.valueOf(mChar);
	}

	/**
	 * Puts each digit other than mSelect (the digit now at index) into that cell in turn. A digit
	 * is tried only if it does not clash in the cell's row, column or box; then a forward search
	 * from (0,0) tries to fill the rest of the board. Returns true as soon as one such digit leads
	 * to a filled board. Returns false when none does, which tells callers the cell's digit is
	 * forced and the cell can be blanked.
	 */
	public static boolean hasOtherSolve(char[] mChar,int index,int mSelect) {
        SudokuLog.d("xxxxxxxxxxSSSSSS " + mSelect);
		// Index 81 or more has no cell, so it never counts as having an alternative.
		if(index > 80) {
			return false;
		}
		Coord coord = new Coord();
		coord.x = index % 9;
		coord.y = index / 9;
		String SudokuList = String.valueOf(mChar);
        SudokuLog.d("know SudokuList = " + SudokuList);
		for (int y = 0; y < 9; y ++) {
			for (int x = 0; x < 9; x ++) {
				Cells[x][y] = new Cell();
				String cellText = SudokuList.substring(y*9+x,y*9+x+1);
				int temp = Integer.parseInt(cellText);
				Cells[x][y].value = temp;
				if(temp != 0) {
					Cells[x][y].IsReadOnly = true;
					Cells[x][y].IsProcessed = true;
				}

			}
		}


        for(int nIndex = 1; nIndex < 10; nIndex++) {
            // Zeroed before each trial, so the digit from the previous trial is not left on the
            // board when mSelect is skipped.
            Cells[coord.x][coord.y].value = 0;
            SudokuLog.d("xxxxooooo nIndex = " + nIndex );
            if(nIndex != mSelect){
                Cells[coord.x][coord.y].value = nIndex;
                // isConflict(Coord) rebuilds the board from Cells and checks the whole row, column
                // and box through coord for duplicates.
                if (!isConflict(coord)) {
                    // The trial digit is made read-only so the search below cannot change it.
                    Cells[coord.x][coord.y].IsReadOnly = true;
                    Cells[coord.x][coord.y].IsProcessed = true;
                    boolean direction = true;
                    Coord coCurrent = new Coord();

                    while (true){
                        Cell c = Cells[coCurrent.x][coCurrent.y];
                        if(c.IsReadOnly) {
                            if(!direction) {
                                if(coCurrent.x == 0 && coCurrent.y == 0) {
                                    break;
                                }
                                coCurrent = coCurrent.PrevCoord(coCurrent);
                                continue;
                            }else  {


                                    // Moving forward onto a read-only last cell means every
                                    // earlier cell is filled, so the trial digit leaves a
                                    // completed board.
                                    if(coCurrent.x == 8 && coCurrent.y == 8) {
                                        SudokuLog.d("is read only in last one");
                                        return true;
                                    }
                                    coCurrent = coCurrent.NextCoord(coCurrent);
                                    continue;
                            }
                        }else {
                            if(!c.IsProcessed) {
                                c.ValidList = GetValidValueList(coCurrent);
                                c.IsProcessed = true;
                            }
                            if(c.ValidList.size() > 0) {
                                PickValidValue(c,c.ValidList);
                                if(coCurrent.x == 8 && coCurrent.y == 8) {
                                    SudokuLog.d("have solve");
                                    return true;
                                }
                                coCurrent = coCurrent.NextCoord(coCurrent);
                                direction = true;
                            }else {
                                // Running out at the first cell ends this trial only; the for loop
                                // goes on to the next digit.
                                if (coCurrent.x == 0 && coCurrent.y == 0) {
                                    c.clear();
                                    break;
                                }
                                c.clear();
                                coCurrent = coCurrent.PrevCoord(coCurrent);
                                direction = false;
                            }
                        }
                    }
                }
                else{
                    SudokuLog.d("is conflict");
                }
            }
            SudokuLog.d("are you run");
        }
		return false;

	}
    /**
     * Same trial loop as HardhasOtherSolve, except that the search moves with SnakePrevCoord and
     * SnakeNextCoord instead of PrevCoord and NextCoord.
     */
    public static boolean SnakeHardhasOtherSolve(char[] mChar,int index,int mSelect) {
        SudokuLog.d("xxxxxxxxxxSSSSSS " + mSelect);
        if(index > 80) {
            return false;
        }
        Coord coord = new Coord();
        coord.x = index % 9;
        coord.y = index / 9;
        String SudokuList = String.valueOf(mChar);
        SudokuLog.d("know SudokuList = " + SudokuList);
        for (int y = 0; y < 9; y ++) {
            for (int x = 0; x < 9; x ++) {
                Cells[x][y] = new Cell();
                String cellText = SudokuList.substring(y*9+x,y*9+x+1);
                int temp = Integer.parseInt(cellText);
                Cells[x][y].value = temp;
                if(temp != 0) {
                    Cells[x][y].IsReadOnly = true;
                    Cells[x][y].IsProcessed = true;
                }

            }
        }


        for(int nIndex = 1; nIndex < 10; nIndex++) {
            Cells[coord.x][coord.y].value = 0;
            SudokuLog.d("xxxxooooo nIndex = " + nIndex );
            if(nIndex != mSelect){
                Cells[coord.x][coord.y].value = nIndex;
                if (!isConflict(coord)) {
                    Cells[coord.x][coord.y].IsReadOnly = true;
                    Cells[coord.x][coord.y].IsProcessed = true;
                    boolean direction = false;
                    Coord coCurrent = new Coord();
                    coCurrent = coord;
                    while (true){
                        Cell c = Cells[coCurrent.x][coCurrent.y];
                        if(c.IsReadOnly) {
                            if(!direction) {
                                if(coCurrent.x == 0 && coCurrent.y == 0) {
                                    return true;
                                }
                                coCurrent = coCurrent.SnakePrevCoord(coCurrent);
                                continue;
                            }else  {


                                if(coCurrent.x == 8 && coCurrent.y == 8) {
                                    SudokuLog.d("is read only in last one");
                                    break;
                                }
                                coCurrent = coCurrent.SnakeNextCoord(coCurrent);
                                continue;
                            }
                        }else {
                            if(!c.IsProcessed) {
                                c.ValidList = GetValidValueList(coCurrent);
                                c.IsProcessed = true;
                            }
                            if(c.ValidList.size() > 0) {
                                PickValidValue(c,c.ValidList);
                                if(coCurrent.x == 0 && coCurrent.y == 0) {
                                    SudokuLog.d("have solve");
                                    return true;
                                }
                                coCurrent = coCurrent.SnakePrevCoord(coCurrent);
                                direction = false;
                            }else {
                                if (coCurrent.x == 8 && coCurrent.y == 8) {
                                    break;
                                }
                                c.clear();
                                coCurrent = coCurrent.SnakeNextCoord(coCurrent);
                                direction = true;
                            }
                        }
                    }
                }
                else{
                    SudokuLog.d("is conflict");
                }
            }
            SudokuLog.d("are you run");
        }
        return false;

    }
    /**
     * Trial loop of hasOtherSolve with the search turned around. It starts at the tested cell and
     * places values while moving toward (0,0), and it backtracks toward (8,8). Returns true when
     * (0,0) is reached with every cell on the way filled. A trial ends when backtracking passes
     * (8,8).
     */
    public static boolean HardhasOtherSolve(char[] mChar,int index,int mSelect) {
        SudokuLog.d("xxxxxxxxxxSSSSSS " + mSelect);
        if(index > 80) {
            return false;
        }
        Coord coord = new Coord();
        coord.x = index % 9;
        coord.y = index / 9;
        String SudokuList = String.valueOf(mChar);
        SudokuLog.d("know SudokuList = " + SudokuList);
        for (int y = 0; y < 9; y ++) {
            for (int x = 0; x < 9; x ++) {
                Cells[x][y] = new Cell();
                String cellText = SudokuList.substring(y*9+x,y*9+x+1);
                int temp = Integer.parseInt(cellText);
                Cells[x][y].value = temp;
                if(temp != 0) {
                    Cells[x][y].IsReadOnly = true;
                    Cells[x][y].IsProcessed = true;
                }

            }
        }


        for(int nIndex = 1; nIndex < 10; nIndex++) {
            Cells[coord.x][coord.y].value = 0;
            SudokuLog.d("xxxxooooo nIndex = " + nIndex );
            if(nIndex != mSelect){
                Cells[coord.x][coord.y].value = nIndex;
                if (!isConflict(coord)) {
                    Cells[coord.x][coord.y].IsReadOnly = true;
                    Cells[coord.x][coord.y].IsProcessed = true;
                    boolean direction = false;
                    Coord coCurrent = new Coord();
                    // The search starts on the tested cell itself; that cell is read-only with
                    // direction false, so the first move is toward (0,0).
                    coCurrent = coord;
                    while (true){
                        Cell c = Cells[coCurrent.x][coCurrent.y];
                        if(c.IsReadOnly) {
                            if(!direction) {
                                if(coCurrent.x == 0 && coCurrent.y == 0) {
                                    // Reaching (0,0) while placing counts as success even when
                                    // that cell is a clue.
                                    return true;
                                }
                                coCurrent = coCurrent.PrevCoord(coCurrent);
                                continue;
                            }else  {


                                if(coCurrent.x == 8 && coCurrent.y == 8) {
                                    SudokuLog.d("is read only in last one");
                                    // Backtracking has passed the last cell, so this trial digit
                                    // fails and the next one is tried.
                                    break;
                                }
                                coCurrent = coCurrent.NextCoord(coCurrent);
                                continue;
                            }
                        }else {
                            if(!c.IsProcessed) {
                                c.ValidList = GetValidValueList(coCurrent);
                                c.IsProcessed = true;
                            }
                            if(c.ValidList.size() > 0) {
                                PickValidValue(c,c.ValidList);
                                if(coCurrent.x == 0 && coCurrent.y == 0) {
                                    SudokuLog.d("have solve");
                                    return true;
                                }
                                coCurrent = coCurrent.PrevCoord(coCurrent);
                                direction = false;
                            }else {
                                if (coCurrent.x == 8 && coCurrent.y == 8) {
                                    break;
                                }
                                c.clear();
                                coCurrent = coCurrent.NextCoord(coCurrent);
                                direction = true;
                            }
                        }
                    }
                }
                else{
                    SudokuLog.d("is conflict");
                }
            }
            SudokuLog.d("are you run");
        }
        return false;

    }


    /**
     * Builds an 81-digit row-major string from the current Cells values, then checks the column,
     * row and box through coCurrent for a repeated nonzero digit. It returns true at the first
     * repeat. Zeros are ignored.
     */
    public static boolean isConflict(Coord coCurrent) {
        StringBuilder sb = new StringBuilder("");
        for (int y = 0; y < 9; y ++) {
            for (int x = 0; x < 9; x ++){
                sb.append(Cells[x][y].value);
            }
        }
         String SudokuList = sb.toString();
        System.out.println(SudokuList);
        boolean[] ValueList = new boolean[9];
        for(int index = 0;index < ValueList.length;index++) {
            ValueList[index] = true;
        }

        for(int index = 0; index < 9; index++) {
            int temp;
            // Column x sits at indices x, x+9, ..., x+72.
            String cellText = SudokuList.substring(coCurrent.x + index*9,coCurrent.x + index*9+1);
              if ((temp = Integer.parseInt(cellText)) != 0){
                  // ValueList[d-1] is cleared on the first sighting of digit d. If it is already
                  // cleared, the else branch reports a duplicate.
                  if(ValueList[temp - 1]) {
                      ValueList[temp - 1] = false;
                  }else if (!ValueList[temp - 1]){
                      System.out.println("run here? in x");
                      return true;
                  }
              }

        }

        // Reset before each unit so that digits seen in the column do not count against the row.
        for(int index = 0;index < ValueList.length;index++) {
            ValueList[index] = true;
        }

        for(int index = 0; index < 9; index++){
            String cellText = SudokuList.substring(coCurrent.y*9 + index,coCurrent.y*9 + index+1);
            int temp;
            if ((temp = Integer.parseInt(cellText)) != 0){
                if(ValueList[temp - 1]) {
                    ValueList[temp - 1] = false;
                }else if (!ValueList[temp - 1]){
                    System.out.println("run here? in y");
                    return true;
                }
            }
        }



        for(int index = 0;index < ValueList.length;index++) {
            ValueList[index] = true;
        }

        // x/3*3 is the left edge of the 3x3 box. For example, x=7 gives 6, so columns 6 to 8 are
        // scanned; rows work the same way.
        for (int x = coCurrent.x/3*3; x < coCurrent.x/3*3 + 3; x++) {
            for (int y = coCurrent.y/3*3; y < coCurrent.y/3*3 + 3; y++) {
                String cellText = SudokuList.substring(y*9+x,y*9+x+1);
                int temp = Integer.parseInt(cellText);
                if(temp != 0) {
                    if(ValueList[temp - 1]) {
                        ValueList[temp - 1] = false;
                    }else if (!ValueList[temp - 1]){
                        System.out.println("run here? in x-y");
                        return true;
                    }
                }else {
                    continue;
            }
        }
    }

        return false;
    }

    /**
     * Same column, row and box duplicate check as the Coord overload, but it reads the given
     * string instead of Cells. hasSolve and hasSolveFromEnd therefore test clues against clues
     * only.
     */
    public static boolean isConflict(String SudokuList,Coord coCurrent) {
        boolean[] ValueList = new boolean[9];

        for(int index = 0;index < ValueList.length;index++) {
            ValueList[index] = true;
        }

        for(int index = 0; index < 9; index++) {
            String cellText = SudokuList.substring(coCurrent.x + index*9,coCurrent.x + index*9+1);
            int temp;
            if ((temp = Integer.parseInt(cellText)) != 0){
                if(ValueList[temp - 1]) {
                    ValueList[temp - 1] = false;
                }else if (!ValueList[temp - 1]){
                    System.out.println("run here? in x");
                    return true;
                }
            }
        }

        for(int index = 0;index < ValueList.length;index++) {
            ValueList[index] = true;
        }

        for(int index = 0; index < 9; index++){
            String cellText = SudokuList.substring(coCurrent.y*9 + index,coCurrent.y*9 + index+1);
            int temp;
            if ((temp = Integer.parseInt(cellText)) != 0){
                if(ValueList[temp - 1]) {
                    ValueList[temp - 1] = false;
                }else if (!ValueList[temp - 1]){
                    System.out.println("run here? in y");
                    return true;
                }
            }
        }



        for(int index = 0;index < ValueList.length;index++) {
            ValueList[index] = true;
        }

        for (int x = coCurrent.x/3*3; x < coCurrent.x/3*3 + 3; x++) {
            for (int y = coCurrent.y/3*3; y < coCurrent.y/3*3 + 3; y++) {
                String cellText = SudokuList.substring(y*9+x,y*9+x+1);
                int temp = Integer.parseInt(cellText);
                if(temp != 0) {
                    if(ValueList[temp - 1]) {
                        ValueList[temp - 1] = false;
                    }else if (!ValueList[temp - 1]){
                        System.out.println("run here? in x-y");
                        return true;
                    }
                }else {
                    continue;
                }
            }
        }

      return false;
    }
    /**
     * Lists the digits 1 to 9 not yet used in the cell's column, row or 3x3 box, in ascending
     * order. For example, if the row holds 1 to 4 and the column and box add 6, 7 and 9, the
     * result is [5, 8]. A nonzero value in the cell itself also counts as used.
     */
    public static ArrayList<Integer> GetValidValueList(Coord coCurrent) {
        boolean[] ValueList = new boolean[9];
        for(int index = 0;index < ValueList.length;index++) {
            ValueList[index] = true;
        }

        for(int index = 0; index < 9; index++) {
            int temp;
            // Cells is indexed [x][y], so varying the second index walks the column and varying
            // the first index walks the row.
            temp = Cells[coCurrent.x][index].value;
            if (temp != 0){
                ValueList[temp - 1] = false;
            }
            temp = Cells[index][coCurrent.y].value;
            if(temp != 0) {
                ValueList[temp - 1] = false;
            }
        }

        for (int x = coCurrent.x/3*3; x < coCurrent.x/3*3 + 3; x++) {
            for (int y = coCurrent.y/3*3; y < coCurrent.y/3*3 + 3; y++) {
                int temp = Cells[x][y].value;
                if(temp != 0) {
                    ValueList[temp - 1] = false;
                }else {
                    continue;
                }

            }

        }
        ArrayList<Integer> al = new ArrayList<Integer>();
        for (int index = 0; index < ValueList.length; index++) {
            if (ValueList[index]) {
                al.add(index+1);
            }
        }
        return al;
    }

	/**
	 * Fills the board and then reads Cells with x as the outer loop, so the string comes out
	 * column by column. That is the transpose of the row-major layout the parsers use, and a
	 * solved grid transposed is still a solved grid.
	 */
	public static String GetSudokuList()
	{
        StringBuilder sb = new StringBuilder("");
		try {
			GenarateValidMatrix();
		} finally {
			for (int x = 0; x < 9; x ++){
				for (int y = 0; y < 9; y ++){
                    sb.append(Cells[x][y].value);
				}
			}
		}
        return sb.toString();
	}

    /**
     * Blanks cells of the solved grid for difficulty hard and returns the puzzle string.
     */
    public String DealWithSudokuList(String SudokuList,int hard) {
        char[] mChar = SudokuList.toCharArray();
        SudokuLog.d(this, "SudokuList  is not deal with" + SudokuList);
        SudokuLog.d(this, "SudokuList  is mChar = " + mChar.toString());

        // Codes above Vintage become a random 1 to 5. Codes of 0 or below match no case, so the
        // full grid is returned with nothing blanked.
        if (hard > Vintage) {
            hard = (int)(Math.random() * 5 + 1);
        }
        switch (hard) {
            case Easy:
                SudokuList = DealWithEasy(SudokuList);
                SudokuLog.d(this, "SudokuList  is in Easy deal with 1");
                SudokuLog.d(this, "sudokuList is = " + SudokuList);
                break;
            case Medium:
                SudokuList = DealWithMedium(SudokuList);
                SudokuLog.d(this, "SudokuList  is in Easy deal with 1");
                SudokuLog.d(this, "sudokuList is = " + SudokuList);
                break;
            case Hard:
                SudokuList = DealWithHard(SudokuList);
                SudokuLog.d(this, "SudokuList  is in Easy deal with " + hard);
                SudokuLog.d(this, "sudokuList is = " + SudokuList);
                break;
            case OldBird:
                SudokuList = DealWithOldBirdLevel(SudokuList);
                SudokuLog.d(this,"SudokuList  is in Easy deal with " + hard );
                SudokuLog.d(this,"sudokuList is = " + SudokuList);
                break;
            case Vintage:
                SudokuList = DealWithVintage(SudokuList);
                SudokuLog.d(this, "SudokuList  is in Easy deal with " + hard);
                SudokuLog.d(this, "sudokuList is = " + SudokuList);
                break;
        }
        SudokuLog.d(this,"SudokuList  is " + SudokuList );
        return SudokuList;
    }

	/**
	 * Returns the puzzle string and stores the solved grid in init_data, so init_data is only
	 * meaningful after this call.
	 */
	public String FinalSudokuList(int hard){
        long begin = System.currentTimeMillis();
        // Fresh cells are needed because GenarateValidMatrix builds a candidate list only for
        // cells whose IsProcessed is false.
        for(int x = 0; x < 9; x++) {
            for(int y = 0; y < 9; y++) {
                Cells[x][y] = new Cell();
            }
        }
        SudokuLog.d(this,"hard  is " + hard );
        String SudokuList = GetSudokuList();
		init_data = SudokuList;
        System.out.println(SudokuList);
        new Thread() {
            @Override
            public void run(){
            }
        }.start();
        // Blanks cells of a copy; init_data keeps the complete grid.
        SudokuList = DealWithSudokuList(SudokuList, hard);
        long end = System.currentTimeMillis();
        SudokuLog.d(this, "create a Sudoku need time is " + (end - begin) + " ms" );
        SudokuLog.d(this,"SudokuList  is " + SudokuList );
        return SudokuList;
	}

	/**
	 * Needs a non-empty list. It picks a uniformly random candidate and removes it, so repeated
	 * calls on the same list try each candidate once.
	 */
	public static void PickValidValue(Cell c,ArrayList<Integer> al) {
		int i = (int)(Math.random()*al.size());
		c.value = al.get(i);
		al.remove(i);
	}

	/**
	 * Fills an empty board with random digits by depth-first search. It steps with NextCoord after
	 * each pick and backs up with PrevCoord when a cell has no candidates left, stopping once the
	 * last cell receives a value. Cells must hold fresh cells beforehand. count tallies loop
	 * passes for the console print, and the return value is false in every case.
	 */
	public static boolean GenarateValidMatrix() {
		Coord coCurrent = new Coord();
		coCurrent.x = 0;
		coCurrent.y = 0;
		int count = 0;
		while (true) {
			count++;
			Cell c = Cells[coCurrent.x][coCurrent.y];
			if(!c.IsProcessed) {
				c.ValidList = GetValidValueList(coCurrent);
				c.IsProcessed = true;
			}
			if(c.ValidList.size() > 0) {
				PickValidValue(c,c.ValidList);
				if(coCurrent.x == 8 && coCurrent.y == 8) {
					break;
				}
				coCurrent = coCurrent.NextCoord(coCurrent);
			}else {
				// If the first cell runs out of candidates, the loop stops and leaves the board
				// only partly filled.
				if (coCurrent.x == 0 && coCurrent.y == 0) {
					break;
				}
				c.clear();
				coCurrent = coCurrent.PrevCoord(coCurrent);

			}

		}
        System.out.println(count);
		return false;

	}

}
