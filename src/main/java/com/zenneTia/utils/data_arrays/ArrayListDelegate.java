package com.zenneTia.utils.data_arrays;

/***************************************************************************
 * 
 * <code>ArrayListDelegate</code><br>
 * Helper operating on plain arrays with dynamic array list like operations
 * 
 ****************************************************************************/
public class ArrayListDelegate<T> {
	 
	
	
	/**
	 * 
	 * <code>ArrayListDelegate</code><br>
	 * Constructor
	 * 
	 */
	public ArrayListDelegate() {}


	
	/**
	 * 
	 * <code>setCapacity</code><br>
	 * Change list capacity.
	 * 
	 * @param newCapacity
	 * @return the resized array, or list itself when its length stays
	 */
	public T[] setCapacity(T[] list, int newCapacity) {
		//if new capacity == 0 clear array
			if(newCapacity == 0) {
			// Zero capacity only nulls the slots. The array keeps its length.
			clear(list);
		} else {
			//if new capacity != old capacity create new array with specified capacity
				if(newCapacity != list.length) {
				// Generic arrays cannot be created directly, so an Object array is cast. At
				// runtime it is an Object[].
				@SuppressWarnings("unchecked")
				T[] newlist = (T[]) new Object[newCapacity];
					if(list != null) {
					//if capacity is higher than old ... copy old elements!
						if(newCapacity > list.length) {
							//code specified optimize memory transfer
								if(newlist.length > 40) {
								// Above 40 slots System.arraycopy is used. The manual loop below
								// also nulls the source slots.
								System.arraycopy(list, 0, newlist, 0, list.length);
							} else {
								for (int i = list.length; --i >= 0;) {
									newlist[i] = list[i];
									//reset old elements (for GC)
									list[i] = null;
								}
							}
						} else {
							//code specified optimize memory transfer
								if(newlist.length > 40) {
								// When shrinking, only the first newlist.length elements are
								// copied and the rest are dropped.
								System.arraycopy(list, 0, newlist, 0, newlist.length);
							} else {
								//specific memory transfer for new array size
								for (int i = newlist.length; --i >= 0;) {
									newlist[i] = list[i];
									//reset old elements (for GC)
									list[i] = null;
								}
							}
						}//endif newCapacity < theList.length
					}//endif theList != null
					return newlist;
			}//endif capacity != length
		}//end if capacity == 0
		return list;
	}// end setCapacity

	

	/**
	 * 
	 * <code>add</code><br>
	 * Add element in array.
	 * 
	 * @param elem
	 */
	public void add(T[] list, T elem) {
		if(list != null) {
			final int lstLen = list.length;
			//find a free element to add the new element, if not found nothing is added
			for (int i = 0; i < lstLen; i++) {
				if(list[i] == null) {
					list[i] = elem;
					return;
				}
			}
		} else { return; }
		
	}// end add
	
	

	/**
	 * 
	 * <code>addAll</code><br>
	 * Add a type of array as addition
	 * 
	 * @param elems
	 */
	public void addAll(T[] list, ArrayListMem<T> elems) {
		// elems must be non-null. Entries beyond the free slots of list are dropped by add().
		final int size = elems.size();
		for (int i = 0; i < size; i++) {
			add(list, elems.getFast(i));
		}
	}// end addAll

	

	/**
	 * 
	 * <code>contains</code><br>
	 * Search the specified element ... if is found returns true
	 * 
	 * @param elem
	 * @return found
	 */
	public boolean contains(T[] list, T elem) {
		boolean found = false;
		if(list != null) {
			for  (int i = list.length; --i >= 0;) {
					// Compared by reference (==), not equals().
					if(list[i] == elem) {
					found = true;
					break;
				}
			}//end for on elements
		}
		return found;
	}// end contains
	


	/**
	 * 
	 * <code>clear</code><br>
	 * Clear all the array elements
	 * 
	 */
	public void clear(T[] list) {
			if(list != null) {
			for (int i = list.length; --i >= 0;) {
				list[i] = null;
			}
		}
	}// end clear
	


	/**
	 * 
	 * <code>findElem</code><br>
	 * Find the specified element index
	 * 
	 * @param elem
	 * @return id getted
	 */
	public int findElem(T[] list, T elem) {
		// Scans from the end, so with duplicates the highest index wins. list must be non-null.
		for (int i = list.length; --i >= 0;) {
			if(list[i] == elem) return i;
		}
		return -1;
	}// end findElem
	
	

	/**
	 * 
	 * <code>remove</code><br>
	 * Remove specified element index.
	 * 
	 * @param index
	 * @param length
	 * @return removed elem
	 */
	public T remove(T[] list, int index, int length) {
		T result = null;
		if(list != null && index >= 0 && index < length) {
			//get the requested element
			result = list[index];
			//force reset list value
			list[index] = null;
			//if it's the last element no shift needed
			if(index==list.length-1) return result;
			//element shift
			for (int i = index+1; i < length; i++) {
				// Moves elements index+1 .. length-1 down one place to close the gap.
				list[i-1] = list[i];
			}
			//reset the now unused last slot
			list[length-1] = null;
		}
		return result;
	}// end remove

	
}// end ArrayListDelegate class
