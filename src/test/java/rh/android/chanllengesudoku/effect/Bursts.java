package rh.android.chanllengesudoku.effect;

/**
 * Test helper: how many particles a ParticleView is moving.
 */
public class Bursts {

	/**
	 * Particles the view's set holds right now; 0 once a burst has ended.
	 */
	public static int particles(ParticleView view) {
		return view.mParticleSet.particleSet.size();
	}
}
