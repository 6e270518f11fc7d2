/*
 * Keeps one in-memory copy of each saved game record (scores, achievements, OpenFeint data,
 * license, menu, story, time battle, free play, survival) in a lazily created singleton, and moves
 * each record to and from a private file. Each record type has a static trio: get returns the held
 * object, creating a blank one if none is held; save writes the held object, creating a blank one
 * first if needed; load replaces the held object with the one read from the file. Each load ends
 * with a non-null object, falling back to a fresh instance when the file is absent or yields null.
 * All file access here goes through loadGameState and saveGameState, which key the file by the
 * record's filename field.
 */
package com.fensatec.game_save_states;

import com.zenneTia.resource.PrivateFileLoader;
import com.zenneTia.save_state.GameSaveState;
import com.fensatec.openfeint_lib.OpenfeintGameInfoSave;

public class GameInfoManager {


	/**
	 * Created on first use by getInst; every static accessor also checks it, so any of them may be
	 * the first call made on this class.
	 */
	private static GameInfoManager mInstance;
	/**
	 * These fields are public and may be read directly, but a load replaces the object, so a
	 * reference kept from an earlier get no longer matches what will be saved.
	 */
	public GamePlayerScoresInfoSave mGamePlayerScoresInfoSave;
	public GamePlayerAchievementsInfoSave mGamePlayerAchievementsInfoSave;
	
	// Score apps
	public OpenfeintGameInfoSave mOpenFeintGameInfo;
	
	
	// Game states
	public GameLicenseInfoSave mGameLicenseInfo;
	public GlobalMenuInfoSave mGameMenuInfo;
	public GameStoryInfoSave mGameStoryInfo;
	public GameTimeBattleInfoSave mGameTimeBattleInfo;
	public GameFreePlayInfoSave mGameFreePlayInfo;
	public GameSurvivalInfoSave mGameSurvivalInfo;
	
	/**
	 * Lazy creation with a plain null check and no locking.
	 */
	public static final GameInfoManager getInst(){
		if(mInstance == null){
			mInstance = new GameInfoManager();
		}
		return mInstance;
	}
	
	/**
	 * Private, so instances come only from getInst; nothing is loaded here, so each record stays
	 * null until its first get, save or load.
	 */
	private GameInfoManager(){
		
	}
	
	/* GAME OBJECTS SAVE INFO
	 * ===============================================================================
	 */
	
	public static final GamePlayerScoresInfoSave getGamePlayerScoresInfoSave(){
		
		// Lets these static methods be called before anyone has called getInst.
		if(mInstance == null){
			mInstance = GameInfoManager.getInst();
		}
		
		
		// Creates a blank record on demand so callers never receive null; the blank is not written
		// to disk until the matching save is called.
		if(mInstance.mGamePlayerScoresInfoSave == null){
			mInstance.mGamePlayerScoresInfoSave = new GamePlayerScoresInfoSave();
			
		}
		
		// Returns the live object, so changes made through it reach the file only when
		// saveGamePlayerScoresInfoSave runs.
		return mInstance.mGamePlayerScoresInfoSave;
	}
	public static final void saveGamePlayerScoresInfoSave(){
		if(mInstance == null){
			mInstance = GameInfoManager.getInst();
		}

		
		// Saving with nothing held writes a blank record under this type's file name.
		if(mInstance.mGamePlayerScoresInfoSave == null){
			mInstance.mGamePlayerScoresInfoSave = new GamePlayerScoresInfoSave();

		}
		
		mInstance.saveGameState(mInstance.mGamePlayerScoresInfoSave);
	}
	public static final void loadGamePlayerScoresInfoSave(){
		if(mInstance == null){
			mInstance = GameInfoManager.getInst();
		}

		
		// A throwaway instance supplies the file name, because each record type sets filename in
		// its constructor.
		mInstance.mGamePlayerScoresInfoSave = new GamePlayerScoresInfoSave();
		String fileName = mInstance.mGamePlayerScoresInfoSave.filename;
		
		// The loaded scores record has no leaderboard list until loadList is called on it, because
		// that field is transient.
		mInstance.mGamePlayerScoresInfoSave = (GamePlayerScoresInfoSave)mInstance.loadGameState(fileName);
		// A missing file makes loadGameState return null; a fresh record then stands in, so
		// getters after a load never return null.
		if(mInstance.mGamePlayerScoresInfoSave == null){
			mInstance.mGamePlayerScoresInfoSave = new GamePlayerScoresInfoSave();
		}
	}
	
	public static final GamePlayerAchievementsInfoSave getGamePlayerAchievementsInfoSave(){
		
		if(mInstance == null){
			mInstance = GameInfoManager.getInst();
		}
		
		
		if(mInstance.mGamePlayerAchievementsInfoSave == null){
			mInstance.mGamePlayerAchievementsInfoSave = new GamePlayerAchievementsInfoSave();
			
		}
		
		return mInstance.mGamePlayerAchievementsInfoSave;
	}
	public static final void saveGamePlayerAchievementsInfoSave(){
		if(mInstance == null){
			mInstance = GameInfoManager.getInst();
		}
		
		
		if(mInstance.mGamePlayerAchievementsInfoSave == null){
			mInstance.mGamePlayerAchievementsInfoSave = new GamePlayerAchievementsInfoSave();
			
		}
		
		mInstance.saveGameState(mInstance.mGamePlayerAchievementsInfoSave);
	}
	public static final void loadGamePlayerAchievementsInfoSave(){
		if(mInstance == null){
			mInstance = GameInfoManager.getInst();
		}
		
		
		mInstance.mGamePlayerAchievementsInfoSave = new GamePlayerAchievementsInfoSave();
		String fileName = mInstance.mGamePlayerAchievementsInfoSave.filename;
		
		// A loaded achievements record registers itself with OFTaskManager in its own readObject,
		// because deserialization skips its constructor.
		mInstance.mGamePlayerAchievementsInfoSave = (GamePlayerAchievementsInfoSave)mInstance.loadGameState(fileName);
		if(mInstance.mGamePlayerAchievementsInfoSave == null){
			mInstance.mGamePlayerAchievementsInfoSave = new GamePlayerAchievementsInfoSave();
		}
	}
	
	
	public static final OpenfeintGameInfoSave getOpenFeintGameInfo(){
		
		if(mInstance == null){
			mInstance = GameInfoManager.getInst();
		}
		
		
		if(mInstance.mOpenFeintGameInfo == null){
			mInstance.mOpenFeintGameInfo = new OpenfeintGameInfoSave();
			
		}
		
		return mInstance.mOpenFeintGameInfo;
	}
	public static final void saveOpenFeintGameInfo(){
		if(mInstance == null){
			mInstance = GameInfoManager.getInst();
		}
		
		
		if(mInstance.mOpenFeintGameInfo == null){
			mInstance.mOpenFeintGameInfo = new OpenfeintGameInfoSave();
			
		}
		
		mInstance.saveGameState(mInstance.mOpenFeintGameInfo);
	}
	public static final void loadOpenFeintGameInfo(){
		if(mInstance == null){
			mInstance = GameInfoManager.getInst();
		}
		
		
		mInstance.mOpenFeintGameInfo = new OpenfeintGameInfoSave();
		String fileName = mInstance.mOpenFeintGameInfo.filename;
		mInstance.mOpenFeintGameInfo = (OpenfeintGameInfoSave)mInstance.loadGameState(fileName);
		if(mInstance.mOpenFeintGameInfo == null){
			mInstance.mOpenFeintGameInfo = new OpenfeintGameInfoSave();
		}

	}
	
	public static final GameLicenseInfoSave getGameLicenseInfo(){
		if(mInstance == null){
			mInstance = GameInfoManager.getInst();
		}
		
		
		if(mInstance.mGameLicenseInfo == null){
			mInstance.mGameLicenseInfo = new GameLicenseInfoSave();
			
		}
		
		return mInstance.mGameLicenseInfo;
	}
	public static final void saveGameLicenseInfo(){
		if(mInstance == null){
			mInstance = GameInfoManager.getInst();
		}
		
		
		if(mInstance.mGameLicenseInfo == null){
			mInstance.mGameLicenseInfo = new GameLicenseInfoSave();
			
		}
		
		mInstance.saveGameState(mInstance.mGameLicenseInfo);
	}
	public static final void loadGameLicenseInfo(){
		if(mInstance == null){
			mInstance = GameInfoManager.getInst();
		}
		
		
		mInstance.mGameLicenseInfo = new GameLicenseInfoSave();
		String fileName = mInstance.mGameLicenseInfo.filename;
		
		// When no license file exists, the fallback GameLicenseInfoSave has licensed at its
		// default of false.
		mInstance.mGameLicenseInfo = (GameLicenseInfoSave)mInstance.loadGameState(fileName);
		if(mInstance.mGameLicenseInfo == null){
			mInstance.mGameLicenseInfo = new GameLicenseInfoSave();
		}
	}
	
	
	public static final GlobalMenuInfoSave getGlobalMenuInfo(){
		
		if(mInstance == null){
			mInstance = GameInfoManager.getInst();
		}
		
		
		if(mInstance.mGameMenuInfo == null){
			mInstance.mGameMenuInfo = new GlobalMenuInfoSave();
			
		}
		
		return mInstance.mGameMenuInfo;
	}
	public static final void saveGlobalMenuInfo(){
		if(mInstance == null){
			mInstance = GameInfoManager.getInst();
		}
		
		
		if(mInstance.mGameMenuInfo == null){
			mInstance.mGameMenuInfo = new GlobalMenuInfoSave();
			
		}
		
		mInstance.saveGameState(mInstance.mGameMenuInfo);
	}
	public static final void loadGlobalMenuInfo(){
		if(mInstance == null){
			mInstance = GameInfoManager.getInst();
		}
		
		
		mInstance.mGameMenuInfo = new GlobalMenuInfoSave();
		String fileName = mInstance.mGameMenuInfo.filename;
		
		mInstance.mGameMenuInfo = (GlobalMenuInfoSave)mInstance.loadGameState(fileName);
		if(mInstance.mGameMenuInfo == null){
			mInstance.mGameMenuInfo = new GlobalMenuInfoSave();
		}
	}
	
	
	
	public static final GameStoryInfoSave getGameStoryInfoSave(){
		if(mInstance == null){
			mInstance = GameInfoManager.getInst();
		}
		
		
		if(mInstance.mGameStoryInfo == null){
			mInstance.mGameStoryInfo = new GameStoryInfoSave();
			
		}
		
		return mInstance.mGameStoryInfo;
	}
	public static final void saveGameStoryInfoSave(){
		if(mInstance == null){
			mInstance = GameInfoManager.getInst();
		}
		
		
		if(mInstance.mGameStoryInfo == null){
			mInstance.mGameStoryInfo = new GameStoryInfoSave();
			
		}
		
		mInstance.saveGameState(mInstance.mGameStoryInfo);
	}
	public static final void loadGameStoryInfoSave(){
		if(mInstance == null){
			mInstance = GameInfoManager.getInst();
		}
		
		
		mInstance.mGameStoryInfo = new GameStoryInfoSave();
		String fileName = mInstance.mGameStoryInfo.filename;
		
		mInstance.mGameStoryInfo = (GameStoryInfoSave)mInstance.loadGameState(fileName);
		if(mInstance.mGameStoryInfo == null){
			mInstance.mGameStoryInfo = new GameStoryInfoSave();
		}
	}
	
	
	public static final GameTimeBattleInfoSave getGameTimeBattleInfo(){
		
		if(mInstance == null){
			mInstance = GameInfoManager.getInst();
		}
		
		
		if(mInstance.mGameTimeBattleInfo == null){
			mInstance.mGameTimeBattleInfo = new GameTimeBattleInfoSave();
			
		}
		
		return mInstance.mGameTimeBattleInfo;
	}
	public static final void saveGameTimeBattleInfo(){
		if(mInstance == null){
			mInstance = GameInfoManager.getInst();
		}
		
		
		if(mInstance.mGameTimeBattleInfo == null){
			mInstance.mGameTimeBattleInfo = new GameTimeBattleInfoSave();
			
		}
		
		mInstance.saveGameState(mInstance.mGameTimeBattleInfo);
	}
	public static final void loadGameTimeBattleInfo(){
		if(mInstance == null){
			mInstance = GameInfoManager.getInst();
		}
		
		
		mInstance.mGameTimeBattleInfo = new GameTimeBattleInfoSave();
		String fileName = mInstance.mGameTimeBattleInfo.filename;
		
		mInstance.mGameTimeBattleInfo = (GameTimeBattleInfoSave)mInstance.loadGameState(fileName);
		if(mInstance.mGameTimeBattleInfo == null){
			mInstance.mGameTimeBattleInfo = new GameTimeBattleInfoSave();
		}
	}
	
	public static final GameFreePlayInfoSave getGameFreePlayInfo(){
		
		if(mInstance == null){
			mInstance = GameInfoManager.getInst();
		}
		
		
		if(mInstance.mGameFreePlayInfo == null){
			mInstance.mGameFreePlayInfo = new GameFreePlayInfoSave();
			
		}
		
		return mInstance.mGameFreePlayInfo;
	}
	public static final void saveGameFreePlayInfo(){
		if(mInstance == null){
			mInstance = GameInfoManager.getInst();
		}
		
		
		if(mInstance.mGameFreePlayInfo == null){
			mInstance.mGameFreePlayInfo = new GameFreePlayInfoSave();
			
		}
		
		mInstance.saveGameState(mInstance.mGameFreePlayInfo);
	}
	public static final void loadGameFreePlayInfo(){
		if(mInstance == null){
			mInstance = GameInfoManager.getInst();
		}
		
		
		mInstance.mGameFreePlayInfo = new GameFreePlayInfoSave();
		String fileName = mInstance.mGameFreePlayInfo.filename;
		
		mInstance.mGameFreePlayInfo = (GameFreePlayInfoSave)mInstance.loadGameState(fileName);
		if(mInstance.mGameFreePlayInfo == null){
			mInstance.mGameFreePlayInfo = new GameFreePlayInfoSave();
		}
	}
	
	
	public static final GameSurvivalInfoSave getGameSurvivalInfo(){
		
		if(mInstance == null){
			mInstance = GameInfoManager.getInst();
		}
		
		
		if(mInstance.mGameSurvivalInfo == null){
			mInstance.mGameSurvivalInfo = new GameSurvivalInfoSave();
			
		}
		
		return mInstance.mGameSurvivalInfo;
	}
	public static final void saveGameSurvivalInfo(){
		if(mInstance == null){
			mInstance = GameInfoManager.getInst();
		}
		
		
		if(mInstance.mGameSurvivalInfo == null){
			mInstance.mGameSurvivalInfo = new GameSurvivalInfoSave();
			
		}
		
		mInstance.saveGameState(mInstance.mGameSurvivalInfo);
	}
	public static final void loadGameSurvivalInfo(){
		if(mInstance == null){
			mInstance = GameInfoManager.getInst();
		}
		
		
		mInstance.mGameSurvivalInfo = new GameSurvivalInfoSave();
		String fileName = mInstance.mGameSurvivalInfo.filename;
		
		mInstance.mGameSurvivalInfo = (GameSurvivalInfoSave)mInstance.loadGameState(fileName);
		if(mInstance.mGameSurvivalInfo == null){
			mInstance.mGameSurvivalInfo = new GameSurvivalInfoSave();
		}
	}


	/**
	 * Returns null when no file with this name exists; otherwise the loaded object is cast to
	 * GameSaveState, and the caller casts it again to the specific type, so a file holding another
	 * type throws ClassCastException.
	 */
	public GameSaveState loadGameState(String filename){		
		
		if(PrivateFileLoader.fileExists(filename) == false){
			return null;
		}
		return (GameSaveState)PrivateFileLoader.loadObjFromFile(filename);
	}
	/**
	 * The record must not be null, since its filename is read to pick the target file.
	 */
	public void saveGameState(GameSaveState gameSaveStateClass){
		PrivateFileLoader.saveObjToFile(gameSaveStateClass.filename, gameSaveStateClass);
	}
	
}
