package com.fensatec.billboard;

import com.zenneTia.geometry.buffer.VertArraysOffsetInfo;
import com.zenneTia.gl.GLClipRect2D;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.GLTexAtlasInfoRect;
import com.zenneTia.gl.texture.GLTexManager;
import com.zenneTia.math.Vec3D;
import com.zenneTia.resource.ResourceLoader;
import com.zenneTia.scene.GLCamera;
import com.zenneTia.sound.SoundFX;
import com.zenneTia.sound.SoundManager;
import com.fensatec.billboard.spi.SpriteInfoAnimPlayer;
import com.fensatec.scene.octree.OctreeChildSnake;
import com.fensatec.scene.world.GameWorld;

import java.io.IOException;

/**
 * Base for camera-facing billboards. Setters only raise the mNeedUpdate* flags, and subclasses
 * rebuild the per-sprite arrays that are then copied into the parent manager's shared buffers.
 */
public abstract class Sprite3DBase extends OctreeChildSnake {
	
	// ----------------------------------------------------------------------------------------------------------------------------
	// basic Sprite variables:
	// ----------------------------------------------------------------------------------------------------------------------------
	
	public static final int	SPRITE_TYPE_FLAYING	= 0;	// use this type, if billboard are in flying state
	public static final int	SPRITE_TYPE_STANDING	= 1;	// use this type, if billboard are in standing state
	
	public static final int	FLIP_MODE_NONE	= 0;
	public static final int	FLIP_MODE_H			= 1;
	public static final int	FLIP_MODE_V			= 2;
	/**
	 * Bit combination of H and V, value 3. updateTexCoords handles only modes 0..3, so any other
	 * value leaves mTexCoords unchanged but still uploads it.
	 */
	public static final int	FLIP_MODE_HV		= FLIP_MODE_H | FLIP_MODE_V;
	
	/** parent manager, in which this sprite are added */
	public Sprite3DManager		mParentManager;
	
	/** true while this sprite is in the parent manager's active list */
	public boolean mActivated;
	
	/** animation player for this sprite, created in constructor */
	public SpriteInfoAnimPlayer						mInfo					= null;
	
	/** sprite frame, select it with {@link #assignFrameFromTexture} method, or {@link #setFrameRect(GLClipRect2D)} */
	public GLTexAtlasInfoRect			mFrame				= null;
	
	/** texture isn't binded, only id and other info about this texture, in meshes are drawn more textures in one time */
	public GLTex				mTexture			= null;
	
	/** name of the loaded texture */
	public String				mTextureName	= null;
	
	/**
	 * Static, so every sprite shares it, and every constructor writes the same value. Standing
	 * sprites are lowered by this amount.
	 */
	private static float world_scale_half;
	
	public SoundFX mSoundOnPick;
	public SoundFX mSoundOnIdle;
	public SoundFX mSoundOnSpawn;
	
	public int				mShowTimeInHud;
	
	/** scale of billboard, multiplyer for scale, loaded from SpriteInfoData */
	public float			mScale						= 1.0f;
	
	/** size of billboard */
	public float			mSize		= 1.0f;
	
	/** billboard color multipliers */
	public float			mColorRf						= 1.0f;
	public float			mColorGf						= 1.0f;
	public float			mColorBf						= 1.0f;
	public float			mColorAf						= 1.0f;
	
	/** squared distance from camera, used for sorting active sprites */
	public float			mCamDistSquared;
	
	public float[]		mVertsCoords					= new float[Sprite3DManager.VERTICES_COORDS_COUNT];
	
	public float[]		mTexCoords						= new float[Sprite3DManager.TEXTURE_COORDS_COUNT];
	
	public float[]		mColorCoords					= new float[Sprite3DManager.COLOR_COORDS_COUNT];
	
	/** flip mode for this sprite, can be flip horizontally or vertically */
	public int				mFlipMode;
	
	/** type of sprite used when updating vertices data */
	public int				mSpriteType			= SPRITE_TYPE_FLAYING;
	
	/** basic info about vertices positions in Sprite-Manager's arrays */
	public VertArraysOffsetInfo	mCoordsInfo;
	
	/** if this sprite handled data are changed, then this value is set to true, and data will be updated on canvas in next render call */
	public boolean mNeedUpdateVertCoords;
	public boolean mNeedUpdateTexCoords;
	public boolean mNeedUpdateColorCoords;
	
	public boolean	mVisible			= true;
	
	// ----------------------------------------------------------------------------------------------------------------------------
	// CONSTRUCTORS:
	// ----------------------------------------------------------------------------------------------------------------------------
	
	public Sprite3DBase()
	{
		// sprites are drawable objects
		isDrawable = true;
		
		// initialize animation player for this billboard:
		mInfo = new SpriteInfoAnimPlayer();
		mInfo.setParent(this);
		mInfo.setFramesCount(1);
		
		setColorf(1.0f, 1.0f, 1.0f);
		
		world_scale_half = (GameWorld.WORLD_SCALE_HALF * 0.9f);
	}
	
	/** set default scale for this billboard */
	public void setScale(float scale)
	{
		mScale = scale;
	}
	
	/** return scale of this billboard */
	public float getScale()
	{
		return (mScale);
	}
	
	/** set base color for this sprite */
	public void setColorf(float r, float g, float b)
	{
		mColorRf = r;
		mColorGf = g;
		mColorBf = b;
		mNeedUpdateColorCoords = true;
	}
	
	/** set alpha color for this sprite */
	public void setAlphaColorf(float a)
	{
		mColorAf = a;
		mNeedUpdateColorCoords = true;
	}
	
	/** set base color for this sprite */
	public void setColorFrom565(int color565)
	{
		final float M = 1.0f / 255.0f;
		// Each 565 channel is widened to 8 bits by a left shift, with no low-bit fill. So 0xFFFF
		// gives R = B = 248/255 ≈ 0.973 and G = 252/255 ≈ 0.988, never exactly 1.0.
		mColorRf = (((color565 >> 11 ) & 31) << 3) * M;
		mColorGf = (((color565 >> 5) & 63) << 2) * M;
		mColorBf = (((color565) & 31) << 3) * M;
		mNeedUpdateColorCoords = true;
	}
	
	public Sprite3DBase(int _spriteType)
	{
		this();
		mSpriteType = _spriteType;
	}
	
	public void setSpriteType(int newType)
	{
		mSpriteType = newType;
	}
	
	public void setParent(Sprite3DManager _parent)
	{
		mParentManager = _parent;
	}
	
	public abstract void update(float _dt, boolean _forceUpdateBuffers);
	
	public abstract void updateVertCoords(); 
	
	public abstract void updateTexCoords(); 
	
	public abstract void updateColorCoords(); 
	
	public boolean loadTexture(String textureName)
	{
		if (textureName == null)
		{
			return (false);
		}
		try
		{
			mTextureName = textureName;
			
			String objName = textureName;
			
			// Reduces the name to a base name. "coin_obj.spi" and "coin.png" both become "coin".
			// The cut is at the first '.', so "a.b.png" becomes "a".
			if (objName.contains("_obj.spi"))
			{
				objName = objName.substring(0, objName.indexOf("_obj.spi"));
			}
			if (objName.contains("."))
			{
				objName = objName.substring(0, objName.indexOf("."));
			}
			
			// try to load, sounds used for this obj:
			SoundManager sm = SoundManager.getInstance();
			
			// The pick sound gets no parent object here, while idle and spawn get this sprite.
			// Every sprite loads the same spawn sound name.
			mSoundOnPick = sm.loadSoundFX(objName + "_on_pick", null);
			mSoundOnIdle = sm.loadSoundFX(objName + "_on_idle", this);
			mSoundOnSpawn = sm.loadSoundFX("item_on_spawn", this);
			
			// try to load SPI info data, if exists:
			
			objName += "_obj.spi";
			
			// When an SPI file exists, the texture comes from the animation player, and its data
			// overrides scale, pickability, radar visibility and sprite type.
			if (ResourceLoader.assetFileExists(objName))
			{
				mInfo.loadSpriteInfo(objName);
				mTexture = mInfo.getTexture();
				mInfo.setAnimation("default");
				if (mInfo.mData != null)
				{
					mScale = mInfo.mData.mScale;
					isPickable = mInfo.mData.mIsPickable;
					isVisibleInRadar = mInfo.mData.mIsVisibleInRadar;
					setSpriteType(mInfo.mData.mSpriteType);
				}
			}
			// else, this billboard isn't animated, or it is just one billboard texture
			else
			{
				// Without an SPI file, the whole texture becomes the single frame.
				mTexture = GLTexManager.getIns().loadGLTexture(textureName, true, false);
				mInfo.setFramesCount(1);
				assignFrameFromTexture();
			}
		}
		catch (IOException e)
		{}
		catch (IllegalAccessException e)
		{}
		// Load exceptions are swallowed, so the result only tells whether a texture was obtained.
		// mTextureName keeps the requested name even on failure.
		return (mTexture != null);
	}
	
	public void setTexture(GLTex _texture)
	{
		mTexture = _texture;
	}
	
	public float getSize()
	{
		return (mSize);
	}
	
	public void setSize(float _newAbsoluteSize)
	{
		mSize = _newAbsoluteSize;
		mNeedUpdateVertCoords = true;
	}
	
	@Override
	public void setPos(Vec3D pos)
	{
		super.setPos(pos);
		mNeedUpdateVertCoords = true;
	}
	
	public void setCoordsInfo(VertArraysOffsetInfo info)
	{
		mCoordsInfo = info;
	}
	
	/** set frame rect clipping information */
	public void setFrameRect(GLClipRect2D rect)
	{
		// A null rect is ignored, and the previous frame stays. Without a texture, the rect's own
		// size is used as the atlas size.
		if (rect != null)
		{
			GLTexAtlasInfoRect frame = new GLTexAtlasInfoRect();
			frame.copy(rect);
			if (mTexture != null)
			{
				frame.mParentAtlasW = mTexture.mParentAtlasW;
				frame.mParentAtlasH = mTexture.mParentAtlasH;
			}
			else
			{
				frame.mParentAtlasW = rect.mW;
				frame.mParentAtlasH = rect.mH;
			}
			
			frame.calculateTexCoords();
			mFrame = frame;
			mNeedUpdateTexCoords = true;
		}
	}
	
	/** pause animation, to restart call resumeAnimation() method */
	public void pauseAnimation()
	{
		if (mInfo != null)
		{
			mInfo.mPaused = true;
		}
	}
	
	/** resume previously paused animation */
	public void resumeAnimation()
	{
		if (mInfo != null)
		{
			mInfo.mPaused = false;
		}
	}
	
	/** set flip mode, that will be applied on billboard */
	public final void setFlipMode(int mode)
	{
		if (mFlipMode != mode) mNeedUpdateTexCoords = true;
		mFlipMode = mode;
	}
	
	/** return current flip mode */
	public final int getFlipMode()
	{
		return (mFlipMode);
	}
	
	/** activate this sprite, to render in field */
	public void activate()
	{
		// The mActivated guard keeps a sprite from entering the fixed active array twice. The
		// sprite needs a parent manager, otherwise nothing happens.
		if ((mParentManager != null) && (!mActivated))
		{
			mParentManager.addActiveSprite(this);
			mActivated = true;
			
			// setup basic information about color for this billboard:
			if (isDrawable)
			{
				if (GameWorld.mWorldArea != null)
				{
					// The world field color at the current position replaces any color set
					// earlier. Set the position before activating.
					setColorFrom565(GameWorld.mWorldArea.getFieldColor565(mPos.x, mPos.y, mPos.z));
				}
				mNeedUpdateColorCoords = true;
				mNeedUpdateTexCoords = true;
				mNeedUpdateVertCoords = true;
			}
			
			if (isPickable)
			{
				setInWorldArea();
			}
		}
	}
	
	/** deactivate this sprite, remove it from rendering and from world area */
	public void deactivate()
	{
		// Dirty flags are raised so the next activation rebuilds all three buffers.
		// removeFromWorldArea runs even for sprites that were never pickable.
		if ((mActivated) && (mParentManager != null))
		{
			mParentManager.removeActiveSprite(this);
			mNeedUpdateColorCoords = true;
			mNeedUpdateTexCoords = true;
			mNeedUpdateVertCoords = true;
			mActivated = false;
			removeFromWorldArea();
		}
	}
	
	/** return item type from SpriteInfoData, or 0 if not available */
	public int getItemType()
	{
		return (((mInfo != null) && (mInfo.mData != null)) ? mInfo.mData.getItemType() : 0);
	}
	
	public void playOnSpawnSound()
	{
		if (mSoundOnSpawn != null)
		{
			mSoundOnSpawn.setParentObject(this);
			// Dereferences GameWorld.mWorldArea, so it needs a loaded world. The same holds for
			// the pick and idle sounds.
			mSoundOnSpawn.play(GameWorld.getCamera(), GameWorld.mWorldArea.mSize);
		}
	}
	
	public final void playOnPickSound()
	{
		if (mSoundOnPick != null)
		{
			mSoundOnPick.play(GameWorld.getCamera(), GameWorld.mWorldArea.mSize);
		}
	}
	
	public final void playOnIdleSound()
	{
		if (mSoundOnIdle != null)
		{
			mSoundOnIdle.setParentObject(this);
			mSoundOnIdle.play(GameWorld.getCamera(), GameWorld.mWorldArea.mSize);
		}
	}
	
	/** assign current texture as frame, reusing mFrame if it already exists */
	public void assignFrameFromTexture()
	{
		if (mTexture != null)
		{
			// An existing mFrame is changed in place, so every other holder of that frame object
			// sees the new values.
			GLTexAtlasInfoRect frame = (mFrame == null) ? new GLTexAtlasInfoRect() : mFrame;
			frame.copy(mTexture);
			
			frame.calculateTexCoords();
			mFrame = frame;
			
			mNeedUpdateTexCoords = true;
		}
	}
	
	/** for release memory */
	@Override
	public void free()
	{
		// The coordinate arrays become null, so the sprite must not be updated or re-added after
		// free().
		super.free();
		if (mInfo != null)
		{
			mInfo.free();
			mInfo = null;
		}
		
		if (mSoundOnPick != null)
		{
			mSoundOnPick.free();
			mSoundOnPick = null;
		}
		
		if (mSoundOnIdle != null)
		{
			mSoundOnIdle.free();
			mSoundOnIdle = null;
		}
		
		if (mSoundOnSpawn != null)
		{
			mSoundOnSpawn.free();
			mSoundOnSpawn = null;
		}
		
		mFrame = null;
		mVertsCoords = null;
		mColorCoords = null;
		mTexCoords = null;
	}
	
	public static class Sprite3D extends Sprite3DBase {

		/**
		 * Scratch vectors shared by all Sprite3D instances. They are reloaded from the camera
		 * before scaling on each call, so they are usable from one thread only.
		 */
		private static final Vec3D tmpUP = new Vec3D(0, 1, 0);
		private static final Vec3D tmpRIGHT = new Vec3D(1, 0, 0);


		public Sprite3D()
		{
			super();
		}

		public Sprite3D(int _spriteType)
		{
			super();
			mSpriteType = _spriteType;
		}

		@Override
		public void updateTexCoords()
		{
			// load texcoords from animation, or frame	coords:
			GLTexAtlasInfoRect frame = mInfo.getActiveFrame();
			if (frame == null)
			{
				frame = mFrame;
			}
			
			float texClipXW = frame.mTexClipX + frame.mTexClipW;
			float texClipYH = frame.mTexClipY + frame.mTexClipH;
			
			switch (mFlipMode)
			{
			// Vertex order is (-right,+up), (+right,+up), (-right,-up), (+right,-up), which is the
			// order a 4-vertex triangle strip needs. Texcoords are given per vertex in that same
			// order.
			case FLIP_MODE_NONE:
				mTexCoords[0] = texClipXW;
				mTexCoords[1] = frame.mTexClipY;
				
				mTexCoords[2] = frame.mTexClipX;
				mTexCoords[3] = frame.mTexClipY;
				
				mTexCoords[4] = texClipXW;
				mTexCoords[5] = texClipYH;
				
				mTexCoords[6] = frame.mTexClipX;
				mTexCoords[7] = texClipYH;
				break;
			
			case FLIP_MODE_H:
				mTexCoords[0] = frame.mTexClipX;
				mTexCoords[1] = frame.mTexClipY;
				
				mTexCoords[2] = texClipXW;
				mTexCoords[3] = frame.mTexClipY;
				
				mTexCoords[4] = frame.mTexClipX;
				mTexCoords[5] = texClipYH;
				
				mTexCoords[6] = texClipXW;
				mTexCoords[7] = texClipYH;
				break;
			
			case FLIP_MODE_V:
				mTexCoords[0] = texClipXW;
				mTexCoords[1] = texClipYH;
				
				mTexCoords[2] = frame.mTexClipX;
				mTexCoords[3] = texClipYH;
				
				mTexCoords[4] = texClipXW;
				mTexCoords[5] = frame.mTexClipY;
				
				mTexCoords[6] = frame.mTexClipX;
				mTexCoords[7] = frame.mTexClipY;
				break;
			
			case FLIP_MODE_HV:
				mTexCoords[0] = frame.mTexClipX;
				mTexCoords[1] = texClipYH;
				
				mTexCoords[2] = texClipXW;
				mTexCoords[3] = texClipYH;
				
				mTexCoords[4] = frame.mTexClipX;
				mTexCoords[5] = frame.mTexClipY;
				
				mTexCoords[6] = texClipXW;
				mTexCoords[7] = frame.mTexClipY;
				break;
			}
			if (mCoordsInfo != null)
			{
				// Uploads only once added to a manager. Before that, only the local array changes.
				mCoordsInfo.mTexCoords.update(mTexCoords, mCoordsInfo.mTextureCoordsOffset, mTexCoords.length);
			}
		}
		/** update vertex positions of the billboard quad, facing the camera */
		@Override
		public final void updateVertCoords()
		{
			// Without a camera nothing is rebuilt, and the old vertices stay.
			GLCamera cam = GameWorld.getCamera();
			if (cam != null)
			{
				// set right and up vectors of sprite from camera
				tmpRIGHT.x = cam.vSpriteRight.x;
				tmpRIGHT.y = cam.vSpriteRight.y;
				tmpRIGHT.z = cam.vSpriteRight.z;
				
				tmpUP.x = cam.vSpriteUp.x;
				tmpUP.y = cam.vSpriteUp.y;
				tmpUP.z = cam.vSpriteUp.z;
				
				float _tmpPosXW  = mPos.x;
				float _tmpPosYH = mPos.y;
				float _tmpPosZD  = mPos.z;
				
				// load texture size for correct size (load from animation, or frame coords:
				GLTexAtlasInfoRect frame = mInfo.getActiveFrame();
				if (frame == null)
				{
					frame = mFrame;
				}
				
				switch (mSpriteType)
				{
				case SPRITE_TYPE_FLAYING:
				{
					// Half extents centred on mPos. Example: mSize 2, mScale 1.5 gives 1.5 each
					// way, so the quad is 3 wide. A wider frame shrinks the vertical half.
					float _tmpVW = mSize * mScale * 0.5f;
					float _tmpVH = _tmpVW;
					if (frame.sizeNotEqual)
					{
						if (frame.mW > frame.mH)
						{
							_tmpVH  *= frame.scalePercentage;
						}
						else
						{
							_tmpVW  *= frame.scalePercentage;
						}
					}
					
					tmpUP.x *= _tmpVH;
					tmpUP.y *= _tmpVH;
					tmpUP.z *= _tmpVH;
					
					tmpRIGHT.x *= _tmpVW;
					tmpRIGHT.y *= _tmpVW;
					tmpRIGHT.z *= _tmpVW;
					
					// fill vertCoords with values
					mVertsCoords[0] = _tmpPosXW - tmpRIGHT.x + tmpUP.x;
					mVertsCoords[1] = _tmpPosYH - tmpRIGHT.y + tmpUP.y;
					mVertsCoords[2] = _tmpPosZD - tmpRIGHT.z + tmpUP.z;
					
					mVertsCoords[3] = _tmpPosXW + tmpRIGHT.x + tmpUP.x;
					mVertsCoords[4] = _tmpPosYH + tmpRIGHT.y + tmpUP.y;
					mVertsCoords[5] = _tmpPosZD + tmpRIGHT.z + tmpUP.z;
					
					mVertsCoords[6] = _tmpPosXW - tmpRIGHT.x - tmpUP.x;
					mVertsCoords[7] = _tmpPosYH - tmpRIGHT.y - tmpUP.y;
					mVertsCoords[8] = _tmpPosZD - tmpRIGHT.z - tmpUP.z;
					
					mVertsCoords[9] = _tmpPosXW + tmpRIGHT.x - tmpUP.x;
					mVertsCoords[10] = _tmpPosYH + tmpRIGHT.y - tmpUP.y;
					mVertsCoords[11] = _tmpPosZD + tmpRIGHT.z - tmpUP.z;
				}
					break;
				
				case SPRITE_TYPE_STANDING:
				{
					// Here _tmpVW scales the up vector (the full height) and _tmpVH scales right
					// (the half width). Example: mSize 2, mScale 1 gives a quad 2 tall and 2 wide.
					// A wider frame shrinks the height.
					float _tmpVW = mSize * mScale;
					float _tmpVH = _tmpVW * 0.5f;
					if (frame.sizeNotEqual)
					{
						if (frame.mW > frame.mH)
						{
							_tmpVW *= frame.scalePercentage;
						}
						else
						{
							_tmpVH *= frame.scalePercentage;
						}
					}
					
					// The base is moved down by world_scale_half. Vertices 6..11 carry no up
					// offset, so the quad grows upward from that base.
					_tmpPosYH = _tmpPosYH - world_scale_half;
					
					tmpUP.x *= _tmpVW;
					tmpUP.y *= _tmpVW;
					tmpUP.z *= _tmpVW;
					
					tmpRIGHT.x *= _tmpVH;
					tmpRIGHT.y *= _tmpVH;
					tmpRIGHT.z *= _tmpVH;
					
					// fill vertCoords with values
					mVertsCoords[0] = _tmpPosXW - tmpRIGHT.x + tmpUP.x;
					mVertsCoords[1] = _tmpPosYH - tmpRIGHT.y + tmpUP.y;
					mVertsCoords[2] = _tmpPosZD - tmpRIGHT.z + tmpUP.z;
					
					mVertsCoords[3] = _tmpPosXW + tmpRIGHT.x + tmpUP.x;
					mVertsCoords[4] = _tmpPosYH + tmpRIGHT.y + tmpUP.y;
					mVertsCoords[5] = _tmpPosZD + tmpRIGHT.z + tmpUP.z;
					
					mVertsCoords[6] = _tmpPosXW - tmpRIGHT.x;
					mVertsCoords[7] = _tmpPosYH - tmpRIGHT.y;
					mVertsCoords[8] = _tmpPosZD - tmpRIGHT.z;
					
					mVertsCoords[9] = _tmpPosXW + tmpRIGHT.x;
					mVertsCoords[10] = _tmpPosYH + tmpRIGHT.y;
					mVertsCoords[11] = _tmpPosZD + tmpRIGHT.z;
				}
					break;
				
				default:
					// Only corrects the type. This call writes no vertices, so the previous ones
					// are uploaded below.
					setSpriteType(SPRITE_TYPE_FLAYING);
					break;
				}
				if (mCoordsInfo != null)
				{
					mCoordsInfo.mVertsCoords.update(mVertsCoords, mCoordsInfo.mVertexCoordsOffset, mVertsCoords.length);
				}
			}
		}
		
		@Override
		public void updateColorCoords()
		{
			// When this is skipped, update() still clears mNeedUpdateColorCoords, so the color
			// waits for the next change or forced update.
			if ((GameWorld.mWorldSprites != null) && (GameWorld.mWorldInfo != null))
			{
				// fill color coords with values
				mColorCoords[0]  = mColorRf;
				mColorCoords[1]  = mColorGf;
				mColorCoords[2]  = mColorBf;
				mColorCoords[3]  = mColorAf;
				
				mColorCoords[4]  = mColorRf;
				mColorCoords[5]  = mColorGf;
				mColorCoords[6]  = mColorBf;
				mColorCoords[7]  = mColorAf;
				
				mColorCoords[8]  = mColorRf;
				mColorCoords[9]  = mColorGf;
				mColorCoords[10] = mColorBf;
				mColorCoords[11] = mColorAf;
				
				mColorCoords[12] = mColorRf;
				mColorCoords[13] = mColorGf;
				mColorCoords[14] = mColorBf;
				mColorCoords[15] = mColorAf;
				
				if (mCoordsInfo != null)
				{
					mCoordsInfo.mColorCoords.update(mColorCoords, mCoordsInfo.mColorCoordsOffset, mColorCoords.length);
				}
			}
		}

		@Override
		public void update(float _dt, boolean _forceUpdateBuffers)
		{
			final GLCamera cam = GameWorld.getCamera();
			if (cam != null)
			{
				// Feeds the manager's far-to-near sort in the next frame.
				mCamDistSquared = Math.abs(cam.getPointDistSquared(mPos));
			}
			
			// update billboard coords:
			updateVertCoords();
			
			// update animation:
			if (mInfo.mAnimated)
			{
				mInfo.update(_dt);
			}
			
			// The forced path uploads tex and color but leaves their flags set, so they are
			// uploaded again on the next normal update.
			if (_forceUpdateBuffers)
			{
				updateTexCoords();
				updateColorCoords();
			}
			else
			{
				if (mNeedUpdateVertCoords)
				{
					mNeedUpdateVertCoords = false;
				}
				
				if (mNeedUpdateTexCoords)
				{
					updateTexCoords();
					mNeedUpdateTexCoords = false;
				}
				
				if (mNeedUpdateColorCoords)
				{
					updateColorCoords();
					mNeedUpdateColorCoords = false;
				}
			}
		}
	}
}
