package com.zenneTia.utils.data_arrays;

/***************************************************************************
 * 
 * <code>ArrayListMemSynch</code><br>
 * Synchronized Array list, take a look to ArrayListMem for more info
 * 
 ****************************************************************************/
public final class ArrayListMemSynch<T> {

    /** List of elements using generic type */
    private T[] list;
    /** List capacity */
    private int capacity;
    /** Actual elements length actually contained <b>NOT CAPACITY, SEE getCapacity() for that</b> */
    private int length;
    /** Helper object to have thread safe structure */
    private Object synch = new Object();

    /**
     * 
     * <code>ArrayListMemSynch</code><br>
     * Constructor
     * 
     */
    public ArrayListMemSynch() {
        // synch is set by its field initializer before this body runs.
        synchronized (synch) {
            length = 0;
            capacity = 0;
        }
    }// end ArrayListMemSynch

    /**
     * 
     * <code>ArrayListMemSynch</code><br>
     * Constructor
     * 
     */
    public ArrayListMemSynch(int newCapacity) {
        length = 0;
        // setCapacity takes the lock itself.
        setCapacity(newCapacity);
    }// end ArrayListMemSynch
    
    /**
     * 
     * <code>setCapacity</code><br>
     * Change list capacity.
     * 
     * @param newCapacity
     */
    @SuppressWarnings("unchecked")
    public void setCapacity(int newCapacity) {
        // Java monitors are reentrant, so clear() called from inside can take synch again.
        synchronized (synch) {
            //if new capacity == 0 clear array and dispose it
            if (newCapacity == 0) {
                clear();
                capacity = 0;
                list = null;
            } else {
                //if new capacity != old capacity create new array with specified capacity
                if (newCapacity != capacity) {
                    // Generic arrays cannot be created directly, so an Object array is cast. At
                    // runtime it is an Object[].
                    T[] newlist = (T[]) new Object[newCapacity];
                    if (list != null) {
                        //if capacity is higher than old ... copy old elements!
                        if (newCapacity > capacity) {
                            //code specified optimize memory transfer
                            if (newlist.length > 40) {
                                // Above 40 slots System.arraycopy copies but leaves the old
                                // references. The loop path nulls them.
                                System.arraycopy(list, 0, newlist, 0, list.length);
                            } else {
                                for (int i = list.length; --i >= 0;) {
                                    newlist[i] = list[i];
                                    list[i] = null;
                                } //endfor
                            }
                        } else {
                            //code specified optimize memory transfer
                            if (newlist.length > 40) {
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
                    if (length > newCapacity) {
                        // When shrinking, length is cut so it never exceeds capacity.
                        length = newCapacity;
                    }
                    //set actual new capacity
                    capacity = newCapacity;
                    //swap with the new list
                    list = newlist;
                }//endif capacity != length
            }//end if capacity == 0
        }
    }// end setCapacity
    
    /**
     * 
     * <code>add</code><br>
     * Add element in array.
     * 
     * @param elem
     */
    public void add(T elem) {
        synchronized (synch) {
            // Null slots count as free and are reused before appending, so insertion order is not
            // kept.
            if (list != null) {
                final int lstLen = list.length;
                //find a free element to add the new element, if not found add at the end
                for (int i = 0; i < lstLen; i++) {
                    if (list[i] == null) {
                        list[i] = elem;
                        if (i >= length) length++;
                        return;
                    }
                }
            }
            //increase internal length
            length++;
            if (length > capacity) {
                // setCapacity re-enters the same lock, so growing and writing form one step for
                // other synchronized callers.
                setCapacity(length);
            }
            list[length - 1] = elem;
        }
    }// end add
    
    /**
     * 
     * <code>set</code><br>
     * Set element
     * 
     * @param elem to set
     * @param elemIndex
     */
    public void set(int elemIndex, T elem) {
        synchronized (synch) {
            // Indices outside 0..length-1 are ignored without notice.
            if (elemIndex >= 0 && elemIndex <= length - 1) {
                list[elemIndex] = elem;
            }
        }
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
        synchronized (synch) {
            if (list != null) {
                // Compared by reference (==) over the whole array, not just up to length.
                for (int i = list.length; --i >= 0;) {
                    if (list[i] == elem) {
                        found = true;
                        break;
                    }
                }//end for on elements
            }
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
        synchronized (synch) {
            return (length == 0);
        }
    }// end isEmpty

    /**
     * 
     * <code>trimToSize</code><br>
     * Optimize space of array and conducting capacity to actual length occupy
     * 
     */
    public void trimToSize() {
        synchronized (synch) {
            if (list == null || length == 0) {
                return;
            }
            // The lock is reentrant, so setCapacity can take it again here.
            setCapacity(length);
        }
    }// end trimToSize
    
    /**
     * 
     * <code>clear</code><br>
     * Clear all the array elements
     * 
     */
    public void clear() {
        synchronized (synch) {
            if (list == null) {
                capacity = 0;
                length = 0;
            } else {
                // Every slot is nulled so references can be collected. Capacity is kept.
                for (int i = list.length; --i >= 0;) {
                    list[i] = null;
                }
                length = 0;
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
    public int findElem(T elem) {
        synchronized (synch) {
            // Scans from the end, so the highest matching index is returned. list must be
            // non-null.
            for (int i = list.length; --i >= 0;) {
                if (list[i] == elem) {
                    return i;
                }
            }
            return -1;
        }
    }// end findElem
    
    /**
     * 
     * <code>get</code><br>
     * Get the elem searching by id
     * 
     * @param index
     * @return requested element
     */
    public T get(int index) {
        synchronized (synch) {
            T result = null;
            //if index between 0 and max element length in array
            if (list != null && index >= 0 && index < length) {
                // null is also returned for an out-of-range index, the same as for a stored null.
                result = list[index];
            }
            return result;
        }
    }// end get
    
    /**
     * 
     * <code>remove</code><br>
     * Remove element from array.
     * This call execute a search for the specified element and remove it.<br>
     * 
     * @param elem to remove
     */
    public void remove(T elem) {
        synchronized (synch) {
            // findElem takes the same lock again, which reentrancy allows.
            final int id = list == null ? -1 : findElem(elem);
            if (list == null || id == -1) {
                return;
            }
            //force reset list value
            list[id] = null;
            // Later elements are moved down one place, up to the end of the array.
            length--;
            //if i'm not removing the last element...
            if (id != capacity - 1) {
                //element shift
                for (int i = id + 1; i < list.length; i++) {
                    list[i - 1] = list[i];
                }
                list[list.length - 1] = null;
            }
        }
    }// end remove
    
    /**
     * 
     * <code>remove</code><br>
     * Remove element based on index
     * 
     * @param index position
     */
    public void remove(int index) {
        synchronized (synch) {
            if (list != null && index >= 0 && index < length) {
                //force reset list value
                list[index] = null;
                length--;
                //if i'm not removing the last element...
                if (index != capacity - 1) {
                    //element shift
                    for (int i = index + 1; i < list.length; i++) {
                        // Each element after index moves down one slot to close the gap.
                        list[i - 1] = list[i];
                    }
                    list[list.length - 1] = null;
                }
            }
        }
    }// end remove
    
    /**
     * 
     * <code>size</code><br>
     * Get length actually occupied
     * 
     */
    public int size() {
        // Reading under the lock makes length writes from other threads visible.
        synchronized (synch) {
            return length;
        }
    }// end size

    /**
     * 
     * <code>getCapacity</code><br>
     * Return current array capacity
     * 
     */
    public int getCapacity() {
        synchronized (synch) {
            // Returns the stored capacity, which is 0 while no array is allocated.
            return capacity;
        }
    }// end getCapacity
    
}// end ArrayListMemSynch class
