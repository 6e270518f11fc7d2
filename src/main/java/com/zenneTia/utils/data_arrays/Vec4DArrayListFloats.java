/*
 * A growable packed float array that stores vectors at a stride of four floats, writing only the
 * first three (x, y, z) of each; the fourth keeps the 0 of a new array. Vector n starts at float
 * n<<2. length counts vectors and capacity counts allocated vector slots. clear only resets
 * length, so stale floats stay readable through getArray. Nothing is synchronized.
 */
package com.zenneTia.utils.data_arrays;

import java.util.Arrays;

import com.zenneTia.math.Vec3D;

public final class Vec4DArrayListFloats {
	
	public static final int VEC4D_SIZE = 4;
	
	public static final int VEC4D_SIZE_SHIFT = 2;
	
	private float[] list;
	
	private int length = 0;
	
	private int capacity;
	
	public Vec4DArrayListFloats()
	{
		capacity = 0;
	}
	
	public Vec4DArrayListFloats(int newCapacity)
	{
		setCapacity(newCapacity);
	}
	

	public void setCapacity(int newCapacity)
	{
		if(newCapacity == 0)
		{
			clear();
			capacity = 0;
			list = null;
		}			
		else if(newCapacity != capacity)
		{
			// Copies whichever array is shorter, so growing keeps every float and shrinking
			// truncates to the first newCapacity vectors.
			float[] newlist = new float[newCapacity<<VEC4D_SIZE_SHIFT];
			if(list != null)
			{
				int i;
				if(newCapacity > capacity)
				{					
					i = list.length;
					while(--i >= 0)
					{
						newlist[i] = list[i];
					}
				}
				else
				{
					i = newlist.length;
					while(--i >= 0)
					{
						newlist[i] = list[i];
					}
				}					
			}
			if(length > newCapacity)
			{
				length = newCapacity;
			}
			capacity = newCapacity;
			list = newlist;
		}		
	}

	public void add(Vec3D v)
	{
		
		length++;
		if(length > capacity)
		{
			// Grows to exactly the new size.
			setCapacity(length);
		}
		int startInd=(length-1)<<VEC4D_SIZE_SHIFT;
		list[startInd] = v.x;
		list[startInd+1] = v.y;
		list[startInd+2] = v.z;
		
		
	}
	
	
	public void add(float x,float y,float z)
	{
		length++;
		// For length 11, 11*26 = 286 and 286>>7 = 2, so capacity becomes 13; up to length 4 the
		// extra rounds to 0.
		if(length > capacity)
		{
			// grow by roughly 20% to reduce reallocations
			setCapacity(length + ((length * 26) >> 7));
		}
		int startInd=(length-1)<<VEC4D_SIZE_SHIFT;
		list[startInd] = x;
		list[startInd+1] = y;
		list[startInd+2] = z;
	}
	
	
	
	public void add(float[] coords)
	{
		if(coords != null)
		{
			// Only whole groups of four count: 10 floats give cnt 2, reading indices 0-2 and 4-6
			// and ignoring the rest.
			int cnt = coords.length >> VEC4D_SIZE_SHIFT;
			length += cnt;
			if(length > capacity)
			{
				setCapacity(length);
			}
			
			int startInd=(length-cnt)<<VEC4D_SIZE_SHIFT;
			int startIndIn = 0;
			for(int i = 0; i < cnt; i++)
			{
				list[startInd] = coords[startIndIn];
				list[startInd+1] = coords[startIndIn+1];
				list[startInd+2] = coords[startIndIn+2];
				startInd+=VEC4D_SIZE;
				startIndIn+=VEC4D_SIZE;
			}			
		}
	}
	
	public void addAll(Vec4DArrayListFloats elems)
	{
		// Appends only the other list's first size() vectors. A list with no array adds nothing.
		if(elems.list != null)
		{
			add(Arrays.copyOf(elems.list, elems.length<<VEC4D_SIZE_SHIFT));
		}
	}
	
	
	public void set(int elemIndex,Vec3D v)
	{
		// An index outside 0..size-1 is ignored without any error.
		if(elemIndex >= 0 && elemIndex <= length-1)
		{
			
			int startInd=elemIndex<<VEC4D_SIZE_SHIFT;
			list[startInd] = v.x;
			list[startInd+1] = v.y;
			list[startInd+2] = v.z;
		}	
		
	}
	
	public void set(int elemIndex,float x,float y,float z)
	{
		
		// Unlike the Vec3D overload, this checks no range; an index at or past capacity throws
		// ArrayIndexOutOfBoundsException.
		int startInd=elemIndex<<VEC4D_SIZE_SHIFT;
		list[startInd] = x;
		list[startInd+1] = y;
		list[startInd+2] = z;
		
	}
	
	public boolean isEmpty()
	{
		return length == 0;		
	}
	
	public void trimToSize()
	{
		if(list != null && length != 0)
		{
			setCapacity(length);
		}
	}
	
	public void clear()
	{	
		length = 0;
	}
	
	
	
	public void free()
	{
		setCapacity(0);
	}	
	
	public Vec3D get(int index)
	{
		Vec3D res = new Vec3D();
		{
			// Not checked against size; slots between size and capacity return whatever they last
			// held.
			int startInd = index<<VEC4D_SIZE_SHIFT;
			res.x = list[startInd];
			res.y = list[startInd+1];
			res.z = list[startInd+2];
		}
		return res;
	}
	
	
	public void get(int index,Vec3D vres)
	{
		int startInd = index<<VEC4D_SIZE_SHIFT;
		vres.x = list[startInd];
		vres.y = list[startInd+1];
		vres.z = list[startInd+2];
	}
	
	
	public float[] getArray()
	{
		// Returns the backing array itself at stride four; it may be longer than size()<<2 and is
		// replaced whenever capacity changes.
		return list;
	}
	
	public void remove(int index)
	{
		length--;
		if(index != capacity-1)
		{
			// Shifts every later vector down one stride; with size 3, remove(0) drops length to 2
			// and copies floats 4-11 into 0-7.
			int startInd = index<<VEC4D_SIZE_SHIFT;
			int nextI = (index + 1)<<VEC4D_SIZE_SHIFT;
			int endInd = length<<VEC4D_SIZE_SHIFT;
			for(int i = startInd; i < endInd; i++)
			{
				list[i] = list[nextI];
				nextI++;
			}
		}			
	}
	
	public int size()
	{
		return length;
	}
	
	public int capacity()
	{
		return capacity;
	}
	

}
