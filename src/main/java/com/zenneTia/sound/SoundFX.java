/*
 * Wraps a loaded sound and, when it is attached to a scene object, pans and attenuates it against
 * the camera. setParentObject switches the sound between 3D and flat and restores the global
 * volume on both channels. play with a camera starts playback and then, for a 3D sound that has a
 * manager, computes the left and right volumes and pushes them to the pool. Other methods forward
 * to the wrapped sound only while it is set.
 */
package com.zenneTia.sound;

import com.zenneTia.math.Vec3D;
import com.zenneTia.scene.GLCamera;
import com.zenneTia.scene.octree.OctreeChildBase;

public final class SoundFX
{
	public SoundFXBase		mSoundPtr;
	public OctreeChildBase	mParentObject;


	public SoundFX(SoundFXBase soundPtr)
	{
		mSoundPtr = soundPtr;
	}

	public void setParentObject(OctreeChildBase parentObject)
	{
		mParentObject = parentObject;
		mSoundPtr.set3DSound(mParentObject != null);
		mSoundPtr.mVolume3DLeft = mSoundPtr.mVolumeGlobal;
		mSoundPtr.mVolume3DRight = mSoundPtr.mVolumeGlobal;
	}

	/**
	 * This scratch vector is shared by every instance, so calculate3DVolume calls must not
	 * overlap.
	 */
	private static final Vec3D	vTmp	= new Vec3D();

	public void calculate3DVolume(GLCamera cam, float soundMaxDist)
	{
		if (mParentObject != null && cam != null)
		{



			// Volume falls linearly with distance from the camera and reaches zero at
			// soundMaxDist. The split between channels follows the cosine between the direction to
			// the object and the camera's right vector. Example: an object 5 units along a right
			// vector (1,0,0) with a max distance of 10 gives dist 0.5 and cos 1, so left is 0 and
			// right is 0.5.
			mParentObject.mPos.sub(cam.mPos, vTmp);

			float dist = vTmp.lenght();
			if (dist > soundMaxDist)
			{
				dist = soundMaxDist;
			}

			dist = 1f - dist / soundMaxDist;
			vTmp.normalize();
			float cos = vTmp.dot(cam.mRight);
			// A negative cosine puts the object on the left, so its magnitude goes to the left
			// channel.
			if (cos < 0)
			{
				cos = -cos;
				mSoundPtr.mVolume3DLeft = cos * dist;
				mSoundPtr.mVolume3DRight = (1f - cos) * dist;
			}
			else
			{
				mSoundPtr.mVolume3DLeft = (1f - cos) * dist;
				mSoundPtr.mVolume3DRight = cos * dist;

			}

		}
	}

	public void setAllowRateChange(boolean allowRateChange)
	{
		if (mSoundPtr != null)
		{
			mSoundPtr.setAllowRateChange(allowRateChange);
		}
	}

	public void free()
	{
		if (mSoundPtr != null)
		{
			mSoundPtr.free();
			mSoundPtr = null;
		}

		mParentObject = null;
	}

	public void setLoopCount(int loopCount)
	{
		if (mSoundPtr != null)
		{
			mSoundPtr.setLoopCount(loopCount);
		}
	}

	public void play()
	{
		if (mSoundPtr != null)
		{
			mSoundPtr.play();
		}
	}


	public void play(GLCamera cam, float soundMaxDist)
	{
		if (mSoundPtr != null)
		{

			// 3D sound
			if (mSoundPtr.mIs3DSound == true)
			{
				mSoundPtr.play();

				if (mSoundPtr.mParent != null)
				{
					calculate3DVolume(cam, soundMaxDist);

					// Volumes are applied after play, to whatever stream ID the wrapped sound
					// holds at that point.
					mSoundPtr.mParent.mSoundPool.setVolume(mSoundPtr.mStreamID, mSoundPtr.mVolume3DLeft, mSoundPtr.mVolume3DRight);
				}
			}
			else
			{
				mSoundPtr.play();
			}
		}
	}
}
