/*
 * Plays frame-based sprite animations from a WelderAnimData set of tables and doubles as a touch
 * rectangle whose hit area follows the animation's bounding box. setAnimationData measures
 * bounding boxes and selects animation 0. setAnimationID and setFrameID resolve the animation
 * table, the frame table and the frame-table index into a range of frame-pool entries. onUpdate
 * uses an elapsed-time accumulator to advance frames and handle looping, and onRender draws the
 * current range of pool entries with flips and scaling. A display scale is recomputed from the
 * display size and the measured sizes whenever sizes change, and drawing, hit tests and collision
 * rectangles all read it.
 */
package com.zenneTia.m_welder;

import com.zenneTia.geometry.rect2D.MeshRect2DGeom;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.GLTexInfoRect;
import com.zenneTia.math.MathLib;
import com.zenneTia.menu.base.TouchRect;

import javax.microedition.khronos.opengles.GL10;

public abstract class WelderAnimPlayer extends TouchRect
{
	/**
	 * Slot indices inside each animation's block of mAnimSizeParams.
	 */
	public static final int ANIM_PARAM_SIZE_W = 0;
	public static final int ANIM_PARAM_SIZE_H = 1;
	public static final int ANIM_PARAM_OFFSET_X = 2;
	public static final int ANIM_PARAM_OFFSET_Y = 3;
	public static final int ANIM_PARAM_SCALABLE = 4;
	
	
	/**
	 * Block length per animation, so a value sits at ANIM_PARAMS_COUNT * animation + slot;
	 * animation 2's width is at index 10.
	 */
	public static final int ANIM_PARAMS_COUNT = 5;
	
	//SCALABLE TOUCH RECT
	protected int mAnimSizeW; //px
	/**
	 * Width and height of the bounding box measured by calcAllAnimsSizeParams for the animation
	 * selected when the data was set.
	 */
	protected int mAnimSizeH; //px
	/**
	 * Left and top of that bounding box relative to the sprite position; they shift hit tests but
	 * not drawing.
	 */
	protected int mAxisOffsetX, mAxisOffsetY;
	/**
	 * Ratio of display size to measured size, or 1 when not scaling; drawing, hit tests and
	 * collision rectangles multiply by it.
	 */
	protected float mDispScaleX, mDispScaleY;
	/**
	 * Set only inside checkScalable's non-zero-size branch, so it keeps its last value when mW or
	 * mH is 0.
	 */
	protected boolean mScaleable;
	protected int[] mAnimSizeParams;
    /**
     * Sum of frame durations (table value times 10) left by calcAnimSizeParams, which resets it
     * per animation, so it ends with the last animation's total.
     */
    protected int mAnimTimeMs;
    
    protected int mAnimationID;
    protected int mFrameID;
    
    /**
     * Half-open range [start, end) of frame-pool entries for the current frame.
     */
    protected int mFramePoolStart;
    protected int mFramePoolEnd;
    
    protected WelderAnimData mAnimationData;
    
    
    protected int mFrameCount;
    protected int mFrameTimeMilis;
    
    
    /**
     * Elapsed time not yet spent on frames; compared against mFrameTimeMilis.
     */
    protected long mAnimationTimeAccumulator;
	
    /**
     * Negative loops forever, positive counts remaining restarts, zero plays once.
     */
    protected int mLoopCount;
    
    /**
     * Flag value marking a pool entry as a collision rectangle; its 0x01 bit also keeps it out of
     * drawing and size measurement.
     */
    private final byte POSITIONERRECTANGLE_FLAG = 0x0F; 
    
    /**
     * Reused output buffer for getCollisionRect.
     */
    protected float[] mCollRect = new float[4];
    
    public WelderAnimPlayer()
	{
	} 
    
    
    /**
     * Both measuring passes must run before setAnimationID, which reads mAnimSizeParams; replacing
     * the data restarts at animation 0.
     */
    public void setAnimationData(WelderAnimData animData)
    {
    	mAnimationData = animData;
        
        calcAllAnimsSizeParams();
    	
    	calcAnimSizeParams();
    	
    	setAnimationID(0);
    }
	
    
    
    /**
     * Later calls that read mAnimationData or mCollRect throw NullPointerException; getTexture
     * returns null.
     */
    public void free()
    {
    	mAnimationData = null;
    	mCollRect = null;
    }
    
    	
	public GLTex getTexture()
    {
    	return mAnimationData == null ? null : mAnimationData.mTexture;
    }
           
    /**
     * Reads the current animation's measured width; the setter's value is used by checkScalable's
     * next run.
     */
    public int getActiveAnimSizeW()
    {
      	return mAnimSizeParams[ANIM_PARAMS_COUNT * mAnimationID + ANIM_PARAM_SIZE_W];
    }
    
    public void setActiveAnimSizeW(int width)
    {
    	mAnimSizeParams[ANIM_PARAMS_COUNT * mAnimationID + ANIM_PARAM_SIZE_W] = width;
    }
    
    public int getActiveAnimSizeH()
    {
    	return mAnimSizeParams[ANIM_PARAMS_COUNT * mAnimationID + ANIM_PARAM_SIZE_H];
    }
    
    public void setActiveAnimSizeH(int height)
    {
    	mAnimSizeParams[ANIM_PARAMS_COUNT * mAnimationID + ANIM_PARAM_SIZE_H] = height;
    }
    
    public int getAxisOffsetX()
    {
    	return mAxisOffsetX;
    }
    
    public int getAxisOffsetY()
    {
    	return mAxisOffsetY;
    }
   
    public int getAnimSizeW()
    {
    	return mAnimSizeW;
    }
    
    public int getAnimSizeH()
    {
    	return mAnimSizeH;
    }
    
    /**
     * Measured size multiplied by the current display scale.
     */
    public float getScaledAnimSizeW()
    {
    	return mAnimSizeW * mDispScaleX;
    }
    
    public float getScaledAnimSizeH()
    {
    	return mAnimSizeH * mDispScaleY;
    }
    
    public int getAnimTimeMs()
    {
    	return mAnimTimeMs;
    }
    
    /**
     * Converts the screen point to ortho coordinates, then applies the same test as
     * collideWithOrthoPoint.
     */
    @Override
	public boolean collideWithScreenPoint(int pX, int pY)
	{
    	//convert:
		int point_x = GLWndManager.screenXtoOrthoX(pX);
		int point_y = GLWndManager.screenYtoOrthoY(pY);
		
		int x = mX;
		int y = mY;
		float w = mW;
		float h = mH;
		
		// The rectangle starts at the position plus the axis offset; with mX 100, offset -10 and
		// scale 2 it starts at 80.
		if(mScaleable)
		{
			x = (int)(x + mAxisOffsetX * mDispScaleX);
			y = (int)(y + mAxisOffsetY * mDispScaleY);
			w *= mDispScaleX;
			h *= mDispScaleY;
		}
		else
		{
			x += mAxisOffsetX;
			y += mAxisOffsetY;	
		}
		
		// Strict comparisons, so points exactly on an edge do not hit.
		if(point_x > x && point_y > y &&
		   point_x < x + w && point_y < y + h)
		{
			return true;
		}
		
		return false;
	}
    
    @Override
    public boolean collideWithOrthoPoint(int pX, int pY)
    {
		int x = mX;
		int y = mY;
		float w = mW;
		float h = mH;
		
		if(mScaleable)
		{
			x = (int)(x + mAxisOffsetX * mDispScaleX);
			y = (int)(y + mAxisOffsetY * mDispScaleY);
			w *= mDispScaleX;
			h *= mDispScaleY;
		}
		else
		{
			x += mAxisOffsetX;
			y += mAxisOffsetY;	
		}
		
		if(pX > x && pY > y &&
			pX < x + w && pY < y + h)
			return true;
		else
			return false;
    }
    
    /**
     * Derives the display scale from mW/mH against the measured sizes and returns whether scaling
     * applies. A zero display width or height forces scale 1 and returns false without changing
     * mScaleable.
     */
    private boolean checkScalable()
    {
    	if(mW == 0 || mH == 0)
    	{
    		mDispScaleY = 1.0f;
    		mDispScaleX = 1.0f;
    		
    		return false;
    	}
    	else
    	{
    		int mOriAnimSizeW = mAnimSizeParams[ANIM_PARAMS_COUNT * mAnimationID + ANIM_PARAM_SIZE_W];
    		int mOriAnimSizeH = mAnimSizeParams[ANIM_PARAMS_COUNT * mAnimationID + ANIM_PARAM_SIZE_H];
   		   		
			// The base becomes the current animation's size plus its gap to mAnimSizeW: 40 and 50
			// give 50, and 40 and 30 also give 50.
			mOriAnimSizeW += MathLib.abs(mAnimSizeW  - mOriAnimSizeW);
			mOriAnimSizeH += MathLib.abs(mAnimSizeH  - mOriAnimSizeH);
			
			mScaleable = (mOriAnimSizeW != mW || mOriAnimSizeH != mH);
			
			if(!mScaleable || mOriAnimSizeW == 0 || mOriAnimSizeH == 0)
			{
				mDispScaleX = 1.0f;
				mDispScaleY = 1.0f;
			}
			else
			{
				// For example, mW 100 over a base of 50 gives a scale of 2.0.
				mDispScaleX = mW /(float)mOriAnimSizeW;
				mDispScaleY = mH /(float)mOriAnimSizeH;	
			}
    	}
    	
    	return mScaleable;
    }
    
    @Override
    public void setDispBounds(int pX, int pY, int pW, int pH)
    {
    	// Unchanged bounds skip both the base update and the scale recomputation.
    	if(mX == pX && mY == pY && mW == pW && mH == pH)
			return;
		
		super.setDispBounds(pX, pY, pW, pH);
		
   		checkScalable();
    }
    
    @Override
	public void scaleByHeight(float newH)
	{
		super.scaleByHeight(newH);
		
		checkScalable();
	}
	
    @Override
	public void scaleByWidth(float newW)
	{
		super.scaleByWidth(newW);
		
		checkScalable();
	}
	
    public boolean isScalable()
    {
    	return mScaleable;
    }
        
//Sprite Methods:
    public void setAnimationID(int animationID)
    {
    	// Clamps the ID into [0, count-1] and restarts from frame 0 with an empty accumulator.
    	if(animationID < 0)
			animationID = 0;
		if(animationID>=getAnimationCount())
			animationID=getAnimationCount()-1;
		
		//reset time:
		
		mAnimationTimeAccumulator = 0;
		
		// The anim table's range is inclusive, so first frame 4 and last frame 7 give 4 frames.
		mAnimationID = animationID;
		// anim table: [0] = first frame, [1] = last frame
		mFrameCount = mAnimationData.mAnimTable[animationID][1] 
							- mAnimationData.mAnimTable[animationID][0] + 1;
		
		setFrameID(0);
		
		// Subclasses are notified on every selection, including the restarts onUpdate makes when
		// looping.
		notifyStartOfAnimation();
		
		//Set active anim size if its not set:
		if(mW == 0)
			mW = mAnimSizeParams[ANIM_PARAMS_COUNT * mAnimationID + ANIM_PARAM_SIZE_W];
		// A zero display size takes the new animation's measured size, so the sprite defaults to
		// its natural size.
		if(mH == 0)
			mH = mAnimSizeParams[ANIM_PARAMS_COUNT * mAnimationID + ANIM_PARAM_SIZE_H];
		
		checkScalable();
    }
    
    public int getAnimationID()
    {
    	return mAnimationID;
    }
    
    public int getFrameCount()
    {
    	return mFrameCount;
    }
    
    public int getCurrentFrame()
	{
		return mFrameID;
	}
    
	/**
	 * Clamps to the animation's frames, then maps the local frame to a global frame-table row to
	 * get its duration and pool range.
	 */
	public void setFrameID(int frameID)
	{
		if(frameID < 0)
			frameID = 0;
		
		if(frameID > mFrameCount - 1)
			frameID = mFrameCount - 1;
		
		mFrameID = frameID;
		
		// Global frame index is the animation's first frame plus the local one.
		int frameID_global = mAnimationData.mAnimTable[mAnimationID][0] + frameID;
		// frame table: [0] = frame pool pointer, [1] = duration
		int framePoolPointer = mAnimationData.mFrameTable[frameID_global][0];
				
		//Frame Time:
		mFrameTimeMilis = mAnimationData.mFrameTable[frameID_global][1] * 10;
		
		//Set Start/End Index Frame:
		mFramePoolStart = mAnimationData.mFrameTableIndex[framePoolPointer][0];
		// The stored end is inclusive, so adding 1 makes a half-open range; index row {12, 15}
		// covers entries 12 to 15 with end 16.
		mFramePoolEnd = mAnimationData.mFrameTableIndex[framePoolPointer][1] + 1;
	}
	
	public int getFrameID()
	{
		return mFrameID;
	}
	
	/**
	 * Takes effect at the next end of the animation; see mLoopCount for meanings.
	 */
	public void setLoopCount(final int cycles)
	{
		mLoopCount = cycles;
	}
	
//Get DATA:
	public int getAnimationCount()
	{
		// Only valid once animation data is set.
		return mAnimationData.mAnimTable.length;
	}
	
	/**
	 * Counts the current frame's pool entries whose flag byte equals exactly 0x0F.
	 */
	public int getCollisionRectCount()
	{
		int curr_total = 0;
		for (int i = mFramePoolStart; i < mFramePoolEnd; i++) 
		{
			byte flag = (byte)mAnimationData.mFramePoolTable[i][3];
			if(flag == POSITIONERRECTANGLE_FLAG)
			{
				curr_total++;
			}
		}
		return curr_total;
	}
	

	/**
	 * idx is zero-based among the 0x0F entries of the current frame. The result holds the offset
	 * from the sprite position and the size from mPosRectClipPool, all scaled.
	 */
	public float[] getCollisionRect(int idx)
	{
		int curr_total = -1;
		
		for (int i = mFramePoolStart; i < mFramePoolEnd; i++) 
		{
			// frame pool table: [0] = image id, [1] = offset x, [2] = offset y, [3] = flags
			int imageID = mAnimationData.mFramePoolTable[i][0];
			int x       = mAnimationData.mFramePoolTable[i][1];
			int y       = mAnimationData.mFramePoolTable[i][2];
			byte flag   = (byte)mAnimationData.mFramePoolTable[i][3];
			
			if(flag == POSITIONERRECTANGLE_FLAG)
			{
				curr_total++;
				if(curr_total == idx)
				{
					mCollRect[0] = x * mDispScaleX;
					mCollRect[1] = y * mDispScaleY;
					
					mCollRect[2] = (mAnimationData.mPosRectClipPool[imageID][0]) * mDispScaleX;
					mCollRect[3] = (mAnimationData.mPosRectClipPool[imageID][1]) * mDispScaleY;
					
					// The same array is returned on every call and overwritten by the next.
					return mCollRect;
				}
				
			}

		}
		
		
		// Reached when idx is negative or not below getCollisionRectCount.
		return null;
	}
	
	
	/**
	 * Spends the accumulated time on frames first and adds dt afterwards, so dt only counts from
	 * the next call. With 50 per frame and dt 16, the call that finds 64 advances and leaves 14,
	 * which becomes 30.
	 */
	public void onUpdate(final long dt) 
	{
		// A play-once animation on its last frame stays frozen there.
		if(mLoopCount == 0 && mFrameID >= mFrameCount -1)
			return;
		
		// A frame advances only once the accumulator strictly exceeds its duration; a large
		// surplus can skip several frames in one call.
		while(mAnimationTimeAccumulator > mFrameTimeMilis)
		{
			mAnimationTimeAccumulator -= mFrameTimeMilis;
			
			//Check if were at the end of animation:
			if(mFrameID >= mFrameCount -1)
			{
				//animation ended.
				if(mLoopCount < 0) //loop permanently.
				{
					// setAnimationID restarts at frame 0 and clears the accumulator, so leftover
					// time is dropped.
					notifyEndOfAnimation();
					setAnimationID(mAnimationID);
				}
				else if(mLoopCount > 0) // if countdown.
				{
					// Each restart uses one count; at zero the animation stops after its next
					// pass.
					mLoopCount--;
					notifyEndOfAnimation();
					setAnimationID(mAnimationID);
				}
				else //no loop. 
				{
					// Only reached when one update's surplus carries playback past the last frame.
					notifyEndOfAnimation();
					mAnimationTimeAccumulator = 0;
				}

				// Returning skips adding dt after an end or restart.
				return;
			}
			
			setFrameID(mFrameID + 1);
		}
		
		mAnimationTimeAccumulator += dt;
	}

	/**
	 * Binds the animation texture once, then draws every current pool entry whose 0x01 bit is
	 * clear, each at the sprite position plus its offset.
	 */
	public void onRender(GL10 pGLContext) 
	{
		//Update Texture:
		
		mAnimationData.mTexture.bindTexture(pGLContext, false);
		
		// The subclass orientation is combined with each clip's own flip bits below.
		final int spriteOrientation = getSpriteOrientation();
	
		for (int i = mFramePoolStart; i < mFramePoolEnd; i++) 
		{
		
			int imageID = mAnimationData.mFramePoolTable[i][0];
			int x       = mAnimationData.mFramePoolTable[i][1];
			int y       = mAnimationData.mFramePoolTable[i][2];
			int flag   = mAnimationData.mFramePoolTable[i][3];
			
			// entries with the 0x01 bit set are not drawn:
			if((flag & 0x01) == 0)
			{
				// flip bits of the clip:
				int flipMode_ = (flag & 0x07) >> 1;
				
				// Bits 1 and 2 of the flag give the clip's flip mode 0 to 3. The clip object comes
				// from a shared pool and is repositioned before each draw.
				MeshRect2DGeom clipRect = mAnimationData.mImageClipPool[imageID];
				final GLTexInfoRect texRect = clipRect.getTexClipRect();
				
				// combine the clip flip with the sprite orientation:
				if(flipMode_ == spriteOrientation)
					flipMode_ = 0;
				else if(flipMode_ != 0 && spriteOrientation != 0)
					flipMode_ ^= spriteOrientation;
				else
					flipMode_ += spriteOrientation;
				
				// Equal modes cancel to 0, two non-zero modes XOR (clip 3 with orientation 1 gives
				// 2), and otherwise the non-zero one is kept. A result outside 0 to 3 leaves the
				// clip's previous flip mode.
				switch (flipMode_)
				{
					case 0:
						clipRect.setFlipMode(0);
						break;
					case 1:
						clipRect.setFlipMode(1);
						break;
					case 2:
						clipRect.setFlipMode(2);
						break;
					case 3:
						clipRect.setFlipMode(3);
						break;
					default:
						break;
				}
				
				float dispX_;
				float dispY_;
				
				// When scaling, both the offset and the clip size are scaled around the sprite
				// position.
				if(mScaleable)
				{
					dispX_ = mX + x * mDispScaleX;
					dispY_ = mY + y * mDispScaleY;
					
					clipRect.setDispBounds(dispX_, dispY_, texRect.mW * mDispScaleX, texRect.mH * mDispScaleY);
					
				}
				else
				{
					dispX_ = mX + x;
					dispY_ = mY + y;
					
					clipRect.setDispBounds(dispX_, dispY_, texRect.mW, texRect.mH);
				}

				clipRect.draw(pGLContext, false);
			}
			
		}
	}
	
	/**
	 * Fills mAnimSizeParams with each animation's bounding box over all frames and drawable
	 * entries. Entries with the 0x01 bit set, or without a clip or texture rectangle, are ignored.
	 */
	private void calcAnimSizeParams()
    {
    	if(mAnimationData == null)
    		return;
    	
    	int animations = getAnimationCount();
    	
    	// The table gets at least one block even for an empty animation table.
    	if(animations <= 0)
    		animations = 1;
    	mAnimSizeParams = new int[animations * ANIM_PARAMS_COUNT];
    	
    	for (int currAnimation = 0; currAnimation < animations; currAnimation++) 
    	{
    		// Sentinels for the running min and max; if nothing is measured they remain, giving a
    		// width of -131070.
    		int sx_min = 65535;
    		int sx_max = -65535;
    		int sy_min = 65535;
    		int sy_max = -65535;

    		mAnimTimeMs = 0;
    		
    		int frames_count = mAnimationData.mAnimTable[currAnimation][1] 
    		           	 		- mAnimationData.mAnimTable[currAnimation][0] + 1;
    		
        	for (int currFrame = 0; currFrame < frames_count; currFrame++) 
        	{
        		int frameID_global = mAnimationData.mAnimTable[currAnimation][0] + currFrame;
        		int framePoolPointer = mAnimationData.mFrameTable[frameID_global][0];
        				
        		//Frame Time:
        		mAnimTimeMs += mAnimationData.mFrameTable[frameID_global][1] * 10;
        		
        		//Set Start/End Index Frame:
        		int mFramePoolStart = mAnimationData.mFrameTableIndex[framePoolPointer][0];
        		// These locals shadow the fields, so measuring leaves the current frame's range
        		// untouched.
        		int mFramePoolEnd = mAnimationData.mFrameTableIndex[framePoolPointer][1] + 1;
        		
        		for (int i = mFramePoolStart; i < mFramePoolEnd; i++) 
        		{
        		
        			int imageID = mAnimationData.mFramePoolTable[i][0];
        			int x       = mAnimationData.mFramePoolTable[i][1];
        			int y       = mAnimationData.mFramePoolTable[i][2];
        			byte flag   = (byte)mAnimationData.mFramePoolTable[i][3];
        						
        			if ((flag & 0x01) == 0)
    				{
    					MeshRect2DGeom clipRect = mAnimationData.mImageClipPool[imageID];
    					
    					if(clipRect == null)
    						continue;
    					
    					final GLTexInfoRect texRect = clipRect.getTexClipRect();
    					
    					if(texRect == null)
    						continue;
    					
    					if(x < sx_min)
    						sx_min = x;
    					
    					if(y < sy_min)
    						sy_min = y;
    					
    					if(x + texRect.mW > sx_max)
    						sx_max = x + texRect.mW;
    					
    					if(y + texRect.mH > sy_max)
    						sy_max = y + texRect.mH;
    				}
        		}
        	}
        	
        	
        	// Example: entries at (-10, 0) sized 20x30 and (5, -5) sized 10x10 give width 25,
        	// height 35 and offset (-10, -5).
        	mAnimSizeParams[currAnimation * ANIM_PARAMS_COUNT + ANIM_PARAM_SIZE_W] = sx_max - sx_min;
        	mAnimSizeParams[currAnimation * ANIM_PARAMS_COUNT + ANIM_PARAM_SIZE_H] = sy_max - sy_min;
        	
        	//offset parameters:
        	mAnimSizeParams[currAnimation * ANIM_PARAMS_COUNT + ANIM_PARAM_OFFSET_X] = sx_min;
        	mAnimSizeParams[currAnimation * ANIM_PARAMS_COUNT + ANIM_PARAM_OFFSET_Y] = sy_min;
    	}
    }
	
	
	/**
	 * Measures the animation selected before the call, using the same rules as calcAnimSizeParams,
	 * into mAnimSizeW/H and the axis offset.
	 */
	private void calcAllAnimsSizeParams()
    {
    	if(mAnimationData == null)
    		return;
    	
    	
    	{
    		int sx_min = 65535;
    		int sx_max = -65535;
    		int sy_min = 65535;
    		int sy_max = -65535;

    		{
    			// On a new object this is 0; it is not yet reset by setAnimationData.
    			final int currAnimation = getAnimationID();
    			
    			int frames_count = mAnimationData.mAnimTable[currAnimation][1] 
    			           	 		- mAnimationData.mAnimTable[currAnimation][0] + 1;
    			
            	for (int currFrame = 0; currFrame < frames_count; currFrame++) 
            	{
            		int frameID_global = mAnimationData.mAnimTable[currAnimation][0] + currFrame;
            		int framePoolPointer = mAnimationData.mFrameTable[frameID_global][0];
            		
            		//Set Start/End Index Frame:
            		int mFramePoolStart = mAnimationData.mFrameTableIndex[framePoolPointer][0];
            		int mFramePoolEnd = mAnimationData.mFrameTableIndex[framePoolPointer][1] + 1;
            		
            		for (int i = mFramePoolStart; i < mFramePoolEnd; i++) 
            		{
            		
            			int imageID = mAnimationData.mFramePoolTable[i][0];
            			int x       = mAnimationData.mFramePoolTable[i][1];
            			int y       = mAnimationData.mFramePoolTable[i][2];
            			byte flag   = (byte)mAnimationData.mFramePoolTable[i][3];
            						
            			if ((flag & 0x01) == 0)
        				{
        					MeshRect2DGeom clipRect = mAnimationData.mImageClipPool[imageID];
        					
        					if(clipRect == null)
        						continue;
        					
        					final GLTexInfoRect texRect = clipRect.getTexClipRect();
        					
        					if(texRect == null)
        						continue;
        					
        					if(x < sx_min)
        						sx_min = x;
        					
        					if(y < sy_min)
        						sy_min = y;
        					
        					if(x + texRect.mW > sx_max)
        						sx_max = x + texRect.mW;
        					
        					if(y + texRect.mH > sy_max)
        						sy_max = y + texRect.mH;
        				}
            		}
            	}
            	
            	
    		}
    		
        	
        	mAnimSizeW = sx_max - sx_min;
        	mAnimSizeH = sy_max - sy_min;
        	
        	//offset parameters:
        	mAxisOffsetX = sx_min;
        	mAxisOffsetY = sy_min;
    		
    		// On a player with non-zero mW/mH, checkScalable reads mAnimSizeParams, which
    		// calcAnimSizeParams fills afterwards.
    		checkScalable();
    	}
    }
	
	/**
	 * Returns a flip mode from 0 to 3 that onRender combines with each clip's flip bits.
	 */
	protected abstract int getSpriteOrientation();
	protected abstract void updateSpritePositionBy(int xinc, int yinc);
	/**
	 * Called from setAnimationID on every selection or restart; the end notifier is called from
	 * onUpdate.
	 */
	protected abstract void notifyStartOfAnimation();
	protected abstract void notifyEndOfAnimation();

	
	public float getX()
	{
		return mX;
	}
	
	public float getY()
	{
		return mY;
	}
	
	/**
	 * The scale depends only on sizes, so position setters need not recompute it.
	 */
	@Override
	public void setX(int pX)
	{
		mX = pX;
	}
	
	@Override
	public void setY(int pY)
	{
		mY = pY;
	}
	
	@Override
	public void setPos(int pX, int pY)
	{
		mX = pX;
		mY = pY;
		
		checkScalable();
	}

	/**
	 * Unlike setDispBounds, recomputes the scale even when the value is unchanged.
	 */
	public void setW(int pW)
	{
		mW = pW;
		checkScalable();
	}
	
	public void setH(int pH)
	{
		mH = pH;
		checkScalable();
	}
}
