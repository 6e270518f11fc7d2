package com.zenneTia.gl.texture;

import android.util.Log;

import com.zenneTia.resource.ARGBResourceLoader;
import com.zenneTia.resource.ImageResFileDefinition;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class GLTex extends GLTexInfoRect
{
	protected int[] 		 			mRGBDataInt;
	protected short[] 					mRGBDataShort;	
	
	protected GLTexAtlas 	            mParentAtlas;
	protected boolean 					mFreeRGBArrOnAddToAtlas;
	public boolean 						mIsUnloaded;
	
	public int 							mDrawableResID;     	//	id bitmapu zo zdrojov
	public int 							mTextureFormat;			// 0 = 32bit texture else 16 bit texture
	
	public boolean 						mIsTiled;
	public boolean 						mIsScaled;
	public boolean 						mEqualsPowerOfTwo;
	public boolean 						mUseMipMapping;
	
	protected String 					mTextureName;
	
	public static final String 			TAG = "GLTex: ";
	
	/**
	 *	information from where is texture load to gl memory
	 **/
	public static enum 					TEXTURE_LOAD_SOURCE
	{
		ASSET_FILE,
		BINARY_FILE,
		OTHER_SOURCE,
	}                      
	
    public TEXTURE_LOAD_SOURCE mWhereIsFrom;            
	        
	public void setIsUnloaded(boolean unloaded)
	{
		this.mIsUnloaded = unloaded;
	}
	
	public void setParentAtlas (GLTexAtlas parent)
	{
		this.mParentAtlas = parent;
		
		//-- parent atlas (in child GLTexInfoRect, valid after setParentAtlas method calling):    	
    	if (mParentAtlas!=null)
    	{	
    		// A null parent keeps the previous atlas size.
    		mParentAtlasW    = mParentAtlas.mW;
	    	mParentAtlasH    = mParentAtlas.mH;
    	}
	}
	
	public GLTexAtlas getParentAtlas()
	{
		return this.mParentAtlas;
	}
	
	/**
	*
	*	Returns next power of two
	*
	**/
	public final int nPOffTwo(int v)
	{  
		    // Smears the highest set bit into every lower bit, then adds one. v-- keeps exact
		    // powers unchanged: 100 gives 128, 64 stays 64, 0 gives 0. Inputs above 2^30 overflow
		    // to a negative value.
		    v--;
		    v |= v >> 1;
		    v |= v >> 2;
		    v |= v >> 4;
		    v |= v >> 8;
		    v |= v >> 16;
		    v++;
	        return v;
	}
	
	/**
	 *	Reloads image data from resources when the data arrays have been freed,
	 *	otherwise only marks the texture as loaded
	 * 
	 */
	public boolean reload() throws IOException 
	{	
	    // The image is reloaded only when both arrays are null. If either is still held, the
	    // texture is only marked as loaded.
	    if (this.mRGBDataInt==null && this.mRGBDataShort==null)
	    {
	    	if (!this.loadFromResources(mTextureName, mFreeRGBArrOnAddToAtlas,	mUseMipMapping)) return false;
	    }
	    else
	    {
	    	mIsUnloaded = false;
	    }	   	    
		return true;
	}
	
	/**
	 *
	 * 	Convert UV in <0,1> to UV in <0.1> depends on UV selection in texture atlas
	 * 	@uv - array of UV coordinates, where uv[startOffset]=u, uv[startOffset+1]=v
	 * 
	 */
	public void convertUVtoTexUV(float[] uv, int startOffset)
	{
		float u,v,x,y,w,h;
		
		u = uv[startOffset];
		v = uv[startOffset+1];
		
		// The half-texel offset and the (size - 1) span map u,v in <0,1> onto pixel centres of
		// this rect inside the atlas. For example, mX=10, mW=32, atlas width 256 and u=1 gives
		// (10.5 + 31) / 256 = 41.5/256.
		x = mX + 0.5f;
		y = mY + 0.5f;
		
		w = u * (this.mW - 1);
		h = v * (this.mH - 1);
		
		// The atlas size must be nonzero here, so setParentAtlas or update has to run before this
		// is used.
		u = (x + w) / mParentAtlasW;
		v = (y + h) / mParentAtlasH;   
		
		uv[startOffset]    = u;
		uv[startOffset+1]  = v; 
	}		
	
	/**
	 * 
	 * 	Convert UV in <0,1> to UV in <0.1> depends on UV selection in texture atlas
	 * 	@uv - array of UV coordinates, where uv[0]=u, uv[1]=v
	 * 
	 */
	public final void convertUVtoTexUV(float[] uv)
	{
		this.convertUVtoTexUV(uv, 0);
	}
	 
	/**
	 *	Bind texture.
	 * 	Check if OpenGL ES member of class is not null (because of lost surface while OpenGL ES is running).
	 *
	 * 	@param gl - OpenGL ES instance
 	 */
	public void bindTexture(GL10 gl, boolean forceBind)
	{
		// A cache hit returns before the gl null check, so it returns silently even without a gl
		// instance.
		if ( (mParentAtlas==null) || (!forceBind && GLTexManager.mLastBindedTexture == mParentAtlas.mTexID) ) return;
			
		if (gl == null) {
			Log.e(TAG,"gl instance == null in bind");
			return;	
		}
		
		// texture have not been loaded yet  
		if (mParentAtlas.mTexID == -1)
		{
			Log.e(TAG," mTexID == -1 in bind");
			return;
		}
		
		//	set finish if managing texture states
		mParentAtlas.glState.setGLState(gl);
		// A forced bind also updates the cache, so the cache always matches the bound texture.
		{
			GLTexManager.mLastBindedTexture = mParentAtlas.mTexID;
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mParentAtlas.mTexID);
	}	    
	
	/**
	 *	Bind texture.
	 * 	Check if OpenGL ES member of class is not null (because of lost surface while OpenGL ES is running).
	 *
	 * 	@param gl - OpenGL ES instance  
 	 */
	public void bindTexture(GL10 gl)
	{
		if (mParentAtlas==null || GLTexManager.mLastBindedTexture == mParentAtlas.mTexID) return;		
		if (gl == null) 
  		{
  			Log.e(TAG,"gl instance == null in bind");
  			return;	
  		}
		
		// texture have not been loaded yet  
		if (mParentAtlas.mTexID == -1) 
  		{
  			Log.e(TAG," mTexID == -1 in bind");
  			return;
  		}
			
		//	set finish if managing texture states
		mParentAtlas.glState.setGLState(gl);
		GLTexManager.mLastBindedTexture = mParentAtlas.mTexID;
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mParentAtlas.mTexID);
		
	}	    
	 
	/**
	 * 
	 *	Bind texture.
	 * 	Check if OpenGL ES member of class is not null (because of lost surface while OpenGL ES is running).
	 * 
	 * 	@param gl - OpenGL ES instance
	 * 
	 */
	public void bindTextureNoStateSet(GL10 gl) 
	{
	    if (mParentAtlas==null || GLTexManager.mLastBindedTexture == mParentAtlas.mTexID) return;
	
		if (gl == null) 
		{
			Log.e(TAG,"gl instance == null in bind");
			return;	
		}
		
		// texture have not been loaded yet  
		if (mParentAtlas.mTexID == -1) 
		{
			Log.e(TAG," mTexID == -1 in bind");
			return;
		}
			
		// Unlike bindTexture, this skips glState.setGLState, so filtering and clamping are left as
		// they are.
		GLTexManager.mLastBindedTexture = mParentAtlas.mTexID;
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mParentAtlas.mTexID);
		
	}	   	
	
	/**
	 * 
	 *	Bind texture.
	 * 	Check if OpenGL ES member of class is not null (because of lost surface while OpenGL ES is running).
	 * 
	 * 	@param gl - OpenGL ES instance
	 * 
	 */
	public void bindTextureNoStateSet(GL10 gl , boolean forceBind) 
	{
	    if (mParentAtlas==null || (!forceBind && GLTexManager.mLastBindedTexture == mParentAtlas.mTexID)) return;
	
		if (gl == null) 
		{
			Log.e(TAG,"gl instance == null in bind");
			return;	
		}
		
		// texture have not been loaded yet  
		if (mParentAtlas.mTexID == -1) 
		{
			Log.e(TAG," mTexID == -1 in bind");
			return;
		}
			
		GLTexManager.mLastBindedTexture = mParentAtlas.mTexID;
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mParentAtlas.mTexID);
		
	}	   		
	
	/**
	 * 
	 *	Set filtering method
	 * 
	 * 	@linear texture filtering 
	 * 
	 */
	public void setFiltering(boolean linear)
	{
		if (mParentAtlas!=null)
	    {
			mParentAtlas.setFiltering(linear);
	    }
	}
	
	public void setClaping(boolean clampToEdge)
	{
		if (mParentAtlas!=null)
	    {
			mParentAtlas.setClaping(clampToEdge);
	    }
	}
	
	/**
	 * 	Update texture atlas
	 * 
	 * 	@return - true when update is finish
	 */
	public boolean update()
	{
	    if (mParentAtlas!=null)
	    {
	    	mParentAtlas.copyImage(this);
	    	// The atlas size is read again after copyImage, so later UV conversion uses the
	    	// atlas's current size.
	    	mParentAtlasW    = mParentAtlas.mW;
	    	mParentAtlasH    = mParentAtlas.mH;
	    	// Once the arrays are freed, reload goes back to loadFromResources.
	    	if (mFreeRGBArrOnAddToAtlas) free();
	    	return true;
	    }
	    return false;
	}
	
	
	public boolean equalPowerOfTwo (int value)
	{
		// Only 2 to 2048 count, so 1 and 4096 give false.
		return  value == 2 || value == 4 		|| value == 8	||  value == 16 	||  value == 32 ||
				value == 64 || value == 128 	|| value == 256 || value == 512 	||	value == 1024 || value == 2048;
	}	

	
	/**
	 * 
	 *	Load image data of the named texture from assets or drawable resources
	 * 
	 */
	public boolean loadFromResources( String resName, boolean freeRGBArrOnAddToAtlas, boolean mipMap )
					 throws IOException 
	{
		
		ImageResFileDefinition imgdef;
		
		this.mFreeRGBArrOnAddToAtlas = freeRGBArrOnAddToAtlas;
		
		int defID = ARGBResourceLoader.getDefinitionIDFromTextureName(resName);
		if (defID == -1)
		{
			Log.e("GLTex",	"Error: wrong texture animName " + resName);
			return false;
		}
		
		ImageResFileDefinition def = ARGBResourceLoader.mImageResDefinitions.get(defID);
		
		mWhereIsFrom                 		  = def.mIsFromAssets ? TEXTURE_LOAD_SOURCE.ASSET_FILE : TEXTURE_LOAD_SOURCE.BINARY_FILE;
		mTextureName  	  				      = resName;
		mDrawableResID			  = 	  	  def.mDrawableID;
		
		// The tiled flag is set when "_t" appears anywhere in the name, not only as a suffix.
		mIsTiled = mTextureName.indexOf("_t") != -1;             
		
		int [] returnedImgWHAlpha = new int[3];
		
		mTextureFormat = 0; //	default texture format
		
		if (def.mIsFromAssets)
		{
			if ((imgdef = ARGBResourceLoader.loadARGBFromAssets(resName, returnedImgWHAlpha))==null)
			{
				Log.e(TAG,"can't load image <" + resName + "> from bin assets");
				return false;				
			}   
			
			//	int texture format
			if (imgdef.mTextureFormat == 0)
			{
				mRGBDataInt = imgdef.imageRGBInt;
				if ( mRGBDataInt == null )
				{
				  Log.e(TAG,"can't load image <" + resName + "> from bin assets");
				  return false;
				}		
				
			// 16bit texture format
			} 
			else
			{
				mRGBDataShort = imgdef.imageRGBShort;
			    if ( mRGBDataShort == null )
				{
					Log.e(TAG,"can't load image <" + resName + "> from bin assets");
				    return false;
				}	
			} 
		}
		else
		{
			mRGBDataInt = ARGBResourceLoader.loadARGBFromResourceBitmap(mDrawableResID, returnedImgWHAlpha);
			if ( mRGBDataInt == null )
			{
				Log.e(TAG,"can't load image <" + resName + "> from res/drawable assets");
			    return false;
			}
			// Only bitmaps from res/drawable are swapped. Asset data is kept in its stored byte
			// order.
			convRGB_TO_BGR();
		} 		
		
		//	save image size		
		mW = returnedImgWHAlpha[0];
		mH = returnedImgWHAlpha[1];
		//	save texture format
		mTextureFormat = returnedImgWHAlpha[2];
		
		mEqualsPowerOfTwo = equalPowerOfTwo(mW) && equalPowerOfTwo(mH);
		
		mIsUnloaded = false;
		//	use mipmaping
		if (mipMap)
		{
			// Mipmapping is kept only for square power-of-two images. When mipMap is false, the
			// previous mUseMipMapping value stays.
			mUseMipMapping = (mEqualsPowerOfTwo && mW==mH) ? true : false;
		}
		
		return true;
	}
	
	public void convRGB_TO_BGR()
	{
		int length = mRGBDataInt.length;

		int col,a,r,g,b;
		for (int x=0; x < length; ++x)
		{
			col = mRGBDataInt[x];
			a = ((col >> 24) & 0xff);
	        r = ((col >> 16) & 0xff);
	        g = ((col >> 8 ) & 0xff);
	        b = ((col      ) & 0xff);
	        // Swaps the red and blue bytes and keeps alpha and green, e.g. 0xFF112233 becomes
	        // 0xFF332211. mRGBDataInt must be non-null.
	        mRGBDataInt[x] = (a << 24) | r | (g << 8) | (b << 16);
		}
	}
	
	public int[] getARGBDataInt()
	{
		return mRGBDataInt;
	}
	
	public short[] getARGBDataShort()
	{
		return mRGBDataShort;
	}
	
	/**
	 * 
	 *	Get resource name of texture
	 * 
	 */
	public String getTextureName()
	{
		return this.mTextureName;
	}
	
	public boolean removeFromAtlas()
	{
		return GLTexManager.getIns().removeGLTexFromAtlas(this);
	}
	
	public void freeDataArrays()
	{
		mRGBDataInt 	= null;
		mRGBDataShort	= null;
	}
	
	public void free()
	{
		this.freeDataArrays();
	}
     
}
