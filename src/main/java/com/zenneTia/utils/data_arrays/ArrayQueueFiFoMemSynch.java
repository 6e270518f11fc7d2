package com.zenneTia.utils.data_arrays;

/***************************************************************************
 * 
 * <code>ArrayQueueFiFoMemSynch</code><br>
 * Array based structure managed as FIFO queue<br>
 * This class is synchronized to have thread safe structure.
 * 
 ****************************************************************************/
public final class ArrayQueueFiFoMemSynch<T> {

    /** List of elements using generic type */
    protected T[] list;
    /** List cache*/
    protected T[] pool;
    /** List capacity */
    protected int capacity;
    /** Actual elements length actually contained <b>NOT CAPACITY, SEE getCapacity() for that</b> */
    protected int length;
    /** List is pooled or not! */
    protected boolean mPooled;
    /** Helper object to have thread safe structure */
    protected Object synch = new Object();

    /**
     * 
     * <code>ArrayQueueFiFoMemSynch</code><br>
     * Constructor
     * 
     */
    public ArrayQueueFiFoMemSynch(boolean isPooled) {
        synchronized (synch) {
            length = 0;
            capacity = 0;
        }
        // mPooled is fixed after construction, and the pool depends on it.
        mPooled = isPooled;
    }// end ArrayQueueFiFoMemSynch
    
    /**
     * 
     * <code>ArrayQueueFiFoMemSynch</code><br>
     * Constructor
     * 
     */
    public ArrayQueueFiFoMemSynch(int newCapacity, boolean isPooled) {
        length = 0;
        mPooled = isPooled;
        // mPooled must be set before setCapacity so the pool is created together with the first
        // array.
        setCapacity(newCapacity);
    }// end ArrayQueueFiFoMemSynch
    
    /**
     * 
     * <code>free</code><br>
     * Clear all objects ref
     * 
     */
    public void free() {
        synchronized (synch) {
        // clear() nulls the list slots under the lock. The rest of free runs under it too.
        clear();
        list = null;
        capacity = 0;
        //remove pool elements ref if pooled
        if(mPooled && pool != null) {
        	for (int i = pool.length; --i >= 0;) {
				pool[i] = null;
			}
        }
        // The pool reference is dropped in both pooled and unpooled mode.
        pool = null;
        }
    }// end free
    
    /**
     * 
     * <code>setCapacity</code><br>
     * Change list capacity.
     * 
     * @param newCapacity
     */
    @SuppressWarnings("unchecked")
    public void setCapacity(int newCapacity) {
        synchronized (synch) {
            //if new capacity == 0 clear array and dispose it
            if (newCapacity == 0) {
                // Zero capacity discards list but keeps any pool.
                clear();
                capacity = 0;
                list = null;
            } else {
                //if new capacity != old capacity create new array with specified capacity
                if (newCapacity != capacity) {
                    T[] newlist = (T[]) new Object[newCapacity];
                    if (list != null) {
                        //if capacity is higher than old ... copy old elements!
                        if (newCapacity > capacity) {
                                // This path always copies element by element and nulls the old
                                // slots.
                                for (int i = list.length; --i >= 0;) {
                                    newlist[i] = list[i];
                                    list[i] = null;
                            }
                        } else {
                                for (int i = newlist.length; --i >= 0;) {
                                    newlist[i] = list[i];
                                    list[i] = null;
                            }
                        }//endif newCapacity < theList.length
                    }//endif theList != null
                    //if capacity is shorter correct length to ignore additional elements
                    if (length > newCapacity) {
                        length = newCapacity;
                    }
                    //set actual new capacity
                    capacity = newCapacity;
                    //swap with the new list
                    list = newlist;
                    //update pool procedure
    				if(mPooled) {
    					//first time init
    					if(pool == null) {
    		                // On first allocation the pool is sized to the current capacity.
    		                pool = (T[]) new Object[capacity];
    		            //grow pool when smaller than current capacity
    		            }else if(pool.length != capacity && pool.length < capacity) {
    		            	T[] newPool = (T[]) new Object[capacity];
	                        for (int i = pool.length; --i >= 0;) {
	                        	newPool[i] = pool[i];
	                        	pool[i] = null;
	                        }
	                        pool = newPool;
    		            }
    				}//end if pooled
                }//end if capacity == length capacity
            }
        }//end if capacity == 0
    }// end setCapacity
    
    /**
     * 
     * <code>push</code><br>
     * Add element in array.<br>
     * When pooled, the element is also stored in the pool at the same rank.
     * 
     * @param elem
     */
    public void push(T elem) {
            synchronized (synch) {
                // length is raised before growing, so capacity ends exactly at the new length.
                length++;
                //control array overflow
                if (length > capacity) {
                    setCapacity(length);
                }
                if (length > 1) {
                    // Every slot moves one place right across the whole array, so the newest is at
                    // 0 and the oldest at length-1. For example, [A,B] plus C gives [C,A,B], and
                    // each push costs O(capacity).
                    for (int i = list.length; --i > 0;) {
                        list[i] = list[i - 1];
                    }
                }
                //set head elem for FIFO array (0 always)
                list[0] = elem;
                //keep pool aligned 1:1 with list rank
                if(mPooled) {
                	// setCapacity keeps pool.length at least capacity, so index length-1 is in
                	// range. getPoolElem later reads pool[length].
                	pool[length - 1] = elem;
                } 
            }//end synchronized
    }// end push
    
    /**
     * 
     * <code>take</code><br>
     * This function is used to take elements from QUEUE FIFO STACK.<br>
     * The returned element will reduce occupied list elements (retrive).
     * 
     * @return the TAIL ele on stack
     */
    public T take() {
        T result = null;
        synchronized (synch) {
        	//test if array is empty
            if (length != 0) {
                // push puts new elements at 0, so list[length-1] is the oldest one, which gives
                // FIFO order.
                length--;
                //get the last element in list with non empty stack
                result = list[length];
                //force reset list value
                list[length] = null;
            }
        }
        return result;
    }// end take
    
    /**
     * 
     * <code>peek</code><br>
     * Peek the last ele on FIFO stack.<br>
     * Nothing will be removed after this operation.
     * 
     * @return requested element
     */
    public T peek() {
        synchronized (synch) {
            T result = null;
            //if queue has elements
            if (list != null && length != 0) {
                // Returns the same oldest element that take() would return.
                result = list[length - 1];
            }
            return result;
        }
    }// end peek
    
    /**
     * 
     * <code>getPoolElem</code><br>
     * Return a POOLED ele to exploit recycling for heavy push/pop elements pipeline.<br>
     * NULL is returned when not pooled or no pool slot is left over the occupied length.<br>
     * Nothing will be modified in the stack after this call.
     * 
     * @return requested pooled element
     */
    public T getPoolElem() {
    	//I go directly to the CORE array to save time, if length is inside pool range
        synchronized (synch) {
        if (mPooled && pool != null && length < pool.length) return pool[length];
        // Reached when not pooled, no pool exists, or length is at least pool.length.
        return null;
        }
    }// end getPoolElem
    
    /**
     * 
     * <code>contains</code><br>
     * Search the specified elem ... if is found returns true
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
        }//end synch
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
     * Clear all the array elements (removing the occupied length)
     * 
     */
    public void clear() {
        synchronized (synch) {
            if (list == null) {
                capacity = 0;
                length = 0;
            } else {
                // The pool is not touched, so pooled objects stay available after clear.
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
            // Scans from the end. With duplicates the highest index, which is the older entry,
            // wins. With no array it returns -1.
            for (int i = list == null ? 0 : list.length; --i >= 0;) {
                if (list[i] == elem) {
                    return i;
                }
            }
            return -1;
        }
    }// end findElem
    
    /**
     * 
     * <code>size</code><br>
     * Get length actually occupied
     * 
     */
    public int size() {
        synchronized (synch) {
            // Reading under the lock makes length writes from other threads visible.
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
    
}// end ArrayQueueFiFoMemSynch class
