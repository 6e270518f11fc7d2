/*
 * Plays game sound effects through one shared SoundPool and background music through one
 * MediaPlayer, scaling every volume by the device's current music-stream level. getInstance builds
 * a single instance, choosing the API-level-3 or API-level-8 subclass by the platform version, and
 * calls init each time; init builds the pool and reads the AudioManager only once. Loaded samples
 * live in the static mSounds list, which the loadSoundFX overloads fill and reuse by resource id,
 * and which the volume, rate, pause, resume and 3D methods walk. A sample plays only once it is
 * marked loaded; on the API-8 path the load-complete listener does that marking.
 */
package com.zenneTia.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.resource.ResourceLoader;
import com.zenneTia.scene.octree.OctreeChildBase;
import com.zenneTia.utils.data_arrays.ArrayListMemSynch;
import com.zenneTia.utils.events.GameEventInfo;

public abstract class SoundManager {
	private static final int MAX_SOUNDS = 64;
	private static final int MAX_STREAMS = 8;

	public static final int PRIORITY_LOW = 0;
	public static final int PRIORITY_NORMAL = 1;
	public static final int PRIORITY_HIGH = 2;
	public static final int PRIORITY_MUSIC = 3;

	/**
	 * These are the last global volumes set; update() reapplies them whenever the device stream
	 * volume changes.
	 */
	protected static float mGlobalMusicVolume = 1.0f;
	protected static float mGlobalSoundVolume = 1.0f;

	/**
	 * Static, so it is shared by every instance; findSoundFX returns an index into this list.
	 */
	protected static ArrayListMemSynch<SoundFXBase> mSounds = new ArrayListMemSynch<SoundFXBase>(MAX_SOUNDS);

	public static int soundManagerSDK_nr;
	public static int RINGER_MODE;
	public static boolean RINGER_MODE_NORMAL;
	public static float STREAM_VOLUME_MAX;
	/**
	 * Starts at 0 so the first update() with a non-zero device volume computes the multiplier;
	 * while the device volume stays 0 the multiplier keeps its default of 0.
	 */
	public static float STREAM_VOLUME_CURRENT = 0.0f;
	public static float STREAM_VOLUME_MULTIPLER;

	private static SoundManager mInstance;

	protected static SoundPool mSoundPool;
	protected static AudioManager mAudioManager;
	protected static MediaPlayer mMusic;
	protected static boolean mSoundEnabled;
	protected static boolean mMusicEnabled;

	/**
	 * Does work only while mSoundPool is null, so repeated getInstance calls do not rebuild the
	 * pool, and free() nulls it so the next call builds it again. Without an activity the
	 * AudioManager stays null, and the ringer mode, maximum volume and multiplier are left unset.
	 */
	public void init() {
		if (mSoundPool == null) {
			mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
			if (AppManager.getIns().mActivity != null) {
				mAudioManager = (AudioManager) AppManager.getIns().mActivity
						.getSystemService(Context.AUDIO_SERVICE);
			} else {
				mAudioManager =null;
			}
			
			if (mAudioManager != null){
				RINGER_MODE = mAudioManager.getRingerMode();
				STREAM_VOLUME_MAX = (float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			}
			// Set to true whatever ringer mode was read above, so the ringer mode never blocks
			// playback here.
			RINGER_MODE_NORMAL = true;
			update();
		}
	}

	/**
	 * Clearing mInstance makes the next getInstance build a fresh subclass instance, which then
	 * re-creates the pool released below.
	 */
	public void free() {
		mInstance = null;
		if (!mSounds.isEmpty()) {
			for (int i = 0; i < mSounds.size(); i++) {
				mSounds.get(i).free();
			}
			mSounds.clear();
		}
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
		mAudioManager = null;
		freeMusicFX();
	}

	/**
	 * Recomputes the multiplier only when the device volume has changed, then pushes it into the
	 * music player and every sample stream by reapplying the stored global volumes. Example: with
	 * a maximum of 15 and a current level of 9 the multiplier is 0.6, so a global sound volume of
	 * 0.5 plays at 0.3.
	 */
	public final void update() {
		if (mAudioManager != null){
			float cur_vol = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	
			if (STREAM_VOLUME_CURRENT != cur_vol) {
				STREAM_VOLUME_CURRENT = cur_vol;
				STREAM_VOLUME_MULTIPLER = STREAM_VOLUME_CURRENT / STREAM_VOLUME_MAX;
	
				setMusicVolumeGlobal(mGlobalMusicVolume);
				setSoundsVolumeGlobal(mGlobalSoundVolume);
			}
		}
	}

	/**
	 * Raises the device music stream by one step, clamped to its maximum, so 15 of 15 stays 15. It
	 * then calls update() so that playing volumes follow the new level.
	 */
	public final void increaseGlobalSound() {
		int volume = 1;
		if (mAudioManager != null){
			volume += mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			volume = (volume > maxVolume) ? maxVolume : volume;

			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
		}
		update();
	}

	/**
	 * Lowers the device music stream by one step, clamped at 0, then rescales through update().
	 */
	public final void decreaseGlobalSound() {
		int volume = 1;
		if (mAudioManager != null){
			volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - volume;
	
			volume = (volume < 0) ? 0 : volume;
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
		}
		update();
	}

	/**
	 * Only a sample that is still in mSounds is unloaded, so passing one that was already removed
	 * does nothing.
	 */
	public void unloadSound(SoundFXBase snd) {
		if (mSoundPool != null && snd != null && mSounds.contains(snd)) {
			mSounds.remove(snd);
			mSoundPool.unload(snd.mSoundId);
		}
	}

	/**
	 * Returns null for id 0, and also when no activity is set and the id is new. An id already in
	 * mSounds gets a new SoundFX wrapper around the same SoundFXBase, which is reloaded first if
	 * it was marked unloaded. Unlike the String overload, this overload leaves the new sample's
	 * volume fields unset from the global sound volume.
	 */
	public final SoundFX loadSoundFX(int resID, OctreeChildBase parentObject) {
		if (resID == 0) {
			return null;
		}

		int id = findSoundFX(resID);
		SoundFX snd = null;
		if (id < 0) {// load normal

			if (AppManager.getIns().mActivity != null) {
				SoundFXBase sfxb = new SoundFXBase();
				sfxb.setParent(this);

				sfxb.mSoundName = ResourceLoader.getSoundResourceFileName(resID);
				sfxb.mResID = resID;
				// SoundPool.load returns a sample id at once and decodes in the background, so the
				// sample cannot be played until it is marked loaded.
				sfxb.mSoundId = mSoundPool.load(AppManager.getIns().mActivity, resID, 1);

				mSounds.add(sfxb);

				snd = new SoundFX(sfxb);
				snd.setParentObject(parentObject);

				// Verificam SDK
				if (soundManagerSDK_nr == 3) {// must delay
					GameEventInfo ev = AppManager.getIns().mEventManager.getBufferedGameEventInfo();
					AppManager.getIns().mEventManager.addEvent(sfxb, ev, 2000, 0);
				}
			}
		} else {
			SoundFXBase fx = mSounds.get(id);// /already loaded
			fx.setParent(this);
			if (fx.mIsUnloaded) {
				fx.reload();
			}
			snd = new SoundFX(fx);
			snd.setParentObject(parentObject);
		}
		return snd;
	}

	/**
	 * Keeps only the text before the first dot, so "boom.ogg" becomes "boom" and "a.b.ogg" becomes
	 * "a". The result is then resolved to a resource id, and null is returned when that id is 0.
	 */
	public final SoundFX loadSoundFX(String resFile, OctreeChildBase parentObject) {
		if (resFile == null) {
			return null;
		}

		if (resFile.contains(".")) {
			String[] spl = resFile.split("\\.");
			resFile = spl[0];
		}

		int resID = ResourceLoader.getSoundResourceFileID(resFile);
		if (resID == 0) {
			return null;
		}

		int id = findSoundFX(resID);

		SoundFX snd = null;
		if (id < 0) {// load normal

			if (AppManager.getIns().mActivity != null) {
				SoundFXBase sfxb = new SoundFXBase();
				sfxb.setParent(this);

				sfxb.mSoundName = resFile;
				sfxb.mResID = resID;
				// A new sample starts at the current global sound volume, both overall and on each
				// 3D channel.
				sfxb.mVolumeGlobal = mGlobalSoundVolume;
				sfxb.mVolume3DLeft = mGlobalSoundVolume;
				sfxb.mVolume3DRight = mGlobalSoundVolume;
				sfxb.mSoundId = mSoundPool.load(AppManager.getIns().mActivity, resID, 1);
				snd = new SoundFX(sfxb);
				snd.setParentObject(parentObject);
				mSounds.add(sfxb);

				// Verificam SDK
				if (soundManagerSDK_nr == 3) {// must delay

					GameEventInfo ev = AppManager.getIns().mEventManager.getBufferedGameEventInfo();
					AppManager.getIns().mEventManager.addEvent(sfxb, ev, 2000, 0);
				}
			}

		} else {
			SoundFXBase fx = mSounds.get(id);// /already loaded
			fx.setParent(this);
			if (fx.mIsUnloaded) {
				fx.reload();
			}
			snd = new SoundFX(fx);
			snd.setParentObject(parentObject);
		}
		return snd;
	}

	/**
	 * Puts each endlessly looping 3D sample (loop count -1) back to its plain global volume on
	 * both channels, which undoes the per-ear levels set by bind3DEffects.
	 */
	public void reset3DEffects() {
		if (!mSounds.isEmpty() && mSoundPool != null) {
			for (int i = mSounds.size(); --i >= 0;) {
				SoundFXBase s = mSounds.get(i);
				if (s.mIs3DSound && s.mLoopCount == -1) {
					mSoundPool.setVolume(s.mStreamID, (s.mVolumeGlobal * STREAM_VOLUME_MULTIPLER), (s.mVolumeGlobal * STREAM_VOLUME_MULTIPLER));
				}
			}
		}
	}

	/**
	 * Marks every sample unloaded and not ready while keeping the list, so playSoundFX refuses
	 * them and loadSoundFX reloads them on their next request.
	 */
	public void resetLoading() {
		if (!mSounds.isEmpty() && mSoundPool != null) {
			for (int i = mSounds.size(); --i >= 0;) {
				SoundFXBase s = mSounds.get(i);
				s.mIsUnloaded = true;
				s.mLoaded = false;
			}
		}
	}

	public void reload() {
		if (!mSounds.isEmpty() && mSoundPool != null) {
			for (int i = mSounds.size(); --i >= 0;) {
				SoundFXBase s = mSounds.get(i);
				s.reload();
			}
		}
	}

	/**
	 * For each endlessly looping 3D sample, recomputes the left and right volumes with
	 * calculate3DVolume and applies them scaled by the device multiplier.
	 */
	public void bind3DEffects() {
		if (!mSounds.isEmpty() && mSoundPool != null) {
			for (int i = mSounds.size(); --i >= 0;) {
				SoundFXBase s = mSounds.get(i);
				if (s.mIs3DSound && s.mLoopCount == -1) {
					s.calculate3DVolume();
					mSoundPool.setVolume(s.mStreamID, (s.mVolume3DLeft * STREAM_VOLUME_MULTIPLER), (s.mVolume3DRight * STREAM_VOLUME_MULTIPLER));
				}
			}
		}
	}

	/**
	 * Resets every sample to rate 1, even those that do not allow rate changes, and updates only
	 * streams whose id is above 0.
	 */
	public void setDefaultGlobalSoundsRate() {
		if (!mSounds.isEmpty()) {
			for (int i = mSounds.size(); --i >= 0;) {
				SoundFXBase sound = mSounds.get(i);
				sound.mRate = 1f;
				if (sound.mStreamID > 0) {
					mSoundPool.setRate(sound.mStreamID, 1f);
				}
			}
		}
	}

	/**
	 * Clamps the rate to SoundPool's accepted range of 0.5 to 2.0, so 3.0 becomes 2.0. It then
	 * changes only samples that allow rate changes, and the stored mRate also applies to their
	 * next play.
	 */
	public void setGlobalSoundsRate(float soundsRate) {
		if (soundsRate < 0.5f) {
			soundsRate = 0.5f;
		} else if (soundsRate > 2.0f) {
			soundsRate = 2.0f;
		}

		if (!mSounds.isEmpty()) {
			for (int i = mSounds.size(); --i >= 0;) {
				SoundFXBase sound = mSounds.get(i);
				if (sound.mAllowRateChange) {
					sound.mRate = soundsRate;
				}
				if (sound.mAllowRateChange && sound.mStreamID > 0) {
					mSoundPool.setRate(sound.mStreamID, soundsRate);
				}
			}
		}
	}

	/**
	 * Replaces any current player. Unlike the String overload, the new player is not set to loop,
	 * and if MediaPlayer.create fails mMusic is left null.
	 */
	public final void loadMusicFX(int resID) {
		if (resID <= 0 || AppManager.getIns().mActivity==null) {
			return;
		}
		if (mMusic != null) {
			mMusic.stop();
			mMusic.release();
			mMusic = null;
		}
		mMusic = MediaPlayer.create(AppManager.getIns().mActivity, resID);
	}

	/**
	 * Resolves the name to a resource id, without stripping any extension, and replaces the
	 * current player with a looping one.
	 */
	public final void loadMusicFX(String resFile) {
		if (resFile == null || resFile == "") {
			return;
		}

		int resID = ResourceLoader.getSoundResourceFileID(resFile);
		if (resID <= 0 || AppManager.getIns().mActivity==null) {
			return;
		}
		freeMusicFX();
		mMusic = MediaPlayer.create(AppManager.getIns().mActivity, resID);
		if (mMusic != null) {
			mMusic.setLooping(true);
		}
	}

	/**
	 * Does nothing while sound is muted, music is disabled or missing, or music is already
	 * playing. Otherwise it seeks to 0 before starting, so resumeMusic restarts the track instead
	 * of continuing where it was paused.
	 */
	public final void playMusicFX() {
		if (!RINGER_MODE_NORMAL || !mMusicEnabled || mMusic == null || mMusic.isPlaying()) {
			return;
		}

		mMusic.setVolume(mGlobalMusicVolume * STREAM_VOLUME_MULTIPLER, mGlobalMusicVolume * STREAM_VOLUME_MULTIPLER);
		mMusic.seekTo(0);
		mMusic.start();
	}

	public final void freeMusicFX() {
		if (mMusic != null) {
			mMusic.stop();
			mMusic.release();
			mMusic = null;
		}
	}

	public final void resumeMusic() {
		playMusicFX();
	}

	public final void pauseMusic() {
		if (mMusic != null && mMusic.isPlaying()) {
			mMusic.pause();
		}
	}

	/**
	 * Stores the volume on every sample and applies it, scaled by the multiplier, to streams whose
	 * id is above 0. With no pool, only the static field changes.
	 */
	public final void setSoundsVolumeGlobal(float volume) {
		mGlobalSoundVolume = volume;
		if (mSoundPool != null) {
			int sndCnt = mSounds.size();
			for (int i = 0; i < sndCnt; i++) {
				SoundFXBase snd = mSounds.get(i);
				snd.mVolumeGlobal = volume;
				if (snd.mStreamID > 0) {
					mSoundPool.setVolume(snd.mStreamID, STREAM_VOLUME_MULTIPLER * volume, STREAM_VOLUME_MULTIPLER * volume);
				}
			}
		}
	}

	public final void setMusicVolumeGlobal(float volume) {
		mGlobalMusicVolume = volume;
		if (mMusic != null) {
			mMusic.setVolume(STREAM_VOLUME_MULTIPLER * volume, STREAM_VOLUME_MULTIPLER * volume);
		}
	}

	/**
	 * Returns false without playing when sound is muted or disabled, or the sample is null or not
	 * yet loaded. A looping sample (negative loop count) has its previous stream stopped first so
	 * that replays do not stack endless streams. SoundPool returns 0 on failure, and the mStreamID
	 * > 0 checks elsewhere then skip that stream.
	 */
	public final boolean playSoundFX(SoundFXBase sound) {
		if (!RINGER_MODE_NORMAL || !mSoundEnabled || sound == null || !sound.mLoaded) {
			return false;
		}
		if (sound.mLoopCount < 0) {// stop first if looping
			stop(sound.mStreamID);
		}
		sound.mStreamID = mSoundPool.play(sound.mSoundId, (sound.mVolumeGlobal * STREAM_VOLUME_MULTIPLER), (sound.mVolumeGlobal * STREAM_VOLUME_MULTIPLER), sound.mPriority, sound.mLoopCount,
				sound.mRate);
		return true;
	}

	/**
	 * Stops only looping samples that hold this stream id, and sets their id to -1 so later volume
	 * and rate passes skip them; a non-looping stream with that id is left to finish.
	 */
	public final void stop(int streamID) {
		if (mSounds.isEmpty()) {
			return;
		}
		int soundSize = mSounds.size();
		for (int i = 0; i < soundSize; i++) {
			SoundFXBase s = mSounds.get(i);
			if (s.mStreamID == streamID) {
				if (s.mLoopCount < 0) {
					mSoundPool.stop(s.mStreamID);
					s.mStreamID = -1;
				}
			}
		}
	}

	/**
	 * Linear search by resource id that returns the first matching index, or -1 when there is
	 * none.
	 */
	private final int findSoundFX(int resID) {
		if (mSounds.isEmpty()) {
			return -1;
		}
		int soundSize = mSounds.size();
		for (int i = 0; i < soundSize; i++) {
			SoundFXBase s = mSounds.get(i);
			if (s.mResID == resID) {
				return i;
			}
		}
		return -1;
	}

	public final void pause(int streamID) {
		mSoundPool.pause(streamID);
	}

	public final void resume(int stream) {
		mSoundPool.resume(stream);
	}

	// =============================================

	public final boolean isSoundEnabled() {
		return mSoundEnabled;
	}

	public final boolean isMusicEnabled() {
		return mMusicEnabled;
	}

	// =============================================

	public abstract void resumeAll();

	public abstract void pauseAll();

	public abstract void setSoundEnabled(boolean soundEnabled);

	public abstract void setMusicEnabled(boolean musicEnabled);

	// =============================================

	public static SoundManager getInstance() {
		int API_LEVEL = Integer.parseInt(Build.VERSION.SDK);
		if (mInstance == null) {
			if (API_LEVEL < 8) {
				mInstance = new SoundManager3();
			} else {
				mInstance = new SoundManager8();
			}
		}
		if (mInstance != null) {
			mInstance.init();
		}
		return mInstance;
	}

	// ==================================================

	private static class SoundManager3 extends SoundManager {

		/**
		 * Records the path in the shared static field that loadSoundFX checks before queuing the
		 * delayed event.
		 */
		public SoundManager3() {
			soundManagerSDK_nr = 3;
		}

		/**
		 * Looping samples were stopped by pauseAllSounds, so they are played again from the start;
		 * other live streams are resumed by their id.
		 */
		public void resumeSounds() {
			if (mSounds.isEmpty()) {
				return;
			}

			int soundSize = mSounds.size();
			for (int i = 0; i < soundSize; i++) {
				SoundFXBase s = mSounds.get(i);
				if (s.mStreamID > 0) {
					if (s.mLoopCount == -1) {
						playSoundFX(s);
					} else {
						resume(s.mStreamID);
					}
				}
			}
		}

		@Override
		public void resumeAll() {
			resumeMusic();
			resumeSounds();
		}

		/**
		 * Looping streams are stopped instead of paused, but they keep their stream id so that
		 * resumeSounds can find and replay them.
		 */
		public void pauseAllSounds() {
			if (mSounds.isEmpty()) {
				return;
			}

			int soundSize = mSounds.size();
			for (int i = 0; i < soundSize; i++) {
				SoundFXBase s = mSounds.get(i);
				if (s.mStreamID > 0) {
					if (s.mLoopCount == -1) {
						mSoundPool.stop(s.mStreamID);
					} else {
						pause(s.mStreamID);
					}
				}
			}
		}

		@Override
		public void pauseAll() {
			pauseAllSounds();
			pauseMusic();
		}

		@Override
		public void setSoundEnabled(boolean soundEnabled) {
			// Disabling also pauses current sounds, while enabling only lets later playSoundFX
			// calls through and resumes nothing.
			mSoundEnabled = soundEnabled;
			if (!soundEnabled) {
				pauseAllSounds();
			}
		}

		@Override
		public void setMusicEnabled(boolean musicEnabled) {
			mMusicEnabled = musicEnabled;
			if (!musicEnabled) {
				pauseMusic();
			}
		}

	}

	// ==================================================

	private static class SoundManager8 extends SoundManager3 {
		/**
		 * After a successful decode (status 0), marks the first sample whose pool id matches as
		 * loaded; a failed load leaves the sample unplayable.
		 */
		SoundPool.OnLoadCompleteListener listener;

		public SoundManager8() {
			super();

			// Overwrites the 3 set by super(), so loadSoundFX skips the delayed event on this
			// path.
			soundManagerSDK_nr = 8;

			listener = new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					if (status == 0) {
						int sndCnt = mSounds.size();
						SoundFXBase s;
						for (int i = 0; i < sndCnt; i++) {
							s = mSounds.get(i);
							if (s.mSoundId == sampleId) {
								s.mLoaded = true;
								break;
							}
						}
					}
				}
			};
		}

		@Override
		public void free() {
			super.free();
		}

		@Override
		public void init() {
			super.init();
			// Registered on every init call; super.init ensures the pool exists first.
			mSoundPool.setOnLoadCompleteListener(listener);
		}

		@Override
		public void pauseAllSounds() {
			if (mSoundPool != null) {
				// autoPause pauses every active stream; the loop below then stops the looping ones
				// so that resumeSounds replays them.
				mSoundPool.autoPause();
			}

			int sndCnt = mSounds.size();
			SoundFXBase snd;
			for (int i = 0; i < sndCnt; i++) {
				snd = mSounds.get(i);
				if (snd.mLoopCount == -1 && snd.mStreamID > 0) {
					mSoundPool.stop(snd.mStreamID);
				}
			}
		}

		@Override
		public void pauseAll() {
			pauseAllSounds();
			pauseMusic();
		}

		@Override
		public void resumeSounds() {
			if (mSoundPool != null) {
				// autoResume resumes only the paused streams, so the looping streams stopped
				// during pause are replayed below.
				mSoundPool.autoResume();
			}
			int sndCnt = mSounds.size();
			SoundFXBase snd;
			for (int i = 0; i < sndCnt; i++) {
				snd = mSounds.get(i);
				if (snd.mLoopCount == -1 && snd.mStreamID > 0) {
					playSoundFX(snd);
				}
			}
		}

		@Override
		public void resumeAll() {
			resumeSounds();
			resumeMusic();
		}

		@Override
		public void setSoundEnabled(boolean soundEnabled) {
			mSoundEnabled = soundEnabled;
			if (!soundEnabled) {
				pauseAllSounds();
			}
		}

		@Override
		public void setMusicEnabled(boolean musicEnabled) {
			mMusicEnabled = musicEnabled;
			if (!musicEnabled) {
				pauseMusic();
			}
		}

	}

}
