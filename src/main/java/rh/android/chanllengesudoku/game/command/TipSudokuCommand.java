/*
 * Fills one cell of the current board with its solution digit, either the selected cell or a
 * random empty one. execute compares the board with a solution cached in the static result field
 * and in the game's database record. When the board has changed, it solves again through the
 * backtracking in hasSolve and stores any new solution back to the database. When no solution
 * exists or a filled digit disagrees with it, the command shows a toast, reports the disagreeing
 * cells to the static listener and places nothing. Every solving helper reads and writes the one
 * static Cells grid, indexed [column][row], so each solve overwrites the last.
 */
package rh.android.chanllengesudoku.game.command;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;

import rh.android.chanllengesudoku.R;
import rh.android.chanllengesudoku.SudokuLog;
import rh.android.chanllengesudoku.WhereConflict;
import rh.android.chanllengesudoku.game.CellCollection;
import rh.android.chanllengesudoku.gui.SudokuPlayActivity;
import rh.android.chanllengesudoku.gui.inputmethod.IMControlPanel;

/**
 * Command that gives the player a tip by solving the current puzzle.
 * 
 */
public class TipSudokuCommand extends AbstractCellCommand{
	
	/**
	 * Givens-only grid string, with editable cells as 0, built when the board has no solution.
	 */
	public static String InitStr;
	/**
	 * Row-major 81-digit snapshot of the current board, with the tipped cell blanked in tip mode.
	 */
	public static String originalStr;
	
	/**
	 * Indexed [column][row]; entries stay null until hasSolve first fills them.
	 */
	public static Cell[][] Cells = new Cell[9][9];		//Declared all Cell
	private static int size = 9;
	
	public static String result = "";				//this is final solve SudokuList.
	public static boolean hasChange = true;			//the gameInputNumber changed,run again
	
	private boolean TipMode;						//true: tip only the selected cell
	public Context mContext;
	
	private static boolean onlyOnce =true;
	
	public interface OnTipConflictListener {

		public abstract boolean onTipConflict(
				ArrayList<WhereConflict> ConflictData);
	}
	/**
	 * Static, so one listener serves every instance; setOnTipConflictListener replaces it.
	 */
	private static OnTipConflictListener mOnTipConflictListener;
	/**
	 * Preloads result with the solution stored for the current game, which may be null or not 81
	 * characters long.
	 */
	public TipSudokuCommand(Context context, boolean select)
	{
		mContext = context;
		TipMode = select;
		result = SudokuPlayActivity.mDatabase.GetInitData(SudokuPlayActivity.mSudokuGameID);
	}
	
	/**
	 * Used by AbstractCommand.newInstance; mContext stays null and TipMode stays false.
	 */
	public TipSudokuCommand()
	{
		
	}
	
	@Override
	void execute() {
		boolean IsUserWrong =false;
		SudokuLog.d("hasChange = " + hasChange +" result = " + result);
		// A null cache forces a reload and a fresh solve.
		if(result == null)
		{
			hasChange = true;
		}
		
		if( hasChange )
		{
			// Anything but 81 characters counts as no cache and keeps hasChange set, so the board
			// is solved below.
			result = SudokuPlayActivity.mDatabase.GetInitData(SudokuPlayActivity.mSudokuGameID);
			if ((result == null) || (result.length() != 81)) {
				result = "";
			} 
			else {
				hasChange = false;
			}
			SudokuLog.d(this,"the first result = " + result);
		}
		
		
        
	
		SudokuLog.d(this,"hasChange = " + hasChange);
		CellCollection cells = getCells();
		// Row-major snapshot of the board: index = row*9 + column, with empty cells as 0.
		StringBuilder sb = new StringBuilder("");
		for(int r=0;r<size;r++){
        	for(int c=0;c<size;c++){
        		sb.append(cells.getCell(r, c).getValue());
        	}
        }
		originalStr = sb.toString();
		
		//in tip mode the selected cell is treated as empty so it gets solved as well
		if(TipMode){
			rh.android.chanllengesudoku.game.Cell   cell = IMControlPanel.getBoard().getSelectedCell();
			// A missing or given selected cell gets a toast and no tip.
			if(cell==null || !cell.isEditable()){
				SudokuLog.d(this,"try to change the readonly value");
				showToast(R.string.tip_in_readonly);
				return;
			}
			else{
				int row=cell.getRowIndex();
				int col=cell.getColumnIndex();
				char[] mChar = originalStr.toCharArray();
				// Blanking this cell keeps the player's own digit there out of the cached-solution
				// check below.
				mChar[row*size+col]='0';
				originalStr = String.valueOf(mChar);
			}
		}
		// A filled digit that differs from the cached solution means the board cannot reach it, so
		// the solve below is skipped. Example: cache digit 3 at index 10 and board digit 7 there
		// sets IsUserWrong.
		if( result != null && result.length() == 81 )
		{
			for(int i=0;i<size*size;i++) 
			{
				
				if(!originalStr.substring(i, i+1).equals(result.substring(i, i+1)))
				{
					if(!originalStr.substring(i, i+1).equals("0"))
					{
						SudokuLog.d(this,hasChange + "xxxx");
						hasChange = true;
						IsUserWrong = true;
						break;
					}
				}
			}
			SudokuLog.d(this,result + "xxxx");
		}
		
		SudokuLog.d("hasChange = " + hasChange +" result = " + result);
		// Solve the snapshot only when the cache is stale and no digit contradicts it; a found
		// solution is stored so later tips reuse it.
		if( hasChange && !IsUserWrong)
		{
			result = GiveTip(originalStr);
			if(!result.equals("no solve"))
			{
				SudokuLog.d(this,"update the database initdata");
				SudokuPlayActivity.mDatabase.UpdateInitData(SudokuPlayActivity.mSudokuGameID, result);
			}
			hasChange = false;
		}
		
		SudokuLog.d("hasChange = " + hasChange +" result = " + result);
		// Failure path: either the snapshot has no solution or a filled digit disagrees with the
		// cache.
		if((result != null && result.equals("no solve"))|| IsUserWrong)
		{
			hasChange = true;
			showToast(R.string.puzzle_no_solve);
			
			// When the board itself is unsolvable, solve from the givens alone so the player's
			// wrong digits can be found.
			if(!IsUserWrong)
			{
				StringBuilder temp = new StringBuilder("");
				for(int r=0;r<size;r++)
				{
					for(int c=0;c<size;c++)
					{
						if(!cells.getCell(r, c).isEditable())
						{
							temp.append(cells.getCell(r, c).getValue());
						}
						else
						{
							temp.append(0);
						}
						System.out.print(Cells[c][r].value);
					}
					
				}
				
				SudokuLog.d(this,"ready to get the result = ");
			
				SudokuLog.d(this,"result = " + result);
				InitStr = temp.toString();
				result = GiveTip(InitStr);
				SudokuLog.d(this,"result = " + result);
				
			}

			ArrayList<WhereConflict> conflict = new ArrayList<WhereConflict>();
			
			// Flags each filled cell whose digit differs from the solution; WhereConflict receives
			// column first (nIndex%size), then row.
			for(int nIndex=0;nIndex <result.length();nIndex++)
			{
				String tempStr = originalStr.substring(nIndex, nIndex+1);
				if(!tempStr.equals("0"))
				{
					SudokuLog.d(this,"tempStr = " + tempStr);
					if(!tempStr.equals(result.substring(nIndex, nIndex+1)))
					{
						// Example: nIndex 11 gives column 2 and row 1.
						conflict.add(new WhereConflict(nIndex%size,nIndex/size,true,false,0));
						SudokuLog.d(this,"xxxxxxxxxxxxxxnIndex = " + nIndex);
						SudokuLog.d(this,"nIndex/ 9 = " + nIndex/size + "nIndex % 9" + nIndex % size);
					}
				}
			}
			
			// The listener is optional; with none set, only the toast is shown.
			if(mOnTipConflictListener != null)
			{
				mOnTipConflictListener.onTipConflict(conflict);
			}
			
			
			return ;
		}
		
		SudokuLog.d("hasChange = " + hasChange +" result = " + result);
        
		
    	// Tip mode fills the selected cell with the solved digit at row*9 + column.
    	if(TipMode){
		    rh.android.chanllengesudoku.game.Cell   cell = IMControlPanel.getBoard().getSelectedCell();
		    if(cell.isEditable()){
		    	int row=cell.getRowIndex();		
				int col=cell.getColumnIndex();
		    	cell.setValue(cell,Integer.parseInt(result.substring(row*size+col, row*size+col+1)));
		    }
		    else{
		    	SudokuLog.d(this,"try to change the readonly value");
		    	showToast(R.string.tip_in_readonly);
		    }
    	}
    	else{
    		
    		// Otherwise a random empty cell of the snapshot is filled, with row = index/9 and
    		// column = index%9.
    		int index = replaceOnePlace(originalStr);
    		SudokuLog.d(this,"index = " + index);
    		SudokuLog.d(this,result + " = xxxx");
            String OrderStr = result.substring(index,index+1);
            
            
            rh.android.chanllengesudoku.game.Cell cell = cells.getCell(index/size, index%size);
            cell.setValue(cell, Integer.parseInt(OrderStr));
    	}
	}

	@Override
	void undo() {
		
	}

	@Override
	void saveState(Bundle outState) {
		
	}
	
	@Override
	void restoreState(Bundle inState) {
		
	}

	/**
	 * Both overloads show a short toast centred on screen using mContext.
	 */
	public void showToast(String message) {
		Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
	    toast.show();
	}

	public void showToast(int resID) {
		Toast toast = Toast.makeText(mContext, resID, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
	    toast.show();
	}
	
	/**
	 * Returns the position of a randomly chosen '0' in str. It counts the zeros, draws k in
	 * 1..count, then walks the string, lowering k at each zero, and stops where k reaches 0.
	 * Example: zeros at 2, 5 and 7 with k = 2 returns 5.
	 */
	public  static int replaceOnePlace(String str)
	{
	    char[] mChar = str.toCharArray();
	    int index ;
	    int count = 0;
	    for(int i=0;i<mChar.length;i++)
	    {
	        if(mChar[i]=='0')
	            count++;
	    }
	    System.out.println("the count of 0 is "+count);

	    index = (int)(Math.random()*(count)) +1;

	    for(int i=0;i<mChar.length;i++)
	    {
	        if(mChar[i]=='0')
	            index--;
	        if(index==0)
	        {

	        	index = i;
	            break;
	        }
	    }
	    return index;
	}
	
	

	/**
	 * Solves the 81-digit row-major string with hasSolve and reads the filled grid back row by
	 * row, or returns "no solve".
	 */
	public static String GiveTip(String SudokuList)
	{
		StringBuilder sb = new StringBuilder("");

		if(hasSolve(SudokuList))
		{
			for(int y=0;y<size;y++)
			{
				for(int x=0;x<size;x++)
				{
					sb.append(Cells[x][y].value);
				}
			}
			return sb.toString();
		}
		else
		{
			return "no solve";
		}
		
	}
	
	/**
	 * Same as the one-argument form, but first returns "is readonly" if the position at x + y*9 is
	 * already filled.
	 */
	public static String GiveTip(final String SudokuList,final Coord coCurrent)
	{
		if(SudokuList.charAt(coCurrent.x + coCurrent.y * size) != '0' )
		{
			return "is readonly";
		}
		StringBuilder sb = new StringBuilder("");
		if(hasSolve(SudokuList))
		{
			for(int y=0;y<size;y++)
			{
				for(int x=0;x<size;x++)
				{
					sb.append(Cells[x][y].value);
				}
			}
			return sb.toString();
		}
		return "no solve";
		
	}
	
	/**
	 * Lists the digits 1 to 9 that are absent from column x, row y and the 3x3 box, read from
	 * Cells in ascending order. The box starts at x/3*3 and y/3*3, so for (4,7) it covers columns
	 * 3-5 and rows 6-8. The cell's own digit counts too, so a non-zero value is excluded.
	 */
	public static ArrayList<Integer> GetValidValueList(Coord coCurrent)
	{
		boolean ValueList[] = new boolean[9];
		for(int i=0;i<ValueList.length;i++)
			ValueList[i] = true;
		for(int i=0;i<size;i++)
		{
			int temp;
			temp = Cells[coCurrent.x][i].value;
			if(temp != 0){ ValueList[temp-1] = false;}
			temp = Cells[i][coCurrent.y].value;
			if(temp != 0){ ValueList[temp-1] = false;}
		}
		
		for(int i=coCurrent.x/3*3;i<coCurrent.x/3*3+3;i++)
			for(int j=coCurrent.y/3*3;j<coCurrent.y/3*3+3;j++)
			{
				int temp;
				temp = Cells[i][j].value;
				if(temp != 0){ ValueList[temp-1] = false;}
			}
		
		ArrayList<Integer> al = new ArrayList<Integer>();
		for(int i=0;i<ValueList.length;i++)
		{
			if(ValueList[i] == true)
			{
				al.add(i+1);
			}
		}
		
		return al;
		
	}
	//fills the grid with a random valid matrix and returns it
	public static String GetSudokuList()
	{
		StringBuilder sb = new StringBuilder("");
		int x=0,y=0;
		try
		{
			GenarateValidMatrix();
		}
		finally
		{
			// The finally block builds the string even if generation throws; with x as the outer
			// loop, digits come out column by column rather than row-major.
			for( x=0;x<size;x++)
			{
				for( y=0;y<size;y++)
				{
					sb.append(Cells[x][y].value);
				}
			}
		}
		
		return sb.toString();
	
	}
	
	/**
	 * Takes a random candidate and removes it from the list, so backtracking to this cell never
	 * tries the same digit twice.
	 */
	public static void PickValidValue(Cell c,ArrayList<Integer> al)
	{
		int i=(int)(Math.random()*al.size());
		c.value= al.get(i);
		al.remove(i);
	}
	
	/**
	 * Iterative backtracking solver. It first rebuilds every Cell from the row-major string and
	 * marks each non-zero digit as given and processed. It then walks the grid in row-major order.
	 * A given is checked with isConflict when moving forward and skipped when moving back. An
	 * empty cell computes its candidates on its first visit and takes one, or clears itself and
	 * steps back when none are left. Reaching (8,8) going forward means solved; backing into (0,0)
	 * with nothing left means no solution.
	 */
	public static boolean hasSolve(String SudokuList)
	{	
		for(int y=0;y<size;y++)
		{
			for(int x=0;x<size;x++)
			{
				Cells[x][y] = new Cell();
				String str = SudokuList.substring(y*size+x, y*size+x+1);
				int temp = Integer.parseInt(str);
				Cells[x][y].value = temp;
				if(temp != 0){
					Cells[x][y].IsReadOnly = true;
					Cells[x][y].IsProcessed = true;
				}
			}
		}
		boolean direction = true; // true is forward / false is back
		
		Coord coCurrent = new Coord();
		coCurrent.x = 0;
		coCurrent.y = 0;
		while(true)
		{
			Cell c = Cells[coCurrent.x][coCurrent.y];
			
			//if the cell is editAble or not
			if( c.IsReadOnly == true)
			{
				 if(direction == false) //came from after
				 {
					 if(coCurrent.x == 0 && coCurrent.y == 0)
					 {
						 return false;
					 }
					 else
					 {
						 coCurrent = coCurrent.PrevCoord(coCurrent);
					 }
				 }
				 else//from first
				 {
					 // A given that clashes with another cell in the input makes the puzzle
					 // unsolvable at once.
					 if(isConflict(SudokuList,coCurrent)) return false;
					 if(coCurrent.x == 8 && coCurrent.y == 8)
					 {
						 return true;
					 }
					 else
					 {
						 coCurrent = coCurrent.NextCoord(coCurrent);
					 }
				 }
			}
			else//not ReadOnly
			{
					//Come from first time,do not processed
					if(!c.IsProcessed )
					{
						// Candidates come from the grid as it stands: givens plus earlier picks,
						// since cells ahead were cleared on the way back.
						c.ValidList = GetValidValueList(coCurrent);
						c.IsProcessed = true;
						
					}

					//if this cell still have no-wrong-value
					if(c.ValidList.size()>0)
					{
						
						PickValidValue(c,c.ValidList);
						if(coCurrent.x == 8 && coCurrent.y == 8)
						{
							return true;
						}
						
						coCurrent = coCurrent.NextCoord(coCurrent);
						direction = true;
						
						
					}
					else // no right value can give this cell,and come back
					{
						if(coCurrent.x == 0 && coCurrent.y == 0)
						{
							return false;
						}
						
						// Clearing resets IsProcessed, so the next forward visit recomputes
						// candidates against the changed cells before it.
						c.clear();
						coCurrent = coCurrent.PrevCoord(coCurrent);
						direction = false;
					}
					
				}
		}
}
	
	/**
	 * Reports whether the digit at the position appears more than once in its column, row or 3x3
	 * box; the cell itself counts as the first sighting. Example: a 5 at (2,3) with another 5 in
	 * column 2 returns true. Only the string is read, not Cells.
	 */
	public static boolean isConflict(final String SudokuList,final Coord coCurrent)
	{
		
		int temp;
		
		String str = SudokuList.substring(coCurrent.x + coCurrent.y * size, coCurrent.x + coCurrent.y * size + 1);
		if( str.equals("0"))
			return false;		//empty cell must be no conflict
		int value = Integer.parseInt(str);
		boolean ValueList[] = new boolean[9];			//true there is no value in collocated value
		for(int i=0;i<ValueList.length;i++)				//false there is value, the value is ValueList subscript
			ValueList[i] = true;
		
		for(int i=0;i<size;i++)
		{
			str = SudokuList.substring(coCurrent.x + i * size, coCurrent.x + i * size+1);
			temp = Integer.parseInt(str);
			if(temp == value)
			{
				if(ValueList[temp-1] == true)			//When haven't had this value before, it's turn false
				{
					ValueList[temp-1] = false;	
				}
				else if(ValueList[temp-1] == false)		//When had this value before, it is a conflict
				{
					System.out.println("run here? in x");
					return true;
				}
			}
			
		}
		
		//********************************************//
		for(int i=0;i<ValueList.length;i++)				//Reset the ValueList
			ValueList[i] = true;
		
		for(int i=0;i<size;i++)							//Transverse the SudokuList
		{
			str = SudokuList.substring(coCurrent.y * size + i, coCurrent.y * size + i+1);
			temp = Integer.parseInt(str);
			if(temp == value)
			{
				if(ValueList[temp-1] == true)			//When haven't had this value before, it's turn false
				{
					ValueList[temp-1] = false;	
				}
				else if(ValueList[temp-1] == false)		//When had this value before, it is a conflict
				{
					System.out.println("run here? in y");
					return true;
				}
			}
			
		}
		//********************************************//
		SudokuLog.d("check isConflict");
		for(int i=0;i<ValueList.length;i++)				//Reset the ValueList
			ValueList[i] = true;
		for(int i=coCurrent.x/3*3;i<coCurrent.x/3*3+3;i++)//check the 3x3 box
			for(int j=coCurrent.y/3*3;j<coCurrent.y/3*3+3;j++)
			{
				str = SudokuList.substring(j*size+i, j*size+i+1);
				temp = Integer.parseInt(str);
				if(temp == value)
				{
					if(ValueList[temp-1] == true)			//When haven't had this value before, it's turn false
					{
						ValueList[temp-1] = false;	
					}
					else if(ValueList[temp-1] == false)		//When had this value before, it is a conflict
					{
						System.out.println("run here? in x-y");
						return true;
					}
				}
			}
		
		return false;
		
	}
	/**
	 * Keeps the player's consistent digits and completes the rest. It reads the current Cells
	 * row-major, so hasSolve must have filled them first. A first pass clears each editable cell
	 * whose digit conflicts in that snapshot. A second pass backtracks like hasSolve, but keeps a
	 * surviving digit on its first visit. The grid is returned row-major.
	 */
	public static String GetSudokuListFromHas()
	{
		Coord coCurrent = new Coord();
		coCurrent.x = 0;
		coCurrent.y = 0;
		boolean direction = true; // true is forward / false is back
		int count = 0;
		StringBuilder strb = new StringBuilder("");
	
		
		for(int r =0;r<size;r++)
		{
			for(int c=0;c<size;c++)
			{
				strb.append(Cells[c][r].value);
			}
		}
		SudokuLog.d("clear the conflict");
		String SudokuList = strb.toString();
		SudokuLog.d("SudokuList = " + SudokuList);
		
		// Visits all 81 cells once; the loop ends when NextCoord wraps from (8,8) back to (0,0),
		// which also leaves coCurrent at the start for the search.
		do
		{
			
			if(Cells[coCurrent.x][coCurrent.y].IsReadOnly == false)
			{
				if(isConflict(SudokuList,coCurrent))
				{
					// clear() resets IsProcessed but not IsFirstRun, so the search treats this
					// cell as unvisited.
					Cells[coCurrent.x][coCurrent.y].clear();
				}
			}
			
			coCurrent = coCurrent.NextCoord(coCurrent); 
		}
		while(coCurrent.x != 0 || coCurrent.y!= 0);
		
		for(int x=0;x<size;x++)
		{
			for(int y=0;y<size;y++)
			{
				System.out.print(Cells[y][x].value);
			}
		}
		System.out.println(" the value clear");
		
		SudokuLog.d("ready to get the result");
		while(true)
		{
			
			count ++;
			Cell c = Cells[coCurrent.x][coCurrent.y];
			
			//if the cell is editAble or not
			if( c.IsReadOnly == true)
			{
				 SudokuLog.d("IsReadOnly count = " + count);
				 SudokuLog.d("IsReadOnly coCurrent.x = " + coCurrent.x);
				 SudokuLog.d("IsReadOnly coCurrent.y = " + coCurrent.y);
				 if(direction == true) //moving forward
				 {
					 if(coCurrent.x == 8 && coCurrent.y == 8)
					 {
						 break;
					 }
					 else
					 {
						 coCurrent = coCurrent.NextCoord(coCurrent);
					 }
				 }
				 else//moving back
				 {
					 if(coCurrent.x == 0 && coCurrent.y == 0)
					 {
						 break;
					 }
					 else
					 {
						 coCurrent = coCurrent.PrevCoord(coCurrent);
					 }
				 }
				 SudokuLog.d("search the next");
			}
			else//not ReadOnly
			{
				direction = true;
				// A digit the player kept is left in place; its other candidates are stored for
				// use if the search later backtracks here.
				if(c.IsProcessed && !c.IsReadOnly && c.IsFirstRun)
				{
					SudokuLog.d("Change the first run and what have value");
					ArrayList<Integer> al =  GetValidValueList(coCurrent);
					for(int nIndex =0;nIndex< al.size();nIndex++)
					{
						if(al.get(nIndex) == c.value)
						{
							al.remove(nIndex);
							break;
						}
					}
					SudokuLog.d("First run");
					c.ValidList = al;
					c.IsFirstRun = false;
					if(coCurrent.x == 8 && coCurrent.y == 8)
					{
						break;
					}
					coCurrent = coCurrent.NextCoord(coCurrent);
				}
				else
				{
					//Come from first time,do not processed
					if(!c.IsProcessed  )
					{
						ArrayList<Integer> al =  GetValidValueList(coCurrent);
						c.ValidList = al;
						for(int nIndex =0;nIndex<c.ValidList.size();nIndex++)
						{
							System.out.print(al.get(nIndex));
						}
						System.out.println("cxxxx");
						c.IsProcessed = true;
						c.IsFirstRun = false;
					}
					SudokuLog.d("count = " +count);
					//if this cell still have no-wrong-value
					if(c.ValidList.size()>0)
					{
						
						PickValidValue(c,c.ValidList);
						
						
						SudokuLog.d("the c's value is = " + c.value);
					
						if(coCurrent.x == 8 && coCurrent.y == 8)
						{
							break;
						}
						else
						{
							coCurrent = coCurrent.NextCoord(coCurrent);
						}
					}
					else // no right value can give this cell,and come back
					{
						if(coCurrent.x == 0 && coCurrent.y == 0)
						{
							break;
						}
						
						c.clear();
						coCurrent = coCurrent.PrevCoord(coCurrent);
						direction = false;
						SudokuLog.d("direction change!!!!!");
					}
					
				}
			}
		}
		StringBuilder sb = new StringBuilder("");
		for(int y=0;y<size;y++)
		{
			for(int x=0;x<size;x++)
			{
				System.out.print(Cells[x][y].value);
				SudokuLog.d("the sb is " + sb.toString());
				sb.append(Cells[x][y].value);
			}
			
		}
		return sb.toString();

	}
	
	/**
	 * Fills the Cells grid with a random complete grid by the same backtracking. It ignores
	 * IsReadOnly and reuses whatever IsProcessed and ValidList the existing Cell objects hold, so
	 * those objects must already exist. It always returns false; the grid itself is the result.
	 */
	public  static boolean GenarateValidMatrix()
	{
		Coord coCurrent = new Coord();
		coCurrent.x = 0;
		coCurrent.y = 0;
		int count = 0;
			while(true)
			{
				
				count ++;
				Cell c = Cells[coCurrent.x][coCurrent.y];
				
					//Come from first time,do not processed
					if(!c.IsProcessed )
					{
						c.ValidList = GetValidValueList(coCurrent);
						c.IsProcessed = true;						
					}

					//if this cell still have no-wrong-value
					if(c !=null && c.ValidList.size()>0)
					{
						
						PickValidValue(c,c.ValidList);
						
					
						if(coCurrent.x == 8 && coCurrent.y == 8)
						{
							break;
						}
						
						coCurrent = coCurrent.NextCoord(coCurrent);
						
						
					}
					else // no right value can give this cell,and come back
					{
						if(coCurrent.x == 0 && coCurrent.y == 0)
						{
							break;
						}
						
						c.clear();
						coCurrent = coCurrent.PrevCoord(coCurrent);
					}
					
				}
			System.out.println(count);
		return false;
		
		
	}
	
	/**
	 * Replaces the static listener shared by every instance; passing null stops the conflict
	 * notifications.
	 */
	public static void setOnTipConflictListener(OnTipConflictListener l)
	{
		SudokuLog.d("xxx","conflict xxx");
		mOnTipConflictListener = l ;
	}
	
}
