/*
 * Holds playback state for one ObjAnimData taken from ObjAnimManager's cache: the active
 * animation, its index, loop count, frame count and a stack of animation names queued to play
 * next. loadObjInfo must run first, because it fetches the data and selects animation 0. Choosing
 * an animation by index or by name resets the frame to 0 and copies that animation's loop count.
 * update is empty, so frames do not advance here; onAnimationEnd starts the next queued name.
 */
package com.zenneTia.geometry.obj3d_aoi;

import com.zenneTia.geometry.mesh_geometry.Mesh3DAnimated;

import java.io.IOException;
import java.util.Stack;

import javax.microedition.khronos.opengles.GL10;

public class ObjAnimPlayer
{
	public ObjAnimData mData;
	public int mActiveAnimationID;
	public int mActiveLoopCount;
	// Время кадра в миллисекундах
	public int mActiveFrameTime = 1000;
	public ObjAnimData.ObjAnimInfo mActiveAnimation = null;
	public boolean mAnimated;
	public int mFramesCount;
	public int mActiveFrame;
	public Stack<String> mAnimationSequence = new Stack<String>();

	public void loadObjInfo(final String objInfoFileName) throws IOException, IllegalAccessException
	{
		mData = ObjAnimManager.loadObjAnimData(objInfoFileName);
		setAnimation(0);
		mActiveAnimation.mesh3DAnim.mActiveFrame = mActiveAnimation.frames[mActiveFrame];
	}

	public void free()
	{
		mData = null;
		mAnimationSequence.clear();
		// After free the queue is null, so no method that uses the sequence may be called
		// afterwards.
		mAnimationSequence = null;
	}

	public void setAnimationSequence(final String[] animations)
	{
		if ((animations != null) && (animations.length >= 1))
		{
			int i = animations.length;
			// Push in reverse order
			while (--i >= 1)
			{
				mAnimationSequence.push(animations[i]);
			}
			setAnimation(animations[0]);
		}
	}

	public void clearAnimationSequence()
	{
		mAnimationSequence.clear();
	}
	
	public void draw(final GL10 gl)
	{
		if((mActiveAnimation != null) && (mActiveAnimation.mesh3DAnim != null))
		{
			mActiveAnimation.mesh3DAnim.draw(gl);
		}
	}

	public void update(final long deltaTime)
	{
	}
	
	/** Переключает на следующую анимацию из очереди, если она не пуста */
	public void onAnimationEnd() 
	{
		if(!mAnimationSequence.isEmpty()) 
		{
			setAnimation(mAnimationSequence.pop());
		}
	}

	public void setNextAnimation()
	{
		int animID;
		
		animID = mActiveAnimationID + 1;
		// Wraps after the last animation; with 3 animations, ID 2 goes to 0.
		if(animID > mData.mAnims.length - 1)
		{
			animID = 0;
		}
		setAnimation(animID);
	}

	public int getAnimationTime(final String animationName) 
	{
		if(mData != null)
		{
			int animCnt = mData.mAnims.length;
			// Searches from the last index down, so with duplicate names the highest index wins;
			// returns 0 when no name matches.
			for(int i=animCnt; --i>=0;)
			{
				if(mData.mAnims[i].animName.equalsIgnoreCase(animationName))
				{
					return mData.mAnims[i].animationTimeMs;
				}
			}
		}
		return 0;
	}
	
	public void setAnimation(final String animName)
	{
		if((mData == null) || (mData.mAnims == null))
		{
			return;
		}
		
		int animCnt = mData.mAnims.length;
		for(int i=animCnt; --i>=0;)
		{
			// An unknown name leaves the current animation unchanged.
			if(mData.mAnims[i].animName.equalsIgnoreCase(animName))
			{
				mActiveAnimation = mData.mAnims[i];
				mActiveFrame = 0;
				mActiveAnimationID = i;
				mActiveLoopCount = mActiveAnimation.loopCount;
				mFramesCount = mActiveAnimation.frames.length;
				// Only animations with more than one frame count as animated.
				mAnimated = mFramesCount>1;
				break;
			}
		}
	}

	public void setAnimation(final int animID)
	{
		if((mData == null) || (mData.mAnims == null))
		{
			return;
		}
		// An index outside the array is ignored.
		if((animID >= 0) && (animID < mData.mAnims.length))
		{
			mActiveAnimation = mData.mAnims[animID];
			mActiveFrame = 0;
			mActiveLoopCount = mActiveAnimation.loopCount;
			mFramesCount = mActiveAnimation.frames.length;
			mAnimated = mFramesCount>1;
			mActiveAnimationID = animID;
		}
	}

	public void setFramesCount(final int framesCount)
	{
		mFramesCount = framesCount;
	}
	
	public int getActiveFrameID()
	{
		return mActiveFrame;
	}
	
	public int getActiveFrame()
	{
		if((mData == null) || (mActiveAnimation == null))
		{
			return 0;
		}
		// Returns the value stored in the frame table, not the frame index; getActiveFrameID
		// returns the index.
		return mActiveAnimation.frames[mActiveFrame];
	}
	
	public int getActiveAnimationTime()
	{
		if((mData == null) || (mActiveAnimation == null))
		{
			return 0;
		}
		return mActiveAnimation.animationTimeMs;
	}

	public Mesh3DAnimated getActiveFrameMesh()
	{
		if((mData == null) || (mActiveAnimation == null))
		{
			return null;
		}
		return mActiveAnimation.mesh3DAnim;
	}
}
