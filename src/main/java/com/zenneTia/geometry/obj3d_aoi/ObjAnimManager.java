/*
 * Keeps one shared cache of ObjAnimData, looked up by file name ignoring case. loadObjAnimData
 * returns a cached entry or loads a new one and appends it. free releases every entry, empties the
 * cache and then calls AppManager.gc. resetLoading only marks entries as unloaded, and reload does
 * nothing.
 */
package com.zenneTia.geometry.obj3d_aoi;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.utils.data_arrays.ArrayListMemSynch;

import java.io.IOException;

/**Класс обеспечивает загрузку ресурсов 3D спрайтов*/
public class ObjAnimManager
{
	/**
	 * A single static list shared by all methods, so every caller sees the same loaded data.
	 */
	private static final ArrayListMemSynch<ObjAnimData> mObjAnims = new ArrayListMemSynch<ObjAnimData>(10);
	
	public static void resetLoading()
	{
		for(int i=0; i<mObjAnims.size(); i++)
		{
			ObjAnimData objAnim = mObjAnims.get(i);
			// Only the flag changes; no mesh data is released here.
			objAnim.setIsUnloaded(true);
		}
	}
	
	public static void reload()
		throws IOException, IllegalAccessException
	{
	}
	
	public static final void free() 
		throws IOException, IllegalAccessException
	{
		{	
			if(!mObjAnims.isEmpty())
			{	
				ObjAnimData objAnim;
				
				int animationsSize = mObjAnims.size();
				for(int i=0; i<animationsSize; ++i)
				{
					objAnim = mObjAnims.get(i);
					objAnim.free();
				}
			}
		}
		// Clearing after freeing means later loads read their files again instead of returning
		// freed entries.
		mObjAnims.clear();
		//обеспечиваем максимальную чистоту системы
		AppManager.gc();
	}
	
	public static final ObjAnimData loadObjAnimData(final String objAnimFileName) 
		throws IllegalAccessException, IOException
	{
		
		ObjAnimData objAnimResult;
		ObjAnimData objAnim;
		ObjAnimData newObjAnim;

		{	
			objAnim = searchObjAnim(objAnimFileName);

			//поиск анимации
			if(objAnim != null)
			{
				//найден
				objAnimResult = objAnim;
			}
			else
			{
				//не найден, загружаем
				newObjAnim = new ObjAnimData();
				// If loading throws, the exception is rethrown and the new object is never added
				// to the cache.
				try
				{
					newObjAnim.loadObjAnimInfo(objAnimFileName);
				}
				catch (final IOException e)
				{
					throw e;
				}
				catch (final IllegalAccessException e)
				{
					throw e;
				}
				
				if (newObjAnim != null)
				{
			        // сохраняем данные об анимации
					mObjAnims.add(newObjAnim);
				}
				
				objAnimResult = newObjAnim;
			}
		}
		
        return objAnimResult;
	}
	
	/**
	 * Looks up the name stored in the given object and returns the first cached entry whose name
	 * matches ignoring case, or null.
	 */
	public static ObjAnimData searchObjAnim(final ObjAnimData animToSearch)
	{
		ObjAnimData result;
		ObjAnimData objAnim;
		
		if(animToSearch == null)
		{
			return null;
		}
		
		result = null;
		
		{	
			if(!mObjAnims.isEmpty())
			{	
				int animationsSize = mObjAnims.size();
				for(int i=0; i<animationsSize; ++i)
				{
					objAnim = mObjAnims.get(i);
					if(objAnim.mName.equalsIgnoreCase(animToSearch.mName))
					{
						result = objAnim;
						break;
					}
				}
			}
		}
		
		return result;
	}
	
	public static ObjAnimData searchObjAnim(final String objAnimFileName)
	{
		ObjAnimData objAnim;
		
		{	
			if(!mObjAnims.isEmpty())
			{	
				int animationsSize = mObjAnims.size();
				for(int i = 0; i < animationsSize; ++i)
				{
					objAnim = mObjAnims.get(i);
					if(objAnim.mName.equalsIgnoreCase(objAnimFileName))
					{
						return objAnim;
					}
				}
			}
		}
		
		return null;
	}
}
