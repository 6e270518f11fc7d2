/*
 * Callbacks the event manager invokes as events are added, ticked and removed.
 */
package com.zenneTia.utils.events;

public interface GameEventListener
{
	void onAdd(GameEventInfo action);
	void onTick(GameEventInfo action);
	void onRemove(GameEventInfo action);
}
