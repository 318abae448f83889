package rh.android.chanllengesudoku.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

import java.util.Iterator;

/**
 * Moves and draws the particles of a {@link ParticleSet} over the board, a frame every 40 ms,
 * until the last one has lived its time.
 */
public class ParticleView extends View implements Runnable {

	private static final int FRAME_MILLIS = 40;
	private static final double GRAVITY = 1;

	final ParticleSet mParticleSet;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ParticleView(Context context) {
		super(context);
		mParticleSet = new ParticleSet(context);
	}

	/**
	 * Adds a burst of the given number of particles, each living the given seconds.
	 */
	public void burst(int number, double seconds) {
		boolean running = !mParticleSet.particleSet.isEmpty();
		mParticleSet.add(number, seconds);
		if (!running) {
			postDelayed(this, FRAME_MILLIS);
		}
	}

	@Override
	public void run() {
		long now = SystemClock.uptimeMillis();
		Iterator<Particle> it = mParticleSet.particleSet.iterator();
		while (it.hasNext()) {
			Particle p = it.next();
			p.x += p.hor_v;
			p.y += p.ver_v;
			p.ver_v += GRAVITY;
			if (now - p.startTime > p.seconds * 1000) {
				it.remove();
			}
		}
		invalidate();
		if (!mParticleSet.particleSet.isEmpty()) {
			postDelayed(this, FRAME_MILLIS);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Particle p : mParticleSet.particleSet) {
			mPaint.setColor(p.color);
			canvas.drawCircle((float) p.x, (float) p.y, p.r, mPaint);
		}
	}
}
