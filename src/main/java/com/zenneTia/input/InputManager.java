/*
 * Turns Android key, touch, trackball and sensor callbacks into pooled InputEvent objects, queues
 * them, and later hands them to registered listeners on whichever thread calls processInput. Each
 * handle* method checks a static enable flag and canAddEvent, takes an event from
 * mActivityInputObjectPool, fills it and passes it to feedInput, which puts it on mInputQueue
 * under mInputQueueMutex. processInput drains the queue under the same mutex, dispatches by event
 * type, then returns each event to the pool. createInputObjectPoolForApplication must run before
 * input arrives, and free drops both queues. newInstance picks the single-touch or multi-touch
 * subclass by API level.
 */
package com.zenneTia.input;

import android.hardware.SensorEvent;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.menu.GLWndScreensManager;
import com.zenneTia.utils.data_arrays.ArrayListMemSynch;

import java.util.concurrent.ArrayBlockingQueue;

public abstract class InputManager {

	/**
	 * Capacity of both queues and the number of pooled events; canAddEvent keeps one slot spare,
	 * so at most 39 events are ever queued.
	 */
	public static final int INPUT_QUEUE_SIZE = 40;

	// listeners
	protected ArrayListMemSynch<InputListener> mListeners = new ArrayListMemSynch<InputListener>(2);
	
	protected ArrayBlockingQueue<InputEvent> mActivityInputObjectPool;
	protected ArrayBlockingQueue<InputEvent> mInputQueue;
	
	/**
	 * Counts kept by hand next to the queues; processInput loops on mInputQueueSize, so it must
	 * move in step with every put and take.
	 */
	protected int mActivityInputObjectPoolSize;
	protected int mInputQueueSize;

	/**
	 * Guards mInputQueue and mInputQueueSize for both the producing handle* calls and the
	 * consuming processInput.
	 */
	protected Object mInputQueueMutex = new Object();
	/**
	 * Static, so these enable flags are shared by every instance and are tested at the start of
	 * the matching handle* method.
	 */
	protected static boolean mProcessKeyEvents;
	protected static boolean mProcessMotionEvents;
	protected static boolean mProcessTrackBallEvents;
	protected static boolean mProcessSensorEvents;
	protected boolean mMultiTouchSupported;
	/**
	 * Set by the constructors: 1 for InputManager3, 10 for InputManager5; InputManager5 uses it to
	 * bound pointer ids.
	 */
	public static int MULTITOUCH_POINTER_EVENTS_COUNT = 1;
	
	/**
	 * One shared trackball and sensor state; listeners receive these objects instead of the event,
	 * so they see whatever was last written into them.
	 */
	protected static InputTrackBallInfo mTrackBall = new InputTrackBallInfo();
	protected static InputSensorInfo mSensorInfo = new InputSensorInfo();

    public static final String TAG = "InputManager";
    
    /**
     * After this, canAddEvent returns false and feedInput only logs, until
     * createInputObjectPoolForApplication runs again.
     */
    public void free()
	{
    	synchronized(mInputQueueMutex)
    	{
			if(mInputQueue != null)
			{
				mInputQueue.clear();
			}
    		mInputQueue = null;
    		mInputQueueSize = 0;

			if(mActivityInputObjectPool != null)
			{
				mActivityInputObjectPool.clear();
			}
			mActivityInputObjectPoolSize = 0;
			mActivityInputObjectPool = null;
    	}
	}

    /**
     * Fills the pool with 40 events, each built with a reference to the pool it belongs to; the
     * pool itself is filled outside the mutex.
     */
    public void createInputObjectPoolForApplication()
    {
    	// just allocate objects to the pool
    	synchronized(mInputQueueMutex)
    	{
    		mInputQueue = new ArrayBlockingQueue<InputEvent>(INPUT_QUEUE_SIZE);
    		mInputQueueSize = 0;
		}
    	mActivityInputObjectPool = new ArrayBlockingQueue<InputEvent>(INPUT_QUEUE_SIZE);
    	mActivityInputObjectPoolSize = 0;
    	for(int i = 0; i < INPUT_QUEUE_SIZE; i++)
    	{
    		mActivityInputObjectPool.add(new InputEvent(mActivityInputObjectPool));
    		mActivityInputObjectPoolSize++;
		}
    }

	/**
	 * Private, so only the nested subclasses can extend it and newInstance is the way to get an
	 * instance.
	 */
	private InputManager(){}

	/**
	 * Null and duplicate listeners are ignored; this locks on the instance, not on
	 * mInputQueueMutex.
	 */
	public final synchronized void addInputListener(InputListener listener)
	{
		if(listener != null && !mListeners.contains(listener))
		{
			mListeners.add(listener);
		}
	}

	public final synchronized void removeInputListener(InputListener listener)
	{
		if(listener != null && mListeners.contains(listener))
		{
			mListeners.remove(listener);
		}
	}

	public final synchronized void clearInputListeners()
	{
		mListeners.clear();
	}

	/**
	 * put would block on a full queue, but callers check canAddEvent first, so the queue stays
	 * below its capacity.
	 */
	public void feedInput(InputEvent input)
	{
		if(mListeners == null || mInputQueue == null)
		{
			Log.e(TAG,"there is no listener for input, but input is processing");
		}
		else
		{
			synchronized(mInputQueueMutex)
	    	{
				try {
		        	mInputQueue.put(input);
		        	mInputQueueSize++;
				} catch (InterruptedException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
		}
	}
	
	/**
	 * Example: with 38 events queued and one listener this is true; at 39 queued, or with no
	 * listeners, it is false and the handlers report the input as not consumed.
	 */
	public boolean canAddEvent()
	{
		synchronized(mInputQueueMutex)
		{
			return (mInputQueue != null && mInputQueueSize < (INPUT_QUEUE_SIZE - 1) && !mListeners.isEmpty());
		}
	}

	/**
	 * The mutex is held for the whole drain, so a feedInput on another thread waits until all
	 * queued events are handled; take does not block because the loop runs only while the counter
	 * says events are queued.
	 */
	public void processInput(boolean flushOnly)
	{
		synchronized(mInputQueueMutex)
    	{
			if(mInputQueue != null)
			{
				// Flush mode discards queued events without any listener seeing them, but still
				// returns each one to the pool.
				if(flushOnly)
				{
					while(mInputQueueSize != 0)
					{
						try {
							InputEvent input = mInputQueue.take();
							mInputQueueSize--;
							input.returnToPool();
							mActivityInputObjectPoolSize++;
						} catch (InterruptedException e) {
							Log.e(TAG, e.getMessage(), e);
						}
					}
				} else
				{
					// The listener count is read once, so a listener added while events are being
					// dispatched is not called until the next processInput.
					final int listenersCount = mListeners.size();
					while(mInputQueueSize != 0)
					{
						final InputEvent input;
						try {
							input = mInputQueue.take();
							mInputQueueSize--;
	
							for(int i = 0; i < listenersCount; i++)
							{
								final InputListener activeListener = mListeners.get(i);
								// Unknown type codes reach no listener, but the event is still
								// returned to the pool below.
								switch(input.mEventType)
								{
									case 1: // key
										activeListener.onKeyEvent(input);
										break;
									case 2: // screen touch
										activeListener.onMotionEvent(input);
										break;
									case 3: // trackball
										activeListener.onTrackBallEvent(mTrackBall);
										break;
									case 4: // sensor
										activeListener.onSensorEvent(mSensorInfo);
										break;
									default:
										break;
								}
							}
							// The same object goes back to the pool and is reused for later input,
							// so listeners must not keep it after their callback.
							input.returnToPool();
							mActivityInputObjectPoolSize++;
						} catch (InterruptedException e) {
							Log.e(TAG, e.getMessage(), e);
						}
					}
				}
			}
    	}
	}

	public static void setProcessKeyEventsEnabled(boolean processKeyEvents) {
		InputManager.mProcessKeyEvents = processKeyEvents;
	}
	
	public static boolean isProcessKeyEventsEnabled() {
		return InputManager.mProcessKeyEvents;
	}

	public static void setProcessMotionEventsEnabled(
			boolean processMotionEvents) {
		InputManager.mProcessMotionEvents = processMotionEvents;
	}
	
	public static boolean isProcessMotionEventsEnabled() {
		return InputManager.mProcessMotionEvents;
	}
	

	public static void setProcessTrackBallEventsEnabled(
			boolean processTrackBallEvents) {
		InputManager.mProcessTrackBallEvents = processTrackBallEvents;
	}
	
	public static boolean isProcessTrackBallEventsEnabled() {
		return InputManager.mProcessTrackBallEvents;
	}

	public static void setProcessSensorEventsEnabled(boolean processSensorEvents) {
		InputManager.mProcessSensorEvents = processSensorEvents;
	}
	
	public static boolean isProcessSensorEventsEnabled() {
		return InputManager.mProcessSensorEvents;
	}
	
	/**
	 * Each subclass turns a touch event into one or more queued events.
	 */
	public abstract boolean handleOnTouchEvent(MotionEvent event);
	
	/**
	 * Returns true once an event has been queued, and false when trackball input is disabled or
	 * there is no room, so the event is not consumed.
	 */
	public boolean handleTrackballEvent(MotionEvent event)
	{
		if(mProcessTrackBallEvents && canAddEvent())
    	{
    		try {
    			InputEvent input = mActivityInputObjectPool.take();
    			mActivityInputObjectPoolSize--;
    			input.useTrackBallEvent(event, mTrackBall);
    			feedInput(input);
    		} catch (InterruptedException e) {}
    		return true;
    	} else return false;
	}
	
	public boolean handleOnKeyEvent(int keyCode, KeyEvent event)
	{
		// The back and call keys are never queued.
		if(mProcessKeyEvents && keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_CALL && canAddEvent())
    	{
    		try {
    			InputEvent input = mActivityInputObjectPool.take();
    			mActivityInputObjectPoolSize--;
    			input.useKeyEvent(event);
    			feedInput(input);
    		} catch (InterruptedException e) {}
    		return true;
    	} else
    	{
    		// Back is handled at once: with an active window it returns true on both down and up,
    		// but acts only on up. It hides the virtual keyboard if it is shown, otherwise it
    		// sends back to the window; with no active window it returns false.
    		if(keyCode == KeyEvent.KEYCODE_BACK)
    		{
    			GLWndScreensManager wnd = AppManager.getIns().getActiveWndScreenManager();
    			if(wnd != null)
    			{
    				if(event.getAction() == KeyEvent.ACTION_UP)
    				{
    					if(AppManager.isVirtualKeyboardVisible())
    					{
    						AppManager.getIns().hideVirtualKeyboard();
    						AppManager.setVirtualKeyboardVisible(false);
    					} else wnd.userPressBack();
    				}
    	    		
    	    		return true;
    			}
    		}
    	}
    	return false;
	}
	
	public boolean handleSensorEvent(SensorEvent event)
	{
		if(mProcessSensorEvents && canAddEvent())
    	{
    		try {
    			final InputEvent input = mActivityInputObjectPool.take();
    			mActivityInputObjectPoolSize--;
    			input.useSensorEvent(event, mSensorInfo);
    			feedInput(input);
    		} catch (InterruptedException e) {}
    		return true;
    	} else
    	{
    		return false;
    	}
	}
	
	/**
	 * Single-pointer touch handling: every touch becomes one queued event for pointer 0, with the
	 * full action code.
	 */
	private static class InputManager3 extends InputManager
	{
		/**
		 * Not pooled (built with a null pool); keeps the last touch state so each new event starts
		 * from it.
		 */
		private InputEvent lastPtEvent = new InputEvent(null);
		
		public InputManager3()
		{
			super();
			mMultiTouchSupported = false;
			MULTITOUCH_POINTER_EVENTS_COUNT = 1;
		}
		
		@Override
		public boolean handleOnTouchEvent(MotionEvent event)
		{
			if(mProcessMotionEvents && canAddEvent())
			{
	    		try {
	    			InputEvent input = mActivityInputObjectPool.take();
	    			mActivityInputObjectPoolSize--;
	    			
	    			// Copied in before useTouchEvent so the new event carries the previous touch
	    			// info, then copied back out after queuing.
	    			input.copyMotionInfo(lastPtEvent);
	    			
	    			input.useTouchEvent(event, 0, event.getAction());
	    			feedInput(input);
	    			
	    			lastPtEvent.copyMotionInfo(input);
	    		} catch (InterruptedException e) {}
	    		return true;
	    	} else return false;
		}
	}
	
	/**
	 * Multi-touch handling: it keeps one history event per pointer id, so each finger's event
	 * starts from that finger's previous state.
	 */
	private static class InputManager5 extends InputManager3
	{
		InputEvent[] motionsHistory;
		public InputManager5()
		{
			// The InputManager3 constructor runs first and sets the count to 1; this overrides it
			// to 10 before the history array is sized.
			mMultiTouchSupported = true;
			MULTITOUCH_POINTER_EVENTS_COUNT = 10;
			
			motionsHistory = new InputEvent[MULTITOUCH_POINTER_EVENTS_COUNT];
			for(int i = 0; i < MULTITOUCH_POINTER_EVENTS_COUNT; i++)
				motionsHistory[i] = new InputEvent(null);
		}
		
		@Override
		public boolean handleOnTouchEvent(MotionEvent event)
		{
			if(mProcessMotionEvents && canAddEvent())
    		{
    			try {
					int pointerCnt = event.getPointerCount();
					// One queued event per pointer, each after its own canAddEvent check. For
					// example, three fingers queue three events while there is room.
					for(int i = 0; i < pointerCnt; i++)
					{
						// Pointer ids index motionsHistory; ids of 10 or more are skipped.
						int ptrInd = event.getPointerId(i);
						// IMPORTANT, TO AVOID CRASHES
						if(ptrInd < MULTITOUCH_POINTER_EVENTS_COUNT)
						{
							// Room is checked again for each pointer, so a nearly full queue takes
							// only some of the pointers.
							if(!canAddEvent()) break;
							InputEvent input = mActivityInputObjectPool.take();
							mActivityInputObjectPoolSize--;
	    					
							InputEvent lastPtEvent = motionsHistory[ptrInd];

							input.copyMotionInfo(lastPtEvent);
							// ACTION_MASK strips the pointer-index bits, so pointer down and up
							// arrive as their base action codes.
							input.useTouchEvent(event, ptrInd, event.getAction() & MotionEvent.ACTION_MASK);
	    					feedInput(input);
	    			
	    					lastPtEvent.copyMotionInfo(input);
						}
					}
					
    			} catch (InterruptedException e) {
    			}
    			// Returns true even when some pointers were skipped or the loop stopped early.
    			return true;
    		} else return false;
		}
	}
	
	/**
	 * Build.VERSION.SDK is a string that is parsed here; API level 5 or later gets the multi-touch
	 * subclass.
	 */
	public static InputManager newInstance()
	{
		if(Integer.parseInt(Build.VERSION.SDK) >= 5) return new InputManager5();
		else return new InputManager3();
	}
}
