/*
 * Runs the in-game HUD screen for the snake game. onLoad builds the icons, labels, buttons,
 * arrows, halo and fog, places them in left-hand rows, and shows or hides them according to
 * CurrentMapInfo.currentGameMode. The widgets live in static fields, so other game code can
 * refresh the HUD through the static update methods and show the summary or game-over windows.
 * onUpdate and onRender drive the radar and fog by hand. onControlChange passes touch input to
 * GameLogic or opens the pause window. onLoad has to run before the static helpers that
 * dereference labels without a null check, and controlArrows has to exist before initRadar is
 * called.
 */
package com.fensatec;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFont;
import com.zenneTia.gl.font.GLFontManager;
import com.zenneTia.gl.font.GLFontString;
import com.zenneTia.input.InputEvent;
import com.zenneTia.m_welder.WelderSprite2D;
import com.zenneTia.menu.GLWndScreensManager;
import com.zenneTia.menu.base.GLBaseMenuScreen;
import com.zenneTia.menu.base.GLControl;
import com.fensatec.game.CurrentMapInfo;
import com.fensatec.game.GameLogic;
import com.fensatec.game.GameRadar;
import com.fensatec.game.GameTimer;
import com.fensatec.game.fog_in_game.GameFogEgypt;
import com.fensatec.game.fog_in_game.GameFogKidroom;
import com.fensatec.game.fog_in_game.GameFogLava;
import com.fensatec.game.fog_in_game.GameFogRiver;
import com.fensatec.game.fog_in_game.GameFogSpaceship;
import com.fensatec.game.fog_in_game.IGameFog;
import com.fensatec.game.player.SnakePlayer;
import com.fensatec.game_save_states.GameFreePlayInfoSave;
import com.fensatec.game_save_states.GameInfoManager;
import com.fensatec.game_save_states.GameTimeBattleInfoSave;
import com.fensatec.menu.GLSnakeHUDAnimatedIcon;
import com.fensatec.menu.GLSnakeHUDArrows;
import com.fensatec.menu.GLSnakeHUDButton;
import com.fensatec.menu.GLSnakeHUDHalo;
import com.fensatec.menu.GLSnakeHUDObjectFastIcons;
import com.fensatec.menu.GLSnakeHUDObjectIcons;
import com.fensatec.menu.GLSnakeHUDPoints;
import com.fensatec.menu.GLSnakeHUDSpeedUPButton;
import com.fensatec.menu.GLSnakeLabel;
import com.fensatec.scene.world.GameWorld;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * A full-screen, non-focusable screen. Nearly all of its widgets are static, so one loaded
 * instance serves every static caller, and a second onLoad overwrites the fields of the first.
 */
public final class GameMenu extends GLBaseMenuScreen 
{
	/**
	 * initRadar reads this control's sprite to place the radar, so onLoad must create it before
	 * initRadar runs.
	 */
	public static GLSnakeHUDArrows	controlArrows = null;
	/**
	 * Unlike the other widgets this one is an instance field. onControlChange identifies it by
	 * reference equality with the control passed in.
	 */
	public GLSnakeHUDButton			btnPause 	  = null; 
	public static GLSnakeHUDObjectIcons objectIcons= null;
	public static GameRadar			mRadar		  = null;
	public static GLSnakeHUDHalo		haloTexture	  = null;
	public static GLSnakeHUDSpeedUPButton btnSpeedUpSnake = null;
	public static GLSnakeLabel		labelLives    = null;
	public static GLSnakeHUDObjectFastIcons objectRightIcons= null;
	public static GLSnakeHUDPoints	pointsCtrl    = null;
	/**
	 * onLoad picks this from the world number. It stays null for any world other than 1 to 5, and
	 * every use checks for null first.
	 */
	public static IGameFog			mFog		  = null;
	// Icons
	public static GLSnakeHUDAnimatedIcon iconBestScore = null, iconBestTime = null; 			
	public static GLSnakeHUDAnimatedIcon iconTime      = null, iconScore = null, iconEnergy = null;
	public static GLSnakeHUDAnimatedIcon iconSnakeLen  = null, iconSnakeObjEated  = null;
	// Labels
	public static GLSnakeLabel labelTime = null, labelScore = null, labelBestScoreOrTime = null,
								  labelSnakeLen   = null, labelSnakeObjEated = null;
	 // 1st row
	public static int TOP_ICON_1 = 58;
	/**
	 * onLoad resets these row offsets to their starting values and then subtracts 50. Each load
	 * therefore ends with the same rows (8, 33, 56, 80, 103, 126) instead of moving the icons up
	 * again.
	 */
	public static int TOP_ICON_2 = 83;
	public static int TOP_ICON_3 = 106;
	public static int TOP_ICON_4 = 130;
	public static int TOP_ICON_5 = 153;
	public static int TOP_ICON_6 = 176;
	public static int TOP_PAUSE_ICON = 58;
	// Method
	
	public void onUpdate(long timeDelta)
	{
		// The radar and fog are never added as children, so super.onUpdate does not reach them and
		// they are advanced here.
		super.onUpdate(timeDelta);
		if (mRadar != null)
		{
			mRadar.onUpdate(timeDelta);
		}
		if (mFog != null)
		{
			mFog.onUpdate(timeDelta);
		}
	}	
	
	/**
	 * Gates drawing of the halo in onRender. The halo is not a child control, so this flag is the
	 * only thing that makes it visible.
	 */
	private static boolean renderHaloTexture = false;
	// Public Methods
	public static final void setRenderHaloTexture(float r, float g, float b, int visibleTime, boolean makeOn)
	{
		// The flag is stored even when haloTexture is null. Colour and duration are applied only
		// when the halo exists, and reset() is called before the new time limit is set.
		renderHaloTexture = makeOn;
		if (haloTexture != null)
		{
			haloTexture.clR = r;
			haloTexture.clG = g;
			haloTexture.clB = b;
			haloTexture.reset();
			haloTexture.setTimeMaxMs(visibleTime);
		}
	}
	public static final void setTimeBlinking(boolean makeOn)
	{
		// No null check here: calling this before onLoad has created iconTime throws.
		iconTime.setAnimationOn(makeOn);
	}
	public static final void setScoreBlinking(boolean makeOn)
	{
		iconScore.setAnimationOn(makeOn);
	}
	public static void reset()
	{
		// The well-done flag is cleared only while the image exists.
		if (ScreenGame.wellDoneImage != null)
		{
			ScreenGame.wellDoneImageVisible = false;	
		}
		renderHaloTexture = false;
		if (iconTime != null)
		{
			iconTime.setAnimationOn(false);
		}
		if (iconScore != null)
		{
			iconScore.setAnimationOn(false);
		}
		if (iconSnakeLen != null)
		{
			iconSnakeLen.setAnimationOn(false);
		}
		if (iconSnakeObjEated != null)
		{
			iconSnakeObjEated.setAnimationOn(false);
		}
		// Each refresh below returns without change when its icon, label or the player is null, so
		// reset can run before a player exists. updateScoredLabel reloads the save data from
		// GameInfoManager on every call.
		updateIconEnergy();
		updateIconScore();
		updateIconSnakeLength();
		updateIconSnakeObjEated();
		updateScoredLabel();
		// Reset Object icons
		if (objectIcons != null)
		{
			objectIcons.clearIcons();
		}
		if (objectRightIcons != null)
		{
			objectRightIcons.reset();
		}
		if (pointsCtrl != null)
		{
			pointsCtrl.clearIcons();
		}
		if (btnSpeedUpSnake != null)
		{
			btnSpeedUpSnake.setSelected(false);
		}
		if (mRadar != null)
		{
		}
		if (mFog != null)
		{
			// The fog is reset and then switched off, so it stays hidden until game code enables
			// it again.
			mFog.reset();
			mFog.setFogEnable(false);
		}
	}
	// Radar
	public static void initRadar()
	{
		// The radar is centred on the arrow pad by offsetting the pad's centre by half the radar
		// size. Example: pad mX=325, mW=100 and radar mW=40 give 325 + 50 - 20 = 355.
		mRadar = new GameRadar();
		// center the radar on the game pad
		WelderSprite2D gamePad = controlArrows.mAnimation;
		int nw = gamePad.mW >> 1;
		int nh = gamePad.mH >> 1;
		int nx = gamePad.mX + nw - (mRadar.mW >> 1);
		int ny = gamePad.mY + nh - (mRadar.mH >> 1);
		mRadar.setPos(nx, ny);
	}
	// ... Icons
	public static void updateIconTime()
	{
		// Modes 0 and 3 show the story-mode time left, and modes 1 and 2 show elapsed time. The
		// label is left unchanged in any other mode. When no font string can be built, the plain
		// string version is used instead.
		switch (CurrentMapInfo.currentGameMode)
		{
			case 0:
			case 3:
			{
				// Reads labelTime's font, so labelTime must already have a font. onLoad sets it
				// before the first call.
				GLFontString timeStoryStr = 
					GameTimer.getFormatedTimeLeftStoryModeGLFontString(labelTime.getFont());
				if (timeStoryStr != null)
				{
					labelTime.setText(timeStoryStr);
				}
				else
				{
					labelTime.setText(GameTimer.getFormatedTimeLeftStoryMode());	
				}
			}break;
			case 1:
			case 2:
			{
				GLFontString timeStr = GameTimer.getFormatedTimeGLFontString(labelTime.getFont());
				if (timeStr != null)
				{
					labelTime.setText(timeStr);
				}
				else
				{
					labelTime.setText(GameTimer.getFormatedTime());
				}	
			}break;
			default:break;
		}
		
	}
	
	/**
	 * Fills the best-value label from save data. Mode 2 shows the stored max score, mode 1 the
	 * stored best time and mode 3 the survival time. Mode 0 leaves the label untouched.
	 */
	public static void updateScoredLabel()
	{
		if (labelBestScoreOrTime != null)
		{
			switch (CurrentMapInfo.currentGameMode)
			{
				case 2:
				{
					int timeScored = 0;
					GameInfoManager.loadGameFreePlayInfo();
					GameFreePlayInfoSave fp = GameInfoManager.getGameFreePlayInfo();
					// Level IDs are 1-based and the array is 0-based, so level 1 reads
					// mapStats[0].
					GameFreePlayInfoSave.GameFreePlayMapInfo fpm = 
								fp.mapStats[CurrentMapInfo.getCurrentLevelID() - 1];
					switch (CurrentMapInfo.currentDifficulty)
					{
						case 0:
						{
							timeScored = fpm.maxScoreEasy;
						}break;
						case 1:
						{
							timeScored = fpm.maxScoreMedium;
						}break;
						case 2:
						{
							timeScored = fpm.maxScoreHard;
						}break;
						// An unknown difficulty leaves timeScored at 0, so the label shows 0.
						default:break;
					}
					labelBestScoreOrTime.setText(timeScored);
				}break;
				case 1:
				{
					int timeScored = 0;
				    GameInfoManager.loadGameTimeBattleInfo();
				    GameTimeBattleInfoSave tb = GameInfoManager.getGameTimeBattleInfo();
				    GameTimeBattleInfoSave.GameTimeBattleMapInfo tm = 
				    	tb.mapStats[CurrentMapInfo.getCurrentLevelID() - 1];
				    switch (CurrentMapInfo.currentDifficulty)
				    {
				        case 0:
				    		timeScored = tm.bestTimeEasy;
				    	break;
				    	case 1:
				    		timeScored = tm.bestTimeMedium;
				    	break;
				    	case 2:
				    		timeScored = tm.bestTimeHard;
				    	break;
				    }
					// This uses labelTime's font for formatting. onLoad gives both labels cache
					// font 0, so the glyphs match.
					labelBestScoreOrTime.setText(GameTimer.getFormatedTimeGLFontString(labelTime.getFont(), 
							timeScored));
				}break;
				case 3:
				{
					labelBestScoreOrTime.setText(GameTimer.getFormatedTimeGLFontString(labelTime.getFont(), 
							GameTimer.getSurvivalTimeSec()));
				}break;
			}
		}
	}
	/**
	 * The guard checks the icon, but the text goes to labelSnakeLen. onLoad creates both together.
	 */
	public static void updateIconSnakeLength()
	{
		if (iconSnakeLen != null)
		{
			SnakePlayer sp = GameLogic.getIns().mSnakePlayer;
			if (sp != null)
			{
				labelSnakeLen.setText(sp.getSnakeLenFinal());
			}
		}
	}
	public static void updateIconSnakeObjEated()
	{
		// The world item list must also exist before the eaten-item count is shown.
		if (iconSnakeObjEated != null && GameWorld.mWorldItems != null)
		{
			SnakePlayer player  = GameLogic.getIns().mSnakePlayer;
			if (player != null)
			{
				labelSnakeObjEated.setText(player.mGameInfo.eatedItemsCount);
			}
		}
	}
	public static void updateIconScore()
	{
		// Only modes 0 and 2 refresh the score. They are also the only modes in which onLoad makes
		// the score icon and label visible.
		switch (CurrentMapInfo.currentGameMode)
		{
			case 0:
			case 2:
			{
				if (iconScore != null)
				{
					SnakePlayer sp = GameLogic.getIns().mSnakePlayer;
					if (sp != null)
					{
						labelScore.setText(sp.mGameInfo.levelScore);
					}
				}
			}break;
		}
	}
	public static void updateIconEnergy()
	{
		if (iconEnergy != null)
		{
			SnakePlayer sp = GameLogic.getIns().mSnakePlayer;
			if (sp != null)
			{
				// Converts the player's 1-based energy to a 0-based icon index and clamps
				// negatives to 0. For example, energy 4 selects index 3 ("hud_icon_life_4-6"), and
				// energy 0 also selects index 0.
				int energyIconID = sp.mGameInfo.currentEnergy - 1;
				if (energyIconID < 0)
				{
					energyIconID = 0;
				}
				iconEnergy.setActiveIcon(energyIconID);
				if (labelLives != null)
				{	
					labelLives.setText(sp.mGameInfo.currentLives);
			    }
		    }
		}
	}
   // Summary 
  public static void showSummaryWindow()
  {
	  // A missing window manager closes the activity. If the named window is not found, nothing
	  // happens.
	  final GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
	  if (activeWndMan == null)
	  {
		  // App error, close app
		  AppManager.closeActivity();
	  }
	  else
	  {
		   final GLBaseMenuScreen w = (GLBaseMenuScreen )
				   activeWndMan.findControlByName("IN_GAME_SUMARRY");
		   if (w != null)
		   {
			   // The control found under this name is cast to GameMenuSummary. Its stats are
			   // filled before it is activated, so it shows current values as soon as it appears.
			   GameMenuSummary nw = (GameMenuSummary) w;
			   nw.setLevelStats();
			   activeWndMan.setActiveWindow(w);
	       }
    }
  }
  /**
   * Works like showSummaryWindow, but needs no data preparation before the window is activated.
   */
  public static void showGameOverWindow()
  {
	  final GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
	  if (activeWndMan == null)
	  {
		  // App error, close app
		  AppManager.closeActivity();
	  }
	  else
	  {
		   final GLBaseMenuScreen w = (GLBaseMenuScreen )
				   activeWndMan.findControlByName("IN_GAME_GAMEOVER_MENU");
		   if (w != null)
		   {
			   activeWndMan.setActiveWindow(w);
		   }
    }
  }
	public void onRender(GL10 gl)
	{
		// The fog is drawn before super.onRender, so the child HUD controls draw on top of it. The
		// halo and radar are drawn last, over everything else.
		if (mFog != null)
		{
			mFog.onRender(gl);
		}
		super.onRender(gl);
		// Draw halo
		if (renderHaloTexture && haloTexture != null)
		{
			haloTexture.onRender(gl);
		}
		if (mRadar != null)
		{
			mRadar.onRender(gl);	
		}
	}
	/**
	 * Both constructors cover the whole orthographic screen and refuse focus.
	 */
	public GameMenu()
	{
		super();
		setFocusable(false);
		setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
	}
	public GameMenu(String name, int loadingSteps)
	{
		super(name, loadingSteps);
		setFocusable(false);
		setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
	}
	public void free()
	{
		super.free();
	}
	public void onLoad(GL10 gl) throws IOException,IllegalAccessException
	{
		// Labels start 27 px right of the icon column, so they sit at x = 34.
		int icon_left_pix = 7;
		int label_left_pix = icon_left_pix + 27;
		// 1st row
		TOP_ICON_1 = 58;
		TOP_ICON_2 = 83;
		TOP_ICON_3 = 106;
		TOP_ICON_4 = 130;
		TOP_ICON_5 = 153;
		TOP_ICON_6 = 176;
		TOP_PAUSE_ICON = 57;
		// The 50 px shift moves every row up. The pause button starts from 57, not 58, and ends at
		// y = 7.
		TOP_ICON_1 -= 50;
		TOP_ICON_2 -= 50;
		TOP_ICON_3 -= 50;
		TOP_ICON_4 -= 50;
		TOP_ICON_5 -= 50;
		TOP_ICON_6 -= 50;
		TOP_PAUSE_ICON -= 50;
		
		btnSpeedUpSnake = new GLSnakeHUDSpeedUPButton();
		btnSpeedUpSnake.loadTexStateOff("hud_speed_up_off");
		btnSpeedUpSnake.loadTexStateOn("hud_speed_up_on");
		btnSpeedUpSnake.setPos(20, 261);
		// Pause button
		btnPause = new GLSnakeHUDButton();
		btnPause.loadTexStateOff("hud_pause_off");
		btnPause.loadTexStateOn("hud_pause_on");
		btnPause.setPos(418, TOP_PAUSE_ICON);
		// Icons time
		iconTime = new GLSnakeHUDAnimatedIcon();
		iconTime.addIconAfterLoading("hud_icon_time");
		iconTime.addIconAfterLoading("hud_icon_time_blinking");
		iconTime.setPos(icon_left_pix, TOP_ICON_1);
		iconTime.setAnimationTime(500);
		
		final GLFont tmpFont = GLFontManager.getCachedFontFromCacheID(0);
		// Used to centre each label vertically on its icon: y = icon mY + mH/2 - half the
		// character height. Example: mY=8, mH=20 and a character height of 16 give 8 + 10 - 8 =
		// 10.
		final float halfFontSize = tmpFont.getCharHeight() / 2.0F;
		labelTime = new GLSnakeLabel();
		labelTime.setFont(GLFontManager.getCachedFontFromCacheID(0));
		// Must follow setFont, because updateIconTime builds its font string from labelTime's
		// font.
		updateIconTime();
		// The width is measured from a five-character "XX:XX" sample string.
		labelTime.setDispBounds(label_left_pix, 
				(int )(iconTime.mY + iconTime.mH / 2 - halfFontSize), 
				(int )tmpFont.getStringWidth("XX:XX"), 
				(int )tmpFont.getFontSizeH());
	
		labelTime.setHeightFromFont();
		// Icon energy
		iconEnergy = new GLSnakeHUDAnimatedIcon();
		iconEnergy.addIconAfterLoading("hud_icon_life_1-6");
		iconEnergy.addIconAfterLoading("hud_icon_life_2-6");
		iconEnergy.addIconAfterLoading("hud_icon_life_3-6");
		iconEnergy.addIconAfterLoading("hud_icon_life_4-6");
		iconEnergy.addIconAfterLoading("hud_icon_life_5-6");
		iconEnergy.addIconAfterLoading("hud_icon_life_6-6");
		iconEnergy.setPos(icon_left_pix, TOP_ICON_2);
		// A starting frame only. reset() later picks the frame from the player's energy.
		iconEnergy.setActiveIcon(3);
		labelLives = new GLSnakeLabel();
		labelLives.setFont(GLFontManager.getCachedFontFromCacheID(0));
		labelLives.setText(0);
		labelLives.setDispBounds(label_left_pix, 
				(int )(iconEnergy.mY + iconEnergy.mH / 2 - halfFontSize), 
				(int )tmpFont.getStringWidth("X"), 
				(int )tmpFont.getFontSizeH());
		// Icon score
		iconScore = new GLSnakeHUDAnimatedIcon();
		iconScore.addIconAfterLoading("hud_icon_points");
		iconScore.addIconAfterLoading("hud_icon_points_blinking");
		iconScore.setPos(icon_left_pix, TOP_ICON_3);
		iconScore.setAnimationTime(250);
		labelScore = new GLSnakeLabel();
		labelScore.setFont(GLFontManager.getCachedFontFromCacheID(0));
		labelScore.setText(0);
		labelScore.setDispBounds(label_left_pix, 
				(int )(iconScore.mY + iconScore.mH / 2 - halfFontSize), 
				(int )tmpFont.getStringWidth("XXXXXXX"), 
				(int )tmpFont.getFontSizeH());
		// Icon snake length
		iconSnakeLen = new GLSnakeHUDAnimatedIcon();
		iconSnakeLen.addIconAfterLoading("hud_icon_length");
		iconSnakeLen.setPos(icon_left_pix, TOP_ICON_4);
		iconSnakeLen.setActiveIcon(0);
		labelSnakeLen = new GLSnakeLabel();
		labelSnakeLen.setFont(GLFontManager.getCachedFontFromCacheID(0));
		labelSnakeLen.setText(0);
		labelSnakeLen.setDispBounds(label_left_pix, 
				(int )(iconSnakeLen.mY + iconSnakeLen.mH / 2 - halfFontSize), 
				(int )tmpFont.getStringWidth("XXXXXXX"), 
				(int )tmpFont.getFontSizeH());
		// Icon snake object eated
		iconSnakeObjEated = new GLSnakeHUDAnimatedIcon();
		iconSnakeObjEated.addIconAfterLoading("hud_icon_food");
		iconSnakeObjEated.setPos(icon_left_pix, TOP_ICON_5);
		iconSnakeObjEated.setActiveIcon(0);
		// Best score icon
		iconBestScore = new GLSnakeHUDAnimatedIcon();
		iconBestScore.addIconAfterLoading("hud_icon_hs");
		iconBestScore.setPos(icon_left_pix, TOP_ICON_6);
		iconBestScore.setActiveIcon(0);
		// Best time icon
		iconBestTime = new GLSnakeHUDAnimatedIcon();
		iconBestTime.addIconAfterLoading("hud_icon_bt");
		iconBestTime.setPos(icon_left_pix, TOP_ICON_6);
		iconBestTime.setActiveIcon(0);
		// label best score
		labelBestScoreOrTime = new GLSnakeLabel();
		labelBestScoreOrTime.setFont(GLFontManager.getCachedFontFromCacheID(0));
		labelBestScoreOrTime.setFontColor(1, 1, 0);
		labelBestScoreOrTime.setText("");
		labelBestScoreOrTime.setDispBounds(label_left_pix, 
				(int )(iconBestScore.mY + iconBestScore.mH / 2 - halfFontSize), 
				(int )tmpFont.getStringWidth("XXXXXXX"), 
				(int )tmpFont.getFontSizeH());
		// Set disable  |score, lives, best time|
		switch (CurrentMapInfo.currentGameMode)
		{
			case 0:
			{
				iconScore.setVisible(true);
				labelScore.setVisible(true);
				labelBestScoreOrTime.setVisible(false);
				iconBestScore.setVisible(false);
				iconBestTime.setVisible(false);
			}break;
			case 2:
			{
				iconScore.setVisible(true);
				labelScore.setVisible(true);
				labelBestScoreOrTime.setVisible(true);
				iconBestScore.setVisible(true);
				iconBestTime.setVisible(false);
			}break;
			case 1:
			{
				iconScore.setVisible(false);
				labelScore.setVisible(false);
				labelBestScoreOrTime.setVisible(true);
				iconBestScore.setVisible(false);
				iconBestTime.setVisible(true);
				// shift row
				// 1st row
				iconSnakeLen.setPos(icon_left_pix, TOP_ICON_3);
				labelSnakeLen.setDispBounds(label_left_pix, 
						(int )(iconSnakeLen.mY + iconSnakeLen.mH / 2 - halfFontSize), 
						(int )tmpFont.getStringWidth("XXXXXXX"), 
						(int )tmpFont.getFontSizeH());
				// 2nd row
				iconSnakeObjEated.setPos(icon_left_pix, TOP_ICON_4);
				iconBestTime.setPos(icon_left_pix, TOP_ICON_5);
				labelBestScoreOrTime.setDispBounds(label_left_pix, 
							(int )(iconBestTime.mY + iconBestTime.mH / 2 - halfFontSize), 
							(int )tmpFont.getStringWidth("XXXXXXX"), 
							(int )tmpFont.getFontSizeH());
			}break;
			case 3:
			{
				iconScore.setVisible(false);
				labelScore.setVisible(false);
				labelBestScoreOrTime.setVisible(true);
				iconBestScore.setVisible(false);
				iconBestTime.setVisible(true);
				// shift row
				// 1st row
				iconSnakeLen.setPos(icon_left_pix, TOP_ICON_3);
				labelSnakeLen.setDispBounds(label_left_pix, 
						(int )(iconSnakeLen.mY + iconSnakeLen.mH / 2 - halfFontSize), 
						(int )tmpFont.getStringWidth("XXXXXXX"), 
						(int )tmpFont.getFontSizeH());
				// 2nd row
				iconSnakeObjEated.setPos(icon_left_pix, TOP_ICON_4);
				iconBestTime.setPos(icon_left_pix, TOP_ICON_5);
				labelBestScoreOrTime.setDispBounds(label_left_pix, 
							(int )(iconBestTime.mY + iconBestTime.mH / 2 - halfFontSize), 
							(int )tmpFont.getStringWidth("XXXXXXX"), 
							(int )tmpFont.getFontSizeH());
			}break;
		}	
		// Runs after the visibility and position switch, once labelTime and labelBestScoreOrTime
		// both have fonts.
		updateScoredLabel();
		// Created after the mode switch, so its bounds follow the eaten-items icon wherever that
		// switch moved it.
		labelSnakeObjEated = new GLSnakeLabel();
		labelSnakeObjEated.setFont(GLFontManager.getCachedFontFromCacheID(0));
		labelSnakeObjEated.setText(0);
		labelSnakeObjEated.setDispBounds(label_left_pix, 
				(int )(iconSnakeObjEated.mY + iconSnakeObjEated.mH / 2 - halfFontSize), 
				(int )tmpFont.getStringWidth("XXXXXX"), 
				(int )tmpFont.getFontSizeH());
		// Object icons
		objectIcons = new GLSnakeHUDObjectIcons();
		objectIcons.setDispBounds(5, 208, 335, 50);
		objectIcons.setYOffsetBetweenIcons(8);
		// Object icons right
		objectRightIcons = new GLSnakeHUDObjectFastIcons();
		// Anchored at x = screen width, on the right edge.
		objectRightIcons.setPos(GLWndManager.getOrthoScreenW(), 122);
		// Control arrows
		controlArrows = new GLSnakeHUDArrows();
		controlArrows.setPos(325, 173);
		// Points control
		pointsCtrl = new GLSnakeHUDPoints();
		pointsCtrl.setFont(GLFontManager.getCachedFontFromCacheID(0));
		// The control's origin is the screen centre.
		pointsCtrl.setDispBounds(GLWndManager.getOrthoScreenW() >> 1, GLWndManager.getOrthoScreenH() >> 1, 
				GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
		// The halo, radar and fog are not added here. This class updates and renders them itself.
		addChildren(pointsCtrl);
		addChildren(btnSpeedUpSnake);
		addChildren(controlArrows);
		addChildren(btnPause);
		addChildren(iconTime);
		addChildren(labelTime);
		addChildren(iconEnergy);
		addChildren(labelLives);
		addChildren(iconScore);
		addChildren(labelScore);
		addChildren(labelBestScoreOrTime);
		addChildren(iconSnakeLen);
		addChildren(labelSnakeLen);
		addChildren(iconSnakeObjEated);
		addChildren(labelSnakeObjEated);
		addChildren(iconBestScore);
		addChildren(iconBestTime);
		addChildren(objectIcons);
		addChildren(objectRightIcons);
		// Halo textre
		haloTexture = new GLSnakeHUDHalo();
		haloTexture.setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
		// Fog
		int worldID = CurrentMapInfo.getCurrentWorldNumber();
		switch (worldID)
		{
			case 1:
			{
			  mFog = new GameFogEgypt();
			  mFog.load(10);
			}break;
			case 2:
			{
			  mFog = new GameFogKidroom();
			  mFog.load(10);
			}break;
			case 3:
			{
			  mFog = new GameFogRiver();
			  mFog.load(15);
			}break;
			case 4:
			{
			  mFog = new GameFogSpaceship();
			  mFog.load(10);
			}break;
			case 5:
			{
			  mFog = new GameFogLava();
			  mFog.load(10);
			}break;
		}
	}
	public void onUnload(GL10 gl) throws IOException,IllegalAccessException
	{
		// Frees the objects this class drives itself and nulls them, so the null checks in
		// onUpdate and onRender skip them afterwards.
		if (haloTexture != null)
		{
			haloTexture.free();
			haloTexture = null;
		}
		if (mRadar != null)
		{
			mRadar.free();
			mRadar = null;
		}
		if (mFog != null)
		{
			mFog.free();
			mFog = null;
		}
	}
	public void onFocusChange(GLControl ctrl, boolean focused) 
	{
		
	}
	public void onClick(GLControl ctrl) 
	{
		
	}
	public void onDrag(GLControl ctrl, InputEvent event) 
	{
		
	}
	public void onHide()
	{
	}
	public void onShow()
	{
		// Clears and hides the shared fade rectangle so the HUD appears undimmed.
		ScreenGame.mFadeRect.clearFade();
		ScreenGame.mFadeRect.hide();
	}
	public void onUserPressBack()
	{
	   // Back opens the go-to-main-menu window if it exists. Otherwise it steps back in the window
	   // stack, and when that stack is empty it replaces the main class with a new ScreenMenu.
	   final GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
	   if (activeWndMan == null)
	   {
		  // App error, close app
		  AppManager.closeActivity();
	   }
	   else
	   {
		  final GLBaseMenuScreen w = (GLBaseMenuScreen )
				  activeWndMan.findControlByName("IN_GAME_GO_TO_MAIN_MENU");
		  if (w != null)
		  {
			  activeWndMan.setActiveWindow(w);
		  }
		  else
		  {
			  // Window not found
			   // Try to go back
			  if (!activeWndMan.backToPreviosWindow())
			  {
				// Can't go back - stack empty
				// Go to main screen
				AppManager.getIns().setGameMainClass(new ScreenMenu());
			  }
		  }	
	   }
		
	}
	public void onControlChange(GLControl ctrl) 
	{
		// Steering and speed-up need the window manager, a player and GameLogic to all be present.
		// The pause check below needs only the manager.
		GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
		if (activeWndMan != null)
		{
			final SnakePlayer player = GameWorld.getPlayer();
			if (player != null)
			{
				final GameLogic gl = GameLogic.getIns();
				if (gl != null)
				{
					// Speed up button
					if (btnSpeedUpSnake == ctrl)
					{
						// The button's current selected state is passed straight through, so a
						// change in either direction switches double speed on or off.
						gl.playerUseDoubleSpeed(btnSpeedUpSnake.isSelected());
					}
					// Process arrows
					if (controlArrows == ctrl)
					{
						// Button codes 1 to 4 map to up, right, down and left. Any other code,
						// such as no button pressed, is ignored.
						switch (controlArrows.getActivePressedButton())
						{
							case 1:
							{
								gl.playerRotateUp();
							}break;
							case 2:
							{
								gl.playerRotateRight();	
							}break;
							case 3:
							{
								gl.playerRotateDown();
							}break;
							case 4:
							{
								gl.playerRotateLeft();	
							}break;
						}
					}
				}
			}
			// pause key
			if (btnPause == ctrl && btnPause.isSelected())
			{
			  final GLBaseMenuScreen w = (GLBaseMenuScreen )
					  activeWndMan.findControlByName("IN_GAME_PAUSE_MENU");
			  if (w != null)
			  {
				  activeWndMan.setActiveWindow(w);
			  }
			}
		} // window != null
	} // onControlChange
}
