package com.zenneTia.sound;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.resource.ResourceLoader;
import com.zenneTia.utils.events.GameEventInfo;
import com.zenneTia.utils.events.GameEventListener;

public final class SoundFXBase implements GameEventListener
{
	public SoundManager	mParent;

	public String		mSoundName;			// sound name
	public int			mResID;				// resource ID

	public int			mSoundId;

	public int			mLoopCount;			// number of repeats that must be done to this sound
	public int			mStreamID	= -1;
	public float		mVolumeGlobal	= 1.0f;
	public float		mVolume3DLeft	= 1.0f;
	public float		mVolume3DRight	= 1.0f;
	public float		mRate	= 1.0f;
	public int			mPriority	= 1;

	public boolean		mIsUnloaded;

	public boolean		mLoaded;

	public boolean		mIs3DSound;
	public boolean		mAllowRateChange	= true;


	public SoundFXBase()
	{

	}

	public void setParent(SoundManager parent)
	{
		mParent = parent;
	}

	public void setAllowRateChange(boolean allowRateChange)
	{
		mAllowRateChange = allowRateChange;
	}

	// load sound into the RAM(sound must already have its ID created)
	public void reload()
	{
		// Acts only when the sound is flagged unloaded and has a manager.
		if (mIsUnloaded == true && mParent != null)
		{
			// look up the sound file by its name
			if (mSoundName != null)
			{
				// If sound file is found
				int resID = ResourceLoader.getSoundResourceFileID(mSoundName);
				// An ID of 0 or below counts as not found.
				if (resID > 0)
				{
					this.mResID = resID;

					// load the sound
					mSoundId = mParent.mSoundPool.load(AppManager.getIns().mActivity, this.mResID, 1);

					// if the SoundManager SDK number is 3
					if (SoundManager.soundManagerSDK_nr == 3)
					{
						// add an event with a 2000 milliseconds lifetime
						GameEventInfo event = AppManager.getIns().mEventManager.getBufferedGameEventInfo();
						// With soundManagerSDK_nr 3, mLoaded becomes true only when this event
						// ends (onRemove). Otherwise this method never sets mLoaded.
						AppManager.getIns().mEventManager.addEvent(this, event, 2000, 0);
					}
				}
			}
			else
			{
				// the sound file was added by its native resource ID
				if (this.mResID > 0)
				{
					// load the sound
					mSoundId = mParent.mSoundPool.load(AppManager.getIns().mActivity, this.mResID, 1);

					// if the SoundManager SDK number is 3
					if (SoundManager.soundManagerSDK_nr == 3)
					{
						// add an event with a 2000 milliseconds lifetime
						GameEventInfo event = AppManager.getIns().mEventManager.getBufferedGameEventInfo();
						AppManager.getIns().mEventManager.addEvent(this, event, 2000, 0);
					}
				}
			}

			// The flag is cleared even when nothing was loaded, so no retry happens until
			// setIsUnloaded(true) is called.
			mIsUnloaded = false;
		}
	}

	public void setIsUnloaded(boolean isUnloaded)
	{
		mIsUnloaded = isUnloaded;
	}

	public void set3DSound(boolean sound3D)
	{
		mIs3DSound = sound3D;
	}

	public void calculate3DVolume()
	{
	}

	public void setLoopCount(int loopCount)
	{
		mLoopCount = loopCount;
		// Negative loop counts are clamped to 0.
		if (mLoopCount < 0)
			mLoopCount = 0;
	}

	public void free()
	{
		if (mParent != null)
		{
			mParent.unloadSound(this);
		}

		// After this, play and reload do nothing because mParent is null.
		mParent = null;
	}

	public void play()
	{
		if (mParent != null)
		{
			mParent.playSoundFX(this);
		}
	}


	@Override
	public void onAdd(GameEventInfo eventID)
	{

	}

	// called when the delayed load event ends; marks the sound as loaded
	@Override
	public void onRemove(GameEventInfo eventID)
	{
		mLoaded = true;
	}

	@Override
	public void onTick(GameEventInfo eventID)
	{
	}
}
