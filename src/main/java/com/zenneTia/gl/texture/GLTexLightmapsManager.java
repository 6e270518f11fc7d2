/*
 * Keeps lightmap textures packed into a static list of GLTexAtlas objects, so every caller shares
 * the same atlases; the singleton from getIns holds no state of its own. addLightmapToAtlas tries
 * each existing non-tiled atlas of the same format in list order, and only when none accepts the
 * lightmap does it create and append a new atlas. removeLightmapFromAtlas frees an atlas and drops
 * it from the list once it holds no textures. The static helpers apply one operation, such as
 * reset, reload, free, filtering or clamping, to every atlas in turn.
 */
package com.zenneTia.gl.texture;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.utils.data_arrays.ArrayListMemSynch;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class GLTexLightmapsManager
{	
	public static final String TAG="GLTexLightmapsManager: ";
	
	private static GLTexLightmapsManager mInstance;	
	/**
	 * Initial capacity is 1; an atlas's position in this list is the ID used by
	 * bindLightmapTexture, setAtlasDelayGLTexFlushCounter and getLightmapAtlasCacheID.
	 */
	private static final ArrayListMemSynch<GLTexAtlas> mLightmapsAtlases = 
		   new ArrayListMemSynch<GLTexAtlas>(1);	
	
	public static GLTexLightmapsManager getIns()
	{
		if(mInstance == null)
		{
			mInstance = new GLTexLightmapsManager();
		}
		
		return mInstance;
	}
	
	private GLTexLightmapsManager()
	{		
	}
	
	public static final int getAtlasCnt()
	{
		return mLightmapsAtlases.size();
	}
	
	public static void resetLoading()
	{
		GLTexAtlas texAtlas;
		for(int i = 0; i < mLightmapsAtlases.size(); i++)
		{
			texAtlas = mLightmapsAtlases.get(i);
			texAtlas.resetLoading();
		}
	}
	
	/**
	 * Passes false to each atlas's free, while free() passes true and also calls AppManager.gc.
	 */
	public static void clear()
	{
		if(!mLightmapsAtlases.isEmpty())
		{
			for(int i = 0; i < mLightmapsAtlases.size(); i++)
			{
				mLightmapsAtlases.get(i).free(false);
			}
			
			mLightmapsAtlases.clear();
		}
	}
	
	public static void reload() throws IOException, IllegalAccessException
	{
		GLTexAtlas texAtlas;
		for(int i = 0; i < mLightmapsAtlases.size(); i++)
		{
			texAtlas = mLightmapsAtlases.get(i);
			texAtlas.reload();
		}
	}
	
	public static void free()
	{
		for(int i = 0; i < mLightmapsAtlases.size(); i++)
		{
			mLightmapsAtlases.get(i).free(true);
		}
		
		mLightmapsAtlases.clear();
		
		AppManager.gc();
	}
	
	/**
	 * texID is an atlas index into the list; there is no range check here, so the caller must pass
	 * a valid one.
	 */
	public static void bindLightmapTexture(GL10 gl, int texID)
	{
		mLightmapsAtlases.get(texID).bindTexture(gl, true);
	}
	
	public static void setAtlasDelayGLTexFlushCounter(int atlasID, int delayGLTexFlushCounter)
	{
		// Out-of-range IDs are silently ignored; with two atlases only 0 and 1 take effect, while
		// -1 or 2 just return.
		if(atlasID < 0 ||
		   atlasID > (mLightmapsAtlases.size() - 1))
			return;
		
		mLightmapsAtlases.get(atlasID).setDelayGLTexFlushCounter(delayGLTexFlushCounter);
	}

	public static void setFiltering(boolean bilinearFiltering)
	{
		for(int i = 0; i < mLightmapsAtlases.size(); i++)
		{
			mLightmapsAtlases.get(i).setFiltering(bilinearFiltering);
		}
	}
	
	public static void setClamping(boolean clampToEdge)
	{
		for(int i = 0; i < mLightmapsAtlases.size(); i++)
		{
			mLightmapsAtlases.get(i).setClaping(clampToEdge);
		}
	}
	
	public void submitAtlases()
	{
		for(int i = 0; i < mLightmapsAtlases.size(); i++)
		{
			mLightmapsAtlases.get(i).flush();
		}
	}
	
	public boolean removeLightmapFromAtlas(GLTex texture)
	{
		if(texture == null)
		{
			return false;
		}
		
		int atlasID = getLightmapAtlasCacheID(texture);
		
		if(atlasID == -1)
		{
			return false;
		}
		
		GLTexAtlas atlas = mLightmapsAtlases.get(atlasID);
		atlas.removeGLTexture(texture);
		
		// Once its last texture is gone, the atlas is freed and removed from the list.
		if(atlas.getGLTexCount() == 0)
		{
			atlas.free(true);
			mLightmapsAtlases.remove(atlasID);			
		}
		
		return true; 
	}
	
	public boolean addLightmapToAtlas(GLTex lightmap) throws IllegalAccessException
	{
		if(lightmap == null)
		{
			return false;
		}
		
		if(!mLightmapsAtlases.isEmpty())
		{
			GLTexAtlas cachedAtlas;
			int size = mLightmapsAtlases.size();
			for(int i = 0; i < size; i++)
			{
				cachedAtlas = mLightmapsAtlases.get(i);
								
				if(cachedAtlas.mIsTiled) //Lightmap can not be tiled lightmap
				{
					continue;
				}
				
				if(cachedAtlas.mTexFormat != lightmap.mTextureFormat)
				{
					continue;
				}
								
				if(!cachedAtlas.addGLTexture(lightmap))
				{
					continue;
				}
				
				return true;
			}
		}
		
		// The new atlas starts at half of MAX_TEXTURE_SIZE per side and is capped by the
		// lightmap's own size, or by nPOffTwo of it when equalPowerOfTwo rejects that size. For
		// example, with a limit of 2048 and a 256x256 lightmap that equalPowerOfTwo accepts, the
		// atlas is 256x256.
		int newW = GLWndManager.MAX_TEXTURE_SIZE >> 1;
		int newH = GLWndManager.MAX_TEXTURE_SIZE >> 1;
			
		int newW2 = lightmap.equalPowerOfTwo(lightmap.mW) ? 
				lightmap.mW : lightmap.nPOffTwo(lightmap.mW);
		int newH2 = lightmap.equalPowerOfTwo(lightmap.mH) ? 
				lightmap.mH : lightmap.nPOffTwo(lightmap.mH);
						
		if(newW > newW2)
		{
			newW = newW2;
		}
				
		if(newH > newH2)
		{
			newH = newH2;
		}
		
		// The last argument is the slot GLTexManager fills with mUseMipMapping; lightmap atlases
		// always pass false.
		GLTexAtlas atlas = new GLTexAtlas(newW, newH, 
										  lightmap.mTextureFormat, 
										  lightmap.mIsTiled, 
										  false);
		
		// If even the fresh atlas refuses the lightmap, that atlas is never stored and false is
		// returned.
		if(atlas.addGLTexture(lightmap))
		{
			mLightmapsAtlases.add(atlas);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the index of the first atlas whose getGLTexID finds tex, or -1 when no atlas does.
	 */
	public int getLightmapAtlasCacheID(GLTex tex)
	{
		if(mLightmapsAtlases.isEmpty())
		{
			//No textures
			return -1;
		}
			
		int texListSize = mLightmapsAtlases.size();
		for(int i = 0; i < texListSize; i++)
		{
			GLTexAtlas atlas = mLightmapsAtlases.get(i);
			
			int imgID = atlas.getGLTexID(tex);
			
			if(imgID != -1)
			{
				return i;
			}
		}
		
		return -1;
	}
}
