/*
 * Runs one snake game session as a lazily created singleton. initGame or restart resets speeds,
 * loads the saved info and pauses play. update then runs the start countdown, eases the player
 * speed toward its target and advances the timers, player, world and items, and in modes 0 and 3
 * ends the level on time-out. Picking an item is applied when its EVENT_TYPE_ON_PICK event is
 * removed. Timed effects are queued through useItem: onAdd raises an active counter, onRemove
 * lowers it, and both recompute PlayerSpeedScaleNext and GameSpeed through
 * updatePlayerInfoByState. initGame must run before update, the rotate methods or any event,
 * because they read mSnakePlayer without a null check.
 */
package com.fensatec.game;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.math.MathLib;
import com.zenneTia.sound.SoundManager;
import com.zenneTia.utils.events.GameEventInfo;
import com.zenneTia.utils.events.GameEventListener;
import com.fensatec.GameMenu;
import com.fensatec.ScreenGame;
import com.fensatec.billboard.Sprite3DBase;
import com.fensatec.game.player.SnakePlayer;
import com.fensatec.game.player.SnakePlayerInfo;
import com.fensatec.game_save_states.GameInfoManager;
import com.fensatec.menu.GLSnakeHUDIcon;
import com.fensatec.scene.world.GameWorld;
import com.fensatec.scene.world.WorldItemInfo;
import com.fensatec.scene.world.WorldItemsStoryMode;
import com.fensatec.scene.world.WorldItemsSurvivalMode;
import com.fensatec.scene.world.WorldItemsTimeBattleMode;

import javax.microedition.khronos.opengles.GL10;

/**
 * Each event is queued with addEvent(this, ...), so onAdd handles its start and onRemove its end;
 * paired effects such as item usage are started in one and undone in the other.
 */
public final class GameLogic implements GameEventListener {

	/**
	 * Event IDs stored in GameEventInfo.eventID; onAdd and onRemove both switch on them, so each
	 * value must stay distinct.
	 */
	public static final int	EVENT_TYPE_ON_PICK					= 1;
	public static final int	EVENT_TYPE_ON_PICK_SHOW_HALO		= 2;
	public static final int	EVENT_TYPE_ON_USE_ITEM				= 3;
	public static final int	EVENT_TYPE_ON_DIE					= 4;
	public static final int	EVENT_TYPE_ON_HIT_WALL				= 5;
	public static final int	EVENT_TYPE_ON_HIT_BODY				= 6;
	public static final int	EVENT_TYPE_ON_CHANGE_DIR			= 7;
	public static final int	EVENT_TYPE_GAME_START_COUNTING		= 8;
	public static final int EVENT_TYPE_ON_PLAYER_ADD_POINTS		= 9;
	public static final int EVENT_TYPE_ON_PLAYER_ADD_TIME_SURVIVAL	= 10;
	public static final int EVENT_TYPE_ON_SHOW_SUMMARY_SCREEN	= 11;

	private static final int	SECOND									= 1000;

	/**
	 * Durations in milliseconds, passed as the event delay to addEvent.
	 */
	public static final int		USE_TIME_SHOW_HALO_ON_PICK				= 1000;

	/**
	 * Effect durations in milliseconds; useItem uses each one both as the event delay and as
	 * item.mShowTimeInHud, and some item cases pass twice the value.
	 */
	public static final int		USE_TIME_ITEM_FOG						= 20000;
	public static final int		USE_TIME_ITEM_TIME_SLOW_DOWN			= 30000;
	public static final int		USE_TIME_ITEM_TIME_SPEED_UP				= 30000;
	public static final int		USE_TIME_ITEM_PLAYER_SLOW_DOWN			= 15000;
	public static final int		USE_TIME_ITEM_PLAYER_SPEED_UP			= 15000;
	public static final int		USE_TIME_ITEM_CONFUSED					= 30000;
	public static final int		USE_TIME_ITEM_OBSCALE					= 2000;
	public static final int		USE_TIME_ITEM_SUPER_DEFENCE				= 40000;
	public static final int		USE_TIME_ITEM_SWEET_DREAM				= 40000;
	public static final int		USE_TIME_ITEM_NIGHTMARE					= 40000;

	/**
	 * Lifetimes of the HUD score and time animations; each is used both for the icon and for the
	 * delay of the matching event.
	 */
	public static final int		USE_TIME_ADD_POINT_ANIMATE				= 2000;
	public static final int		USE_TIME_ADD_TIME_SURVIVAL_ANIMATE		= 2000;

	public static final float	GAME_SPEED_NORMAL						= 1.0f;
	public static final float	PLAYER_SPEED_NORMAL						= 1.0f;

	/**
	 * Current player speed factor; update moves it toward PlayerSpeedScaleNext, rising gradually
	 * but dropping at once.
	 */
	public static float			PlayerSpeedScale						= PLAYER_SPEED_NORMAL;
	/**
	 * Target player speed, rebuilt from scratch by updatePlayerInfoByState each time the player
	 * state changes.
	 */
	public static float			PlayerSpeedScaleNext					= PlayerSpeedScale;
	/**
	 * Factor applied to frame time for the game timer, the world and the items; time effects set
	 * it to 0.75 or 1.5, and to 1.125 when both are active.
	 */
	public static float			GameSpeed								= GAME_SPEED_NORMAL;

	/**
	 * Rise of PlayerSpeedScale per millisecond: at dt 16 it grows 0.008 per frame, so going from
	 * 1.3 to 1.95 takes 0.65 / 0.0005 = 1300 ms.
	 */
	public static final float	SPEED_UP_VALUE_IN_ONE_MS				= 0.0005f;

	public static final float	PLAYER_SPEED_UP_BUTTON_PERCENT			= 1.0f;
	/**
	 * Multipliers used by updatePlayerInfoByState; the _MAX variants replace the plain player ones
	 * only while nightmare alone is active.
	 */
	public static final float	SCALE_TIME_SPEED_UP						= 1.5f;
	public static final float	SCALE_PLAYER_SPEED_UP					= 1.5f;
	public static final float	SCALE_PLAYER_SLOWN_DOWN					= 0.75f;
	public static final float	SCALE_PLAYER_SLOWN_DOWN_MAX				= 0.5f;
	public static final float	SCALE_PLAYER_SPEED_UP_MAX				= 1.5f;
	public static final float	SCALE_TIME_SLOWN_DOWN					= 0.75f;
	public static final float	SCALE_SPEED_UP_BUTTON					= 1.5f;

	/**
	 * Bound passed to MathLib.random in getRandomScorePoints.
	 */
	public static final int	MAX_SCORE_RANDOM_POINTS							= 100;
	
	private static GameLogic	mInstance							= null;

	/**
	 * Created on first call; free() clears mInstance, so the next call builds a new GameLogic
	 * whose mSnakePlayer stays null until initGame runs.
	 */
	public static final GameLogic getIns() {
		if (mInstance == null) {
			mInstance = new GameLogic();
		}

		return mInstance;
	}

	/**
	 * Created by initGame and released by free; most methods here use it without checking for
	 * null.
	 */
	public SnakePlayer	mSnakePlayer						= null;
	/**
	 * When true, update skips the game timer, player, world, items and HUD time checks, but still
	 * runs the countdown, the speed easing and the event manager.
	 */
	public boolean		mPauseGameplay						= false;
	/**
	 * Fetched lazily from GameWorld.getIns() in update; initGame clears it so the new world is
	 * fetched on the next frame.
	 */
	private GameWorld		mWorld								= null;
	/**
	 * Set when a countdown restarts after a lost life, so the end of that countdown keeps the
	 * running GameTimer instead of resetting it; cleared when the countdown ends.
	 */
	private boolean		countingFromPlayerDie				= false;
	/**
	 * Flat bonus added after all multipliers in updatePlayerInfoByState; addSurvivalTime sets it
	 * to 0.01 per eaten item, and init and restart clear it.
	 */
	public static float ADDITIONA_PLAYER_SPEED_UP = 0;
	
	// ----------------------------------------------------------
	public void restart() {
		// Resets a running session while keeping the existing player and world objects: it clears
		// pending events, reloads the saved info, resets the timers, world, player info and fade,
		// then recomputes speeds and restarts the countdown.
		ADDITIONA_PLAYER_SPEED_UP = 0;
		
		GameWorld.mEventManager.clearEventsList();
		mPauseGameplay = false;

		PlayerSpeedScale = GameLogic.getSnakeSpeedScaleByGameDifficulty();
		PlayerSpeedScaleNext = GameLogic.getSnakeSpeedScaleByGameDifficulty();

		// data
		GameInfoManager.loadGamePlayerAchievementsInfoSave();
		GameInfoManager.loadGlobalMenuInfo();
		
		GameInfoManager.loadGameStoryInfoSave();
		GameInfoManager.loadGameTimeBattleInfo();
		GameInfoManager.loadGameFreePlayInfo();
		GameInfoManager.loadGameSurvivalInfo();

		// Clears the pick history, so the fast-pick achievements only measure picks from this
		// session.
		GameItemPickUpTimer.reset();
		
		GameTimer.reset();
		if (mWorld != null) {
			mWorld.restart();
		}
		
		if (mSnakePlayer != null) {
			mSnakePlayer.resetGameInfo();
		}
		
		if (ScreenGame.mFadeRect != null) {
			ScreenGame.mFadeRect.clearFade();
		}
		
		updatePlayerInfoByState();
		
		GameMenu.reset();
		
		ScreenGame.mCountingFont.restart();
		
		// Gameplay stays paused from here until update sees the countdown play its final sound.
		mPauseGameplay = true;
		
		GameMenu.updateIconTime();
		GameMenu.updateScoredLabel();
		
		GameMenu.setRenderHaloTexture(1, 1, 1, 100, false);
	}

	public void initGame() {
		// Builds a new session with a new SnakePlayer. Unlike restart, it does not reset the
		// world, the timers or the fade here.
		ADDITIONA_PLAYER_SPEED_UP = 0;
		// a new world is being built: update() fetches it instead of a freed one
		mWorld = null;
		
		PlayerSpeedScale = GameLogic.getSnakeSpeedScaleByGameDifficulty();
		PlayerSpeedScaleNext = GameLogic.getSnakeSpeedScaleByGameDifficulty();
			
		// data
		GameInfoManager.loadGamePlayerAchievementsInfoSave();
		GameInfoManager.loadGlobalMenuInfo();
		
		GameInfoManager.loadGameStoryInfoSave();
		GameInfoManager.loadGameTimeBattleInfo();
		GameInfoManager.loadGameFreePlayInfo();
		GameInfoManager.loadGameSurvivalInfo();

		GameWorld.mEventManager.clearEventsList();
		// The player must exist before updatePlayerInfoByState, which reads its game info.
		mSnakePlayer = new SnakePlayer();
		
		updatePlayerInfoByState();

		GameMenu.updateScoredLabel();
		
		ScreenGame.mCountingFont.restart();
		mPauseGameplay = true;

		GameMenu.setRenderHaloTexture(1, 1, 1, 100, false);
	}

	public void free() {
		// Releases the player and the current GameWorld, then drops the singleton; this instance
		// must not be used afterwards, because its methods need mSnakePlayer.
		if (mSnakePlayer != null) {
			mSnakePlayer.free();
			mSnakePlayer = null;
		}

		// free world
		GameWorld world = GameWorld.getIns();
		if (world != null) {
			world.free();
		}
		mInstance = null;
	}

	// ----------------------------------------------------------
	public void update(int dt) {
		// The game-time delta is dt scaled by GameSpeed. The int copy truncates, so at dt 17 and
		// GameSpeed 1.5 the float is 25.5 but the int is 25. The countdown, the snake player, the
		// event manager and the speed easing use raw dt instead.
		int dtGame = (int) (dt * GameSpeed);
		float dtGamef = dt * GameSpeed;

		// Picks up the world after initGame has cleared mWorld.
		if (mWorld == null) {
			mWorld = GameWorld.getIns();
		}

		// The level timer only advances while unpaused, so countdown time is not counted.
		if (!mPauseGameplay) {
			GameTimer.tick(dtGamef);
		}

		// Countdown phase: with no counting font there is nothing to wait for, and play unpauses
		// at once.
		if (!GameCountDown.isCountingFinished) {
			if (ScreenGame.mCountingFont != null) {
				ScreenGame.mCountingFont.update(dt);

				int soundToPlay = ScreenGame.mCountingFont.getSoundToPlay();

				// 0: no sound, 2: count down tick, otherwise the final count
				if (soundToPlay != 0) {
					if (soundToPlay == 2) {
						mSnakePlayer.playSoundCountDown_321();
					} else {
						mSnakePlayer.playSoundCountDown_0();

						// The first countdown of a session starts the level timer from zero; a
						// countdown after a lost life keeps the time already elapsed.
						if( !countingFromPlayerDie ) {
							GameTimer.reset();
						}
						
						countingFromPlayerDie = false;
						
						mSnakePlayer.setZeroRotation();
						mPauseGameplay = false;
					}
				}
			} else {
				mPauseGameplay = false;
			}
		}

		if (mSnakePlayer != null) {
			// While the snake turns, updateMinMaxTime is set very high and the view is refreshed
			// every frame; otherwise it follows the speed, for example 2000 × 1.3 = 2600.
			if (mSnakePlayer.isRotatingNow()) {
				GameWorld.updateMinMaxTime = 1000000;
				mWorld.updateView();

			} else {
				GameWorld.updateMinMaxTime = 2000.0f * PlayerSpeedScale;
			}
		}

		// speedup player
		if (PlayerSpeedScaleNext > PlayerSpeedScale) {
			// Easing example: at 1.3 with a target of 1.95 and dt 16, scaleOff is 0.65, which
			// exceeds 0.008, so 0.008 is added; the last step adds only the remainder, so the
			// target is never passed.
			float scaleOff = PlayerSpeedScaleNext - PlayerSpeedScale;
			float timeScaleOff = SPEED_UP_VALUE_IN_ONE_MS * dt;
			
			if( scaleOff > timeScaleOff  ) {
				PlayerSpeedScale += timeScaleOff;
			} else { 
				PlayerSpeedScale += (scaleOff);
			}
		} else if (PlayerSpeedScaleNext < PlayerSpeedScale) {
			// A lower target takes effect immediately, with no easing.
			PlayerSpeedScale = PlayerSpeedScaleNext;
		}
		
		
		// Gets raw dt and runs even while paused, unlike the world and items, which get
		// GameSpeed-scaled time.
		GameWorld.mEventManager.tick(dt);

		if (!mPauseGameplay) {
			GameItemIdleSoundPlayer.update(dtGame);

			mSnakePlayer.update(dt);
			
			mWorld.update(dtGamef);
						
			if (GameWorld.mWorldItems != null) {
				GameWorld.mWorldItems.update(dtGame);
			}

			// update hud
			GameMenu.updateIconTime();
			
			// Time limits for modes 0 and 3: each whole second below 10 plays the count sound, and
			// dropping below 1 second ends the level through sendPlayerDieEvent.
			switch( CurrentMapInfo.currentGameMode ) {
				case 0: {
					int timeLeft = GameTimer.getTimeLeftInSecounds();
					// Read once into oldOne, so the blink update and the sound check in this frame
					// see the same value.
					boolean oldOne = GameTimer.isTimerTickedOneSec();
					
					if( oldOne ) {
						// The time blinks while fewer than 10 seconds are left and is refreshed
						// once per second tick.
						GameMenu.setTimeBlinking( timeLeft < 10 ? true : false );
					}
					
					if( timeLeft < 11 ) {
						
						if( timeLeft < 1 ) {
							sendPlayerDieEvent();
						} else {
							if( oldOne ) {
								mSnakePlayer.playSoundMapTimeOverCount();
							}
						}
					}
				} break;
				
				// Survival mode refreshes the score label and the time icon animation once per
				// second tick, and ends with the summary screen through sendPlayerDieEvent.
				case 3: {
					int timeLeft = GameTimer.getTimeLeftInSecounds();
					boolean oldOne = GameTimer.isTimerTickedOneSec();
										
					if( oldOne ) {
						GameMenu.updateScoredLabel();
						GameMenu.iconTime.setAnimationOn( timeLeft < 10 ? true : false );
					}
					
					if( timeLeft < 11 ) {
						
						if( timeLeft < 1 ) {
							sendPlayerDieEvent();
						} else {
							if( oldOne ) {
								mSnakePlayer.playSoundMapTimeOverCount();
							}
						}
					}
				} break;
			}
		}
		
	}

	public void onRender(GL10 gl) {
		// Renders nothing until update has fetched the world.
		if (mWorld != null) {
			mWorld.onRender(gl);
		}
	}

	// ----------------------------------------------------------
	public void playerUseDoubleSpeed(boolean use) {
		// Pressing the button makes the speed rise gradually through the easing in update;
		// releasing it drops the speed at once.
		mSnakePlayer.mGameInfo.activeButtonSpeedUp = use;
		updatePlayerInfoByState();
	}

	// a confused player gets the opposite directions
	public void playerRotateLeft() {
		// Direction codes passed to setBodyRotDir: 1 left, 2 right, 3 up, 4 down.
		mSnakePlayer.setBodyRotDir(mSnakePlayer.mGameInfo.activeConfused > 0 ? 2 : 1);
	}

	public void playerRotateRight() {
		mSnakePlayer.setBodyRotDir(mSnakePlayer.mGameInfo.activeConfused > 0 ? 1 : 2);
	}

	public void playerRotateUp() {
		mSnakePlayer.setBodyRotDir(mSnakePlayer.mGameInfo.activeConfused > 0 ? 4 : 3);
	}

	public void playerRotateDown() {
		mSnakePlayer.setBodyRotDir(mSnakePlayer.mGameInfo.activeConfused > 0 ? 3 : 4);
	}

	// -------------------------------------------------------------------------------------------------
	// -------------------------------------------------------------------------------------------------
	public static void removeItem(Sprite3DBase.Sprite3D item) {
		// A null item is ignored. Only WorldItemInfo instances are in the world item list, but
		// every item is detached from the idle sound player and deactivated.
		if (item != null) {
			GameItemIdleSoundPlayer.removeItem(item);

			if( item instanceof WorldItemInfo ) {
				GameWorld.mWorldItems.removeItem((WorldItemInfo) item);
			}
			
			item.deactivate();
		}
	}

	// -------------------------------------------------------------------------------------------------
	public void addSurvivalTime() {
		// The cast holds only for survival mode (mode 3), the only mode in which
		// playerPickCurrentItem calls this method.
		WorldItemsSurvivalMode survivalItems = (WorldItemsSurvivalMode) GameWorld.mWorldItems;
		SnakePlayerInfo pi = mSnakePlayer.mGameInfo;
		
		// This method does not recompute the speed itself, so the bonus, for example +0.1 after 10
		// items, takes effect at the next updatePlayerInfoByState call.
		ADDITIONA_PLAYER_SPEED_UP = 0.01f * pi.eatedItemsCount;
		
		// The time added shrinks by 0.3 per eaten item, down to timeBetweenItemsMin: with
		// pickItemTime 20 and 10 items it is (int)17.0 = 17.
		int timeToAdd = (int) (survivalItems.pickItemTime - 0.3f*pi.eatedItemsCount);
		
		if( timeToAdd < (int) survivalItems.timeBetweenItemsMin ) {
			timeToAdd = (int) survivalItems.timeBetweenItemsMin; 
		}
		
		GameMenu.pointsCtrl.addSurvivalIcon(timeToAdd, USE_TIME_ADD_TIME_SURVIVAL_ANIMATE);
		// Survival mode extends the level limit rather than the elapsed counter.
		GameTimer.gameTimeCounterMAXInSec += timeToAdd;

		GameEventInfo eventInfo = GameWorld.mEventManager.getBufferedGameEventInfo();
		eventInfo.eventID = EVENT_TYPE_ON_PLAYER_ADD_TIME_SURVIVAL;
		// onAdd and onRemove have no case for this ID, so the event only sets how long the
		// animation lasts.
		GameWorld.mEventManager.addEvent(this, eventInfo, USE_TIME_ADD_TIME_SURVIVAL_ANIMATE);
	}
	
	public void addTimeBattleEmoticon() {
		// Shows the time-battle icon per pick without changing any time or score.
		GameMenu.pointsCtrl.addTimeBattleIcon( USE_TIME_ADD_TIME_SURVIVAL_ANIMATE );
		
		GameEventInfo eventInfo = GameWorld.mEventManager.getBufferedGameEventInfo();
		eventInfo.eventID = EVENT_TYPE_ON_PLAYER_ADD_TIME_SURVIVAL;
		GameWorld.mEventManager.addEvent(this, eventInfo, USE_TIME_ADD_TIME_SURVIVAL_ANIMATE);
	}
	
	public void addRandomPoints() {
		// The random value picks one of four tiers: 0 to 3 give 25, 50, 75 or 100 points with the
		// matching icon, and any other value adds nothing and shows no icon.
		int pt = MathLib.random(4);
		
		SnakePlayerInfo pi = mSnakePlayer.mGameInfo;
		int pointsToAdd = 0;

		switch (pt) {
			case 0: {
				pointsToAdd = 25;
				GameMenu.pointsCtrl.addIcon(pt, USE_TIME_ADD_POINT_ANIMATE);
				
			} break;
			
			case 1: {
				pointsToAdd = 50;
				GameMenu.pointsCtrl.addIcon(pt, USE_TIME_ADD_POINT_ANIMATE);
			} break;
			
			case 2: {
				pointsToAdd = 75;
				GameMenu.pointsCtrl.addIcon(pt, USE_TIME_ADD_POINT_ANIMATE);
			} break;

			case 3: {
				pointsToAdd = 100;
				GameMenu.pointsCtrl.addIcon(pt, USE_TIME_ADD_POINT_ANIMATE);
			} break;
		}

		// The score is updated before updateIconScore, so the HUD shows the new total.
		pi.levelScore += pointsToAdd;

		GameMenu.updateIconScore();

		// onAdd for this ID plays the money sound and starts the score blinking; onRemove stops
		// the blinking.
		GameEventInfo eventInfo = GameWorld.mEventManager.getBufferedGameEventInfo();
		eventInfo.eventID = EVENT_TYPE_ON_PLAYER_ADD_POINTS;
		GameWorld.mEventManager.addEvent(this, eventInfo, USE_TIME_ADD_POINT_ANIMATE);
	}

	public void addPoints(int hudPointsType) {

		SnakePlayerInfo pi = mSnakePlayer.mGameInfo;
		int pointsToAdd = 0;

		switch (hudPointsType) {
			case 0: {
				pointsToAdd = 25;
				GameMenu.pointsCtrl.addIcon(hudPointsType, USE_TIME_ADD_POINT_ANIMATE);
				
			} break;
			
			case 1: {
				pointsToAdd = 50;
				GameMenu.pointsCtrl.addIcon(hudPointsType, USE_TIME_ADD_POINT_ANIMATE);
			} break;
			
			case 2: {
				pointsToAdd = 75;
				GameMenu.pointsCtrl.addIcon(hudPointsType, USE_TIME_ADD_POINT_ANIMATE);
			} break;

			case 3: {
				pointsToAdd = 100;
				GameMenu.pointsCtrl.addIcon(hudPointsType, USE_TIME_ADD_POINT_ANIMATE);
			} break;
		}

		pi.levelScore += pointsToAdd;

		GameMenu.updateIconScore();

		GameEventInfo eventInfo = GameWorld.mEventManager.getBufferedGameEventInfo();
		eventInfo.eventID = EVENT_TYPE_ON_PLAYER_ADD_POINTS;
		GameWorld.mEventManager.addEvent(this, eventInfo, USE_TIME_ADD_POINT_ANIMATE);
	}

	// -------------------------------------------------------------------------------------------------
	public void playerPickCurrentItem(Sprite3DBase.Sprite3D item) {
		// Applies one pick, called when an EVENT_TYPE_ON_PICK event is removed. It records the
		// pick time, spawns the next item, removes this one, grows the snake, feeds it, checks for
		// level completion, applies the item effect, scores per mode, checks achievements and
		// refreshes the HUD.
		if (item != null) {
			
			// The pick time is recorded first, because checkForAchievementsNow reads these times
			// at the end of this method.
			GameItemPickUpTimer.pickItem(item);
			
			int itemType = item.getItemType();

			// special handling: spawn next object the same time
			// we eated last item
			GameWorld.mWorldItems.spawnNextItem();

			// -1: no points for this item
			int pointsToAdd = -1;

			// remove from view
			removeItem(item);

			// record action
			SnakePlayerInfo playerInfo = mSnakePlayer.mGameInfo;
			// Counted before scoring, so addSurvivalTime already sees this pick in its bonus and
			// time reduction.
			playerInfo.eatedItemsCount++;

			// the length bonuses change the length by themselves
			if (itemType != 11 && itemType != 10) {
				mSnakePlayer.makeSnakeLongerBy(1);
			}

			// -1: nightmare, 0: normal, 1: sweet dream
			int flagDreamNightMareEffect = 0;
			
			// With both nightmare and sweet dream active the flag returns to 0, and items behave
			// as normal.
			if (playerInfo.activeNightmare > 0) {
				--flagDreamNightMareEffect;
			}
			
			if (playerInfo.activeSweetDream > 0) {
				++flagDreamNightMareEffect;
			}

			// Feeding happens before the completion check, so foodEated already includes this
			// item.
			mSnakePlayer.mGameInfo.eatItemIfFood(item);
			
			if( GameWorld.mWorldItems != null ) {
				// Modes 0 and 1 end once foodEated reaches foodRemaining; the summary is queued on
				// the app event manager, and the rest of this pick is still applied.
				switch( CurrentMapInfo.currentGameMode ) {
					case 0: {
						WorldItemsStoryMode story = ((WorldItemsStoryMode)GameWorld.mWorldItems);
						if( mSnakePlayer.mGameInfo.foodEated >= story.foodRemaining ) {
							sendShowSummaryScreen();
						}
					} break;
					
					case 1: {
						WorldItemsTimeBattleMode timebattle = ((WorldItemsTimeBattleMode)GameWorld.mWorldItems);
						if( mSnakePlayer.mGameInfo.foodEated >= timebattle.foodRemaining ) {
							sendShowSummaryScreen();
						}						
					} break;
				}
			}
			
			// show object icon on right up side
			switch (itemType) {
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
					if (item != null) {
						if( item instanceof WorldItemInfo ) {
							GLSnakeHUDIcon hudIcon = ((WorldItemInfo) item).icon;
							if (hudIcon != null && GameMenu.objectRightIcons != null) {
								GameMenu.objectRightIcons.setIcon(hudIcon);
							}
						}
					}
					break;
			}

			// apply effect on player, depending also on the nightmare, sweet
			// dream aspects
			switch (itemType) {
				// ----------------------------------------------------------
				// ----------------------------------------------------------
				case 0: {
					// Values assigned to pointsToAdd are tier indices for addPoints, not scores.
					pointsToAdd = 1;
				}
					break;

				case 1: {
					pointsToAdd = 2;
					mSnakePlayer.makeSnakeLongerBy(1);
				}
					break;

				case 2: {
					pointsToAdd = 3;
					mSnakePlayer.makeSnakeLongerBy(2);
				}

					break;

				// ----------------------------------------------------------
				// ----------------------------------------------------------
				// time slow down
				case 3: {
					pointsToAdd = 0;
				
					switch( flagDreamNightMareEffect ) {
						case 0: {
							useItem(item, USE_TIME_ITEM_TIME_SLOW_DOWN);
						} break;
						
						case 1: {
							useItem(item, USE_TIME_ITEM_TIME_SLOW_DOWN);
						} break;
					}
				}
					break;

				// time speed up
				case 4: {
					pointsToAdd = 0;
				
					switch( flagDreamNightMareEffect ) {
						case -1: {
							useItem(item, USE_TIME_ITEM_TIME_SPEED_UP);
						} break;
						
						case 0: {
							useItem(item, USE_TIME_ITEM_TIME_SPEED_UP);
						} break;
					}
				}
					break;

				// player speed up
				case 6: {
					pointsToAdd = 0;
					
					switch( flagDreamNightMareEffect ) {
						case -1: {
							useItem(item, USE_TIME_ITEM_PLAYER_SPEED_UP);
						} break;
						
						case 0: {
							useItem(item, USE_TIME_ITEM_PLAYER_SPEED_UP);
						} break;
					}
				}
					break;

				// player slow down
				case 7: {
					pointsToAdd = 0;
				
					switch( flagDreamNightMareEffect ) {
						case -1: {
							useItem(item, USE_TIME_ITEM_PLAYER_SLOW_DOWN);
						} break;
						
						case 0: {
							useItem(item, USE_TIME_ITEM_PLAYER_SLOW_DOWN);
						} break;
					}
				}
					break;

				// super defence
				case 9:
					pointsToAdd = 0;
						
					switch( flagDreamNightMareEffect ) {
						case 0: {
							useItem(item, USE_TIME_ITEM_SUPER_DEFENCE);
						} break;
						
						case 1: {
							// Under sweet dream, super defence lasts twice as long, 80000 ms.
							useItem(item, 2*USE_TIME_ITEM_SUPER_DEFENCE);
						} break;
					}
					break;

				case 10: {
					pointsToAdd = 0;
						
					int snakeLen = mSnakePlayer.getSnakeLenFinal();
					
					switch( flagDreamNightMareEffect ) {
						case -1: {
							if (snakeLen == 1) {
								mSnakePlayer.makeSnakeLongerBy(1);
							} else if (snakeLen > 1) {
								mSnakePlayer.makeSnakeLongerBy(snakeLen / 2);
							}
						} break;
						
						case 0: {
							if (snakeLen == 1) {
								mSnakePlayer.makeSnakeShorterBy(1);
							} else if (snakeLen > 1) {
								mSnakePlayer.makeSnakeShorterBy(snakeLen / 2);
							}
						} break;
						
						case 1: {
							mSnakePlayer.makeSnakeShorterBy(snakeLen);
						} break;
					}
				}
					break;

				case 11: {
					pointsToAdd = 0;
						
					int snakeLen = mSnakePlayer.getSnakeLenFinal();
					
					// A length of 0 changes nothing; otherwise the whole length is removed, or
					// with nightmare added.
					if (snakeLen > 0) {

						switch( flagDreamNightMareEffect ) {
							case -1: {
								mSnakePlayer.makeSnakeLongerBy(snakeLen);
							} break;
							
							case 0: {
								mSnakePlayer.makeSnakeShorterBy(snakeLen);
							} break;
							
							case 1: {
								mSnakePlayer.makeSnakeShorterBy(snakeLen);
							} break;
						}
					}
				}
					break;

				// ----------------------------------------------------------
				// ----------------------------------------------------------
				// time change
				case 12: {
					pointsToAdd = 0;

					// In modes 0 to 2 the elapsed counter moves by -15 normally, -25 under sweet
					// dream and +5 under nightmare, and never goes below 0; mode 3 changes the
					// limit instead, by +15, +25 or -5.
					switch (CurrentMapInfo.currentGameMode) {
						case 0:
						case 1:
						case 2:
							switch( flagDreamNightMareEffect ) {
								case -1: {
									GameTimer.gameTimeCounter += 5;
								} break;
								
								case 0: {
									GameTimer.gameTimeCounter -= 15;
								} break;
								
								case 1: {
									GameTimer.gameTimeCounter -= 25;
								} break;
							}
							
							if (GameTimer.gameTimeCounter < 0) {
								GameTimer.gameTimeCounter = 0;
							}
							break;

						case 3:
							switch( flagDreamNightMareEffect ) {
								case -1: {
									GameTimer.gameTimeCounterMAXInSec -= 5;
								} break;
								
								case 0: {
									GameTimer.gameTimeCounterMAXInSec += 15;
								} break;
								
								case 1: {
									GameTimer.gameTimeCounterMAXInSec += 25;
								} break;
							}
							
						break;
					}

					GameMenu.updateIconTime();
				}
					break;

				case 13: {
					pointsToAdd = 1;
						
					// A length of 6 gains 6 normally, gains 12 under nightmare, or loses 3 under
					// sweet dream.
					int snakeLen = mSnakePlayer.getSnakeLenFinal();
					
					switch( flagDreamNightMareEffect ) {
						case -1: {
							mSnakePlayer.makeSnakeLongerBy(snakeLen*2);
						} break;
						
						case 0: {
							mSnakePlayer.makeSnakeLongerBy(snakeLen);
						} break;
						
						case 1: {
							mSnakePlayer.makeSnakeShorterBy( snakeLen / 2);
						} break;
					}
					
				}
					break;

				// ----------------------------------------------------------
				// ----------------------------------------------------------
				// energy
				case 14: {
					pointsToAdd = 0;

					// Nightmare costs one energy and can cost a life; otherwise one energy, or two
					// under sweet dream, is added.
					switch( flagDreamNightMareEffect ) {
						case -1: {
							playerRemoveEnergy();
						} break;
						
						case 0: {
							playerAddEnergy(1);
						} break;
						
						case 1: {
							playerAddEnergy(2);
						} break;
					}
					
				}
					break;

				// life
				case 15: {
					pointsToAdd = 0;

					// Nightmare takes a life and can end the game; otherwise one life, or two
					// under sweet dream, is added.
					switch( flagDreamNightMareEffect ) {
						case -1: {
							playerRemoveLife();
						} break;
						
						case 0: {
							playerAddLife(1);
						} break;
						
						case 1: {
							playerAddLife(2);
						} break;
					}
				}
					break;

				// confused
				case 16:
					pointsToAdd = 3;

					// Confusion lasts 30000 ms, twice as long under nightmare, and is not applied
					// under sweet dream.
					switch( flagDreamNightMareEffect ) {
						case -1: {
							useItem(item, USE_TIME_ITEM_CONFUSED*2);
						} break;
						
						case 0: {
							useItem(item, USE_TIME_ITEM_CONFUSED);
						} break;
					}
					break;

				// nightmare
				case 17:
					pointsToAdd = 3;
					
					// Nightmare can also start again while it is already active, which stacks its
					// counter; it is not applied under sweet dream alone.
					switch( flagDreamNightMareEffect ) {
						case -1:
						case 0: {
							useItem(item, USE_TIME_ITEM_NIGHTMARE);
						} break;
					}
					break;

				// sweet dream
				case 18:
					pointsToAdd = 0;
						
					// Sweet dream is not applied under nightmare alone.
					switch( flagDreamNightMareEffect ) {
						case 0:
						case 1: {
							useItem(item, USE_TIME_ITEM_SWEET_DREAM);
						} break;
					}
					break;

				// fog
				case 19:
					pointsToAdd = 3;
						
					switch( flagDreamNightMareEffect ) {
						case -1: {
							useItem(item, 2*USE_TIME_ITEM_FOG);
						} break;
						
						case 0: {
							useItem(item, USE_TIME_ITEM_FOG);
						} break;
					}
					break;
			}

			// add points to level
			switch (CurrentMapInfo.currentGameMode) {
				case 0:
				case 2:
					if (pointsToAdd > -1) {
						addPoints(pointsToAdd);
					}
					break;
					
				case 1:
					addTimeBattleEmoticon();
					break;
					
				case 3:
					addSurvivalTime();
					break;
			}

			// Runs after all the changes above, so it sees this pick's length and pick time.
			checkForAchievementsNow();
			
			// update level objects info
			GameMenu.updateIconSnakeObjEated();
			GameMenu.updateIconSnakeLength();
		}
	}

	public void checkForAchievementsNow() {
		// Sets the achievement flags during play; they are only turned into gained achievements by
		// checkForAchievementsAtLevelEnd.
		SnakePlayerInfo snakeInfo = mSnakePlayer.mGameInfo;
		
		if( !snakeInfo.achievent16_achieved ) {
			// Flag 16 needs a player speed-up and a time slow-down both active while the speed
			// button is held.
			if( snakeInfo.activePlayerSpeedup > 0 && snakeInfo.activeTimeSlowndown > 0 ) {
				if( snakeInfo.activeButtonSpeedUp ) {
					snakeInfo.achievent16_achieved = true;
				}
			}
		} 
		
		if( !snakeInfo.achievent17_achieved ) {
			int snakeLen = mSnakePlayer.getSnakeLenFinal();
			
			if( snakeLen >= 120 ) {
				snakeInfo.achievent17_achieved = true;
			}
		} 
		
		// Flags 31 to 34 need 3, 4, 5 or 6 picks within 7, 10, 15 or 20 seconds. Any success
		// resets the pick history, so the longer windows checked later in the same call start
		// over.
		if( !snakeInfo.achievent31_achieved ) {
			long time = GameItemPickUpTimer.getTimeMsFromItems( 3 );
			
			if( time > 0 ) {
				if( time < 7000 ) {
					snakeInfo.achievent31_achieved = true;
					GameItemPickUpTimer.reset();
				}
			}
		}
		
		if( !snakeInfo.achievent32_achieved ) {
			long time = GameItemPickUpTimer.getTimeMsFromItems( 4 );
			
			if( time > 0 ) {
				if( time < 10000 ) {
					snakeInfo.achievent32_achieved = true;
					GameItemPickUpTimer.reset();
				}
			}
		}
		
		if( !snakeInfo.achievent33_achieved ) {
			long time = GameItemPickUpTimer.getTimeMsFromItems( 5 );
			
			if( time > 0 ) {
				if( time < 15000 ) {
					snakeInfo.achievent33_achieved = true;
					GameItemPickUpTimer.reset();
				}
			}
		}
		
		if( !snakeInfo.achievent34_achieved ) {
			long time = GameItemPickUpTimer.getTimeMsFromItems( 6 );
			
			if( time > 0 ) {
				if( time < 20000 ) {
					snakeInfo.achievent34_achieved = true;
					GameItemPickUpTimer.reset();
				} 
			}
		}
	}
	
	public void checkForAchievementsAtLevelEnd() {
		// Called from showSummaryScreen. It turns the stored flags and the end-of-level state into
		// achievement IDs.
		SnakePlayerInfo snakeInfo = mSnakePlayer.mGameInfo;
		
		if (snakeInfo.achievent16_achieved) {
			snakeInfo.addNewGainedAchievement(16);
		}
		
		if (snakeInfo.achievent17_achieved) {
			snakeInfo.addNewGainedAchievement(17);
		} else {
			// If flag 17 was not set during play, it is set here without adding achievement 17 in
			// this call.
			int snakeLen = mSnakePlayer.getSnakeLenFinal();
			
			if( snakeLen >= 120 ) {
				snakeInfo.achievent17_achieved = true;
			}
		}

		// Achievement 18 requires exactly 284 elapsed seconds.
		if (GameTimer.getTimeSec() == 284) {
			snakeInfo.addNewGainedAchievement(18);
		}

		// Achievement 21 needs the span the player covered to reach the map size minus 4 on every
		// axis; a 20-cell axis needs a span of at least 16.
		int maxMapXDist = GameWorld.mWorldArea.mSizeX - 4;
		int maxMapYDist = GameWorld.mWorldArea.mSizeY - 4;
		int maxMapZDist = GameWorld.mWorldArea.mSizeZ - 4;

		int maxPlayerXDist = (int) (snakeInfo.maxPlayerPos.x - snakeInfo.minPlayerPos.x);
		int maxPlayerYDist = (int) (snakeInfo.maxPlayerPos.y - snakeInfo.minPlayerPos.y);
		int maxPlayerZDist = (int) (snakeInfo.maxPlayerPos.z - snakeInfo.minPlayerPos.z);

		if (maxPlayerXDist >= maxMapXDist && maxPlayerYDist >= maxMapYDist
				&& maxPlayerZDist >= maxMapZDist) {
			snakeInfo.addNewGainedAchievement(21);
		}

		// Achievements 27 and 28 require exactly 3 body hits or exactly 3 wall hits.
		if (snakeInfo.tailEatCounter == 3) {
			snakeInfo.addNewGainedAchievement(27);
		}

		if (snakeInfo.levelHitWallCounter == 3) {
			snakeInfo.addNewGainedAchievement(28);
		}

		if( snakeInfo.achievent29_achieved ) {
			snakeInfo.addNewGainedAchievement(29);
		}
		
		if( snakeInfo.achievent31_achieved ) {
			snakeInfo.addNewGainedAchievement(31);
		}
		
		if( snakeInfo.achievent32_achieved ) {
			snakeInfo.addNewGainedAchievement(32);
		}
		
		if( snakeInfo.achievent33_achieved ) {
			snakeInfo.addNewGainedAchievement(33);
		}
		
		if( snakeInfo.achievent34_achieved ) {
			snakeInfo.addNewGainedAchievement(34);
		}
		
		// Modes 0 and 1 only. Full clears and no lost lives give achievements 1 to 3 by
		// difficulty, and no lost energy or lives gives 4 to 6. Never picking a timed item gives
		// 19, which useItem rules out; exactly one second left gives 20, a final length under 2
		// gives 26, and ending confused gives 30.
		switch (CurrentMapInfo.currentGameMode) {
			case 0:
			case 1:
				if (snakeInfo.eatedItemsCount >= GameWorld.mWorldItems.itemsCount) {
					snakeInfo.addNewGainedAchievement(48);
				}

				if (snakeInfo.lostLives == 0) {
					switch (CurrentMapInfo.currentDifficulty) {
						case 0:
							snakeInfo.addNewGainedAchievement(1);
							break;

						case 1:
							snakeInfo.addNewGainedAchievement(2);
							break;

						case 2:
							snakeInfo.addNewGainedAchievement(3);
							break;
					}
				}

				if ((snakeInfo.lostEnergy == 0) && (snakeInfo.lostLives == 0)) {
					switch (CurrentMapInfo.currentDifficulty) {
						case 0:
							snakeInfo.addNewGainedAchievement(4);
							break;

						case 1:
							snakeInfo.addNewGainedAchievement(5);
							break;

						case 2:
							snakeInfo.addNewGainedAchievement(6);
							break;
					}
				}

				if (!snakeInfo.pickedLongTimedObject) {
					snakeInfo.addNewGainedAchievement(19);
				}

				if ((GameTimer.getTimeLeftInSecounds() == 1)) {
					snakeInfo.addNewGainedAchievement(20);
				}

				if (mSnakePlayer.getSnakeLenFinal() < 2) {
					snakeInfo.addNewGainedAchievement(26);
				}

				if (snakeInfo.activeConfused > 0) {
					snakeInfo.addNewGainedAchievement(30);
				}

				break;

			default:
				break;
		}
	}

	// ----------------------------------------------------------------
	private void playerAddLife(int add) {
		SnakePlayerInfo playerInfo = mSnakePlayer.mGameInfo;

		// Lives have no upper limit here.
		playerInfo.currentLives += add;

		GameMenu.updateIconEnergy();
	}

	private void playerAddEnergy(int add) {
		SnakePlayerInfo playerInfo = mSnakePlayer.mGameInfo;

		// a full energy bar turns into one more life
		while (add > 0) {
			// Energy stays within 1 to 6: at 6, adding 2 goes to 7, wraps to 1 with one more life,
			// then reaches 2.
			add--;
			
			playerInfo.currentEnergy++;

			if (playerInfo.currentEnergy > 6) {
				playerInfo.currentEnergy = 1;
				playerInfo.currentLives++;
			}
		}

		GameMenu.updateIconEnergy();
	}

	private void sendPlayerDieEvent() {
		// Modes 0 and 1 queue a death event with a 2000 ms delay: onAdd pauses play and plays the
		// game-over sound, and onRemove shows the game-over window. Modes 2 and 3 end with the
		// summary screen instead.
		switch (CurrentMapInfo.currentGameMode) {
			case 0:
			case 1: {
				GameEventInfo eventInfo = GameWorld.mEventManager.getBufferedGameEventInfo();
				eventInfo.eventID = EVENT_TYPE_ON_DIE;
				GameWorld.mEventManager.addEvent(this, eventInfo, 2000);
			} break;
			
			case 2: {
				sendShowSummaryScreen();
			} break;
			
			case 3: {
				sendShowSummaryScreen();
			} break;
		}
	}

	public void sendShowSummaryScreen() {
		// Queued on the AppManager event manager with a 4000 ms delay: onAdd shows the well-done
		// screen, and onRemove opens the summary through showSummaryScreen.
		GameEventInfo eventInfo = AppManager.getIns().mEventManager.getBufferedGameEventInfo();
		eventInfo.eventID = EVENT_TYPE_ON_SHOW_SUMMARY_SCREEN;
		AppManager.getIns().mEventManager.addEvent(this, eventInfo, 4000);
	}
	
	private void playerRemoveEnergy() {
		// Energy below 1 costs a life and refills to 6: energy 1 with 2 lives becomes energy 6
		// with 1 life and a respawn. Losing the last life sends the death event and skips the die
		// sound.
		boolean gameOver = false;

		SnakePlayerInfo playerInfo = mSnakePlayer.mGameInfo;

		playerInfo.currentEnergy--;
		playerInfo.lostEnergy++;

		if (playerInfo.currentEnergy < 1) {
			playerInfo.currentEnergy = 6;
			playerInfo.currentLives--;
			playerInfo.lostLives++;

			if (playerInfo.currentLives < 1) {
				sendPlayerDieEvent();
				gameOver = true;
			} else {
				// Respawn path: the player is repositioned, the countdown restarts with play
				// paused, and countingFromPlayerDie keeps the level timer from being reset when it
				// ends.
				GameWorld.getIns().moveAndPutPlayer();
				
				ScreenGame.mCountingFont.restart();
				
				mPauseGameplay = true;
				countingFromPlayerDie = true;
			}

			if (!gameOver) {
				mSnakePlayer.playSoundDie();
			}
		}

		GameMenu.updateIconEnergy();
	}

	private void playerRemoveLife() {
		boolean gameOver = false;

		SnakePlayerInfo playerInfo = mSnakePlayer.mGameInfo;

		// Takes a life directly and leaves the energy unchanged; the outcome is the same as the
		// life-loss branch of playerRemoveEnergy.
		playerInfo.currentLives--;
		playerInfo.lostLives++;

		if (playerInfo.currentLives < 1) {
			sendPlayerDieEvent();
			gameOver = true;
		} else {
			if (playerInfo.currentLives < 1) {
				sendPlayerDieEvent();
				gameOver = true;
			} else {
				GameWorld.getIns().moveAndPutPlayer();
				
				ScreenGame.mCountingFont.restart();
				
				mPauseGameplay = true;
				countingFromPlayerDie = true;
			}
		}

		if (!gameOver) {
			mSnakePlayer.playSoundDie();
		}

		GameMenu.updateIconEnergy();
	}

	private void onItemStartUsage(Sprite3DBase.Sprite3D item) {
		
		if (item != null) {

			if( item instanceof WorldItemInfo ) {
				WorldItemInfo worldItem = (WorldItemInfo) item;

				if (worldItem.icon != null) {
					if( GameMenu.objectIcons != null ) {
						GameMenu.objectIcons.addItem(worldItem);
					}
				}
			}
			
			SnakePlayerInfo playerInfo = mSnakePlayer.mGameInfo;

			switch (item.getItemType()) {
				case 3: {
					playerInfo.activeTimeSlowndown++;
				}
					break;
					
				case 4: {
					playerInfo.activeTimeSpeedup++;
				}
					break;
					
				case 6: {
					playerInfo.activePlayerSpeedup++;
				}
					break;
					
				case 7: {
					playerInfo.activePlayerSlowndown++;
				}
					break;
					
				case 16: {
					playerInfo.activeConfused++;
					
					// random colour flashes over the screen
					int stepDelay = 5000;
					int restTime = 0;
					
					int steps = USE_TIME_ITEM_CONFUSED - 2000;
					
					restTime = steps%stepDelay;
					
					steps =  steps/stepDelay;
					
					ScreenGame.mFadeRect.clearFade();
					ScreenGame.mFadeRect.setBeginFadeState( 1,0,0,  0, 1000);
					
					for( int i = 0; i < steps; ++i ) {
						float t1 = MathLib.random(255.0f) / 256.0f;
						float t2 = MathLib.random(255.0f) / 256.0f;
						float t3 = MathLib.random(255.0f) / 256.0f;
						
						ScreenGame.mFadeRect.addFadeState( t1,t2,t3,  0.5f, stepDelay );
					}
					
					if( restTime > 0 ) {
						float t1 = MathLib.random(255.0f) / 256.0f;
						float t2 = MathLib.random(255.0f) / 256.0f;
						float t3 = MathLib.random(255.0f) / 256.0f;
						ScreenGame.mFadeRect.addFadeState( t1,t2,t3,  0.5f, restTime );
					}		
					
					ScreenGame.mFadeRect.addFadeState( 1,0,0,  0, 1000 );			
					ScreenGame.mFadeRect.show();
					
				}
					break;
					
				case 9: {
					playerInfo.activeSuperdefence++;
				}
					break;
					
				case 18: {
					playerInfo.activeSweetDream++;
				}
					break;
					
				case 17: {
					playerInfo.activeNightmare++;
				}
					break;
					
				case 19: {
					playerInfo.activeFog++;
					// Fog is switched on for the screen as well as counted.
					GameMenu.mFog.setFogEnable( true );
				}
					break;
			}
		}

		updatePlayerInfoByState();
	}

	private void onItemEndUsage(Sprite3DBase.Sprite3D item) {
	
		if (item != null) {
			SnakePlayerInfo playerInfo = mSnakePlayer.mGameInfo;

			switch (item.getItemType()) {
				case 3: {
					playerInfo.activeTimeSlowndown--;
				}
					break;
					
				case 4: {
					playerInfo.activeTimeSpeedup--;
				}
					break;
					
				case 6: {
					playerInfo.activePlayerSpeedup--;
				}
					break;
					
				case 7: {
					playerInfo.activePlayerSlowndown--;
				}
					break;
					
				case 16: {
					playerInfo.activeConfused--;
					ScreenGame.mFadeRect.clearFade();
				}
					break;
					
				case 9: {
					playerInfo.activeSuperdefence--;
				}
					break;
					
				case 18: {
					playerInfo.activeSweetDream--;
				}
					break;
					
				case 17: {
					playerInfo.activeNightmare--;
				}
					break;
					
				case 19: {
					playerInfo.activeFog--;
					GameMenu.mFog.setFogEnable( false );
				}
					break;
			}
		}

		// Recomputed after the counter drops, so a speed effect ending takes effect at once.
		updatePlayerInfoByState();
	}

	public static final float getSnakeSpeedScaleByGameDifficultySpeedUpButton() {
		// For example 1.3 × 1.5 = 1.95 on difficulty 0.
		return (getSnakeSpeedScaleByGameDifficulty() * SCALE_SPEED_UP_BUTTON);
	}
	
	public static final float getSnakeSpeedScaleByGameDifficulty() {	
		// Difficulty 1 gives 1.4 and 2 gives 1.5; any other value keeps 1.3.
		float scale = 1.3f;
		
		switch( CurrentMapInfo.currentDifficulty ) {
			case 1: scale = 1.4f; break;
			case 2: scale = 1.5f; break;
		}
				
		return scale;
	}
	
	public static final void updatePlayerInfoByState() {
		// Rebuilds the target as base × button × slow-downs × speed-ups + bonus. For example,
		// difficulty 1 (1.4), the button (2.1), one slow-down (1.575) and a 0.1 survival bonus
		// give 1.675. Under sweet dream alone, neither slow-downs nor speed-ups are applied.
		SnakePlayerInfo playerInfo = getIns().mSnakePlayer.mGameInfo;

		GameSpeed = GAME_SPEED_NORMAL;
		PlayerSpeedScaleNext = getSnakeSpeedScaleByGameDifficulty();
		
		if (playerInfo.activeButtonSpeedUp) {
			PlayerSpeedScaleNext *= SCALE_SPEED_UP_BUTTON;
		}

		// -1: nightmare, 0: normal, 1: sweet dream
		int flagDreamNightMareEffect = 0;
		
		if (playerInfo.activeNightmare > 0) {
			--flagDreamNightMareEffect;
		}
		
		if (playerInfo.activeSweetDream > 0) {
			++flagDreamNightMareEffect;
		}
		
		switch( flagDreamNightMareEffect ) {
			case -1: {
				if (playerInfo.activePlayerSlowndown > 0) {
					// Slow-downs compound by power: under nightmare two of them give 0.5² = 0.25,
					// and in normal state 0.75² = 0.5625.
					float scale = (float) Math.pow(SCALE_PLAYER_SLOWN_DOWN_MAX, playerInfo.activePlayerSlowndown);
					
					PlayerSpeedScaleNext *= scale;
				}

				if (playerInfo.activePlayerSpeedup > 0) {
					// Speed-ups scale linearly with their count: two in normal state give 1.5 × 2
					// = 3.0.
					float scale = SCALE_PLAYER_SPEED_UP_MAX;
					scale *= playerInfo.activePlayerSpeedup;
					
					PlayerSpeedScaleNext *= scale;
				}
			} break;
			
			case 0: {
				if (playerInfo.activePlayerSlowndown > 0) {
					float scale = (float) Math.pow(SCALE_PLAYER_SLOWN_DOWN, playerInfo.activePlayerSlowndown);
					
					PlayerSpeedScaleNext *= scale;
				}

				if (playerInfo.activePlayerSpeedup > 0) {
					float scale = SCALE_PLAYER_SPEED_UP;
					scale *= playerInfo.activePlayerSpeedup;
					
					PlayerSpeedScaleNext *= scale;
				}
			}
			break;
		}
		
		// The bonus is added after the multipliers, so it is not scaled by them.
		PlayerSpeedScaleNext += ADDITIONA_PLAYER_SPEED_UP;
		
		// Time effects do not stack by count: any number of slow-downs gives 0.75, and both kinds
		// together give 1.125.
		if (playerInfo.activeTimeSlowndown > 0) {
			GameSpeed *= SCALE_TIME_SLOWN_DOWN;
		}

		if (playerInfo.activeTimeSpeedup > 0) {
			GameSpeed *= SCALE_TIME_SPEED_UP;
		}
		
		SoundManager sm = SoundManager.getInstance();		
		// The sound playback rate follows the game speed.
		sm.setGlobalSoundsRate( GameSpeed );
	}

	public int getRandomScorePoints() {
		// Draws from MathLib.random with MAX_SCORE_RANDOM_POINTS as the bound.
		return MathLib.random( MAX_SCORE_RANDOM_POINTS );
	}

	private void useItem(	Sprite3DBase.Sprite3D item,
								int timedelay) {
		// Schedules a timed effect: onAdd starts it through onItemStartUsage and onRemove ends it.
		// Marking pickedLongTimedObject here rules out achievement 19.
		GameEventInfo eventInfo = GameWorld.mEventManager.getBufferedGameEventInfo();
		eventInfo.eventID = EVENT_TYPE_ON_USE_ITEM;
		eventInfo.eventObject = item;
		
		item.mShowTimeInHud = timedelay;
		
		mSnakePlayer.mGameInfo.pickedLongTimedObject = true;

		GameWorld.mEventManager.addEvent(this, eventInfo, timedelay);
	}

	private void showHalo(int timedelay) {
		// Passes half the delay to the halo, 500 ms for USE_TIME_SHOW_HALO_ON_PICK; onRemove of
		// this event switches the halo off again.
		GameEventInfo eventInfo = GameWorld.mEventManager.getBufferedGameEventInfo();
		eventInfo.eventID = EVENT_TYPE_ON_PICK_SHOW_HALO;
		GameMenu.setRenderHaloTexture(1, 1, 1, (timedelay / 2), true);
		GameWorld.mEventManager.addEvent(this, eventInfo, timedelay);
	}

	// ----------------------------------------------------------
	@Override
    public void onAdd( GameEventInfo event ) {
		SnakePlayerInfo playerInfo = mSnakePlayer.mGameInfo;

		switch( event.eventID ) {
			// The start of a pick only plays the sound and the head animation; the pick itself is
			// applied in onRemove.
			case EVENT_TYPE_ON_PICK: {
				mSnakePlayer.playSoundPick();
				mSnakePlayer.setHeadAnimation(SnakePlayer.SNAKE_ANIM_PICK_ID);
			} break;

			case EVENT_TYPE_ON_USE_ITEM: {
				onItemStartUsage((Sprite3DBase.Sprite3D) event.eventObject);
			} break;

			case EVENT_TYPE_ON_DIE: {

				switch( CurrentMapInfo.currentGameMode ) {
					// The red fade is shown only if the level is not complete, so a death that
					// coincides with eating the last food shows none.
					case 0: {
						WorldItemsStoryMode story = ((WorldItemsStoryMode)GameWorld.mWorldItems);
						if( GameWorld.mWorldItems != null ) {
							if( mSnakePlayer.mGameInfo.foodEated < story.foodRemaining ) {
								ScreenGame.mFadeRect.clearFade();
								
								{
									ScreenGame.mFadeRect.setBeginFadeState(1,0,0,	0, 2000);
									ScreenGame.mFadeRect.addFadeState(1,0,0,0.5f, 	1000);
								}
								
								ScreenGame.mFadeRect.show();
							}
						}
					} break;
					
					case 1: {
						WorldItemsTimeBattleMode timebattle = ((WorldItemsTimeBattleMode)GameWorld.mWorldItems);
						
						if( GameWorld.mWorldItems != null ) {
							if( mSnakePlayer.mGameInfo.foodEated < timebattle.foodRemaining ) {
								ScreenGame.mFadeRect.clearFade();
								
								{
									ScreenGame.mFadeRect.setBeginFadeState(1,0,0,	0, 2000);
									ScreenGame.mFadeRect.addFadeState(1,0,0,0.5f, 	1000);
								}
								
								ScreenGame.mFadeRect.show();
							}
						}
					} break;
				}
				
				// Play pauses in every mode.
				mSnakePlayer.playSoundGameOver();
				mPauseGameplay = true;
			} break;

			case EVENT_TYPE_ON_HIT_WALL: {
				// No red flash while confused, so the confusion colour sequence in mFadeRect is
				// not cleared.
				if( playerInfo.activeConfused == 0 ) {
					ScreenGame.mFadeRect.clearFade();
					
					ScreenGame.mFadeRect.setBeginFadeState(1,0,0,	0, 500);
					ScreenGame.mFadeRect.addFadeState(1,0,0,	0.5f, 500);
					ScreenGame.mFadeRect.addFadeState(1,0,0,	0.0f, 0);
	
					ScreenGame.mFadeRect.show();
				}
				
				mSnakePlayer.hitWall();
				
				AppManager.vibrate(300);
				
				// The hit counter rises even under super defence, which only blocks the penalty.
				mSnakePlayer.mGameInfo.levelHitWallCounter++;
	
				// The wall penalty depends on difficulty: 0 costs one energy, 1 costs two, and 2
				// costs a life.
				if( playerInfo.activeSuperdefence == 0 ) {
					switch (CurrentMapInfo.currentDifficulty) {
						case 0:
							playerRemoveEnergy();
							break;
	
						case 1:
							playerRemoveEnergy();
							playerRemoveEnergy();
							break;
	
						case 2:
							playerRemoveLife();
							break;
					}
				}
			} break;

			case EVENT_TYPE_ON_HIT_BODY: {
				if( playerInfo.activeConfused == 0 ) {
					ScreenGame.mFadeRect.clearFade();
					
					ScreenGame.mFadeRect.setBeginFadeState(1,0,0,	0, 500);
					ScreenGame.mFadeRect.addFadeState(1,0,0,	0.5f, 500);
					ScreenGame.mFadeRect.addFadeState(1,0,0,	0.0f, 0);
	
					ScreenGame.mFadeRect.show();
				}
				
				mSnakePlayer.hitWall();

				mSnakePlayer.mGameInfo.tailEatCounter++;
				
				AppManager.vibrate(300);
				
				// The body-hit penalty depends on difficulty: 0 costs one energy, and 1 and 2 each
				// cost a life.
				if( playerInfo.activeSuperdefence == 0 ) {
					switch (CurrentMapInfo.currentDifficulty) {
						case 0:
							playerRemoveEnergy();
							break;
	
						case 1:
							playerRemoveLife();
							break;
	
						case 2:
							playerRemoveLife();
							break;
					}
				}		
			} break;

			case EVENT_TYPE_ON_CHANGE_DIR: {
				mSnakePlayer.playSoundOnChangeDir();
			} break;
			
			case EVENT_TYPE_ON_PLAYER_ADD_POINTS: {
				mSnakePlayer.playSoundEarnMoney();
				GameMenu.setScoreBlinking(true);
			} break;
			
			case EVENT_TYPE_ON_SHOW_SUMMARY_SCREEN: {
				ScreenGame.showWellDone();
				
				SoundManager sm = SoundManager.getInstance();
				if( sm != null ) {
					// The sound rate is reset from any time effect before the level ends.
					sm.setGlobalSoundsRate( 1.0f );
				}
				
				// Colour components as fractions of 256.
				float r = 136 / 256.0f;
				float g = 172 / 256.0f;
				float b = 4 / 256.0f;
				
				GameMenu.setRenderHaloTexture(r, g, b, 3500, true);
				
				ScreenGame.mFadeRect.clearFade();
					
				ScreenGame.mFadeRect.setBeginFadeState(r,g,b,	0, 4000);
				ScreenGame.mFadeRect.addFadeState(r,g,b,		0.4f, 10);
	
				ScreenGame.mFadeRect.show();
				
				mSnakePlayer.playSoundNextLevel();
				mPauseGameplay = true;
			} break;
		}
	}

	
	// ----------------------------------------------------------
	@Override
	public void onRemove( GameEventInfo event ) {
		switch( event.eventID ) {
			case EVENT_TYPE_ON_PICK: {
				mSnakePlayer.setHeadAnimation(SnakePlayer.SNAKE_ANIM_IDLE_ID);
				
				// Applies the pick, then shows the halo, and plays the item's own sound only if it
				// is pickable.
				if( event.eventObject != null && event.eventObject instanceof Sprite3DBase.Sprite3D ) {
					playerPickCurrentItem((Sprite3DBase.Sprite3D) event.eventObject);
					showHalo( USE_TIME_SHOW_HALO_ON_PICK );
					
					Sprite3DBase.Sprite3D item = (Sprite3DBase.Sprite3D) event.eventObject;
					
					if( item != null && item.isPickable ) {
						item.playOnPickSound();
					}
				}
			} break;

			case EVENT_TYPE_ON_PICK_SHOW_HALO: {
				GameMenu.setRenderHaloTexture( 1, 1, 1, 500, false );
			} break;

			case EVENT_TYPE_ON_USE_ITEM: {
				onItemEndUsage((Sprite3DBase.Sprite3D) event.eventObject);
			} break;

			case EVENT_TYPE_ON_DIE: {
				GameMenu.showGameOverWindow();
			} break;

			case EVENT_TYPE_ON_HIT_WALL: {
				// If the snake is still blocked on every side when the hit event ends, it loses
				// another life.
				if( mSnakePlayer.snakeBlockedInAllDirections() ) {
					playerRemoveLife();
				}
			} break;
			
			case EVENT_TYPE_ON_HIT_BODY: {
				if( mSnakePlayer.snakeBlockedInAllDirections() ) {
					playerRemoveLife();
				}
			} break;
			
			case EVENT_TYPE_ON_PLAYER_ADD_POINTS: {
				GameMenu.setScoreBlinking(false);
			} break;
			
			case EVENT_TYPE_ON_SHOW_SUMMARY_SCREEN: {
				showSummaryScreen();
			} break;
		}
	}
	
	/**
	 * No per-tick handling: the events here act only when added and removed.
	 */
	@Override
	public void onTick( GameEventInfo event ) {
		
	}
	
	// ----------------------------------------------------------
	public final void showSummaryScreen() {
		// Hides the well-done image, then computes the end-of-level achievements before the
		// summary window is shown.
		ScreenGame.wellDoneImageVisible = false;
		
		checkForAchievementsAtLevelEnd();

		GameMenu.showSummaryWindow();
	}
}
