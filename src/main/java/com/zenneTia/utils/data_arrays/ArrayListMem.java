package com.zenneTia.utils.data_arrays;

/***************************************************************************
 * 
 * <code>ArrayListMem</code><br>
 * Example of specific data type implementation on dynamic array list (highly optimization)<br>
 * used to increase dynamism with element additions in the structure.
 * 
 ****************************************************************************/
public final class ArrayListMem<T> {
	
	
	/** List of elements using generic type */
	private T[] list;
	/** List capacity */
	private int capacity;
	/** Actual elements length actually contained <b>NOT CAPACITY, SEE getCapacity() for that</b> */
	private int length = 0;
	
	
	
	/**
	 * 
	 * <code>ArrayListMem</code><br>
	 * Constructor
	 * 
	 */
	public ArrayListMem() {
		// list stays null until the first add or setCapacity call.
		capacity = 0;
	}// end ArrayListMem
	

	
	/**
	 * 
	 * <code>ArrayListMem</code><br>
	 * Constructor
	 * 
	 */
	public ArrayListMem(int newCapacity) {
			setCapacity(newCapacity);
	}// end ArrayListMem

	

	/**
	 * 
	 * <code>setCapacity</code><br>
	 * Change list capacity.
	 * 
	 * @param newCapacity
	 */
	public void setCapacity(int newCapacity) {
		//if new capacity == 0 clear array and dispose it
			if(newCapacity == 0) {
			clear();
			capacity = 0;
			list = null;
		} else {
			//if new capacity != old capacity create new array with specified capacity
				if(newCapacity != capacity) {
					// Generic arrays cannot be created directly, so an Object array is cast.
					// getArray() therefore returns an Object[] at runtime.
					@SuppressWarnings("unchecked")
				T[] newlist = (T[]) new Object[newCapacity];
					if(list != null) {
					//if capacity is higher than old ... copy old elements!
						if(newCapacity > capacity) {
							//code specified optimize memory transfer
								if(newlist.length > 40) {
								// Above 40 slots System.arraycopy copies but leaves the old
								// array's references in place. The loop path nulls them.
								System.arraycopy(list, 0, newlist, 0, list.length);
							} else
								for (int i = list.length; --i >= 0;) {
									newlist[i] = list[i];
									list[i] = null;
								}//endfor
						} else {
							//code specified optimize memory transfer
								if(newlist.length > 40) {
								// Shrinking drops the elements past newCapacity, and length is cut
								// to match below.
								System.arraycopy(list, 0, newlist, 0, newlist.length);
							} else {
								//specific memory transfer for new array size
								for (int i = newlist.length; --i >= 0;) {
									newlist[i] = list[i];
									list[i] = null;
								}
							}
						}//endif newCapacity < theList.length
					}//endif theList != null
				//if capacity is shorter correct length to ignore additional elements
					if(length > newCapacity) length = newCapacity;
					//set actual new capacity
				capacity = newCapacity;
				//swap with the new list
				list = newlist;
			}//endif capacity != length
		}//end if capacity == 0
	}// end setCapacity

	

	/**
	 * 
	 * <code>add</code><br>
	 * Add element in array.
	 * 
	 * @param elem
	 */
	public void add(T elem) {
		// Null slots count as free, so a slot emptied by removeLast or set(i, null) is reused
		// before appending. Order of insertion is then not kept.
		if(list != null) {
			final int lstLen = list.length;
			//find a free element to add the new element, if not found add at the end
			for (int i = 0; i < lstLen; i++) {
				if(list[i] == null) {
					list[i] = elem;
					if(i >= length) length++;
					return;
				}
			}
		}
		//increase internal length
		length++;
		// Capacity grows by one slot when full, so each append past capacity reallocates and
		// copies.
		if(length>capacity) setCapacity(length);
		list[length-1] = elem;
		
	}// end add

	

	/**
	 * 
	 * <code>add</code><br>
	 * Add element in requested index position
	 * 
	 * @param elem
	 */
	public void add(int index, T elem) {
			// Only positions 0..length-1 insert. Anything else, including index == length, falls
			// back to add(elem).
			if(index >= 0 && index <= length-1) {
			//increase internal length
			length++;
			if(length>capacity) setCapacity(length);
			//shift elements
				if(length-1 > 0) {
				// Starts at the old last element and moves each one slot right, down to index. For
				// example, at new length 4 and index 1, slot 2 goes to 3 and slot 1 goes to 2.
				for (int i = length-1; --i >= index;) {
						list[i+1] = list[i];
				}
			}//end if length
			//set requested
			list[index] = elem;
		} else {
			//call normal add for invalid position
			add(elem);
		}//end if index valid
	}// end add
	

	
	/**
	 * 
	 * <code>addAll</code><br>
	 * Add a type of array as addition
	 * 
	 * @param elems
	 */
	public void addAll(ArrayListMem<T> elems) {
		// elems must be non-null. Each entry goes through add(), so holes in this list are filled
		// first.
		final int size = elems.size();
		for (int i = 0; i < size; i++) {
			add(elems.getFast(i));
		}
	}// end addAll

	
	/**
	 * 
	 * <code>setFast</code><br>
	 * Set it fast with NO CHECKS on array validity
	 * 
	 * @param elem to set
	 * @param elemIndex
	 */
	public void setFast(int elemIndex, T elem) {
		list[elemIndex] = elem;
	}// end setFast

	
	
	/**
	 * 
	 * <code>set</code><br>
	 * Set element 
	 * 
	 * @param elem to set
	 * @param elemIndex
	 */
	public void set(int elemIndex, T elem) {
			// Indices outside 0..length-1 are ignored without notice.
			if(elemIndex >= 0 && elemIndex <= length-1) list[elemIndex] = elem;
	}// end set

	

	/**
	 * 
	 * <code>contains</code><br>
	 * Search the specified element ... if is found returns true
	 * 
	 * @param elem
	 * @return found
	 */
	public boolean contains(T elem) {
		boolean found = false;
		if(list != null) {
			for  (int i = list.length; --i >= 0;) {
					// Compared by reference (==) over the whole array, not just up to length.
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
	 * <code>isEmpty</code><br>
	 * Return TRUE if array is empty :)
	 * 
	 * @return true or false
	 */
	public boolean isEmpty() {
		return (length == 0);
	}// end isEmpty
	
	
	
	/**
	 * 
	 * <code>trimToSize</code><br>
	 * Optimize space of array and conducting capacity to actual length occupy
	 * 
	 */
	public void trimToSize() {
			// An empty list keeps its capacity, since setCapacity(0) would discard the array.
			if(list == null || length == 0) return;
		setCapacity(length);
	}// end trimToSize

	
	
	/**
	 * 
	 * <code>clear</code><br>
	 * Clear all the array elements
	 * 
	 */
	public void clear() {
			if(list == null) {
			capacity = 0;
			length=0;
			return;
		}
			// Every slot is nulled so the old references can be collected. Capacity is kept.
			for (int i = list.length; --i >= 0;) {
			list[i] = null;
		}
		length=0;
	}// end clear
	

	
	/**
	 * 
	 * <code>findElem</code><br>
	 * Find the specified element index
	 * 
	 * @param elem
	 * @return id getted
	 */
	public int findElem(T elem) {
		// Scans from the end, so with duplicates the highest index wins. list must be non-null.
		for (int i = list.length; --i >= 0;) {
			if(list[i] == elem) return i;
		}
		return -1;
	}// end findElem

	
	
	/**
	 * 
	 * <code>getFast</code><br>
	 * Get it fast with NO CHECKS on array validity
	 * 
	 * @param index
	 * @return element
	 */
	public T getFast(int index) {
		return list[index];
	}// end getFast
	
	
	/**
	 * 
	 * <code>getLastElemFast</code><br>
	 * Get the last element with NO CHECKS on array validity
	 * 
	 * @return element
	 */
	public T getLastElemFast() {
		// With length 0 the index is -1 and ArrayIndexOutOfBoundsException is thrown.
		return list[length-1];
	}// end getLastElemFast
	
	

	/**
	 * 
	 * <code>get</code><br>
	 * Get the elem searching by id
	 * 
	 * @param index
	 * @return requested element
	 */
	public T get(int index) {
		// null is also returned for an out-of-range index, the same as for a stored null.
		T result = null;
		//if index between 0 and max element length in array
			if(list != null && index >= 0 && index < length) {
			result = list[index];
		}
		return result;
	}// end get

	
	
	/**
	 * 
	 * <code>getArray</code><br>
	 * Get the current array fast acess garanted.<br>
	 * Size of array is NOT safe because is the capacity and not
	 * the length, see [get]methods instead.<br>
	 * 
	 * @return Array of objects list
	 */
	public T[] getArray() {
		// This array's length is the capacity. Slots from size() on may hold null or old
		// references.
		return list;
	}// end getArray

	
	

	/**
	 * 
	 * <code>remove</code><br>
	 * Remove element from array.
	 * This call execute a search for the specified element and remove it.<br>
	 * 
	 * @param elem to remove
	 * @return return the element removed (null if element not found)
	 */
	public T remove(T elem) {
		T result = null;
		final int id = list == null ? -1 : findElem(elem);
			if(list ==  null || id == -1) return result;
		//get the requested element
		result = list[id];
		//force reset list value
		list[id] = null;
		// Later elements are moved down one place, up to the end of the array.
		length--;
		//if i'm not removing the last element...
			if(id != capacity-1) {
			//element shift
			for (int i = id+1; i < list.length; i++) {
				list[i-1] = list[i];
			}
			list[list.length-1] = null;
		}
		return result;
	}// end remove
	

	
	/**
	 * 
	 * <code>remove</code><br>
	 * Remove element giving id position request
	 * 
	 * @param index position in list
	 * @return result removed object
	 */
	public T remove(int index) {
		T result = null;
			// Valid indices are 0..length-1. Any other index returns null and changes nothing.
			if(list != null && index >= 0 && index < length) {
			//get the requested element
			result = list[index];
			//force reset list value
			list[index] = null;
			length--;
			//if i'm not removing the last element...
				if(index!=capacity-1) {
				//element shift
				for (int i = index+1; i < list.length; i++) {
					list[i-1] = list[i];
				}
				list[list.length-1] = null;
			}
		}
		return result;
	}// end remove
	
	

	/**
	 * 
	 * <code>removeLast</code><br>
	 * Remove the last element in stack<br>
	 * I go directly to the CORE array to save time.
	 * 
	 * @return last element in stack
	 */
	public T removeLast() {
		T result = null;
		//test if array has elements
		if(list != null && length != 0) {
			// Pops without shifting. The slot is nulled so a later add() can reuse it.
			length--;
			//copy last element
			result = list[length];
			//reset last element
			list[length] = null;
		}
		return result;
	}// end removeLast

	
	
	/**
	 * 
	 * <code>size</code><br>
	 * Get length actually occupied
	 * 
	 */
	public int size() {
		return length;
	}// end size

	
	
	/**
	 * 
	 * <code>getCapacity</code><br>
	 * Return current array capacity
	 * 
	 */
	public int getCapacity() {
		// Returns the stored capacity, which is 0 while no array is allocated.
		return capacity;
	}// end getCapacity



}// end ArrayListMem class
