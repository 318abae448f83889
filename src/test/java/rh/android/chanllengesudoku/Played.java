package rh.android.chanllengesudoku;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: what a SoundManager's pool has played.
 */
public class Played {

	/**
	 * Robolectric's shadow records every play, so this stays true after later sounds.
	 */
	public static boolean sound(SoundManager soundManager, int rawId) {
		return shadowOf(soundManager.soundPool).wasResourcePlayed(rawId);
	}
}
