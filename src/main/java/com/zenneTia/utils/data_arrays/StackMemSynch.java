/*
 * A growable stack guarded by one lock object, with an optional pool array that records each
 * pushed element at the same slot. Every public method locks synch. push, trimToSize and free call
 * setCapacity or clear while already holding that lock, which works because Java monitors are
 * reentrant. pop clears only the stack slot, so with pooling on, getPoolElem can hand back the
 * object last pushed at the next free position for reuse.
 */
package com.zenneTia.utils.data_arrays;

public final class StackMemSynch<T> {
	
	protected T[] list;
	
	protected T[] pool;

	
	protected int length;
	
	protected int capacity;
	
	protected boolean mPooled;
	
	protected Object synch = new Object();
	
	@SuppressWarnings("unchecked")
	public StackMemSynch(int newCapacity,boolean isPooled)
	{
		length = 0;
		mPooled = isPooled;
		// A capacity of 0 leaves list and pool null; the first push then allocates both through
		// setCapacity.
		setCapacity(newCapacity);
	}
	
	public StackMemSynch(boolean isPooled)
	{
		synchronized(synch)
		{
			length = 0;
			capacity = 0;
		}
		
		mPooled = isPooled;
	}
	
	public void free()
	{
		synchronized(synch)
		{
		clear();
		list = null;
		capacity = 0;
		if(mPooled && pool != null)
		{
			int i = pool.length;
			while(--i >= 0)
			{
				pool[i] = null;
			}
		}
		pool = null;
		}
	}
	
	@SuppressWarnings("unchecked")
	public void setCapacity(int newCapacity)
	{
		synchronized(synch)
		{
			// Zero drops the stack array but leaves pool as it is.
			if(newCapacity == 0)
			{
				clear();
				capacity = 0;
				list = null;
			}			
			else if(newCapacity != capacity)
			{
				T[] newlist = (T[])new Object[newCapacity];
				if(list != null)
				{
					// Both branches copy whichever array is shorter and null the old slots:
					// growing keeps every element, while shrinking keeps only the first
					// newCapacity.
					if(newCapacity > capacity)
					{
						int i = list.length;
						while(--i >= 0)
						{
							newlist[i] = list[i];
							list[i] = null;
						}
					}
					else
					{
						int i = newlist.length;
						while(--i >= 0)
						{
							newlist[i] = list[i];
							list[i] = null;
						}
					}					
				}
				// Shrinking below the current size drops the top elements; for example, size 5 cut
				// to capacity 3 leaves size 3.
				if(length > newCapacity)
				{
					length = newCapacity;
				}
				capacity = newCapacity;
				list = newlist;
				if(mPooled)
				{
					if(pool == null)
					{
						pool = (T[])new Object[capacity];
					}
					else if(pool.length != capacity)
					{
						// The pool only ever grows, so after a shrink it keeps slots whose objects
						// getPoolElem can still return.
						if(pool.length < capacity)
						{
							int i;
							T[] newPool = (T[])new Object[capacity];
							i = pool.length;
							while(--i >= 0)
							{
								newPool[i] = pool[i];
								pool[i] = null;
							}
							pool = newPool;
						}
					}
				}
			}	
		}
	}
	
	
	public T getPoolElem()
	{
		synchronized(synch)
		{
		return mPooled && pool != null && length < pool.length ? pool[length] : null;
		}
	}
	
	
	public void push(T elem)
	{
		synchronized(synch)
		{			
			length++;
			// Capacity grows to exactly the new size, one slot at a time.
			if(length > capacity)
			{
				setCapacity(length);
			}
			list[length-1] = elem;
			if(mPooled)
			{
				pool[length-1] = elem;
			}
		}
	}
	
	public void pop()
	{
		synchronized(synch)
		{	
			if(length != 0)
			{
				length--;
				// The matching pool slot keeps its reference.
				list[length] = null;
			}	
		}
	}
	
	public T peek()
	{
		synchronized(synch)
		{
			return list == null || length == 0 ? null : list[length-1];	
		}
	}
	
	public boolean contains(T elem)
	{
		boolean res = false;
		
		synchronized(synch)
		{
			if(list != null)
			{
				int i = list.length;
				while(--i >= 0)
				{
					// Compares by reference across the whole array, including the null slots above
					// size.
					if(list[i] == elem)
					{
						res = true;
						break;
					}
				}
			}
		}	
		return res;
	}
	
	public boolean isEmpty()
	{
		synchronized(synch)
		{
			return length == 0;	
		}
	}
	
	public void trimToSize()
	{
		synchronized(synch)
		{
			if(list != null && length != 0)
			{
				setCapacity(length);
			}
		}
	}
	
	public void clear()
	{
		
		synchronized(synch)
		{
			if(list == null)
			{
				capacity = 0;
				length = 0;
			}
			else
			{
				int i = list.length;
				while(--i >= 0)
				{
					list[i] = null;	
				}
				length = 0;
			}
			
		}
	}
	
	public int findElem(T elem)
	{
		synchronized(synch)
		{
			// Returns the highest matching index, compared by reference; -1 when there is no match
			// or no array.
			int i = list == null ? 0 : list.length;
			while(--i >= 0)
			{
				if(list[i] == elem)
				{
					return i;
				}
			}
		}
		return -1;
	}
	
	public int size()
	{
		synchronized(synch)
		{
			return length;
		}
	}
	
	public int getCapacity()
	{
		synchronized(synch)
		{
			return list == null ? 0 : list.length;
		}
	}


}
