/*
 * Callbacks a menu control reports to: clicks, focus changes, drags carrying their input event,
 * and staged delayed window events.
 */
package com.zenneTia.menu.base;

import com.zenneTia.input.InputEvent;

public interface MenuEventsListener {
	public static final int WND_EVENT_DELAYED_START=1;
	public static final int WND_EVENT_DELAYED_TICK=2;
	public static final int WND_EVENT_DELAYED_END=3;

	public void onClick(GLControl glctrl);
	public void onFocusChange(GLControl glControl,boolean newFocusState);
	public void onDrag(GLControl glControl,InputEvent pt);
	public void onWndEventDelayed(GLControl glControl,int evt);//WND_EVENT_DELAYED_*
}
