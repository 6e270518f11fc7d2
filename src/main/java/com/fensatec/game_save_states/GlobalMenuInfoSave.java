/*
 * Holds app-wide options (sound, music, volumes, vibration, brightness, filtering, accelerometer)
 * along with menu-level unlock progress and flags for cutscenes already shown. Each option setter
 * stores its value and, where a handler exists, pushes it at once to the SoundManager, the
 * vibrator or AppManager. The sound and vibration setters skip that push when the manager is null.
 * bindOptions pushes all of the sound, music, brightness and vibration settings together, for
 * example after a saved copy has been loaded. Volumes run from 0 to 10 and are divided by 10
 * before they reach the SoundManager.
 */
package com.fensatec.game_save_states;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.save_state.GameSaveState;
import com.zenneTia.sound.SoundManager;
import com.zenneTia.sound.VibratorFX;
import com.fensatec.game.CurrentMapInfo;

public class GlobalMenuInfoSave extends GameSaveState {
	private static final long serialVersionUID = -2443000459036585671L;

	// Global settings
	private boolean soundEnable;
	private int soundVolume;
	private boolean musicEnable;
	private int musicVolume;
	private boolean accelerometerAvalible;
	private boolean vibrationEnable;
	private int textureFiltering;
	private int lightFiltering;
	/**
	 * Default 9; the value is passed to AppManager.setBrightness unchanged.
	 */
	private int brightness_0_to_9;

	public static final int GAME_MODE_STORY = 0;
	public static final int GAME_MODE_TIME_BATTLE = 1;
	public static final int GAME_MODE_FREE_PLAY = 2;
	public static final int GAME_MODE_SURVIVAL = 3;

	/**
	 * Instance constants rather than static ones, so they can be read only through an instance.
	 */
	public final int GAME_DIFFICULTY_EASY = 0;
	public final int GAME_DIFFICULTY_MEDIUM = 1;
	public final int GAME_DIFFICULTY_HARD = 2;

	/**
	 * Kept at 10 to match the divisor of 10 used when volumes are handed to the SoundManager.
	 */
	public static final int MUSIC_MAX_VOLUME = 10;
	public static final int SOUNDS_MAX_VOLUME = 10;

	public static final int BRIGHTNESS_MAX = 10;
	public static final int TEXTURE_NO_FILTERING = 0;
	public static final int TEXTURE_FILTERING = 1;
	public static final int TEXTURE_FILTERING_MAX = 1;

	public static final int LIGHT_FILTERING_NO_FILTERING = 0;
	public static final int LIGHT_FILTERING_FILTERING = 1;
	public static final int LIGHT_FILTERING_MAX = 1;

	// all levels are locked on default
	public int lastLevelID;

	// story mode purpose
	public boolean cutscene_1_showed;;
	public boolean cutscene_2_showed;;
	public boolean cutscene_3_showed;;
	public boolean cutscene_4_showed;;
	public boolean cutscene_5_showed;;
	public boolean cutscene_outro;;

	public GlobalMenuInfoSave() {
		soundEnable = true;
		soundVolume = 10;
		musicEnable = true;
		// Music starts at half volume (5 of 10), while sounds start at full volume.
		musicVolume = 5;
		accelerometerAvalible = true;
		vibrationEnable = true;
		textureFiltering = TEXTURE_NO_FILTERING;
		lightFiltering = LIGHT_FILTERING_NO_FILTERING;
		brightness_0_to_9 = 9;

		filename = "s3drev_gmi.sav";
		brightness_0_to_9 = 9;
	}

	public boolean isLevelUnlocked(int worldID, int levelID) {
		// 4 levels per world
		int lid = ((worldID - 1) * CurrentMapInfo.LEVELS_PER_WORLD)
				+ levelID;

		// Same global level formula as in the story save, but it checks this object's own
		// lastLevelID, which is stored separately.
		return (lid <= lastLevelID);
	}

	public boolean isVibrationEnable() {
		return vibrationEnable;
	}

	public void setVibrationEnable(boolean aVibrationEnable) {
		this.vibrationEnable = aVibrationEnable;
		VibratorFX vm = AppManager.getVibratorManager();
		// When no vibrator manager exists, the flag is still saved and bindOptions can apply it
		// later.
		if (vm != null) {
			vm.setVibrationEnabled(aVibrationEnable);
		}
	}

	public boolean isSoundEnable() {
		return soundEnable;
	}

	public void setSoundEnable(boolean aSoundEnable) {
		SoundManager sm = SoundManager.getInstance();
		// The SoundManager is updated before the field, and the field is stored even when no
		// SoundManager exists.
		if (sm != null) {
			sm.setSoundEnabled(aSoundEnable);
		}
		this.soundEnable = aSoundEnable;
	}

	public int getSoundVolume() {
		return soundVolume;
	}

	public void setSoundVolume(int aSoundVolume) {
		this.soundVolume = aSoundVolume;
		SoundManager sm = SoundManager.getInstance();
		if (sm != null) {
			// Maps the 0..10 scale to a fraction: 7 becomes 0.7.
			sm.setSoundsVolumeGlobal((float) soundVolume / 10.0f);
		}
	}

	public boolean isMusicEnable() {
		return musicEnable;
	}

	public void setMusicEnable(boolean aMusicEnable) {
		SoundManager sm = SoundManager.getInstance();
		if (sm != null) {
			sm.setMusicEnabled(aMusicEnable);
			// Music is restarted only when it is being enabled; disabling relies on
			// setMusicEnabled(false) alone.
			if (aMusicEnable) {
				sm.playMusicFX();
			}
		}
		this.musicEnable = aMusicEnable;
	}

	public int getMusicVolume() {
		return musicVolume;
	}

	public void setMusicVolume(int aMusicVolume) {
		this.musicVolume = aMusicVolume;
		SoundManager sm = SoundManager.getInstance();
		if (sm != null) {
			sm.setMusicVolumeGlobal((float) musicVolume / 10.0f);
		}
	}

	public int getBrightness_0_to_9() {
		return brightness_0_to_9;
	}

	public void setBrightness(int abrightness_0_to_9) {
		this.brightness_0_to_9 = abrightness_0_to_9;
		// The brightness value is forwarded unchanged to AppManager.
		AppManager.getIns().setBrightness(this.brightness_0_to_9);

	}

	public boolean isAccelerometerAvalible() {
		return accelerometerAvalible;
	}

	public void setAccelerometerAvalible(boolean aAccelerometerAvalible) {
		// Stored only; nothing is notified, so readers pick up the value through the getter.
		this.accelerometerAvalible = aAccelerometerAvalible;
	}

	public int getTextureFiltering() {
		return textureFiltering;
	}

	public void setTextureFiltering(int aTextureFiltering) {
		// Stored only; no renderer is told here, so the new mode takes effect wherever
		// getTextureFiltering is read.
		this.textureFiltering = aTextureFiltering;
	}

	public int getLightFiltering() {
		return lightFiltering;
	}

	public void setLightFiltering(int aLightFiltering) {
		// Stored only, like texture filtering.
		this.lightFiltering = aLightFiltering;
	}

	/**
	 * Reapply the saved sound, brightness and vibration options
	 */
	public void bindOptions() {

		SoundManager sm = SoundManager.getInstance();
		if (sm != null) {
			// Sets the enable flags first, then the volumes, and starts music only last and only
			// if it is enabled.
			sm.setSoundEnabled(soundEnable);

			sm.setMusicEnabled(musicEnable);

			sm.setMusicVolumeGlobal((float) musicVolume / 10.0f);
			sm.setSoundsVolumeGlobal((float) soundVolume / 10.0f);
			if (musicEnable) {
				sm.playMusicFX();
			}
		}

		// Brightness and vibration are reapplied outside the SoundManager check, so they are
		// applied even when no SoundManager exists.
		AppManager.getIns().setBrightness( brightness_0_to_9 );

		VibratorFX vm = AppManager.getVibratorManager();
		if (vm != null) {
			vm.setVibrationEnabled(vibrationEnable);
		}
	}

}
