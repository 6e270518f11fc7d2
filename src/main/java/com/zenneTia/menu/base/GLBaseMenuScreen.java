package com.zenneTia.menu.base;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * класс который описывает простое окно
 * заставка, окно выбора уровня, настройка, окно подтверждения и тд... 
 * 
 */

public abstract class GLBaseMenuScreen
	extends GLBaseWindow
	implements MenuEventsListener
{

	public GLBaseMenuScreen() {
		super();
		
		setFocusable(true);
	}
	
    //создаем окно и записываем количество шагов 
    //в течении которых окно будет загружаться
    public GLBaseMenuScreen(String name, int loadingSteps) {
		super();
		
		// Screens are focusable so that findFocusedControl can return the screen itself when no
		// child holds focus.
		setFocusable(true);
		
    	setName(name);    	
    	// Only this constructor sets the step count. The no-argument constructor leaves it at 0.
    	mloadingSteps = loadingSteps;
    }
    
    //абстрактные функции    
    public abstract void onUserPressBack();
    public abstract void onLoad(GL10 gl) throws IOException, IllegalAccessException;
    public abstract void onUnload(GL10 gl) throws IOException, IllegalAccessException;
    public abstract void onShow();
    public abstract void onHide();
    public abstract void onControlChange(GLControl sender);    

    //число шагов в процессе загрузки окна
    public int mloadingSteps;
    public int mActiveloadingStep;
    
    
	/**
	 * Delayed window events are ignored by default. A screen overrides this to react to them.
	 */
	@Override
	public void onWndEventDelayed(GLControl sender, int eventMsg) {
	}

}
