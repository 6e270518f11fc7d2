package com.zenneTia.geometry.rect2D;

import com.zenneTia.geometry.buffer.VertArraysOffsetInfo;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.texture.GLTexInfoRect;

import javax.microedition.khronos.opengles.GL10;

public abstract class MeshRect2DGeom
{
	/**
	 * Flip mode values 0-3. Any other value leaves the texture coords unchanged by the update
	 * methods.
	 */
	public static final int FLIP_MODE_NONE = 0;
	public static final int FLIP_MODE_H = 1;
	public static final int FLIP_MODE_V = 2;
	public static final int FLIP_MODE_HV = 3;

	public VertArraysOffsetInfo mCoordsInfo;

	/* vertices coords- 2d */
	public float mDispX, mDispY, mDispW, mDispH;
	public float mDispXW, mDispYH;
	/* vertices tex coords - 2d */
	public float mTexClipX, mTexClipY, mTexClipW, mTexClipH;
	/* rotation angle */
	protected float mAngleDeg;
	/* rotation point x,y */
	protected float mRotPointX, mRotPointY;
	/* texture area proportion scale in respect to area of tex display */
	protected float mTexDispProportionScaleX, mTexDispProportionScaleY;
	/* geometry clip rect struct */
	protected GLTexInfoRect mTexClipRect;
	protected boolean mAllowRotation;
	protected boolean mAllowClipping;
	protected boolean mNeedUpdateBuffers;
	protected int mFlipMode;

	public void setCoordsInfo(VertArraysOffsetInfo pCoordsInfo)
	{
		mCoordsInfo = pCoordsInfo;
	}

	public final void setRotPointX(float pX)
	{
		// Each setter flags a buffer update only when the value actually changes.
		mNeedUpdateBuffers |= pX != mRotPointX;
		mRotPointX = pX;
	}

	public final void setRotPointY(float pY)
	{
		mNeedUpdateBuffers |= pY != mRotPointY;
		mRotPointY = pY;
	}

	public final void setRotPoint(float pX, float pY)
	{
		mNeedUpdateBuffers |= pX != mRotPointX || pY != mRotPointY;
		mRotPointX = pX;
		mRotPointY = pY;
	}

	public abstract void update();

	public abstract void draw(GL10 gl, boolean pUpdateBuffers);

	public abstract void free();

	public final boolean getAllowRotation()
	{
		return mAllowRotation;
	}

	public final void setAllowRotation(boolean pAllow)
	{
		mNeedUpdateBuffers |= mAllowRotation != pAllow;
		mAllowRotation = pAllow;
	}

	public final void setAngle(float pAngle)
	{
		// Setting an angle turns rotation on, so draw takes the rotated path from now on.
		mNeedUpdateBuffers |= mAngleDeg != pAngle || !mAllowRotation;
		mAngleDeg = pAngle;
		mAllowRotation = true;
	}

	public final float getAngle()
	{
		return mAngleDeg;
	}

	/**
	 * Insets half a texel at the start and drops one texel from the size so sampling stays on
	 * texel centres and does not bleed into neighbours in the atlas. Example: mX=0, mW=32, atlas
	 * width 256 gives mTexClipX = 0.5/256 ≈ 0.00195 and mTexClipW = 31/256 ≈ 0.121.
	 */
	public final void calculateTexClipRect()
	{
		// calculated texture clip bounds
		mTexClipX = (float) ((mTexClipRect.mX + 0.5D)
				/ (mTexClipRect.mParentAtlasW));
		mTexClipY = (float) ((mTexClipRect.mY + 0.5D)
				/ (mTexClipRect.mParentAtlasH));
		mTexClipW = (float) ((mTexClipRect.mW - 1D) / (mTexClipRect.mParentAtlasW));
		mTexClipH = (float) ((mTexClipRect.mH - 1D) / (mTexClipRect.mParentAtlasH));
	}

	/**
	 * @return texture clip rect
	 */
	public GLTexInfoRect getTexClipRect()
	{
		return mTexClipRect;
	}

	/**
	 * Sets texture clip rect as a copy of the given rect
	 * 
	 * @param pRect
	 *            - rect
	 * */
	public void setTexClipRect(GLTexInfoRect pRect)
	{
		// Copies into a new object, so later changes to the caller's rect do not reach this
		// geometry. The normalised clip values are then rebuilt from it.
		mTexClipRect = new GLTexInfoRect();
		mTexClipRect.copy(pRect);
		calculateTexClipRect();
		mNeedUpdateBuffers = true;
	}

	/**
	 * Set 'true' to allow clip bounds while draw.
	 * 
	 * @param pAllowCliping
	 *            - 'true' to allow clipping, 'false' will not allow clipping
	 * */
	public void setAllowCliping(boolean pAllowCliping)
	{
		mNeedUpdateBuffers |= mAllowClipping != pAllowCliping;
		mAllowClipping = pAllowCliping;
	}

	/** @return '<b>true</b>' if clipping allowed */
	public boolean getAllowCliping()
	{
		return mAllowClipping;
	}

	/**
	 * sets the flip mode of the sprite<br>
	 * <br>
	 * <b>setFlipMode(0) sets the flip to NONE<br>
	 * setFlipMode(1) sets the flip to HORIZONTAL<br>
	 * setFlipMode(2) sets the flip to VERTICAL<br>
	 * setFlipMode(3) sets the flip to HORIZONTAL and VERTICAL <b><br>
	 * 
	 * @param pFlipMode
	 *            - value 0-3
	 */
	public final void setFlipMode(int pFlipMode)
	{
		if (mFlipMode != pFlipMode)
		{
			mNeedUpdateBuffers = true;
			mFlipMode = pFlipMode;
		}
	}

	/** @return Sprite flip mode (0-3) */
	public final int getFlipMode()
	{
		return mFlipMode;
	}

	/**
	 * set display position
	 * 
	 * @param pX
	 *            - x position
	 * @param pY
	 *            - y position
	 * */
	public void setDispPos(float pX, float pY)
	{
		if (pX != mDispX || pY != mDispY)
		{
			mNeedUpdateBuffers = true;
			mDispX = pX;
			mDispY = pY;
			mDispXW = mDispW + pX;
			mDispYH = mDispH + pY;
		}
	}

	/**
	 * sets display bounds
	 * 
	 * @param pX
	 *            - x value display area
	 * @param pY
	 *            - y value display area
	 * @param pW
	 *            - width display area
	 * @param pH
	 *            -height display area
	 * */
	public void setDispBounds(float pX, float pY, float pW, float pH)
	{
		if (pX != mDispX || pY != mDispY || pW != mDispW || pH != mDispH)
		{
			mNeedUpdateBuffers = true;
			mDispX = pX;
			mDispY = pY;
			mDispW = pW;
			mDispH = pH;
			mDispXW = pX + pW;
			mDispYH = pY + pH;
			// Texture units per display unit, used to trim the texture window when clipping. A
			// zero width or height makes this infinite, or NaN when the texture size is zero too.
			mTexDispProportionScaleX = (mTexClipW / (mDispW));
			mTexDispProportionScaleY = (mTexClipH / (mDispH));
		}
	}

	/**
	 * Set display width
	 * 
	 * @param pW
	 *            - width display area
	 * */
	public void setDispW(float pW)
	{
		if (pW != mDispW)
		{
			mNeedUpdateBuffers = true;
			mDispW = pW;
			mDispXW = mDispX + pW;
			mTexDispProportionScaleX = (mTexClipW / (mDispW));
		}
	}

	/**
	 * Set display height
	 * 
	 * @param pH
	 *            -height display area
	 * */
	public void setDispH(float pH)
	{
		if (pH != mDispH)
		{
			mNeedUpdateBuffers = true;
			mDispH = pH;
			mDispYH = mDispY + pH;
			mTexDispProportionScaleY = (mTexClipH / (mDispH));
		}
	}

	/**
	 * @return texture clip rect width
	 * */
	public int getTexClipW()
	{
		return mTexClipRect.mW;
	}

	/**
	 * @return texture clip rect height
	 * */
	public int getTexClipH()
	{
		return mTexClipRect.mH;
	}

	/**
	 * Moves texture clip rect by the given offset and sets its size
	 * 
	 * @param pX
	 *            - offset added to clip rect x
	 * @param pY
	 *            - offset added to clip rect y
	 * @param pW
	 *            - clip rect width
	 * @param pH
	 *            - clip rect height
	 * */
	public void setTexClipRect(int pX, int pY, int pW, int pH)
	{
		// Offsets are added to the current x and y, but width and height replace the old values.
		// mTexClipX..H keep their values until calculateTexClipRect runs.
		if (mTexClipRect != null)
		{
			mTexClipRect.mX = mTexClipRect.mX + pX;
			mTexClipRect.mY = mTexClipRect.mY + pY;
			mTexClipRect.mW = pW;
			mTexClipRect.mH = pH;
		}
		mNeedUpdateBuffers = true;
	}

	/** Creates new default tex rect geom set */
	public static final MeshRect2DGeom newRect(boolean pGLViewOrientationLand)
			throws IllegalAccessException
	{
		return new MeshRect2D();
	}

	public static final class MeshRect2D extends MeshRect2DGeom
	{
		public float[] vertCoords;
		public float[] texCoords;

		/**
		 * Registers itself with the manager, which attaches the coordinate offset info and appends
		 * this rect's arrays to the shared buffers.
		 */
		public MeshRect2D() throws IllegalAccessException
		{
			mAllowClipping = true;
			mTexClipRect = new GLTexInfoRect();

			vertCoords = new float[MeshRect2DManager.VERTICES_COORDS_COUNT];
			texCoords = new float[MeshRect2DManager.TEXTURE_COORDS_COUNT];

			MeshRect2DManager.add(this);
		}

		private final void updateUnclipped()
		{
			// Corner order is top-left, bottom-left, top-right, bottom-right, as needed for a
			// four-vertex GL_TRIANGLE_STRIP. Texture coords must follow the same order.
			vertCoords[0] = mDispX;
			vertCoords[1] = mDispY;
			vertCoords[2] = mDispX;
			vertCoords[3] = mDispYH;
			vertCoords[4] = mDispXW;
			vertCoords[5] = mDispY;
			vertCoords[6] = mDispXW;
			vertCoords[7] = mDispYH;

			switch (mFlipMode)
			{
			case FLIP_MODE_NONE:

				texCoords[0] = mTexClipX;
				texCoords[1] = mTexClipY;
				texCoords[2] = mTexClipX;
				texCoords[3] = mTexClipY + mTexClipH;
				texCoords[4] = mTexClipX + mTexClipW;
				texCoords[5] = mTexClipY;
				texCoords[6] = mTexClipX + mTexClipW;
				texCoords[7] = mTexClipY + mTexClipH;
				break;

			// Horizontal flip swaps the left and right U values while keeping corner order.
			// Vertical flip swaps top and bottom V. Both flips swap both.
			case FLIP_MODE_H:

				texCoords[0] = mTexClipX + mTexClipW;
				texCoords[1] = mTexClipY;
				texCoords[2] = mTexClipX + mTexClipW;
				texCoords[3] = mTexClipY + mTexClipH;
				texCoords[4] = mTexClipX;
				texCoords[5] = mTexClipY;
				texCoords[6] = mTexClipX;
				texCoords[7] = mTexClipY + mTexClipH;
				break;

			case FLIP_MODE_V:

				texCoords[0] = mTexClipX;
				texCoords[1] = mTexClipY + mTexClipH;
				texCoords[2] = mTexClipX;
				texCoords[3] = mTexClipY;
				texCoords[4] = mTexClipX + mTexClipW;
				texCoords[5] = mTexClipY + mTexClipH;
				texCoords[6] = mTexClipX + mTexClipW;
				texCoords[7] = mTexClipY;
				break;

			case FLIP_MODE_HV:

				texCoords[0] = mTexClipX + mTexClipW;
				texCoords[1] = mTexClipY + mTexClipH;
				texCoords[2] = mTexClipX + mTexClipW;
				texCoords[3] = mTexClipY;
				texCoords[4] = mTexClipX;
				texCoords[5] = mTexClipY + mTexClipH;
				texCoords[6] = mTexClipX;
				texCoords[7] = mTexClipY;
					break;
				}
		}

		/**
		 * Builds corners relative to the rotation point, so draw can translate to
		 * mDispX+mRotPointX and rotate about the origin. This path never clips to the window rect.
		 */
		public final void updateRotated()
		{
			vertCoords[0] = -mRotPointX;
			vertCoords[1] = -mRotPointY;
			vertCoords[2] = -mRotPointX;
			vertCoords[3] = -mRotPointY + mDispH;
			vertCoords[4] = -mRotPointX + mDispW;
			vertCoords[5] = -mRotPointY;
			vertCoords[6] = -mRotPointX + mDispW;
			vertCoords[7] = -mRotPointY + mDispH;

			switch (mFlipMode)
			{
			case FLIP_MODE_NONE:
				texCoords[0] = mTexClipX;
				texCoords[1] = mTexClipY;
				texCoords[2] = mTexClipX;
				texCoords[3] = mTexClipY + mTexClipH;
				texCoords[4] = mTexClipX + mTexClipW;
				texCoords[5] = mTexClipY;
				texCoords[6] = mTexClipX + mTexClipW;
				texCoords[7] = mTexClipY + mTexClipH;
				break;

			case FLIP_MODE_H:

				texCoords[0] = mTexClipX + mTexClipW;
				texCoords[1] = mTexClipY;
				texCoords[2] = mTexClipX + mTexClipW;
				texCoords[3] = mTexClipY + mTexClipH;
				texCoords[4] = mTexClipX;
				texCoords[5] = mTexClipY;
				texCoords[6] = mTexClipX;
				texCoords[7] = mTexClipY + mTexClipH;
				break;

			case FLIP_MODE_V:

				texCoords[0] = mTexClipX;
				texCoords[1] = mTexClipY + mTexClipH;
				texCoords[2] = mTexClipX;
				texCoords[3] = mTexClipY;
				texCoords[4] = mTexClipX + mTexClipW;
				texCoords[5] = mTexClipY + mTexClipH;
				texCoords[6] = mTexClipX + mTexClipW;
				texCoords[7] = mTexClipY;
				break;

			case FLIP_MODE_HV:

				texCoords[0] = mTexClipX + mTexClipW;
				texCoords[1] = mTexClipY + mTexClipH;
				texCoords[2] = mTexClipX + mTexClipW;
				texCoords[3] = mTexClipY;
				texCoords[4] = mTexClipX;
				texCoords[5] = mTexClipY + mTexClipH;
				texCoords[6] = mTexClipX;
				texCoords[7] = mTexClipY;
					break;
			}

			// Copies the local arrays into the shared buffers at this rect's offsets. Without
			// mCoordsInfo only the local arrays change.
			if (mCoordsInfo != null)
			{
				/* prepare vert pos coords for backing up in gl mem */
				mCoordsInfo.mVertsCoords.update(vertCoords,
						mCoordsInfo.mVertexCoordsOffset, vertCoords.length);
				/* prepare texture coords for backing up in gl mem */
				mCoordsInfo.mTexCoords.update(texCoords,
						mCoordsInfo.mTextureCoordsOffset, texCoords.length);
			}
		}

		public void update()
		{
			if (!mAllowClipping)
				updateUnclipped();
			else
			{
				// Clips the quad to the GLWndManager clip rect and trims the texture window by the
				// same amount through the proportion scale, so the visible part keeps its texels.
				// Example: mDispX=-10, X1=0, mDispW=50, mTexClipW=0.2 gives scale 0.004, new x 0,
				// width 40, tex x +0.04, tex width 0.16.
				if (mDispX < GLWndManager.CLIP_RECT_X1
						|| mDispY < GLWndManager.CLIP_RECT_Y1
						|| mDispXW > GLWndManager.CLIP_RECT_X2
						|| mDispYH > GLWndManager.CLIP_RECT_Y2)
				{
					float lDispClipLeft = 0;
					float lDispclipTop = 0;
					float lDispClipRight = 0;
					float lDispClipBottom = 0;
					float lNewX, lNewY, lNewW, lNewH;
					float lNewTexClipX, lNewTexClipY, lNewTexClipW, lNewTexClipH;

					if (mDispX < GLWndManager.CLIP_RECT_X1)
						lDispClipLeft = GLWndManager.CLIP_RECT_X1 - mDispX;
					if (mDispY < GLWndManager.CLIP_RECT_Y1)
						lDispclipTop = GLWndManager.CLIP_RECT_Y1 - mDispY;
					if (mDispXW > GLWndManager.CLIP_RECT_X2)
						lDispClipRight = mDispXW - GLWndManager.CLIP_RECT_X2;
					if (mDispYH > GLWndManager.CLIP_RECT_Y2)
						lDispClipBottom = mDispYH - GLWndManager.CLIP_RECT_Y2;

					lNewX = mDispX + lDispClipLeft;
					lNewY = mDispY + lDispclipTop;
					lNewW = (mDispW) - (lDispClipRight + lDispClipLeft);
					lNewH = (mDispH) - (lDispClipBottom + lDispclipTop);

					/* texture clip */
					lNewTexClipX = (mTexClipX + (mTexDispProportionScaleX * lDispClipLeft));
					lNewTexClipY = (mTexClipY + (mTexDispProportionScaleY * lDispclipTop));
					lNewTexClipW = (mTexClipW - ((lDispClipRight + lDispClipLeft) * mTexDispProportionScaleX));
					lNewTexClipH = (mTexClipH - ((lDispClipBottom + lDispclipTop) * mTexDispProportionScaleY));

					vertCoords[0] = lNewX;
					vertCoords[1] = lNewY;
					vertCoords[2] = lNewX;
					vertCoords[3] = lNewY + lNewH;
					vertCoords[4] = lNewX + lNewW;
					vertCoords[5] = lNewY;
					vertCoords[6] = lNewX + lNewW;
					vertCoords[7] = lNewY + lNewH;

					switch (mFlipMode)
					{
					case FLIP_MODE_NONE:
						texCoords[0] = lNewTexClipX;
						texCoords[1] = lNewTexClipY;
						texCoords[2] = lNewTexClipX;
						texCoords[3] = lNewTexClipY + lNewTexClipH;
						texCoords[4] = lNewTexClipX + lNewTexClipW;
						texCoords[5] = lNewTexClipY;
						texCoords[6] = lNewTexClipX + lNewTexClipW;
						texCoords[7] = lNewTexClipY + lNewTexClipH;
						break;
					case FLIP_MODE_H:
						texCoords[0] = lNewTexClipX + lNewTexClipW;
						texCoords[1] = lNewTexClipY;
						texCoords[2] = lNewTexClipX + lNewTexClipW;
						texCoords[3] = lNewTexClipY + lNewTexClipH;
						texCoords[4] = lNewTexClipX;
						texCoords[5] = lNewTexClipY;

						texCoords[6] = lNewTexClipX;
						texCoords[7] = lNewTexClipY + lNewTexClipH;
						break;
					case FLIP_MODE_V:
						texCoords[0] = lNewTexClipX;
						texCoords[1] = lNewTexClipY + lNewTexClipH;
						texCoords[2] = lNewTexClipX;
						texCoords[3] = lNewTexClipY;
						texCoords[4] = lNewTexClipX + lNewTexClipW;
						texCoords[5] = lNewTexClipY + lNewTexClipH;
						texCoords[6] = lNewTexClipX + lNewTexClipW;
						texCoords[7] = lNewTexClipY;
						break;
					case FLIP_MODE_HV:
						texCoords[0] = lNewTexClipX + lNewTexClipW;
						texCoords[1] = lNewTexClipY + lNewTexClipH;
						texCoords[2] = lNewTexClipX + lNewTexClipW;
						texCoords[3] = lNewTexClipY;
						texCoords[4] = lNewTexClipX;
						texCoords[5] = lNewTexClipY + lNewTexClipH;
						texCoords[6] = lNewTexClipX;
						texCoords[7] = lNewTexClipY;
							break;
						}

				}
				else
				{
					updateUnclipped();
				}
			}
			if (mCoordsInfo != null)
			{
				/* prepare vert pos coords for backing up in gl mem */
				mCoordsInfo.mVertsCoords.update(vertCoords,
						mCoordsInfo.mVertexCoordsOffset, vertCoords.length);
				/* prepare texture coords for backing up in gl mem */
				mCoordsInfo.mTexCoords.update(texCoords,
						mCoordsInfo.mTextureCoordsOffset, texCoords.length);
			}
		}

		public void draw(GL10 pGl, boolean pUpdateBuffers)
		{
			// After free() mTexClipRect is null, so this guard also keeps freed rects from
			// touching the now null mCoordsInfo.
			if (mTexClipRect != null && pGl != null)
			{
				if (mAllowRotation)
				{
					/* update buffer values if needed */
					if (mNeedUpdateBuffers || pUpdateBuffers)
					{
						updateRotated();
						mNeedUpdateBuffers = false;
					}

					pGl.glPushMatrix();
					pGl.glTranslatef(mDispX + mRotPointX, mDispY + mRotPointY,
							0f); // Move
					pGl.glRotatef(mAngleDeg, 0, 0, 1);
					// Draws with the buffers bound by MeshRect2DManager.bindVertexTexturePointers,
					// starting at this rect's index offset.
					pGl.glDrawArrays(
							GL10.GL_TRIANGLE_STRIP,
							mCoordsInfo.mIndicesCoordsOffset, 4);
					/* restore positions & transformation */
					pGl.glPopMatrix();

				}
				else
				{
					/* check if clip bounds are allowed and object is visible */
					if (!mAllowClipping
							|| !(mDispXW < GLWndManager.CLIP_RECT_X1
									|| mDispYH < GLWndManager.CLIP_RECT_Y1
									|| mDispX > GLWndManager.CLIP_RECT_X2 || mDispY > GLWndManager.CLIP_RECT_Y2))
					{
						/* update buffer values if needed */
						if (mNeedUpdateBuffers || pUpdateBuffers)
						{
							update();
							mNeedUpdateBuffers = false;
						}
						pGl.glDrawArrays(
								GL10.GL_TRIANGLE_STRIP,
								mCoordsInfo.mIndicesCoordsOffset, MeshRect2DManager.COORDS_COUNT);
					}
				}
			}
		}

		public void free()
		{
			// Clears the clip rect first so draw becomes a no-op, then leaves the manager and
			// releases the buffer slot.
			mTexClipRect = null;
			/* remove self from rect sprite array */
			MeshRect2DManager.remove(this);
			if (mCoordsInfo != null)
			{
				mCoordsInfo.free();
				mCoordsInfo = null;
			}
			vertCoords = null;
			texCoords = null;
		}
	}
}
