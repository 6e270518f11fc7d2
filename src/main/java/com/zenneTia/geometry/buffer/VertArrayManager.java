/*
 * Keeps a static list of every VertArray, which the VertArray constructor adds to and
 * VertArray.free removes from. resetLoading marks all arrays unloaded, so the following reload
 * re-flushes each and generates new buffer ids. free releases every array and then calls
 * AppManager.gc.
 */
package com.zenneTia.geometry.buffer;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.utils.data_arrays.ArrayListMemSynch;

public final class VertArrayManager {

	private static final ArrayListMemSynch<VertArray> mVertArrays = new ArrayListMemSynch<VertArray>(10);
	
	
	public static final void resetLoading()
	{
		if(!mVertArrays.isEmpty())
		{
			int vertArraysSize = mVertArrays.size();
			for(int i=0;i<vertArraysSize;i++ )
				mVertArrays.get(i).setIsUnloaded(true);
		}
		
	}
	
	public static final void reload() throws IllegalAccessException
	{
		if(!mVertArrays.isEmpty())
		{
			int vertArraysSize = mVertArrays.size();
			for(int i=0;i<vertArraysSize;i++ )
			{
				VertArray array = mVertArrays.get(i);
				array.reload();
			}
		}
	}
	
	public static final void free() throws IllegalAccessException
	{
		if(!mVertArrays.isEmpty())
		{
			// Always takes element 0; v.free calls remove again, which finds nothing because the
			// array is already gone.
			while(mVertArrays.size()>0)
			{
				VertArray v=mVertArrays.get(0);
				if(v!=null)
				{
					mVertArrays.remove(v);
					v.free();
				}
			}
		}
		mVertArrays.clear();
		
		AppManager.gc();
		
	}
	
	public static final void add(VertArray arrayToAdd)
	{
		mVertArrays.add(arrayToAdd);
	}
	
	/**
	 * Matches by identity and removes only the first occurrence.
	 */
	public static final void remove(VertArray arrayToRemove)
	{
		if(!mVertArrays.isEmpty())
		{
			int vertArraysSize = mVertArrays.size();
			for(int i=0;i<vertArraysSize;i++ )
			{
				VertArray findedArray = mVertArrays.get(i);
				if(findedArray == arrayToRemove)
				{
					mVertArrays.remove(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Returns the same reference when it is registered, otherwise null.
	 */
	public static VertArray searchAnimation(VertArray array)
	{
		if(!mVertArrays.isEmpty())
		{
			int vertArraysSize = mVertArrays.size();
			for(int i=0;i<vertArraysSize;i++ )
			{
				VertArray tempArray=mVertArrays.get(i);
				if(tempArray==array)
					return tempArray;
			}
		}
		
		return null;
	}
}
