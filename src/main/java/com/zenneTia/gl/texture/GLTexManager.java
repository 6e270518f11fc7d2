/*
 * Caches loaded textures in a static list of GLTexAtlas objects and finds them again by resource
 * name. loadGLTexture first looks the name up through getGLTextureFromAtlases. A hit reloads its
 * parent atlas and then the texture if either is unloaded, while a miss loads a new GLTex and
 * places it with addTexToAtlas. addTexToAtlas tries each compatible existing atlas before creating
 * a new one sized from the texture. mLastBindedTexture is set to -1 whenever the atlases are
 * reset, reloaded or freed.
 */
package com.zenneTia.gl.texture;

import android.util.Log;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.utils.data_arrays.ArrayListMemSynch;

import java.io.IOException;

public final class GLTexManager
{
	public static final String TAG="GLTexManager: ";
	
	/**
	 * When true, addTexToAtlas marks each incoming texture as tiled before it searches for an
	 * atlas; it never clears the flag.
	 */
	public boolean forceTiledTexture;
	
	/**
	 * Public and static; within this class it is only written, always set to -1 by resetLoading,
	 * reload and free.
	 */
	public static int mLastBindedTexture = -1;
	
	private static GLTexManager mInstance;
	
	/**
	 * Initial capacity is 20; an atlas's index in this list is the cache ID returned by both
	 * getGLTextureAtlasCacheID overloads.
	 */
	private static final ArrayListMemSynch<GLTexAtlas> mTexAtlasesCache = 
		   new ArrayListMemSynch<GLTexAtlas>(20);			
		
	public static void resetLoading()
	{
		mLastBindedTexture = -1;
		
		GLTexAtlas texAtlas;
		for(int i = 0; i < mTexAtlasesCache.size(); i++)
		{
			texAtlas = mTexAtlasesCache.get(i);
			texAtlas.resetLoading();
		}
	}
	
	/**
	 * Logs each atlas's format and size under an "Atlas i" tag, then lets the atlas log its own
	 * contents.
	 */
	public final void log()
	{		
		for(int i = 0; i < mTexAtlasesCache.size(); i++)
		{
			GLTexAtlas texAtlas = mTexAtlasesCache.get(i);
			Log.i("Atlas " + i, "format " + texAtlas.mTexFormat 
								+ " W " + texAtlas.mW + " H " + texAtlas.mH);
			texAtlas.log();
		}
	}
			
	public static void reload() throws IOException, IllegalAccessException
	{
		mLastBindedTexture = -1;
		
		GLTexAtlas texAtlas;
		for(int i = 0; i < mTexAtlasesCache.size(); i++)
		{
			texAtlas = mTexAtlasesCache.get(i);
			texAtlas.reload();
		}
	}
	
	/**
	 * Frees every atlas with true, empties the list and then calls AppManager.gc.
	 */
	public static void free()
	{		
	 	mLastBindedTexture = -1;
	 	
		for(int i = 0; i < mTexAtlasesCache.size(); i++)
		{
			mTexAtlasesCache.get(i).free(true);
		}
		
		mTexAtlasesCache.clear();
		
		AppManager.gc();
	}
	
	public static void setFiltering(boolean bilinearFiltering)
	{
		for(int i = 0; i < mTexAtlasesCache.size(); i++)
		{
			mTexAtlasesCache.get(i).setFiltering(bilinearFiltering);
		}
	}
	
	public static void setClamping(boolean clampToEdge)
	{
		for(int i = 0; i < mTexAtlasesCache.size(); i++)
		{
			mTexAtlasesCache.get(i).setClaping(clampToEdge);
		}
	}	

	public static GLTexManager getIns()
	{		
		if(mInstance == null)
		{
			mInstance = new GLTexManager();
		}
		
		return mInstance;
	}
	
	private GLTexManager()
	{
	}
		
	/**
	 * Frees the atlas and removes it from the cache when this removal leaves it empty.
	 */
	public boolean removeGLTexFromAtlas(GLTex texture)
	{
		if(texture == null)
		{
			return false;
		}
		
		int atlasID = getGLTextureAtlasCacheID(texture);
		
		if(atlasID == -1)
		{
			return false;
		}
		
		GLTexAtlas atlas = mTexAtlasesCache.get(atlasID);
		atlas.removeGLTexture(texture);
		
		if(atlas.getGLTexCount() == 0)
		{
			atlas.free(true);
			
			mTexAtlasesCache.remove(atlasID);			
		}
		
		return true; 
	}
	
	public boolean addTexToAtlas(GLTex tex) throws IllegalAccessException
	{
		if(tex == null)
		{
			return false;
		}
		
		if(forceTiledTexture)
		{
			tex.mIsTiled = forceTiledTexture;
		}
		
		if(!mTexAtlasesCache.isEmpty())
		{
			GLTexAtlas cachedAtlas;
			int size = mTexAtlasesCache.size();
			for(int i = 0; i < size; i++)
			{
				cachedAtlas = mTexAtlasesCache.get(i);
				
				// Tiled atlases are skipped, so the next check only passes non-tiled textures. As
				// a result, a tiled texture always gets a new atlas.
				if(cachedAtlas.mIsTiled) //Atlas can not be tiled
				{
					continue;
				}
				
				if(cachedAtlas.mIsTiled != tex.mIsTiled)
				{
					continue;
				}
				
				if(cachedAtlas.mTexFormat != tex.mTextureFormat)
				{
					continue;
				}
				
				// Shared atlases must agree on tiling, format and mipmapping before addGLTexture
				// is even tried.
				if(cachedAtlas.mUseMipMapping != tex.mUseMipMapping)
				{
					continue;
				}
				
				if(!cachedAtlas.addGLTexture(tex))
				{
					continue;
				}
				
				return true;
			}
		}			
		
		GLTexAtlas atlas = null;
		
		if(tex.mIsTiled)
		{
			// A tiled texture whose mEqualsPowerOfTwo is set gets an atlas of exactly its own
			// size. Otherwise the size is capped at half of MAX_TEXTURE_SIZE and by the texture's
			// own size, and mipmapping is switched off.
			if(tex.mEqualsPowerOfTwo)
			{
				atlas = new 
						GLTexAtlas(tex.mW, 
								   tex.mH, 								   
								   tex.mTextureFormat, 
								   tex.mIsTiled,
								   tex.mUseMipMapping);
			}
			else
			{
				int newW = GLWndManager.MAX_TEXTURE_SIZE >> 1;
				int newH = GLWndManager.MAX_TEXTURE_SIZE >> 1;
				
				int newW2 = tex.equalPowerOfTwo(tex.mW) ? 
						tex.mW : tex.nPOffTwo(tex.mW);
				int newH2 = tex.equalPowerOfTwo(tex.mH) ? 
						tex.mH : tex.nPOffTwo(tex.mH);
								
				if(newW > newW2)
				{
					newW = newW2;
				}
						
				if(newH > newH2)
				{
					newH = newH2;
				}
				
				atlas = new GLTexAtlas(newW, newH, 
									   tex.mTextureFormat, 
									   tex.mIsTiled,
									   false);
			}
		}
		else
		{
			// For non-tiled textures, half of MAX_TEXTURE_SIZE is the minimum size, grown per side
			// when needed. For example, with a limit of 2048 and a 2048x512 texture that
			// equalPowerOfTwo accepts, the width becomes 2048 and the height stays 1024.
			int newW = GLWndManager.MAX_TEXTURE_SIZE >> 1;
			int newH = GLWndManager.MAX_TEXTURE_SIZE >> 1;
	
			if(!tex.mEqualsPowerOfTwo || tex.mW > newW || tex.mH > newH)
			{
				int newW2 = tex.equalPowerOfTwo(tex.mW) ? 
						tex.mW : tex.nPOffTwo(tex.mW);
				int newH2 = tex.equalPowerOfTwo(tex.mH) ? 
						tex.mH : tex.nPOffTwo(tex.mH);
								
				if(newW < newW2)
				{
					newW = newW2;
				}
						
				if(newH < newH2)
				{
					newH = newH2;
				}
			}
			
			atlas = new GLTexAtlas(newW, newH, 
					   			   tex.mTextureFormat, 
					   			   tex.mIsTiled,
					   			   tex.mUseMipMapping);
		}
		
		// A new atlas that refuses the texture is not cached, and false is returned.
		if(!atlas.addGLTexture(tex))
		{
			return false;
		}
		else
		{
			mTexAtlasesCache.add(atlas);
			return true;
		}
	}
	
	public GLTex loadGLTextureFreeNoMipMap(String imageResName)
						throws IOException, IllegalAccessException
	{
		// Frees the RGB array on placement and uses no mipmaps.
		return loadGLTexture(imageResName, true, false);
	}
	
	public GLTex loadGLTextureNoMipMap(String imageResName, 
			  						   boolean freeRGBArrOnAddToAtlas)
 				throws IOException, IllegalAccessException
	{
		return loadGLTexture(imageResName, freeRGBArrOnAddToAtlas, false);
	}
	
	public GLTex loadGLTexture(String imageResName, 
							   boolean freeRGBArrOnAddToAtlas,
							   boolean useMipMapping) 
					throws IOException, IllegalAccessException
	{
		GLTex tex = null;
		
		GLTex img = getGLTextureFromAtlases(imageResName);
				
		if(img != null) //Texture in cache
		{
			// The parent atlas is reloaded before the texture itself.
			if(img.mParentAtlas != null)
			{
				GLTexAtlas atlas = img.mParentAtlas;
				
				if(atlas.mIsUnloaded)
				{
					atlas.reloadAtlasTexture();
				}
			}
			
			if(img.mIsUnloaded)
			{
				// If the texture cannot be reloaded, its whole atlas, along with any other
				// textures in it, is freed and removed. The call then recurses so the name is
				// looked up and loaded again.
				if(!img.reload())
				{
					int imgID = getGLTextureAtlasCacheID(imageResName);
					
					mTexAtlasesCache.get(imgID).free(true);
					mTexAtlasesCache.remove(imgID);
					
					return loadGLTexture(imageResName, freeRGBArrOnAddToAtlas, useMipMapping);
				}
				else
				{
					img.update();
				}
			}
			
			tex = img;
		}
		else
		{
			GLTex newImg = new GLTex();
			// If loadFromResources fails, null is returned and nothing is cached.
			if(newImg.loadFromResources(imageResName, freeRGBArrOnAddToAtlas, useMipMapping))
			{
				try 
				{
					// A texture that no atlas accepts is freed, and null is returned.
					if(!addTexToAtlas(newImg)) //If error
					{
						newImg.free();
					}
					else
					{
						tex = newImg;
					}
				}
				catch(IllegalAccessException e)
				{
					// The new texture is released before the exception is passed on to the caller.
					newImg.free();
					throw e;
				}					
			}
		}
		
		return tex;
	}
	
	/**
	 * Returns the index of the first atlas whose getGLTexID finds the name, or -1 when none does.
	 */
	public int getGLTextureAtlasCacheID(String imageResName)
	{
		if(mTexAtlasesCache.isEmpty())
		{
			//No textures
			return -1;
		}
			
		int texListSize = mTexAtlasesCache.size();
		for(int i = 0; i < texListSize; i++)
		{
			GLTexAtlas atlas = mTexAtlasesCache.get(i);
			
			int imgID = atlas.getGLTexID(imageResName);
			
			if(imgID != -1)
			{
				return i;
			}
		}
		
		return -1;
	}
	
	public int getGLTextureAtlasCacheID(GLTex tex)
	{
		if(mTexAtlasesCache.isEmpty())
		{
			//No textures
			return -1;
		}
			
		int texListSize = mTexAtlasesCache.size();
		for(int i = 0; i < texListSize; i++)
		{
			GLTexAtlas atlas = mTexAtlasesCache.get(i);
			
			int imgID = atlas.getGLTexID(tex);
			
			if(imgID != -1)
			{
				return i;
			}
		}
		
		return -1;
	}
	
	public GLTex getGLTextureFromAtlases(String imageResName)
	{
		if(!mTexAtlasesCache.isEmpty())
		{
			int texListSize = mTexAtlasesCache.size();
			for(int i = 0; i < texListSize; i++)
			{
				GLTexAtlas atlas = mTexAtlasesCache.get(i);
				
				int imgID = atlas.getGLTexID(imageResName);
				
				if(imgID != -1)
				{
					// imgID is the texture's ID within that atlas, not an index into the cache
					// list.
					return atlas.getImageFromID(imgID);
				}
			}
		}
		
		return null;
	}
}
