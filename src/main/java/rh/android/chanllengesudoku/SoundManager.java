/*
 * Loads four raw sound resources into a `SoundPool` once, at construction. It plays them by the
 * fixed ids 1 to 4, at a volume taken from the current music-stream level. The static
 * `SoundEffectEnable` switch turns playback off for every instance.
 */
package rh.android.chanllengesudoku;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {

	public static boolean SoundEffectEnable = true;


	SoundPool soundPool;
	HashMap<Integer, Integer> soundPoolMap;
	public Context mContext;

	public final int InsertID = 1;
	public final int ErrorID =2;
	public final int SuccessID = 3;
	public final int WinID = 4;

	public SoundManager(Context mContext) {
		this.mContext = mContext;
		initSounds();
	}

	// 初始化声音池
	private void initSounds() {
		// At most four sounds play at the same time on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);

		// 保存ID-标示的HashMap
		soundPoolMap = new HashMap<Integer, Integer>();
		// 将文件里的声音放入对应音池中
		soundPoolMap.put(InsertID, soundPool.load(mContext, R.raw.insert, 1));
		// The map links each fixed id to the sample id that `load` returns. Loading happens in the
		// background, so a sound played right after construction may not be ready yet.
		soundPoolMap.put(ErrorID, soundPool.load(mContext, R.raw.error, 1));
		soundPoolMap.put(SuccessID, soundPool.load(mContext, R.raw.success, 1));
		soundPoolMap.put(WinID, soundPool.load(mContext, R.raw.win, 1));
	}

	// 通过声音编号来播放对应的声音
	public int playSound(int sound, int loop) {

		SudokuLog.d(this, "ready to play and SoundEffectEnable is "+SoundEffectEnable);
		if (SoundEffectEnable == false)
		{
			// -1 marks "sound disabled", which is kept apart from the stream id that `play`
			// returns.
			return -1;
		}
		AudioManager mgr;
		mgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

		// 获取系统声音的当前音量
		float streamVolumeCurrent = mgr
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// 获取系统声音的最大音量
		float streamVolumeMax = mgr
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// 计算得到播放时声音的音量
		float volume = streamVolumeCurrent / streamVolumeMax;
		// 第一个參数Soundid

		// 第二个參数为左声道音量；
		// 第三个參数为右声道音量；

		// 第四个參数为优先级；

		// 第五个參数为是否循环播放，0为不循环，-1为循环；

		// 第六个參数为播放比率，数值能够是0.5到2，比率為1是表示正常播放，低于1表示播放速度变慢，高于1表示播放速度变快。

		return soundPool.play(soundPoolMap.get(sound), volume, volume, 1, loop,
				1f);
	}

	public int PlayInsertSound() {
		return playSound(InsertID, 0);
	}

	public int PlayErrorSound()
	{
		return playSound(ErrorID, 0);
	}

	public int PlaySuccessSound()
	{
		return playSound(SuccessID, 0);
	}

	public int PlayWinSound()
	{
		return playSound(WinID, 0);
	}
}
