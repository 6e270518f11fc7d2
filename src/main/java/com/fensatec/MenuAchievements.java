/*
 * Shows the player's achievements one at a time on a full-screen menu, with the icon, the numbered
 * name, the description, whether it is achieved, and how many of the 48 achievement IDs the player
 * save holds. onLoad builds the controls and adds most of them as children. The splitter, the
 * current icon and the 'achieved' overlay are kept outside the child list, drawn in onRender and
 * freed in onUnload. onShow commits pending achievements, reloads the save, resets to ID 1 and
 * binds. The arrow buttons step mCurrentAchievementID around 1..48 through onControlChange,
 * rebinding each time, and the soft key goes back.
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
import com.fensatec.game_save_states.GameAchievemetInfo;
import com.fensatec.game_save_states.GameInfoManager;
import com.fensatec.game_save_states.GamePlayerAchievementsInfoSave;
import com.fensatec.menu.GLSnakeAnimatedButton;
import com.fensatec.menu.GLSnakeDynamicAchievementIcon;
import com.fensatec.menu.GLSnakeHUDIcon;
import com.fensatec.menu.GLSnakeLabel;
import com.fensatec.menu.GLSnakeSoftKey;
import com.fensatec.menu.GLSnakeTextBox;
import com.fensatec.menu.GLSnakeVerticalTextBubble;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class MenuAchievements extends GLBaseMenuScreen
{
	public GLSnakeAnimatedButton btnPrevAchiev;
	public GLSnakeAnimatedButton btnNextAchiev;	
	
	public GLSnakeFormBubble formBG;
	public GLSnakeVerticalTextBubble vbuble;
	
	public GLGraphicsControl achievIconsBG;
	public GLSnakeDynamicAchievementIcon btnCurrentAchievIcon;
    public GLSnakeHUDIcon achievedIcon;
	
	protected GLTextureBG mWndSplitterImg;
	public GLSnakeLabel btnAchievNameLabel;
	public GLSnakeTextBox textBox;
	public GLSnakeLabel achievCountBubble;
	public GLSnakeSoftKey softL;	
	
	/**
	 * One-based ID of the achievement on display, kept within 1..48 by the wraparound in
	 * onControlChange and reset to 1 by every onShow.
	 */
	public int mCurrentAchievementID = 1;
	/**
	 * Written only by bindCurrentAchievementInfo from the save; onRender draws the 'achieved'
	 * overlay only while it is true.
	 */
	public boolean mIsCurrAch_achieved = false;
	
	public MenuAchievements()
	{
		// Both constructors size the screen to the whole orthographic view; the named one first
		// passes name and depth to the base screen.
		setDispBounds(0,0,GLWndManager.getOrthoScreenW(),GLWndManager.getOrthoScreenH());
	}
	
	public MenuAchievements(String name,int zDepth)
	{
		super(name,zDepth);
		setDispBounds(0,0,GLWndManager.getOrthoScreenW(),GLWndManager.getOrthoScreenH());
	}
	
	@Override 
	public void onUpdate(long deltaTime)
	{	
		super.onUpdate(deltaTime);
	}

	@Override
	public void onRender(GL10 gl)
	{
		super.onRender(gl);
		
		//Render splitter between achievement name and its description
		if(mWndSplitterImg != null)
			mWndSplitterImg.onRender(gl);
		
		//Render current achievement icon (not a child control, so drawn here)
		if(this.btnCurrentAchievIcon != null)
			this.btnCurrentAchievIcon.onRender(gl);
		
		// Drawn after the icon so the overlay lands on top of it.
		if(mIsCurrAch_achieved && achievedIcon != null)
            this.achievedIcon.onRender(gl);
	}
	
	@Override
	public void free()
	{
		super.free();
	}

	@Override
	public void onLoad(GL10 gl) throws IOException, IllegalAccessException
	{
		//Setup vertical bubble info
		this.vbuble = new GLSnakeVerticalTextBubble(GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT.AT_RIGHT);
		this.vbuble.setFont(GLFontManager.getCachedFontFromCacheID(1));
		this.vbuble.setText(AppManager.getString(R.string.str_achievements_bubble));
		// The bubble starts two borders left of the screen edge and its width adds those two
		// borders back, so its right edge sits at getBorderW(); e.g. border 8 and borderW 40 give
		// x -16, width 56, right edge 40.
		this.vbuble.setDispBounds(-this.vbuble.getBorderX()*2,-30,this.vbuble.getBorderX()*2+this.vbuble.getBorderW(),308);
		
		//Setup FormBG
		this.formBG = new GLSnakeFormBubble();
		this.formBG.setDispBounds(96,54,377,262);

		//Setup achievement icons background
		this.achievIconsBG = new GLGraphicsControl();
		this.achievIconsBG.setFocusable(false);
		this.achievIconsBG.setBackgroundTexture("achievement_bg", "achievement_bg.cpl");
		this.achievIconsBG.setPos(227, 3);
		
		//Setup 'ACHIEVED' word
		this.achievedIcon = new GLSnakeHUDIcon();
		this.achievedIcon.loadTexture("achieved");
		this.achievedIcon.setPos(407,87);
		
		//Setup current achievement icon
		this.btnCurrentAchievIcon=new GLSnakeDynamicAchievementIcon();
		// The icon fills the background's inner area, inset by the border on every side; e.g. a
		// 100-wide background with an 8-pixel border gives x+8 and width 84. mW and mH are read
		// here, so the texture and position must be set first.
		this.btnCurrentAchievIcon.setDispBounds(achievIconsBG.mX + achievIconsBG.getBorderX(),
												achievIconsBG.mY + achievIconsBG.getBorderY(),
												achievIconsBG.mW-achievIconsBG.getBorderX()*2,
												achievIconsBG.mH-achievIconsBG.getBorderY()*2);
		
		this.btnCurrentAchievIcon.setAchievementIcon(mCurrentAchievementID);

		//Setup navigation arrows
		this.btnPrevAchiev = new GLSnakeAnimatedButton();
		this.btnPrevAchiev.setFocusable(true);
		this.btnPrevAchiev.setAnimation("achievement_arrows.anu", "achievement_arrows");
		// Subtracting the animation width makes the previous arrow's right edge end at x 235.
		this.btnPrevAchiev.setPos(235-this.btnPrevAchiev.getAnimationW(),26);
	    // Focus IDs form a ring 1→2→3→4→1: previous arrow, next arrow, description box, soft key.
	    this.btnPrevAchiev.setID(1);
	    this.btnPrevAchiev.setPrevFocusID(4);
	    this.btnPrevAchiev.setNextFocusID(2);
		
		this.btnNextAchiev = new GLSnakeAnimatedButton();
		this.btnNextAchiev.setFocusable(true);
		this.btnNextAchiev.setAnimation("achievement_arrows.anu", "achievement_arrows");
		// Same animation as the previous arrow, with sprite orientation switched to 1 for the
		// other arrow.
		this.btnNextAchiev.getAnimation().setSpriteOrientation(1);
		this.btnNextAchiev.setPos(336,26);
	    this.btnNextAchiev.setID(2);
	    this.btnNextAchiev.setPrevFocusID(1);
	    this.btnNextAchiev.setNextFocusID(3);
	    
	    //Setup achievement name
	    this.btnAchievNameLabel = new GLSnakeLabel();
	    this.btnAchievNameLabel.setFont(GLFontManager.getCachedFontFromCacheID(0));
	    this.btnAchievNameLabel.setText("");	    
	    this.btnAchievNameLabel.setDispBounds(this.formBG.mX+this.formBG.getBorderX(),
	    		this.formBG.mY+this.formBG.getBorderY(),
	    		this.formBG.mW-this.formBG.getBorderX()*2,10);
	    // The placeholder height of 10 is replaced by the font height, and the splitter and
	    // description bounds below are derived from this mH, so this must run before them.
	    this.btnAchievNameLabel.setHeightFromFont();
	    this.btnAchievNameLabel.setTextOffsetX(10.0f);
	    
	    mWndSplitterImg = new GLTextureBG(); 
	    mWndSplitterImg.loadTexture("window_splitter", null);
	    mWndSplitterImg.setWHFromTextureWH();
	    // The splitter is centered half a label height below the label: y = labelY + 1.5·labelH −
	    // splitterH/2; e.g. label at 60 with height 20 and a 4-high splitter gives 60+20+10−2 =
	    // 88.
	    mWndSplitterImg.setDispBounds(this.btnAchievNameLabel.mX, this.btnAchievNameLabel.mY+this.btnAchievNameLabel.mH+this.btnAchievNameLabel.mH/2 - mWndSplitterImg.mH/2, 
	    		this.formBG.mW-this.formBG.getBorderX()*2, mWndSplitterImg.mH);
	    
	    //Setup achievement description	    
	    int textT = this.btnAchievNameLabel.mY + this.btnAchievNameLabel.mH*2;
	    int textH = (this.formBG.mY+this.formBG.mH-this.formBG.getBorderY()) - textT;
	    this.textBox = new GLSnakeTextBox();
	    this.textBox.setID(3);
	    this.textBox.setPrevFocusID(2);
	    this.textBox.setNextFocusID(4);
	    this.textBox.setDispBounds(this.formBG.mX+this.formBG.getBorderX(), textT, this.formBG.mW-this.formBG.getBorderX()*2, textH);
	    this.textBox.setFont(GLFontManager.getCachedFontFromCacheID(0));
	    this.textBox.setText("");
		
	    //Setup bubble with counter of gotten achievements
		this.achievCountBubble = new GLSnakeLabel();
		this.achievCountBubble.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_CENTER_CENTER);
		this.achievCountBubble.setBackgroundTexture("loading_bubble", "loading_bubble.cpl");
		this.achievCountBubble.setFont(GLFontManager.getCachedFontFromCacheID(0));	    
		this.achievCountBubble.setPos(52,7);
	    // Replaced by bindCurrentAchievementInfo with the saved count out of 48.
	    this.achievCountBubble.setText("1/20");
		
		//Setup soft keys
		this.softL = new GLSnakeSoftKey(true);
		this.softL.setPos(0,261);
	    this.softL.setID(4);
	    this.softL.setPrevFocusID(3);
	    this.softL.setNextFocusID(1);
	    this.softL.setFont(GLFontManager.getCachedFontFromCacheID(0));
	    this.softL.setText(AppManager.getString(R.string.str_soft_back));
	    // The back soft key holds focus when the screen opens.
	    this.softL.setFocus();
		
		//Add children
	    this.addChildren(this.vbuble);
		this.addChildren(this.btnPrevAchiev);
		this.addChildren(this.btnNextAchiev);
		this.addChildren(this.achievIconsBG);
		this.addChildren(this.formBG);
		this.addChildren(this.btnAchievNameLabel);
		this.addChildren(this.textBox);
		this.addChildren(this.achievCountBubble);
		this.addChildren(this.softL);
	}

	@Override
	public void onUnload(GL10 gl) throws IOException, IllegalAccessException
	{
		// Each field is nulled after freeing so that onRender's null checks skip it once the
		// screen is unloaded.
		if(mWndSplitterImg != null)
		{
			mWndSplitterImg.free();
			mWndSplitterImg = null;
		}
		
		if(this.btnCurrentAchievIcon != null)
		{
			this.btnCurrentAchievIcon.free();
			this.btnCurrentAchievIcon = null;
		}
        if(this.achievedIcon != null)
        {
            this.achievedIcon.free();
            this.achievedIcon = null;
        }
}
	
	@Override
	public void onClick(GLControl ctrl)
	{
		// Only the soft key acts on click; the arrows are handled in onControlChange.
		if(this.softL == ctrl)
			this.onUserPressBack();
	}
	
	/**
	 * Needs onLoad to have created the controls, since every one is dereferenced here. Fetches the
	 * save from GameInfoManager on each call, so it sees whatever the latest load left there.
	 */
	public void bindCurrentAchievementInfo()
	{
	    //Number of gotten achievements
	    GamePlayerAchievementsInfoSave pAchIS = GameInfoManager.getGamePlayerAchievementsInfoSave();
	    int sum = 0;
	    // Checks IDs 1 to 48 inclusive; e.g. if only IDs 3 and 7 exist the bubble reads "2/48".
	    for(int i=1;i<49;i++)
	    {
	    	if(pAchIS.achievementExists(i))
	    		sum++;	    			
	    }
	    this.achievCountBubble.setText(sum + "/48");
		
	    //Current achievement icon
	    this.btnCurrentAchievIcon.setAchievementIcon(mCurrentAchievementID);
	    
	    //Current achievement name
	    this.btnAchievNameLabel.setText(mCurrentAchievementID + ". " + GameAchievemetInfo.getAchievementName(mCurrentAchievementID));
	    
	    //Current achievement description
	    this.textBox.setText(GameAchievemetInfo.getAchievementDescription(mCurrentAchievementID));
	    
	    //Set is achieved
	    mIsCurrAch_achieved = pAchIS.achievementExists(mCurrentAchievementID);
	    
	}
	
	@Override
	public void onDrag(GLControl ctrl,InputEvent event){}
	
	@Override
	public void onFocusChange(GLControl ctrl,boolean hasFocus)
	{
		
	}
	
	@Override
	public void onUserPressBack()
	{
		GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
		if(activeWndMan == null)
		{
			AppManager.closeActivity();	
		} else
		{
			activeWndMan.backToPreviosWindow();
		}
		
	}
	
	@Override
	public void onControlChange(GLControl ctrl)
	{
		if(this.btnPrevAchiev == ctrl)
		{
			// Stepping back from 1 gives 0, which wraps to 48.
			mCurrentAchievementID --;
			if(mCurrentAchievementID < 1)
				mCurrentAchievementID = 48;
			this.bindCurrentAchievementInfo();
			// Runs one update pass with a delta of 10 right after rebinding.
			this.onUpdate(10);
			
		}
		
		if(this.btnNextAchiev == ctrl)
		{
			// Stepping forward from 48 gives 49, which wraps to 1.
			mCurrentAchievementID++;
			if(mCurrentAchievementID > 48)
				mCurrentAchievementID = 1;
			this.bindCurrentAchievementInfo();
			this.onUpdate(10);
		}
	}
	
	@Override
	public void onShow()
	{
		// Commit pending achievements and reload the saved state
		GamePlayerAchievementsInfoSave pAchIS = GameInfoManager.getGamePlayerAchievementsInfoSave();
		// The commit happens before the reload, so the count and achieved flags bound below
		// reflect the save after the commit. pAchIS isn't reused after the reload, because
		// bindCurrentAchievementInfo fetches the save again.
		pAchIS.commitUncommitedAchievement();
		GameInfoManager.loadGamePlayerAchievementsInfoSave();	
		
		// Every showing starts again at the first achievement.
		this.mCurrentAchievementID = 1;
		this.bindCurrentAchievementInfo();
	}
	
	@Override
	public void onHide()
	{
		
	}

}
