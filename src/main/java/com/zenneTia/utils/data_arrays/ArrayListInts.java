package com.zenneTia.utils.data_arrays;

/***************************************************************************
 * 
 * <code>ArrayListInts</code><br>
 * Example of specific data type implementation on dynamic array list (highly optimization)<br>
 * used to increase dynamism with element additions in the structure.
 * 
 ****************************************************************************/
public final class ArrayListInts {
	 
	
	/** List of elements */
	private int[] list;
	/** List capacity */
	private int capacity;
	/** Actual elements length actually contained <b>NOT CAPACITY, SEE getCapacity() for that</b> */
	private int length = 0;
	
	
	
	/**
	 * 
	 * <code>ArrayListInts</code><br>
	 * Constructor
	 * 
	 */
	public ArrayListInts() {
		// list stays null until the first add or setCapacity call.
		capacity = 0;
	}// end ArrayListInts
	

	
	/**
	 * 
	 * <code>ArrayListInts</code><br>
	 * Constructor
	 * 
	 */
	public ArrayListInts(int newCapacity) {
			// A capacity of 0 here leaves list null.
			setCapacity(newCapacity);
	}// end ArrayListInts

	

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
			// Zero capacity discards the array and also resets length to 0.
			clear();
			capacity = 0;
			list = null;
		} else {
			//if new capacity != old capacity create new array with specified capacity
				if(newCapacity != capacity) {
				// A new int array starts filled with 0, so grown slots read as 0.
				int[] newlist = new int[newCapacity];
					if(list != null) {
					//if capacity is higher than old ... copy old elements!
						if(newCapacity > capacity) {
							//code specified optimize memory transfer
								if(newlist.length > 40) {
								// Growing copies every old element. Above 40 slots
								// System.arraycopy does the copy.
								System.arraycopy(list, 0, newlist, 0, list.length);
							} else
								for (int i = list.length; --i >= 0;) {
									newlist[i] = list[i];
								}//endfor
						} else {
							//code specified optimize memory transfer
								if(newlist.length > 40) {
								// Shrinking keeps only the first newCapacity ints, and length is
								// cut to match below.
								System.arraycopy(list, 0, newlist, 0, newlist.length);
							} else {
								//specific memory transfer for new array size
								for (int i = newlist.length; --i >= 0;) {
									newlist[i] = list[i];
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
	public void add(int elem) {
		//increase internal length
		length++;
		// Capacity grows by exactly one slot when full. Four adds from empty reallocate at
		// capacities 1, 2, 3 and 4.
		if(length>capacity) setCapacity(length);
		// length was already incremented, so the new element goes at the old length.
		list[length-1] = elem;
	}// end add

	

	/**
	 * 
	 * <code>add</code><br>
	 * Add elements in array.
	 * 
	 * @param elems
	 */
	public void add(int[] elems) {
		//save first assignment position
		final int lastID = length;
		//increase internal length
		length+=elems.length;
		// Capacity grows to exactly the new length. For example, length 3 plus 5 elements gives
		// capacity 8.
		if(length > capacity) setCapacity(length);
		//add other elements
		for (int i = 0; i < elems.length; i++) {
			// lastID is the old length, which is the first free index.
			list[lastID+i] = elems[i];
		}
	}// end add
	
	

	/**
	 * 
	 * <code>addAll</code><br>
	 * Add a type of array as addition
	 * 
	 * @param elems
	 */
	public void addAll(ArrayListInts elems) {
		final int size = elems.size();
		for (int i = 0; i < size; i++) {
			add(elems.get(i));
		}
	}// end addAll

	
	/**
	 * 
	 * <code>setFast</code><br>
	 * Quick version (NO LENGTH CHECK)
	 * 
	 * @param elem to set
	 * @param elemIndex
	 */
	public void setFast(int elemIndex, int elem) {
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
	public void set(int elemIndex, int elem) {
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
	public boolean contains(int elem) {
		boolean found = false;
		if(list != null) {
			// Scans only up to length, so values left past length do not match.
			for  (int i = length; --i >= 0;) {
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
		// Only length is reset. Old values stay in the array.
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
	public int findElem(int elem) {
		// Scans from the end over the occupied elements, so the highest matching index is returned.
		for (int i = length; --i >= 0;) {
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
	public int getFast(int index) {
		return list[index];
	}// end getFast
	
	

	/**
	 * 
	 * <code>get</code><br>
	 * Get the elem searching by id
	 * 
	 * @param index
	 * @return requested element
	 */
	public int get(int index) {
		// -1 is also what an out-of-range index gives, so it cannot be told apart from a stored
		// -1.
		int result = -1;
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
	public int[] getArray() {
		return list;
	}// end getArray

	
	

	/**
	 * 
	 * <code>remove</code><br>
	 * Remove element from array.
	 * This call execute a search for the specified element and remove it.<br>
	 * 
	 * @param elem to remove
	 * @return return the element removed (-1 if element not found)
	 */
	public int remove(int elem) {
		int removed = -1;
		final int id = findElem(elem);
			if(list ==  null || id == -1) {
			return removed;
		}
		//get the requested element
		removed = list[id];
		// length drops by one, and later elements are moved down one place below.
		length--;
		//if i'm not removing the last element...
			if(id != capacity-1) {
			//element shift
			for (int j = id+1; j < list.length; j++) {
				list[j-1] = list[j];
			}
		}
		return removed;
	}// end remove
	
	
	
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


}// end ArrayListInts class
