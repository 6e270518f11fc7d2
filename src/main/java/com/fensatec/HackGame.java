package com.fensatec;

/**
 * Final flags are compile-time constants, so branches guarded by them are fixed at build time. The
 * two non-final fields can change while running.
 */
public class HackGame
{
	public static final boolean HIDE_ADS_BANNER = true;					// hide ads banner
	public static final boolean SPAWN_ITEM_ON_FIRE = false;				// spawn random item on fire
	public static final boolean DISABLE_SPAWN_ITEM_ON_FIRE = false;		// disable spawning items
	public static final boolean STOP_SNAKE_ON_FIRE = false;				// stop snake
	public static final boolean ADD_TIME_TO_MAP_TIME_ON_FIRE = false;		// add time to map time
	public static final boolean ENABLE_GAME_FOG_ON_SPEED_UP = false;		// on speed up enable gl fog
	public static final boolean UNLOCK_WORLDS = false;						// unlock locked worlds
	public static final boolean UNLOCK_LEVELS = false;						// unlock locked levels
	public static final boolean SHOW_SUMMARY_ON_FIRE = false;				// show map summary screen
	
	public static boolean DISABLE_SPAWN_ITEM = false;					// CHEAT
	public static boolean SNAKE_STOP_ON_FIRE_STOPED = false;			// CHEAT
}
