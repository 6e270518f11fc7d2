/*
 * Base of the control tree. Each control holds an ordered child list, a parent link, font and text
 * state, and flags for visibility, enabled, focus and selection. Lookups walk the tree depth-first
 * from the control they are called on, by ID or by name. Focus moves by following next or previous
 * ID chains from the root and skipping controls that are not enabled, visible and focusable. It
 * then clears focus across the whole tree and focuses the target. Key, motion and trackball events
 * are pushed down to every child in list order, while hit testing checks children from last to
 * first.
 */
package com.zenneTia.menu.base;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.gl.font.GLFont;
import com.zenneTia.gl.font.GLFontString;
import com.zenneTia.input.InputEvent;
import com.zenneTia.input.InputTrackBallInfo;
import com.zenneTia.menu.GLWndScreensManager;
import com.zenneTia.utils.data_arrays.ArrayListMem;

import javax.microedition.khronos.opengles.GL10;

/**
 * 
 * Базовый класс который описывает параметры любого контрола
 * 
 */
public abstract class GLControl
	extends TouchRect
{
	/**
	 * Values for setAlign. This class only stores the number and returns it from getAlign.
	 */
	public static final int
		//выравнивание контрола внутри свого родителя   
    	ALIGN_NONE       = 0,		//не выравнивается
    	ALIGN_LEFT       = 1,		//по левому краю родителя
    	ALIGN_RIGHT      = 2,		//по правому краю родителя
    	ALIGN_TOP        = 3,		//по верху родителя
    	ALIGN_BOTTOM     = 4,		//по низу родителя
    	ALIGN_ALL_CLIENT = 5;		//на весь размер родительского контрола
	
	public static enum ENUM_ALIGN_TEXT	
    { 
		AT_LEFT_TOP,
		AT_CENTER_TOP,
		AT_LEFT_CENTER,
		AT_RIGHT_CENTER,
		AT_CENTER_CENTER,
		AT_RIGHT_TOP
    };


	
	
	
	public abstract void onClick();	
	
	/**
	 * Has no effect until a font is set.
	 */
	public synchronized void setFontColor(float r, float g, float b)
	{
		if (mFont != null)
			mFont.setColor(r, g, b);
	}
	
	public synchronized void setTextAlign(ENUM_ALIGN_TEXT align)
	{
		mAlignText = align;		
	}
	
    /**
     * Drops the plain text as well as both font objects, so getTextPixelWidth returns 0 until new
     * text and a font are set.
     */
    public void freeFont()
    {   
    	if (mFont != null)
    	{
    		mFont.free();
    		mFont = null;
    	}

    	if (mGLText != null)
    	{
    		mGLText.free();
    		mGLText = null;
    	}
    	
    	mText = null;
    }
    
	/**
	 * A null argument is ignored and the current glyph string kept. mText is left untouched.
	 */
	public void setText( GLFontString fontText )
	{
		if (fontText != null)
			mGLText = fontText;
	}
    
    /**
     * With a font, only mGLText is rebuilt, with the current glyph string handed to the font, and
     * mText is not changed. Without one, only mText gets the decimal form, e.g. 42 gives "42".
     */
    public void setText(int number)
    {
    	if (mFont != null)
    	{
    		mGLText = mFont.convertNumberToGLString(number,mGLText);
    	}
    	else
    	{
    		mText = number+"";
    	}
    }
    
    /**
     * Null or empty text clears both forms. Otherwise the string is stored and, if a font is set,
     * mGLText is rebuilt from it. Without a font, mGLText keeps its previous value.
     */
    public void setText( String text )
    {
    	if (text == null || text == "" || text.length() < 1)
    	{
    		mText = null;
    		if (mGLText != null)
    			mGLText = null;
    	}
    	else
    		if (text != null && text != "")
    	{
    		mText = text;

    		if ( mFont != null )
    			mGLText = mFont.convertStringToGLString( mText, mGLText );
    	}
    } 
    
    
    /**
     * Both a font and mText are required. The prepared glyph string is measured when present, else
     * the plain string.
     */
    public float getTextPixelWidth()
    {
    	if (mFont != null && mText != null)
    	{
    		if (mGLText != null)
    			return mFont.getStringWidth(mGLText);
    		else
    			return mFont.getStringWidth(mText);
    	}

    	return 0;    	
    }
    
    /**
     * The font's float maximum is truncated to int. Without a font the result is 0.
     */
    public int getMaxCharWidth()
    {    	
    	return (mFont != null) ? (int)mFont.getMaxCharW() : 0;
    }
    
    
    
    public synchronized ENUM_ALIGN_TEXT getTextAlign()
    { return mAlignText; 	}
    
    public synchronized boolean isFocused()
    { 
    	return mFocused;    	
    }
    
    /**
     * Runs the control's own hook and the global listener on every call, even when the value does
     * not change. setFocus is the guarded way in.
     */
    public synchronized void setFocused(boolean focused)
    {
    	mFocused = focused;
    	
    	onFocusChange(mFocused);
    	
    	MenuEventsListener el = GLWndScreensManager.getMenuEventsListener();
    	if (el != null)
    		el.onFocusChange(this, focused);
    }
    
    
    public synchronized boolean isFocusable()
    {
    	return mFocusable;
    }
    
    public synchronized void setFocusable(boolean focusable)
    {
    	mFocusable = focusable;
    }
    
    
    public synchronized boolean isSelected()
    {
    	return mSelected;
    }
    
    public synchronized void setSelected(boolean selected)
    {
    	mSelected = selected;
    }

	/**
	 * Отрисовывает наш контрол на экран
	*/	
	public abstract void onRender(GL10 gl);
	
	/**
	 * Анимирует контрол
	 */
	public abstract void onUpdate(long dt);
	
	/**
	 * Функция, вызываемая при освобождении дочерних объектов Button и т.п.
	 */
	public abstract void free();
	
	/**
	 * Функция взаимодействия пользователя с экраном во время перетаскивания...
	 * @param pointer Ссылка на класс, описывающий координаты касания на экране
	 */
	public abstract void onDrag(InputEvent pointer);
	
	/**
	 * метод срабатывающий при изменении фокуса контрола
	 */
	public abstract void onFocusChange(boolean focused); 
	

	/**
	 * A negative ID ends a focus chain. The find methods return -1 when they reach one.
	 */
	public synchronized int getNextFocusID()
    { return mNextFocusID; }
	
	public synchronized void setNextFocusID(int nextFocusID)
	{ mNextFocusID = nextFocusID; }
	
	public synchronized int getPrevFocusID()
	{ return mPrevFocusID; }
	
	public synchronized void setPrevFocusID(int prevFocusID)
	{ mPrevFocusID = prevFocusID; }
	
	public synchronized boolean isEnable()
	{ return mEnable; };
	
	public synchronized void setEnable(boolean enable)
	{ mEnable = enable; };
	
    
    /**
     * A negative or out-of-range index returns null instead of throwing.
     */
    public synchronized GLControl getChildren(int childID)
    { 
    	if (mChildrens == null || childID < 0 || childID >= mChildrens.size())
    		return null;

    	return mChildrens.getFast(childID);
    }
	
    
	/**
	 * Sets the parent link, which the focus moves climb to find the root. A null control is
	 * ignored.
	 */
	public synchronized void addChildren(GLControl ctrl)
	{
		if (ctrl != null)
		{
			mChildrens.add(ctrl);
			ctrl.setParent(this);	
		}
	}

	/**
	 * Frees children from last to first, then empties the list. clearChildrens only drops the
	 * references without freeing them.
	 */
	public synchronized void deleteChildrens()
	{
		int i = mChildrens.size();
		while (--i >= 0)
			mChildrens.getFast(i).free();

		mChildrens.clear();    	
	}

	public synchronized void clearChildrens()
	{ mChildrens.clear(); }
	
	/**
	 * The removed control keeps its parent link.
	 */
	public synchronized void removeChildren(GLControl ctrl)
	{
		if (ctrl != null)
		{
			mChildrens.remove(ctrl);
		}		
	}
	
	public synchronized void setFont(GLFont font)
	{ mFont = font; }
	
	public synchronized GLFont getFont()
	{ return mFont; }
	
	public synchronized void setParent(GLControl parent)
	{ mParent = parent; }

	public synchronized GLControl getParent()
	{ return mParent; }


	public synchronized int getAlign()
	{ return mAlign; }

	public synchronized void setAlign(int align)
	{ mAlign = align; }


	public synchronized int getBorderX()
	{ return mBorderX; }

	public synchronized void setBorderX(int borderX)
	{ mBorderX = borderX; }


	public synchronized int getBorderY()
	{ return mBorderY; }

	public synchronized void setBorderY(int borderY)
	{ mBorderY = borderY; }


	public synchronized int getBorderW()
	{ return mBorderW; }

	public synchronized void setBorderW(int borderW)
	{ mBorderW = borderW; }


	public synchronized int getBorderH()
	{ return mBorderH; }

	public synchronized void setBorderH(int borderH)
	{ mBorderH = borderH; }


	public synchronized boolean isVisible()
	{ return mVisible; }

	public synchronized void setVisible(boolean visible)
	{ mVisible = visible; }


	public synchronized boolean isTransparent()
	{ return mTransparent; }

	public synchronized void setTransparent(boolean transparent)
	{ mTransparent = transparent; }


	public synchronized String getName()
	{ return mName; }
	
	public synchronized void setName(String name)
	{ mName = name; }


	public synchronized int getID()
	{ return mID; }

	public synchronized void setID(int id)
	{ mID = id; }


	public synchronized int getType()
	{ return mType; }

	public synchronized void setType(int type)
	{ mType = type; }
	
	/**
	 * Recurses through the whole subtree, and every control fires its focus hooks.
	 */
	public synchronized void clearFocus()
    {
		setFocused(false);
		
		int childsSize = mChildrens.size();
		for (int i = 0 ; i < childsSize ; ++i)
			mChildrens.getFast(i).clearFocus();
    }

	public abstract boolean canMoveFocusUp();
	public abstract boolean canMoveFocusDown();
	
	/**
	 * Only a focusable control that is not already focused changes state, so repeated calls send
	 * no further notifications.
	 */
	public synchronized void setFocus()
    {
		if (mFocusable && !mFocused)
		{
			setFocused(true);
		}
    }

    /**
     * Looks up the given ID in this subtree. While the control found is not enabled, visible and
     * focusable, it follows that control's next ID. Example: ID 3 is disabled with next 5, and 5
     * is usable, so the result is 5. If a lookup finds nothing, the last ID tried is returned
     * unchanged, so callers must check it again.
     */
    public synchronized int findNextAvalibleControlID(int nextCtrlID)
    {
    	int nextID = nextCtrlID; 
    	
    	if (nextCtrlID >= 0)
    	{
    		GLControl nextControl = findControlByID(nextCtrlID);
	    	while (nextControl != null && !(nextControl.mEnable && nextControl.mVisible && nextControl.mFocusable))
	    	{
	    		nextID = nextControl.mNextFocusID;
	    		if (nextID < 0)
	    			return -1;
	    		
	    		nextControl = findControlByID(nextID);    		
	    	}
	    	if (nextControl != null)
	    		nextID = nextControl.getID();
    	}    	    
    	
    	return nextID;        	 
    }
    
    /**
     * Mirror of findNextAvalibleControlID that follows previous IDs instead.
     */
    public synchronized int findPrevAvalibleControlID(int prevCtrlID)
    {
    	int prevID = prevCtrlID; 
    	
    	if (prevCtrlID >= 0)
    	{
    		GLControl prevControl = findControlByID(prevCtrlID);
	    	while (prevControl != null && !(prevControl.mEnable && prevControl.mVisible && prevControl.mFocusable))
	    	{
	    		prevID = prevControl.mPrevFocusID;
	    		if (prevID < 0)
	    			return -1;
	    		
	    		prevControl = findControlByID(prevID);    		
	    	}
	    	if (prevControl != null)
	    		prevID = prevControl.getID();
    	}    	    
    	
    	return prevID;
    }
    
    /**
     * A matching ID counts only while that control is visible. Otherwise the search goes on into
     * its children, in list order, and the first match wins. Disabled controls can be returned.
     */
    public synchronized GLControl findControlByID(int ctrlID)
    {
    	if (mID == ctrlID && isVisible())
    		return this;
    	else
    	{
    		int childsSize = mChildrens.size();
			for (int i = 0; i < childsSize ; ++i)
    		{
    			GLControl child = mChildrens.getFast(i);
    			
    			GLControl control = child.findControlByID(ctrlID);
    			if (control != null)
    				return control;
    		}

    		return null;        		
    	}
    }
    
    
    /**
     * Affects direct children only. Their own children keep their flags.
     */
    public synchronized void hideChildrens()
    {
        int childsSize = mChildrens.size();
        for (int i = 0; i < childsSize; ++i)
        {
            mChildrens.getFast(i).setVisible(false);
        }
    }

    public synchronized void showChildrens()
    {
    	int childsSize = mChildrens.size();
    	for (int i = 0; i < childsSize; ++i)
    	{
    		mChildrens.getFast(i).setVisible(true);
    	}
    }
    
    /**
     * Names match ignoring case, and unlike lookup by ID this includes invisible controls. A
     * control with a null name never matches.
     */
    public synchronized GLControl findControlByName(String ctrlName)
    {
    	if (mName != null && mName.equalsIgnoreCase(ctrlName))
    		return this;
    	else
    	{
    		int childsSize = mChildrens.size();
    		for (int i = 0; i < childsSize; ++i)
    		{
    			GLControl child = mChildrens.getFast(i);

    			GLControl control = child.findControlByName(ctrlName);
    			if (control != null)
    				return control;
    		}    		    		
    		return null;        		
    	}
    }
    
    /**
     * This control's own visibility is not checked. Only enabled, visible children are searched.
     */
    public synchronized GLControl findFocusedControl()
	{
		if ( mFocusable && mFocused )
			return this;
		else
		{
			int childsSize = mChildrens.size();
			for ( int i = 0; i < childsSize ;  ++i )
			{
				GLControl child = mChildrens.getFast(i);
				if(child.mVisible && child.mEnable)
				{
					GLControl c = child.findFocusedControl();
					if ( c != null )
						return c;
				}
			}
			
			return null;
		}
	}
	
	/**
	 * Функция изменяет установки фокуса
	 */

    public synchronized void moveFocusToNextControl()
    {
        // Climbs the parent links to the root, so the ID search covers the whole tree and not just
        // this subtree.
        GLControl parent = this;
        if (mParent != null)
        {
            parent = mParent;
            
            while (parent.mParent != null)
                parent = parent.mParent;        	
        }

        // The search starts from this control's next ID, not from the control itself.
        int nextAvalibleCtrl = parent.findNextAvalibleControlID(mNextFocusID);
        
        if (nextAvalibleCtrl >= 0)
        {
            GLControl nextFocusControl = parent.findControlByID(nextAvalibleCtrl);
            
            // Checked again because findNextAvalibleControlID can return an ID it never found.
            if (nextFocusControl != null && nextFocusControl.mEnable && nextFocusControl.mVisible && nextFocusControl.mFocusable)
            {
            	// Focus is cleared across the whole tree before the target is focused, so only one
            	// control keeps focus.
            	parent.clearFocus();
            	nextFocusControl.setFocus();        	
            }
        }        
    }
	
    /**
	 * Функция изменяет установки фокуса
	 */

	public synchronized void moveFocusToPrevControl()
	{
        GLControl parent = this;
        if (mParent != null)
        {
            parent = mParent;
            
            while (parent.mParent != null)
                parent = parent.mParent;        	
        }

        // Same steps as moveFocusToNextControl, using previous IDs.
        int prevAvalibleCtrl = parent.findPrevAvalibleControlID(mPrevFocusID);
        
        if (prevAvalibleCtrl >= 0)
        {
            GLControl nextFocusControl = parent.findControlByID(prevAvalibleCtrl);
            
            if (nextFocusControl != null && nextFocusControl.mEnable && nextFocusControl.mVisible && nextFocusControl.mFocusable)
            {
            	parent.clearFocus();
            	nextFocusControl.setFocus();        	
            }
        }    
	}
    
	/**
	 * Функция которая посылает сообщения активному окну <br>
	 * о том, что с данным контролом пезошли изменения
	 */
	public synchronized void sendOnChange()
	{
		// The change goes to the active window of the active screen manager, not to the parent.
		// Nothing happens if either is missing.
		GLWndScreensManager man = AppManager.getIns().getActiveWndScreenManager();
		if (man != null)
		{
			GLBaseMenuScreen scr = man.getActiveWindow();
			if (scr != null)
				scr.onControlChange(this);
		}
	}
	
	/**
	 * Both start false. A control takes part in focus only after setFocusable(true), which
	 * GLBaseMenuScreen calls in its constructors.
	 */
	private boolean mFocused;
	private boolean mFocusable;
	
	//Возвращает контрол, находящийся по указанным xy экранным кообдинатам.
	//Если попавший под точку дочерний контрол невидим - возвращает родителя
	public synchronized GLControl findFocusableControlAtOrthoPos(int x, int y)
	{
		// A hidden or disabled control hides its whole subtree from hit testing.
		if ( !mVisible || !mEnable ) 
			return null;
		
		if(collideWithOrthoPoint(x, y))
		{
			if(!mChildrens.isEmpty())
			{
				// Children are checked from last to first, so the one added last wins where
				// children overlap. Only the first visible child hit is considered; an invisible
				// child is passed over so the siblings underneath it are tried.
				for (int i = mChildrens.size(); --i >= 0;)
				{
					GLControl child = mChildrens.getFast(i);
					
					if (child.collideWithOrthoPoint(x, y))
					{
						// A disabled but focusable child under the point blocks the hit
						// completely. Null is returned instead of falling back to this control.
						if(!child.mEnable && child.mFocusable)
							return null;

						// An invisible child is skipped, so the siblings beneath it and then this
						// control are tried.
						if (!child.mVisible)
							continue;

						return child.findFocusableControlAtOrthoPos(x,y);
					}
				}			
			}

			// When no visible child takes the point, this control answers only if it is focusable.
			if(!mFocusable)
				return null;
			
			return this;
		}
		else
			return null;		
	}

	/**
	 * Every child receives the event whether or not it is visible or enabled. Subclasses override
	 * this to react.
	 */
	public void onKeyEvent(InputEvent keyEvent)
	{
		int childrensSize = mChildrens.size();		
		for (int i = 0; i < childrensSize; ++i)
		{
			GLControl ctrl = mChildrens.getFast(i);
			ctrl.onKeyEvent(keyEvent);
		}
	}
	
	public void onMotionEvent(InputEvent pt)
	{
		int childrensSize = mChildrens.size();		
		for (int i = 0; i < childrensSize; ++i)
		{
			GLControl ctrl = mChildrens.getFast(i);
			ctrl.onMotionEvent(pt);
		}
	}
	
	public void onTrackBall(InputTrackBallInfo trackBall)
	{
		int childrensSize = mChildrens.size();		
		for (int i = 0; i < childrensSize; ++i)
		{
			GLControl ctrl = mChildrens.getFast(i);
			ctrl.onTrackBall(trackBall);
		}
	}
	
    /**
     * Only stored and returned by this class.
     */
    private int mWndGuiEventDelayMS;
	protected GLFont mFont;
	private GLControl mParent;
	private int mAlign;
    private int
    	mBorderX,
    	mBorderY,
    	mBorderW,
    	mBorderH,
    	mType;

	public GLFontString mGLText;
	public String mText;
	
    /**
     * List order is drawing order and event order, and the reverse of hit-test priority.
     */
    public ArrayListMem<GLControl> mChildrens;
	
    private ENUM_ALIGN_TEXT 
    	mAlignText;
    
    private boolean
	    mVisible,
	    mEnable,
	    mTransparent,
	    mSelected;
    
    private int
    	mNextFocusID,
    	mPrevFocusID;
    
    private int mID; 
    private String mName;

	public int getWndGuiEventDelayMS() {
		return mWndGuiEventDelayMS;
	}

	public void setWndGuiEventDelayMS(int mWndGuiEventDelayMS) {
		this.mWndGuiEventDelayMS = mWndGuiEventDelayMS;
	}
	
	/**
	 * Controls start visible and enabled with left-center text. Focus, selection and transparency
	 * default to false, and every ID to 0.
	 */
	public GLControl()
	{
		mChildrens      = new ArrayListMem<GLControl>();
	    mVisible        = true;
	    mEnable         = true;
		mAlignText      = GLControl.ENUM_ALIGN_TEXT.AT_LEFT_CENTER;
	}
}
