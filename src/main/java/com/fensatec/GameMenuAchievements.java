/*
 * Shows the achievements in the player's gainedAchievementIDs one at a time, each with an icon, a
 * numbered name and a description. onLoad builds the controls and links their focus IDs 1 to 5 in
 * a loop. onShow resets to the first entry and shows the "+N" count. The arrow buttons step
 * through the list with wraparound, and bindCurrentAchievementInfo fills the controls. The right
 * soft key clears the list and continues according to CurrentMapInfo.currentGameMode, while the
 * left one goes back.
 */
package com.fensatec;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFontManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.menu.GLSnakeFormBubble;
import com.zenneTia.menu.GLTextureBG;
import com.zenneTia.menu.GLWndScreensManager;
import com.zenneTia.menu.base.GLBaseMenuScreen;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.GLGraphicsControl;
import com.fensatec.game.CurrentMapInfo;
import com.fensatec.game.GameLogic;
import com.fensatec.game.player.SnakePlayerInfo;
import com.fensatec.game_save_states.GameAchievemetInfo;
import com.fensatec.menu.GLSnakeAnimatedButton;
import com.fensatec.menu.GLSnakeDynamicAchievementIcon;
import com.fensatec.menu.GLSnakeLabel;
import com.fensatec.menu.GLSnakeSoftKey;
import com.fensatec.menu.GLSnakeTextBox;
import com.fensatec.menu.GLSnakeVerticalTextBubble;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class GameMenuAchievements extends GLBaseMenuScreen {
	/**
	 * Index into gainedAchievementIDs, kept between 0 and size-1 while the list is not empty.
	 */
	public int mCurrentAchievementID;
	protected GLTextureBG mWndSplitterImg;
	public GLSnakeAnimatedButton btnPrevAchiev;
	public GLSnakeAnimatedButton btnNextAchiev;
	public GLSnakeTextBox textBox;
	public GLSnakeFormBubble formBG;
	public GLSnakeDynamicAchievementIcon btnAchievIcon;
	public GLGraphicsControl achievIconsBG;
	public GLSnakeLabel btnAchievNameLabel;
	public GLSnakeVerticalTextBubble vbuble;
	public GLSnakeSoftKey softL;
	public GLSnakeSoftKey softR;

	public GameMenuAchievements(String cID, int cacheID) {
		super(cID, cacheID);
		setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
	}
	public GameMenuAchievements() {
		setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
	}
	
	public void onLoad(javax.microedition.khronos.opengles.GL10 gl) throws IOException, IllegalAccessException
	{
		vbuble = new GLSnakeVerticalTextBubble(GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT.AT_RIGHT);
		vbuble.setFont(GLFontManager.getCachedFontFromCacheID(1));
		vbuble.setText(AppManager.getString(R.string.str_you_achieve_bubble));
		vbuble.setCharOffsetX(2,-4);
		vbuble.setDispBounds(-2*vbuble.getBorderX(), -20, vbuble.getBorderW()+2*vbuble.getBorderX(), 480-192);
		
		formBG = new GLSnakeFormBubble();
		formBG.setDispBounds(96,6*9,377,212);
		
		achievIconsBG = new GLGraphicsControl();
		achievIconsBG.setFocusable(false);
		achievIconsBG.setBackgroundTexture("achievement_bg", "achievement_bg.cpl");
		achievIconsBG.setPos(227, 3);
		
		btnAchievIcon = new GLSnakeDynamicAchievementIcon();
		// The icon fills the background image, inset by its border on each side.
		btnAchievIcon.setDispBounds(achievIconsBG.mX+achievIconsBG.getBorderX(), achievIconsBG.mY+achievIconsBG.getBorderY(), achievIconsBG.mW-2*achievIconsBG.getBorderX(), achievIconsBG.mH-2*achievIconsBG.getBorderY());
		
		btnPrevAchiev = new GLSnakeAnimatedButton();
		btnPrevAchiev.setFocusable(true);
		btnPrevAchiev.setAnimation("achievement_arrows.anu","achievement_arrows");
		// The right edge of the left arrow sits at x=235, whatever the animation width.
		btnPrevAchiev.setPos(235-btnPrevAchiev.getAnimationW(), 3+23);
		btnPrevAchiev.setID(1);
		btnPrevAchiev.setPrevFocusID(5);
		// Focus order: previous arrow 1, next arrow 2, text box 3, left soft key 4, right soft key
		// 5, then back to 1.
		btnPrevAchiev.setNextFocusID(2);
		
		btnNextAchiev = new GLSnakeAnimatedButton();
		btnNextAchiev.setFocusable(true);
		btnNextAchiev.setAnimation("achievement_arrows.anu","achievement_arrows");
		btnNextAchiev.getAnimation().setSpriteOrientation(1);
		btnNextAchiev.setPos(336,3+23);
		btnNextAchiev.setID(2);
		btnNextAchiev.setPrevFocusID(1);
		btnNextAchiev.setNextFocusID(3);
		
		btnAchievNameLabel = new GLSnakeLabel();
		btnAchievNameLabel.setFont(GLFontManager.getCachedFontFromCacheID(0));
		btnAchievNameLabel.setFontColor(1,1,0);
		btnAchievNameLabel.setText("");
		btnAchievNameLabel.setDispBounds(formBG.mX+formBG.getBorderX(), +formBG.mY+formBG.getBorderY(), formBG.mW-2*formBG.getBorderX(), 10);
		btnAchievNameLabel.setHeightFromFont();
		btnAchievNameLabel.setTextOffsetX(10);
		
		mWndSplitterImg =  new GLTextureBG();
		mWndSplitterImg.loadTexture("window_splitter", null);
		mWndSplitterImg.setWHFromTextureWH();
		// The splitter is centered one and a half label heights below the label's top and spans
		// the form's inner width.
		mWndSplitterImg.setDispBounds(btnAchievNameLabel.mX, btnAchievNameLabel.mY+btnAchievNameLabel.mH+btnAchievNameLabel.mH/2-mWndSplitterImg.mH/2, formBG.mW-2*formBG.getBorderX(), mWndSplitterImg.mH);
		
		// The description starts two label heights below the name label and fills down to the
		// form's inner bottom edge.
		int textT = btnAchievNameLabel.mY+btnAchievNameLabel.mH*2;
		int textH = formBG.mY+formBG.mH-formBG.getBorderY()-textT;
		textBox = new GLSnakeTextBox();
		textBox.setID(3);
		textBox.setPrevFocusID(2);
		textBox.setNextFocusID(4);
		textBox.setDispBounds(formBG.mX+formBG.getBorderX(), textT, formBG.mW-(2*formBG.getBorderX()), textH);
		textBox.setFont(GLFontManager.getCachedFontFromCacheID(0));
		textBox.setText("");
		
		achievCountBubble = new GLSnakeLabel();
		achievCountBubble.setTextAlign(ENUM_ALIGN_TEXT.AT_CENTER_CENTER);
		achievCountBubble.setBackgroundTexture("loading_bubble", "loading_bubble.cpl");
		achievCountBubble.setFont(GLFontManager.getCachedFontFromCacheID(0));
		achievCountBubble.setPos(52,7);
		// A placeholder that onShow replaces with the real count.
		achievCountBubble.setText("+3");
		
		softL = new GLSnakeSoftKey(true);
		softL.setPos(0,261);
		softL.setID(4);
		softL.setPrevFocusID(3);
		softL.setNextFocusID(5);
		softL.setFont(GLFontManager.getCachedFontFromCacheID(0));
		softL.setText(AppManager.getString(R.string.str_soft_back));
		
		softR = new GLSnakeSoftKey(false);
		softR.setPos(0,261);
		softR.setPos(GLWndManager.getOrthoScreenW()-softR.mW,261);
		softR.setID(5);
		softR.setPrevFocusID(4);
		softR.setNextFocusID(1);
		softR.setFont(GLFontManager.getCachedFontFromCacheID(0));
		softR.setText(AppManager.getString(R.string.str_soft_next));
		softR.setFocus();
		
		// mWndSplitterImg and btnAchievIcon are not children; onRender draws them after
		// super.onRender, and onUnload frees them.
		addChildren(vbuble);
		addChildren(btnPrevAchiev);
		addChildren(btnNextAchiev);
		addChildren(achievIconsBG);
		addChildren(formBG);
		addChildren(btnAchievNameLabel);
		addChildren(textBox);
		addChildren(achievCountBubble);
		addChildren(softL);
		addChildren(softR);
	}
	
	public void onUnload(javax.microedition.khronos.opengles.GL10 gl) throws IOException, IllegalAccessException
	{
		// Each is set to null after freeing, so onRender skips it and a second unload does not
		// free it again.
		if(mWndSplitterImg!=null)
		{
			mWndSplitterImg.free();
			mWndSplitterImg = null;
		}
		if(btnAchievIcon!=null)
		{
			btnAchievIcon.free();
			btnAchievIcon = null;
		}
	}
	@Override
	public void onShow() {
		// With an empty list the bind changes nothing, so the controls keep their earlier text.
		mCurrentAchievementID = 0;
		bindCurrentAchievementInfo();
		SnakePlayerInfo si = GameLogic.getIns().mSnakePlayer.mGameInfo;
		
		achievCountBubble.setText("+"+si.gainedAchievementIDs.size());
	}

	@Override
	public void onHide() {
		
	}

	@Override
	public void onRender(GL10 gl) {
		super.onRender(gl);
		if(mWndSplitterImg!=null)
		{
			mWndSplitterImg.onRender(gl);
		}
		if(btnAchievIcon!=null)
		{
			btnAchievIcon.onRender(gl);
		}
	}
	@Override
	public void onUpdate(long timeStepMS) {
		super.onUpdate(timeStepMS);
	}

	@Override
	public void onControlChange(GLControl ctrl) {
		SnakePlayerInfo si = GameLogic.getIns().mSnakePlayer.mGameInfo;
		if(btnPrevAchiev==ctrl)
		{
			mCurrentAchievementID--;
			// With 3 entries, previous from 0 gives 2 and next from 2 gives 0. With an empty list,
			// previous gives -1, which the bind ignores and the next press turns back into 0.
			if(mCurrentAchievementID<0)mCurrentAchievementID=si.gainedAchievementIDs.size()-1;
			bindCurrentAchievementInfo();
		}
		if(btnNextAchiev==ctrl)
		{
			mCurrentAchievementID++;
			if(mCurrentAchievementID>si.gainedAchievementIDs.size()-1)mCurrentAchievementID=0;
			bindCurrentAchievementInfo();
		}
	}

	@Override
	public void onClick(GLControl ctrl) {
		if(softL==ctrl)
		{
			onUserPressBack();
		}
		if(softR==ctrl)
		{
			SnakePlayerInfo si = GameLogic.getIns().mSnakePlayer.mGameInfo;
			if(!si.gainedAchievementIDs.isEmpty())si.gainedAchievementIDs.clear();
			switch(CurrentMapInfo.currentGameMode)
			{
			// Mode 0 advances the level and shows a cutscene if the game ended or the new level
			// starts a world, otherwise the game screen. Modes 1 to 3 open their level select
			// windows, and any other mode only clears the list.
			case 0:
				CurrentMapInfo.setCurrentLevelID(CurrentMapInfo.getCurrentLevelID()+1);
				if(GameMenuSummary.mGameEnded||CurrentMapInfo.isFirstLevelInWorld())
				{
					AppManager.getIns().setGameMainClass(new ScreenCutScene());
				}else
				{
					AppManager.getIns().setGameMainClass(new ScreenGame());
				}
				break;
			case 1:
				GameMenuSummary.showTimeBattleLevelSelectWindow();
				break;
			case 2:
				GameMenuSummary.showFreePlayLevelSelectWindow();
				break;
			case 3:
				GameMenuSummary.showSurvivalLevelSelectWindow();
				break;
			}
		}
	}

	@Override
	public void onDrag(GLControl ctrl, InputEvent event) {
		
	}

	@Override
	public void onFocusChange(GLControl ctrl, boolean inFocus) {
		
	}
	
	@Override
	public void onUserPressBack() {
		// Without an active window manager the activity closes; otherwise the previous window is
		// shown.
		GLWndScreensManager gldlgManager = AppManager.getIns().getActiveWndScreenManager();
		if(gldlgManager==null)
		{
			AppManager.closeActivity();
		}else
		{
			gldlgManager.backToPreviosWindow();
		}
	}
	
	public void bindCurrentAchievementInfo() {
		SnakePlayerInfo si = GameLogic.getIns().mSnakePlayer.mGameInfo;
		if(!si.gainedAchievementIDs.isEmpty())
		{
			// The label numbers from 1, so index 0 shows "1. " followed by the name.
			int currAch = si.gainedAchievementIDs.get(mCurrentAchievementID);
			btnAchievIcon.setAchievementIcon(currAch);
			btnAchievNameLabel.setText((mCurrentAchievementID+1)+". "+GameAchievemetInfo.getAchievementName(currAch));
			textBox.setText(GameAchievemetInfo.getAchievementDescription(currAch));
		}
	}

	public GLSnakeLabel achievCountBubble;
	@Override
	public void free() {
		
		
		super.free();
	}
	
}
