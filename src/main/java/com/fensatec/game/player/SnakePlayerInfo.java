/*
 * Holds one player's per-level state: score and food counters, starting energy and lives, counters
 * for active effects, and flags for achievements already earned. reset sets energy and lives by
 * CurrentMapInfo.currentGameMode, and in mode 0 it also refreshes the achievement flags from the
 * saved achievement data. SnakePlayer reads and writes maxY, minY and achievent29_achieved each
 * frame. free nulls the list and vectors, so reset after free would fail.
 */
package com.fensatec.game.player;

import com.zenneTia.math.Vec3D;
import com.fensatec.billboard.Sprite3DBase;
import com.fensatec.game.CurrentMapInfo;
import com.fensatec.game_save_states.GameInfoManager;
import com.fensatec.game_save_states.GamePlayerAchievementsInfoSave;

import java.util.ArrayList;

public final class SnakePlayerInfo {
	/**
	 * Sentinels −100 for max and 100 for min, so the first real sample replaces both.
	 */
	public float maxY;
	public float minY;
	public int foodEated;
	public int levelScore;
	public int lostLives;
	public int lostEnergy;
	public int eatedItemsCount;
	public int bonusPointCount;
	public int comboPointCount;
	public int currentEnergy;
	public int currentLives;

	public int activeTimeSlowndown;
	public int activeTimeSpeedup;
	public int activePlayerSlowndown;
	public int activePlayerSpeedup;
	public int activeSuperdefence;
	public int activeConfused;
	public int activeNightmare;
	public int activeSweetDream;
	public int activeFog;
	public boolean activeButtonSpeedUp;

	/**
	 * Achievements earned in this session that were not in the save when added.
	 */
	public ArrayList<Integer> gainedAchievementIDs;

	public int levelHitWallCounter;
	public int tailEatCounter;
	public Vec3D minPlayerPos;
	public Vec3D maxPlayerPos;

	public boolean achievent16_achieved;
	public boolean achievent17_achieved;
	public boolean achievent29_achieved;
	public boolean achievent31_achieved;
	public boolean achievent32_achieved;
	public boolean achievent33_achieved;
	public boolean achievent34_achieved;

	public boolean pickedLongTimedObject;

	public SnakePlayerInfo() {
		gainedAchievementIDs = new ArrayList<Integer>(3);
		minPlayerPos = new Vec3D();
		maxPlayerPos = new Vec3D();

		minPlayerPos.set(100.0f, 100.0f, 100.0f);
		maxPlayerPos.set(-100.0f, -100.0f, -100.0f);
	}

	/**
	 * Returns true only when the id is neither saved nor already in the list. A duplicate or an
	 * already saved id returns false and changes nothing.
	 */
	public boolean addNewGainedAchievement(int achID) {
		GamePlayerAchievementsInfoSave gameAch = GameInfoManager.getGamePlayerAchievementsInfoSave();
		if (!gameAch.achievementExists(achID)) {

			for (int i = 0; i < gainedAchievementIDs.size(); i++) {
				int ach = gainedAchievementIDs.get(i);
				if (ach == achID)
					return false;
			}
			gainedAchievementIDs.add(achID);
			return true;
		}
		return false;
	}

	/**
	 * Item types 0, 1 and 2 each count as one food; any other type is ignored.
	 */
	public void eatItemIfFood(Sprite3DBase.Sprite3D item) {
		switch (item.getItemType()) {

		case 0:
			foodEated++;
			break;
		case 1:
			foodEated++;
			break;
		case 2:
			foodEated++;
			break;
		}
	}

	/**
	 * Modes 1–3 leave the achievement flags at their previous values. Any mode outside 0–3 also
	 * keeps the previous energy and lives. All counters, effects and position sentinels are reset
	 * in every mode.
	 */
	public void reset() {

		switch (CurrentMapInfo.currentGameMode) {
		case 0:
			currentEnergy = 6;
			currentLives = 2;
			
			GamePlayerAchievementsInfoSave apa = GameInfoManager.getGamePlayerAchievementsInfoSave();
			achievent29_achieved = apa.achievementExists(29);
			achievent16_achieved = apa.achievementExists(16);
			achievent17_achieved = apa.achievementExists(17);
			achievent31_achieved = apa.achievementExists(31);
			achievent32_achieved = apa.achievementExists(32);
			achievent33_achieved = apa.achievementExists(33);
			achievent34_achieved = apa.achievementExists(34);					
		break;

		case 1:
		case 2:
		case 3:
			currentEnergy = 6;
			currentLives = 2;
			break;
		}

		

		foodEated = 0;
		eatedItemsCount = 0;
		lostLives = 0;
		lostEnergy = 0;
		bonusPointCount = 0;
		comboPointCount = 0;

		levelScore = 0;
		gainedAchievementIDs.clear();

		activeTimeSlowndown = 0;
		activeTimeSpeedup = 0;
		activePlayerSlowndown = 0;
		activePlayerSpeedup = 0;
		activeSuperdefence = 0;
		activeConfused = 0;
		activeNightmare = 0;
		activeSweetDream = 0;
		activeFog = 0;
		activeButtonSpeedUp = false;
		levelHitWallCounter = 0;
		tailEatCounter = 0;

		pickedLongTimedObject = false;

		minPlayerPos.set(100.0f, 100.0f, 100.0f);
		maxPlayerPos.set(-100.0f, -100.0f, -100.0f);
		maxY = -100.0f;
		minY = 100.0f;

	}

	public void free() {
		if (gainedAchievementIDs != null) {
			gainedAchievementIDs.clear();
			gainedAchievementIDs = null;
		}
		minPlayerPos = null;
		maxPlayerPos = null;

		foodEated = 0;
	}

}
