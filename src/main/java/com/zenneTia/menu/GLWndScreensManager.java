/*
 * Manages the menu screens of a GL interface: it keeps a list of registered windows and a stack of
 * the windows that were opened, and it routes input to the window on top of that stack. Key,
 * motion and trackball events move focus between controls. Clicks are not delivered at once; each
 * is queued as a delayed game event, and all input is ignored until that event's onRemove runs.
 * Window changes are reported to the active game main class. Menu sounds are loaded once and then
 * played through static helpers that look up the active manager.
 */
package com.zenneTia.menu;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.appframe.FrameGameMain;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.input.InputListener;
import com.zenneTia.input.InputSensorInfo;
import com.zenneTia.input.InputTrackBallInfo;
import com.zenneTia.menu.base.GLBaseMenuScreen;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.MenuEventsListener;
import com.zenneTia.sound.SoundFX;
import com.zenneTia.sound.SoundManager;
import com.zenneTia.utils.data_arrays.ArrayListMemSynch;
import com.zenneTia.utils.events.GameEventInfo;
import com.zenneTia.utils.events.GameEventListener;

import java.util.Stack;

import javax.microedition.khronos.opengles.GL10;

public final class GLWndScreensManager implements InputListener,
                                                  GameEventListener {
    /**
     * Every registered window, searched by name lookups and the find methods; a window must be
     * added here before setActiveWindow(String) can reach it.
     */
    private ArrayListMemSynch<GLBaseMenuScreen> mWidnows = new ArrayListMemSynch<GLBaseMenuScreen>();
    
    /**
     * True from a delayed click's onAdd until its onRemove; while it is set, the input handlers
     * return at once, so a second click cannot be queued before the first one is handled.
     */
    private boolean                             isProcessing;
    /**
     * Navigation history; the top entry is normally the same object as mActiveWindow, and the back
     * methods pop from it.
     */
    private Stack<GLBaseMenuScreen>             mActiveWindowsHistory;
    private GLBaseMenuScreen                    mActiveWindow;
    
    private boolean                             mMenuSystemVisible;
    /**
     * Static and shared by every instance of the manager; free() sets it to null, which also
     * detaches it from any other manager.
     */
    private static MenuEventsListener           mEventsListener    = null;
    
    private SoundFX                             mMenuMoveSound;
    private SoundFX                             mMenuSelectSound;
    private SoundFX                             mMenuOptChangeSound;
    private SoundFX                             mMenuErrorSound;
    
    /**
     * Registers with AppManager for input, so free() must be called to unregister, and starts with
     * the menu system visible.
     */
    public GLWndScreensManager() {
        mActiveWindowsHistory = new Stack<GLBaseMenuScreen>();
        mActiveWindow = null;
        
        AppManager.getIns().addInputListener(this);
        
        setMenuSystemVisible(true);
    }
    
    public static synchronized void setMenuEventsListener(MenuEventsListener eventsListener) {
        mEventsListener = eventsListener;
    }
    
    public static synchronized MenuEventsListener getMenuEventsListener() {
        return mEventsListener;
    }
    
    /**
     * Loads the four menu sounds, each with rate change turned off; if SoundManager has no
     * instance, or a load returns null, that sound stays null and its play helper does nothing.
     */
    public void loadMenuSounds() {
        SoundManager sm = SoundManager.getInstance();
        if (sm != null) {
            mMenuMoveSound = sm.loadSoundFX("mnu_move", null);
            
            if (mMenuMoveSound != null) {
                mMenuMoveSound.setAllowRateChange(false);
            }
            
            mMenuSelectSound = sm.loadSoundFX("mnu_sel", null);
            
            if (mMenuSelectSound != null) {
                mMenuSelectSound.setAllowRateChange(false);
            }
            
            mMenuOptChangeSound = sm.loadSoundFX("mnu_opt_change", null);
            
            if (mMenuOptChangeSound != null) {
                mMenuOptChangeSound.setAllowRateChange(false);
            }
            
            mMenuErrorSound = sm.loadSoundFX("mnu_error", null);
            
            if (mMenuErrorSound != null) {
                mMenuErrorSound.setAllowRateChange(false);
            }
        }
    }
    
    /**
     * Plays through whichever manager AppManager reports as active, not through a particular
     * instance, so nothing is heard unless that manager has called loadMenuSounds.
     */
    public static final void playMoveSound() {
        GLWndScreensManager man = AppManager.getIns().getActiveWndScreenManager();
        if (man != null && man.mMenuMoveSound != null) {
            man.mMenuMoveSound.play();
        }
    }
    
    public static final void playSelectSound() {
        GLWndScreensManager man = AppManager.getIns().getActiveWndScreenManager();
        if (man != null && man.mMenuSelectSound != null) {
            man.mMenuSelectSound.play();
        }
    }
    
    public static final void playOptionChangeSound() {
        GLWndScreensManager man = AppManager.getIns().getActiveWndScreenManager();
        if (man != null && man.mMenuOptChangeSound != null) {
            man.mMenuOptChangeSound.play();
        }
    }
    
    public static final void playErrorSound() {
        GLWndScreensManager man = AppManager.getIns().getActiveWndScreenManager();
        if (man != null && man.mMenuErrorSound != null) {
            man.mMenuErrorSound.play();
        }
    }
    
    public void reset() {
        removeAllWindows();
    }
    
    /**
     * Releases the sounds, clears the shared events listener and unregisters the manager from
     * input; the windows are left alone, and reset() frees them.
     */
    public void free() {
        if (mMenuMoveSound != null) {
            mMenuMoveSound.free();
            mMenuMoveSound = null;
        }
        if (mMenuSelectSound != null) {
            mMenuSelectSound.free();
            mMenuSelectSound = null;
        }
        if (mMenuOptChangeSound != null) {
            mMenuOptChangeSound.free();
            mMenuOptChangeSound = null;
        }
        if (mMenuErrorSound != null) {
            mMenuErrorSound.free();
            mMenuErrorSound = null;
        }
        
        setMenuEventsListener(null);
        
        AppManager.getIns().removeInputListener(this);
    }
    
    /**
     * Back is handled by the first of these that exists: the active window, then the active game
     * main class; if neither exists, the activity is closed.
     */
    public void userPressBack() {
        if (getActiveWindow() != null) {
            getActiveWindow().onUserPressBack();
        } else {
            FrameGameMain gm = AppManager.getIns().getActiveGameMainClass();
            if (gm != null) {
                gm.onUserPressBack();
            } else {
                AppManager.closeActivity();
            }
        }
    }
    
    public void setMenuSystemVisible(boolean visible) {
        mMenuSystemVisible = visible;
    }
    
    /**
     * Called after each change of the active window, including a change to null, so the game can
     * follow which screen is shown.
     */
    private void changeWindowCallback(GLBaseMenuScreen wnd) {
        FrameGameMain frameMain = AppManager.getIns().getActiveGameMainClass();
        if (frameMain != null) {
            frameMain.onWindowChange(wnd);
        }
    }
    
    /**
     * Pushes the window on top of the history, so the previous window is hidden but stays in the
     * stack and backToPreviosWindow can return to it; a null argument does nothing. Pushing a
     * window that is already in the stack adds a second entry for it.
     */
    public void setActiveWindow(GLBaseMenuScreen wnd) {
        if (wnd != null) {
            if (!mActiveWindowsHistory.isEmpty()) {
                GLBaseMenuScreen prevWnd = mActiveWindowsHistory.peek();
                prevWnd.onHide();
            }
            
            wnd.onShow();
            mActiveWindow = wnd;
            changeWindowCallback(mActiveWindow);
            mActiveWindowsHistory.push(wnd);
        }
    }
    
    /**
     * Name matching ignores case, and only the first match in registration order is used; if no
     * window has that name, nothing changes and no callback is made.
     */
    public void setActiveWindow(String wndName) {
        for (int i = 0; i < mWidnows.size(); i++) {
            GLBaseMenuScreen wnd = mWidnows.get(i);
            if (wnd.getName().equalsIgnoreCase(wndName)) {
                if (!mActiveWindowsHistory.isEmpty()) {
                    GLBaseMenuScreen prevWnd = mActiveWindowsHistory.peek();
                    prevWnd.onHide();
                }
                
                wnd.onShow();
                mActiveWindow = wnd;
                changeWindowCallback(mActiveWindow);
                mActiveWindowsHistory.push(wnd);
                
                break;
            }
        }
    }
    
    /**
     * Pops the current top before pushing the new window, so going back skips the window it
     * replaced. For example, with history [A, B], replacing with C gives [A, C].
     */
    public void setReplaceActiveWindow(GLBaseMenuScreen wnd) {
        if (wnd != null) {
            if (!mActiveWindowsHistory.isEmpty()) {
                GLBaseMenuScreen prevWnd = mActiveWindowsHistory.pop();
                prevWnd.onHide();
            }
            
            wnd.onShow();
            mActiveWindow = wnd;
            changeWindowCallback(mActiveWindow);
            mActiveWindowsHistory.push(wnd);
        }
    }
    
    /**
     * Same replace step as the overload above, but the window is found by a case-insensitive name;
     * if no name matches, the history is left unchanged.
     */
    public void setReplaceActiveWindow(String wndName) {
        for (int i = 0; i < mWidnows.size(); i++) {
            GLBaseMenuScreen wnd = mWidnows.get(i);
            if (wnd.getName().equalsIgnoreCase(wndName)) {
                if (!mActiveWindowsHistory.isEmpty()) {
                    GLBaseMenuScreen prevWnd = mActiveWindowsHistory.pop();
                    prevWnd.onHide();
                }
                
                wnd.onShow();
                mActiveWindow = wnd;
                changeWindowCallback(mActiveWindow);
                mActiveWindowsHistory.push(wnd);
                
                break;
            }
        }
    }
    
    /*
     * Zwraca true jesli udalo sie przej do wczesniejszego
     */
    public boolean backToPreviosWindow() {
        // Example: with history [A, B, C], C is hidden, B becomes active and is shown, and the
        // result is true because two entries remain. With [A], A is hidden, the active window
        // becomes null, the callback gets null and the result is false. An empty history returns
        // false without any callback.
        boolean result = false;
        
        if (!mActiveWindowsHistory.isEmpty()) {
            GLBaseMenuScreen prevWnd = mActiveWindowsHistory.pop();
            prevWnd.onHide();
            
            // jesli sa jakies jeszcze okna w historii zmien aktywne okno
            if (mActiveWindowsHistory.isEmpty()) {
                mActiveWindow = null;
            } else {
                mActiveWindow = mActiveWindowsHistory.peek();
                mActiveWindow.onShow();
            }
            
            changeWindowCallback(mActiveWindow);
            
            result = mActiveWindowsHistory.size() > 0;
        }
        
        return result;
    }
    
    /**
     * Does nothing when the history is empty or holds only one window. With [A, B, C, D], D is
     * hidden, C and B are popped without onHide, and A becomes active and gets onShow.
     */
    public void backToMainWindow() {
        if (mActiveWindowsHistory.isEmpty()) {
            return;
        }
        if (mActiveWindowsHistory.size() != 1) {
            GLBaseMenuScreen prevWnd = mActiveWindowsHistory.pop();
            prevWnd.onHide();
            
            while (mActiveWindowsHistory.size() > 1) {
                mActiveWindowsHistory.pop();
            }
            
            // jesli sa jakies jeszcze okna w historii zmien aktywne okno
            if (mActiveWindowsHistory.isEmpty()) {
                mActiveWindow = null;
            } else {
                mActiveWindow = mActiveWindowsHistory.peek();
                mActiveWindow.onShow();
            }
            
            changeWindowCallback(mActiveWindow);
        }
    }
    
    public void addWindow(GLBaseMenuScreen wnd) {
        mWidnows.add(wnd);
    }
    
    /**
     * The window is freed before it is taken out of the list; the history stack is not changed
     * here.
     */
    public void removeWindow(GLBaseMenuScreen wnd) {
        wnd.free();
        mWidnows.remove(wnd);
    }
    
    /**
     * Only the top window of the history gets onHide, then the whole stack is cleared; every
     * registered window is freed, the callback gets null, and the list is emptied last so the free
     * loop can still index it.
     */
    public void removeAllWindows() {
        if (!mActiveWindowsHistory.isEmpty()) {
            GLBaseMenuScreen prevWnd = mActiveWindowsHistory.pop();
            prevWnd.onHide();
            
            mActiveWindowsHistory.clear();
        }
        for (int i = 0; i < mWidnows.size(); i++) {
            mWidnows.get(i).free();
        }
        
        mActiveWindow = null;
        changeWindowCallback(mActiveWindow);
        
        mWidnows.clear();
    }
    
    public final GLBaseMenuScreen getActiveWindow() {
        return mActiveWindow;
    }
    
    /**
     * Only the active window is rendered and updated; the other registered windows get no frames.
     */
    public void render(GL10 gl) {
        GLControl ctrl = getActiveWindow();
        if (ctrl != null) {
            ctrl.onRender(gl);
        }
    }
    
    public void update(long dt) {
        GLControl ctrl = getActiveWindow();
        if (ctrl != null) {
            ctrl.onUpdate(dt);
        }
    }
    
    public void clearFocus() {
        GLBaseMenuScreen ctrl = getActiveWindow();
        if (ctrl != null) {
            ctrl.clearFocus();
        }
    }
    
    /**
     * Focus is first cleared in the active window, so only the given control ends up focused
     * there; ctrl must not be null, or a NullPointerException is thrown after the focus is
     * cleared.
     */
    public void setFocusForControl(GLControl ctrl) {
        clearFocus();
        ctrl.setFocus();
    }
    
    /**
     * Searches every registered window in registration order, not just the active one, and returns
     * the first match or null.
     */
    public GLControl findControlByName(String ctrlName) {
        final int windowsSize = mWidnows.size();
        GLControl control = null;
        
        for (int i = 0; i < windowsSize; i++) {
            GLBaseMenuScreen wnd = mWidnows.get(i);
            control = wnd.findControlByName(ctrlName);
            
            if (control != null) {
                break;
            }
        }
        
        return control;
    }
    
    public GLControl findControlByID(int ctrlID) {
        final int windowsSize = mWidnows.size();
        GLControl control = null;
        
        for (int i = 0; i < windowsSize; i++) {
            GLBaseMenuScreen wnd = mWidnows.get(i);
            control = wnd.findControlByID(ctrlID);
            
            if (control != null) {
                break;
            }
        }
        
        return control;
    }
    
    /**
     * Looks only in the active window; returns null if there is no active window or if nothing in
     * it is focused.
     */
    public GLControl findFocusedControl() {
        GLBaseMenuScreen wnd = getActiveWindow();
        
        if (wnd == null) {
            return null;
        } else {
            GLControl focusedCtrl = wnd.findFocusedControl();
            
            if (focusedCtrl == null) {
                return null;
            } else {
                return focusedCtrl;
            }
        }
    }
    
    @Override
    public void onKeyEvent(InputEvent inputEvent) {
        // Input is ignored while the menu is hidden or while a delayed click is pending.
        if (!mMenuSystemVisible) {
            return;
        }
        if (isProcessing) {
            return;
        }
        
        GLBaseMenuScreen wnd = getActiveWindow();
        if (wnd != null) {
            // Focus navigation only applies to focusable windows. If nothing is focused, this key
            // event only gives focus to the first eligible child and does not navigate. The window
            // then receives the raw event in every case.
            if (wnd.isFocusable()) {
                GLControl focusedCtrl = wnd.findFocusedControl();
                if (focusedCtrl != null) {
                    // Only action code 2 drives navigation; key codes 3 and 4 move focus back or
                    // forward when the control allows it, and 5 queues a click on the focused
                    // control.
                    if (inputEvent.mAction == 2) {
                        switch (inputEvent.mKeyCodeAction) {
                            case 3: {
                                if (focusedCtrl.canMoveFocusUp() == true) {
                                    GLWndScreensManager.playMoveSound();
                                    focusedCtrl.moveFocusToPrevControl();
                                }
                            }
                                break;
                            case 4: {
                                if (focusedCtrl.canMoveFocusDown() == true) {
                                    GLWndScreensManager.playMoveSound();
                                    focusedCtrl.moveFocusToNextControl();
                                }
                            }
                                break;
                            
                            case 5: {
                                sendOnClickDelayed(wnd, focusedCtrl);
                                GLWndScreensManager.playSelectSound();
                            }
                                break;
                            
                        }
                    }
                } else {
                    setFocusForAnyControl(wnd);
                }
            }
            
            wnd.onKeyEvent(inputEvent);
        }
    }
    
    @Override
    public void onMotionEvent(InputEvent inputEvent) {
        if (!mMenuSystemVisible) {
            return;
        }
        if (isProcessing) {
            return;
        }
        
        GLBaseMenuScreen wnd = getActiveWindow();
        if (wnd != null) {
            // Only pointer 0 is handled, and the window sees the raw event before the manager
            // works out focus and clicks.
            if (inputEvent.mPointerID == 0) {
                wnd.onMotionEvent(inputEvent);
                
                if (wnd.isFocusable()) {
                    // przelicz pozycje z ekranu na wspolrzedne ortho
                    int x = GLWndManager.screenXtoOrthoX((int) inputEvent.mPressX);
                    int y = GLWndManager.screenYtoOrthoY((int) inputEvent.mPressY);
                    
                    // The control is found at the press position, converted from screen to ortho
                    // coordinates; a miss, or a hit on the window itself, ends handling here.
                    GLControl ctrlAtStartPos = wnd.findFocusableControlAtOrthoPos(x, y);
                    if (ctrlAtStartPos == null || ctrlAtStartPos == wnd) {
                        return;
                    }
                    
                    switch (inputEvent.mAction) {
                        case 1: {
                            // Focus is taken only by a focusable control that is not already
                            // focused, so the option-change sound plays once per change and not on
                            // every press.
                            if (ctrlAtStartPos.isFocusable() && ctrlAtStartPos.isFocused() == false) {
                                clearFocus();
                                GLControl focusedCtrl = wnd.findFocusedControl();
                                if (focusedCtrl != null) {
                                    focusedCtrl.clearFocus();
                                }
                                ctrlAtStartPos.setFocus();
                                GLWndScreensManager.playOptionChangeSound();
                            }
                        }
                            break;
                        case 2: {
                            x = GLWndManager.screenXtoOrthoX((int) inputEvent.mLastX);
                            y = GLWndManager.screenYtoOrthoY((int) inputEvent.mLastY);
                            GLControl ctrlAtEndPos = wnd.findFocusableControlAtOrthoPos(x, y);
                            
                            // Drag is reported only while the pointer stays over the control it
                            // was pressed on; the events listener, then the control, then the
                            // window are told in that order.
                            if (ctrlAtStartPos == ctrlAtEndPos) {
                                if (inputEvent.mDraging) {
                                    if (mEventsListener != null) {
                                        mEventsListener.onDrag(ctrlAtEndPos, inputEvent);
                                    }
                                    ctrlAtStartPos.onDrag(inputEvent);
                                    wnd.onDrag(ctrlAtEndPos, inputEvent);
                                }
                            }
                        }
                            break;
                        
                        case 3: {
                            if (ctrlAtStartPos.isFocusable()) {
                                boolean sndPlayed = false;
                                
                                x = GLWndManager.screenXtoOrthoX((int) inputEvent.mLastX);
                                y = GLWndManager.screenYtoOrthoY((int) inputEvent.mLastY);
                                GLControl ctrlAtEndPos = wnd.findFocusableControlAtOrthoPos(x, y);
                                // A click counts only when the release position resolves to the
                                // same control as the press. For example, pressing on one button
                                // and releasing on another queues nothing. sndPlayed is never set
                                // to true, so the select sound plays whenever the click is queued.
                                if (ctrlAtStartPos == ctrlAtEndPos) {
                                    sendOnClickDelayed(wnd, ctrlAtStartPos);
                                    if (sndPlayed == false) {
                                        GLWndScreensManager.playSelectSound();
                                    }
                                }
                            }
                        }
                            break;
                    }
                }
            }
        }
    }
    
    @Override
    public void onTrackBallEvent(InputTrackBallInfo trackBall) {
        if (!mMenuSystemVisible) {
            return;
        }
        if (isProcessing) {
            return;
        }
        
        GLBaseMenuScreen wnd = getActiveWindow();
        if (wnd != null) {
            if (wnd.isFocusable()) {
                GLControl focusedCtrl = wnd.findFocusedControl();
                if (focusedCtrl != null) {
                    
                    // For action 2 with the ball not pressed, a negative moveY moves focus back
                    // and a positive moveY moves it forward; a moveY of zero moves nothing. Action
                    // 3 queues a click on the focused control.
                    switch (trackBall.action) {
                        case 2: {
                            if (!trackBall.pressed) {
                                // przesuwamy sie w gore
                                if (focusedCtrl.canMoveFocusUp() == true && trackBall.moveY < 0) {
                                    GLWndScreensManager.playMoveSound();
                                    focusedCtrl.moveFocusToPrevControl();
                                }
                                // przesuwamy sie w dol
                                if (focusedCtrl.canMoveFocusDown() == true && trackBall.moveY > 0) {
                                    GLWndScreensManager.playMoveSound();
                                    focusedCtrl.moveFocusToNextControl();
                                }
                            }
                        }
                            break;
                        case 3: {
                            sendOnClickDelayed(wnd, focusedCtrl);
                            GLWndScreensManager.playSelectSound();
                        }
                            break;
                    }
                } else {
                    setFocusForAnyControl(wnd);
                }
            }
            
            wnd.onTrackBall(trackBall);
        }
    }
    
    /**
     * Gives focus to the first child that is enabled, focusable, visible and has a non-zero ID,
     * after clearing the window's focus; if no child qualifies, focus is left as it was.
     */
    public void setFocusForAnyControl(GLBaseMenuScreen wnd) {
        if (wnd.mChildrens == null) {
            return;
        }
        final int childsCount = wnd.mChildrens.size();
        for (int i = 0; i < childsCount; i++) {
            GLControl child = wnd.mChildrens.getFast(i);
            if (child.isEnable() && child.isFocusable() && child.isVisible() && child.getID() != 0) {
                wnd.clearFocus();
                child.setFocus();
                return;
            }
        }
    }
    
    @Override
    public void onSensorEvent(InputSensorInfo sensor) {
        if (!mMenuSystemVisible) {}
    }
    
    /*
     * WndGUI Event Delayed
     */
    public static final class GLWndGUIEventInfo {
        public static final int EVENT_ON_CLICK_DELAYED = 1;
        
        GLBaseMenuScreen        baseScreen;
        GLControl               focusedControl;
    }
    
    /**
     * Takes a buffered event object from the event manager, stores the screen and control in it,
     * and schedules it for this manager. The delay comes from the control, or is 0 when the
     * control is null; the click itself is delivered later in onRemove.
     */
    public void sendOnClickDelayed(GLBaseMenuScreen baseScreen, GLControl focusedControl) {
        GLWndGUIEventInfo eo = new GLWndGUIEventInfo();
        GameEventInfo eventInfo = AppManager.getIns().mEventManager.getBufferedGameEventInfo();
        eventInfo.eventID = GLWndGUIEventInfo.EVENT_ON_CLICK_DELAYED;
        eventInfo.eventObject = eo;
        
        eo.baseScreen = baseScreen;
        eo.focusedControl = focusedControl;
        
        AppManager.getIns().mEventManager.addEvent(this, eventInfo, focusedControl != null
                                                                                          ? focusedControl.getWndGuiEventDelayMS()
                                                                                          : 0);
    }
    
    @Override
    public void onAdd(GameEventInfo eventInfo) {
        // Blocks the input handlers until onRemove clears the flag; the listener is told phase 1
        // of the delayed click.
        isProcessing = true;
        
        switch (eventInfo.eventID) {
            case GLWndGUIEventInfo.EVENT_ON_CLICK_DELAYED: {
                GLWndGUIEventInfo info = (GLWndGUIEventInfo) eventInfo.eventObject;
                if (info.focusedControl != null && mEventsListener != null) {
                    mEventsListener.onWndEventDelayed(info.focusedControl, 1);
                }
            }
            break;
        }
    }
    
    @Override
    public void onTick(GameEventInfo eventInfo) {
        // Passes phase 2 to the listener while the event is pending; unlike onAdd and onRemove, it
        // does not change isProcessing.
        switch (eventInfo.eventID) {
            case GLWndGUIEventInfo.EVENT_ON_CLICK_DELAYED: {
                GLWndGUIEventInfo info = (GLWndGUIEventInfo) eventInfo.eventObject;
                if (info.focusedControl != null && mEventsListener != null) {
                    mEventsListener.onWndEventDelayed(info.focusedControl, 2);
                }
            }
            break;
        }
    }
    
    @Override
    public void onRemove(GameEventInfo eventInfo) {
        // Input is re-enabled before the click handlers run, so a handler that switches windows
        // already gets a working input path.
        isProcessing = false;
        
        switch (eventInfo.eventID) {
            case GLWndGUIEventInfo.EVENT_ON_CLICK_DELAYED: {
                GLWndGUIEventInfo info = (GLWndGUIEventInfo) eventInfo.eventObject;
                if (info.focusedControl != null) {
                    // The control gets its own onClick first, then the listener gets phase 3 and
                    // onClick. The base screen is told last, and it is skipped when it is the
                    // listener itself, so it is not notified twice.
                    info.focusedControl.onClick();
                    // kept, as a listener's onClick may hide it and so clear mEventsListener
                    MenuEventsListener listener = mEventsListener;
                    if (listener != null) {
                        listener.onWndEventDelayed(info.focusedControl, 3);
                        listener.onClick(info.focusedControl);
                    }
                    if (info.baseScreen != null && info.baseScreen != listener) {
                        info.baseScreen.onClick(info.focusedControl);
                    }
                }
            }
            break;
        }
    }
}
