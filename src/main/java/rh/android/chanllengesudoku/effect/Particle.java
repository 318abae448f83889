package rh.android.chanllengesudoku.effect;

import android.os.SystemClock;

/**
 * One particle of a burst: its colour and radius, its speed on each axis (pixels a frame), where
 * it is, and how many seconds it lives.
 */
public class Particle {

	int color;
	int r;
	double ver_v;
	double hor_v;
	double x;
	double y;
	double seconds;
	long startTime;

	public Particle(int color, int r, double ver_v, double hor_v, int x, int y, double seconds) {
		this.color = color;
		this.r = r;
		this.ver_v = ver_v;
		this.hor_v = hor_v;
		this.x = x;
		this.y = y;
		this.seconds = seconds;
		this.startTime = SystemClock.uptimeMillis();
	}
}
