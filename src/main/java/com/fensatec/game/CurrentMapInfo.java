/*
 * Holds the game-wide level, world, difficulty and mode selection as static state, and converts
 * between level IDs, world IDs and asset names. Levels run from 1 to WORLD_COUNT *
 * LEVELS_PER_WORLD, which is 20, and are grouped four per world in consecutive blocks, so the
 * world is (level - 1) / 4 + 1. The getters and setters clamp the stored IDs into range. Level and
 * world IDs are stored separately, and setting one leaves the other unchanged. Names are built
 * from the world's base name, with the level's position in its world appended for per-level names
 * and ".ms" added for map files.
 */
package com.fensatec.game;

public class CurrentMapInfo {

	public static final int WORLD_COUNT = 5;
	public static final int LEVELS_PER_WORLD = 4;
	private static int currentLevelID = 1; // change level id in menu, before start game
	/**
	 * Computed once when the class loads, from the initial level 1, so it starts at world 1.
	 */
	private static int currentWorldID = ((currentLevelID - 1) / LEVELS_PER_WORLD) + 1;
	public static int currentDifficulty;
	public static final int GAME_DIFFICULTY_EASY = 0;
	public static final int GAME_DIFFICULTY_MEDIUM = 1;
	public static final int GAME_DIFFICULTY_HARD = 2;
	public static int currentGameMode = 0;
	public static final int GAME_NEW_GAME_LIVES_COUNT = 2;
	public static final int GAME_NEW_GAME_ENERGY_COUNT = 6;

	/**
	 * Clamps the stored value into 1..20 and writes it back before returning it.
	 */
	public static int getCurrentLevelID() {
		if (currentLevelID < 1) {
			currentLevelID = 1;
		}
		if (currentLevelID > getLastLevelID()) {
			currentLevelID = getLastLevelID();
		}
		return currentLevelID;
	}

	public static void setCurrentLevelID(int newLevelID) {
		if (newLevelID < 1) {
			newLevelID = 1;
		}
		currentLevelID = newLevelID > getLastLevelID() ? getLastLevelID() : newLevelID;
	}

	public static int getCurrentWorldID() {
		if (currentWorldID < 1) {
			currentWorldID = 1;
		}
		if (currentWorldID > WORLD_COUNT) {
			currentWorldID = WORLD_COUNT;
		}
		return currentWorldID;
	}

	/**
	 * Derived from the current level rather than from currentWorldID; level 9 gives (8 / 4) + 1 =
	 * 3.
	 */
	public static int getCurrentWorldNumber() {
		return ((currentLevelID - 1) / LEVELS_PER_WORLD) + 1;
	}

	public static void setCurrentWorldID(int newWorldID) {
		if (newWorldID < 1) {
			newWorldID = 1;
		}
		currentWorldID = newWorldID > WORLD_COUNT ? WORLD_COUNT : newWorldID;
	}

	public static boolean isFirstLevelInWorld() {
		return 1 == getCurrentLevelNumberAtCurrentWorld();
	}

	public static boolean isLastLevelInWorld() {
		// True for multiples of four, so level 8 is last in world 2 and level 9 is not.
		return 0 == currentLevelID % LEVELS_PER_WORLD;
	}

	public static boolean isLastLevel() {
		// Uses <=, so any stored value at or above 20 counts as the last level.
		return getLastLevelID() <= currentLevelID;
	}

	public static int getLastLevelID() {
		return WORLD_COUNT * LEVELS_PER_WORLD;
	}

	public static void showNextLevel() {
	}

	public static String getMapName() {
		String nazwa = getLevelName(currentLevelID);
		if (nazwa == null) {
			nazwa = getLevelName(1);
		}
		return nazwa;
	}

	/**
	 * Returns the world's base name only, so all four levels of a world share this name.
	 */
	public static String getMusicForWorld(int levelID) {
		return getLevelNameWithoutExtAndNumber(levelID);
	}

	public static String getMusicForLevel(int levelID) {
		return getLevelNameWithoutExt(levelID);
	}

	public static String getMusicForCurrentWorld() {
		return getLevelNameWithoutExtAndNumber(currentLevelID);
	}

	public static String getMusicForCurrentLevel() {
		return getLevelNameWithoutExt(currentLevelID);
	}

	/**
	 * Java integer division truncates toward zero, so level IDs 0 down to -3 also yield world 1.
	 */
	public static int getWorldIDFromLevelID(int levelID) {
		return ((levelID - 1) / LEVELS_PER_WORLD) + 1;
	}

	/**
	 * Gives the first level of a world; world 3 gives (2 * 4) + 1 = 9.
	 */
	public static int getLevelIDFromWorldID(int worldID) {
		return ((worldID - 1) * LEVELS_PER_WORLD) + 1;
	}

	/**
	 * Gives the position 1..4 inside the world; level 10 gives world index 2, first level 9,
	 * result 2.
	 */
	public static int getCurrentLevelNumberAtCurrentWorld() {
		int worldID = (currentLevelID - 1) / LEVELS_PER_WORLD;
		int firstLevelID = (worldID * LEVELS_PER_WORLD) + 1;
		return currentLevelID - firstLevelID + 1;
	}

	public static String getLevelNameWithoutExt(int levelID) {
		// Level 7 gives world 2 and first level 5, so the result is "kidroom3". For a world
		// outside 1..5 the base name stays empty and only the number is returned.
		int worldID = ((levelID - 1) / LEVELS_PER_WORLD) + 1;
		String wName = "";
		switch (worldID) {
			case 1: {
				wName = "egypt";
				break;
			}
			case 2: {
				wName = "kidroom";
				break;
			}
			case 3: {
				wName = "river";
				break;
			}
			case 4: {
				wName = "spaceship";
				break;
			}
			case 5: {
				wName = "lava";
				break;
			}
		}
		int firstLevelID = ((worldID - 1) * LEVELS_PER_WORLD) + 1;
		return wName + (levelID - firstLevelID + 1);
	}

	public static String getLevelNameWithoutExtAndNumber(int levelID) {
		int worldID = ((levelID - 1) / LEVELS_PER_WORLD) + 1;
		String wName = "";
		switch (worldID) {
			case 1: {
				wName = "egypt";
				break;
			}
			case 2: {
				wName = "kidroom";
				break;
			}
			case 3: {
				wName = "river";
				break;
			}
			case 4: {
				wName = "spaceship";
				break;
			}
			case 5: {
				wName = "lava";
				break;
			}
		}
		return wName;
	}

	public static String getLevelName(int levelID) {
		String wName = getLevelNameWithoutExt(levelID);
		// Level 1 becomes "egypt1.ms".
		if (wName != null) {
			wName = wName + ".ms";
		}
		return wName;
	}
}
