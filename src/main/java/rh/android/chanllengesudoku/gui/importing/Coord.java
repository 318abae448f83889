/*
 * Steps a 9x9 grid position either row by row or in a snake order, where even rows run left to
 * right and odd rows right to left. Each method changes the Coord passed in and returns that same
 * object; the receiver's own x and y are never read.
 */
package rh.android.chanllengesudoku.gui.importing;

class Coord {

	// 当前的x,y坐标
	int x = 0;
	int y = 0;

	public Coord() {
	}

	// 常规地按行移动到下一格，到末格后回到起点
	public Coord NextCoord(Coord coCurrent) {
		// x / 8 == 1 holds for x from 8 to 15 and y / 8 == 0 for y below 8, so on a 0..8 grid this
		// is the end of any row but the last; e.g. (8,3) becomes (0,4).
		if (coCurrent.x / 8 == 1 && coCurrent.y / 8 == 0) {
			coCurrent.x = 0;
			coCurrent.y = coCurrent.y + 1;
		} else if (coCurrent.x / 8 == 1 && coCurrent.y / 8 == 1) {
			System.out.println("jie su");
			coCurrent.x = 0;
			coCurrent.y = 0;
		} else {
			coCurrent.x = coCurrent.x + 1;
		}
		return coCurrent;
	}

	// 常规地按行移动到上一格，在起点时保持不动
	public Coord PrevCoord(Coord coCurrent) {
		if (coCurrent.x == 0 && coCurrent.y != 0) {
			coCurrent.x = 8;
			coCurrent.y = coCurrent.y - 1;
		} else if (coCurrent.x == 0 && coCurrent.y == 0) {
			coCurrent.x = 0;
			coCurrent.y = 0;
		} else {
			coCurrent.x = coCurrent.x - 1;
		}

		return coCurrent;
	}

	// 蛇形移动到下一格，到末格后回到起点
	public Coord SnakeNextCoord(Coord coCurrent) {
		// Row 8 is even, so the snake order ends at (8,8); e.g. (8,0) goes to (8,1), then leftward
		// to (0,1), then (0,2).
		if (coCurrent.x == 8 && coCurrent.y == 8) {
			coCurrent.x = 0;
			coCurrent.y = 0;
		} else if (coCurrent.x != 8 && coCurrent.y % 2 == 0) {
			coCurrent.x = coCurrent.x + 1;
		} else if (coCurrent.x / 8 == 1 && coCurrent.y % 2 == 0) {
			coCurrent.y = coCurrent.y + 1;
		} else if (coCurrent.x == 0 && coCurrent.y % 2 == 1) {
			coCurrent.y = coCurrent.y + 1;
		} else if (coCurrent.x != 0 && coCurrent.y % 2 == 1) {
			coCurrent.x = coCurrent.x - 1;
		}
		return coCurrent;
	}

	// 蛇形移动到上一格，在起点时保持不动
	public Coord SnakePrevCoord(Coord coCurrent) {
		if (coCurrent.x == 0 && coCurrent.y == 0) {
			coCurrent.x = 0;
			coCurrent.y = 0;
		} else if (coCurrent.x != 0 && coCurrent.y % 2 == 0) {
			coCurrent.x = coCurrent.x - 1;
		} else if (coCurrent.x == 0 && coCurrent.y % 2 == 0) {
			// Mirrors the forward step, e.g. (0,2) goes back to (0,1).
			coCurrent.y = coCurrent.y - 1;
		} else if (coCurrent.x == 8 && coCurrent.y % 2 == 1) {
			coCurrent.y = coCurrent.y - 1;
		} else if (coCurrent.x != 8 && coCurrent.y % 2 == 1) {
			coCurrent.x = coCurrent.x + 1;
		}
		return coCurrent;
	}

}
