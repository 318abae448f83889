/*
 * Keeps a list of particles. Each call to `add` spawns a burst at one random point inside the
 * screen size held by `SudokuPlayActivity.dm`, giving each particle a random velocity and a color
 * chosen by its index.
 */
package rh.android.chanllengesudoku.effect;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;

import rh.android.chanllengesudoku.gui.SudokuPlayActivity;

public class ParticleSet {
	ArrayList<Particle> particleSet = new ArrayList<Particle>();

	public ParticleSet(Context mContext) {

	}

	/**
	 * 往粒子集合里面添加一些新的粒子
	 * 
	 * @param number
	 * @param seconds
	 */
	public void add(int number,double seconds) {
		// The position is picked once per call, so every particle in a burst starts from the same
		// point.
		int tempX=(int) (Math.random()*SudokuPlayActivity.dm.widthPixels);
		int tempY=(int) (Math.random()*SudokuPlayActivity.dm.heightPixels);
		for(int i=0;i<number;i++){
			int tempColor=getColor(i);
			int tempR=1;
			// `Math.random()` lies in [0,1), so each velocity part lies in (-20, 20]. For example,
			// 0.75 gives -10.
			double tempv_v=20-40*Math.random();
			double tempv_h=20-40*Math.random();
			particleSet.add(new Particle(tempColor,tempR,tempv_v,tempv_h,tempX,tempY,seconds));
		}
	}
	
	/**
	 * 获取颜色
	 * @param i
	 * @return
	 */
	public int getColor(int i)
	{
		int color=Color.RED;
		// Colors cycle by index: indexes 0, 1, 2 and 3 give red, green, yellow and gray, and index
		// 5 gives green.
		switch((i)%4){
		case 0:
			color=Color.RED;
			break;
		case 1:
			color=Color.GREEN;
			break;
		case 2:
			color=Color.YELLOW;
			break;
		case 3:
			color=Color.GRAY;
			break;
		case 4:
			color=Color.BLUE;
			break;
		}
		return color;
		
	}

}
