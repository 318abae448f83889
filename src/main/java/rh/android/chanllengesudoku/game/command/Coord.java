/*
 * Column x and row y of a 9x9 grid position, with steps that move it in row-major order by
 * changing the passed object.
 */
package rh.android.chanllengesudoku.game.command;

class Coord
{
	int x;
	int y;
	
	
	public Coord()
	{
		x = 0;
		y = 0;
	}

	/**
	 * Only x == 8 ends a row; at (8,8) the position wraps to (0,0).
	 */
	public Coord NextCoord(Coord coCurrent) 
	{
		if((coCurrent.x / 8) == 1 && (coCurrent.y / 8) == 0)
		{
			coCurrent.x = 0;
			coCurrent.y ++;
		}
		else if((coCurrent.x / 8) == 1 && (coCurrent.y / 8) == 1)
		{
			System.out.println("jie su");
			coCurrent.x = 0;
			coCurrent.y = 0;
		}
		else
		{
			coCurrent.x++;
		}
		
		return coCurrent;
	}
	
	/**
	 * At (0,0) the position stays where it is.
	 */
	public Coord PrevCoord(Coord coCurrent) 
	{

		if(coCurrent.x == 0 && coCurrent.y != 0)
		{
			System.out.println("PrevCoord tui hang");
			coCurrent.x = 8;
			coCurrent.y --;
		}
		else if(coCurrent.x == 0 && coCurrent.y == 0)
		{
			coCurrent.x = 0;
			coCurrent.y = 0;
		}
		else
		{
			coCurrent.x--;
		}
		return coCurrent;
	}
	
}
