/*
 * Shows an OpenFeint settings screen: an enable checkbox plus leaderboard and achievement buttons
 * inside a framed list, with a back soft key. The checkbox state lives in the OpenFeint save held
 * by GameInfoManager. onShow loads the save and copies its flag into the checkbox, a click on the
 * checkbox writes the flag back and saves, and onHide saves again. onLoad must run before onShow
 * and onClick, since both use the controls it creates. The two buttons hand off to OFApplication.
 */
package com.fensatec;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFontManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.menu.GLSnakeFormBubble;
import com.zenneTia.menu.GLWndScreensManager;
import com.zenneTia.menu.base.GLBaseMenuScreen;
import com.zenneTia.menu.base.GLControl;
import com.fensatec.game_save_states.GameInfoManager;
import com.fensatec.menu.GLSnakeButton;
import com.fensatec.menu.GLSnakeCheckbox;
import com.fensatec.menu.GLSnakeControlList;
import com.fensatec.menu.GLSnakeSoftKey;
import com.fensatec.menu.GLSnakeVerticalTextBubble;
import com.fensatec.openfeint_lib.OFApplication;
import com.fensatec.openfeint_lib.OpenfeintGameInfoSave;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class MenuOpenFeint extends GLBaseMenuScreen
{
	public GLSnakeSoftKey softL;
	public GLSnakeFormBubble formBG;
	public GLSnakeControlList mnuControlList;
	public GLSnakeVerticalTextBubble vbuble;
	public GLSnakeCheckbox btnOpenFeintEnable;
	public GLSnakeButton btnOpenFeintLeaderboards, btnOpenFeintAchievements;

	@Override
	public void onUpdate(long elapsedMillis)
	{
		super.onUpdate(elapsedMillis);
	}

	@Override
	public void onRender(GL10 gl)
	{
		super.onRender(gl);
	}

	public MenuOpenFeint()
	{
		super();

		setDispBounds(0, 0, GLWndManager.getOrthoScreenW(),
				GLWndManager.getOrthoScreenH());
	}

	public MenuOpenFeint(String name, int loadingSteps)
	{
		super(name, loadingSteps);

		setDispBounds(0, 0, GLWndManager.getOrthoScreenW(),
				GLWndManager.getOrthoScreenH());
	}

	@Override
	public void free()
	{
		super.free();
	}

	@Override
	public void onLoad(GL10 gl) throws IOException, IllegalAccessException
	{
		int nX, nY, nW, nH;

		vbuble = new GLSnakeVerticalTextBubble(
				GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT.AT_LEFT);
		vbuble.setFont(GLFontManager.getCachedFontFromCacheID(1));
		vbuble.setText(AppManager.getString(R.string.str_scores_bubble));
		// The caption's top edge is at y 22, written as 11 + 11.
		vbuble.setDispBounds(50, 11 + 11, 105, 224);
		addChildren(vbuble);

		formBG = new GLSnakeFormBubble();
		formBG.setDispBounds(101, 0, 276, 270);
		addChildren(formBG);
		
		mnuControlList = new GLSnakeControlList();
		nX = formBG.mX + formBG.getBorderX();
		nY = formBG.mY + formBG.getBorderY();
		// The list is inset by the bubble border on both sides. With a border of 10 it spans x 111
		// to 367 and y 10 to 260, so it is 256 by 250.
		nW = formBG.mW - (formBG.getBorderX() << 1);
		nH = formBG.mH - (formBG.getBorderY() << 1);
		mnuControlList.setDispBounds(nX, nY, nW, nH);
		
		btnOpenFeintEnable = new GLSnakeCheckbox();
		btnOpenFeintEnable.setTextOffsetX(20f);
        btnOpenFeintEnable.setRightTextOffsetX(25f);
		btnOpenFeintEnable.setDispBounds(10, 20, 200, 50);
		btnOpenFeintEnable.setID(1);
		// Focus ring: checkbox 1, leaderboards 2, achievements 3, back key 4; moving forward from
		// 4 returns to 1.
		btnOpenFeintEnable.setPrevFocusID(4);
		btnOpenFeintEnable.setNextFocusID(2);
		btnOpenFeintEnable.setFont(GLFontManager.getCachedFontFromCacheID(0));
		btnOpenFeintEnable.setText(AppManager
				.getString(R.string.str_open_feint_text));
		// This tick is only a default, because onShow overwrites it with the saved flag.
		btnOpenFeintEnable.setSelected(true);
		btnOpenFeintEnable.setFocus();

		btnOpenFeintLeaderboards = new GLSnakeButton();
		btnOpenFeintLeaderboards.setDispBounds(10, 20, 200, 50);
		btnOpenFeintLeaderboards.setID(2);
		btnOpenFeintLeaderboards.setPrevFocusID(1);
		btnOpenFeintLeaderboards.setNextFocusID(3);
		btnOpenFeintLeaderboards.setFont(GLFontManager
				.getCachedFontFromCacheID(0));
		btnOpenFeintLeaderboards.setText(AppManager
				.getString(R.string.str_open_feint_leaderboard));

		btnOpenFeintAchievements = new GLSnakeButton();
		btnOpenFeintAchievements.setDispBounds(10, 20, 200, 50);
		btnOpenFeintAchievements.setID(3);
		btnOpenFeintAchievements.setPrevFocusID(2);
		btnOpenFeintAchievements.setNextFocusID(4);
		btnOpenFeintAchievements.setFont(GLFontManager
				.getCachedFontFromCacheID(0));
		btnOpenFeintAchievements.setText(AppManager
				.getString(R.string.str_open_feint_achievements));

		mnuControlList.addChildren(btnOpenFeintEnable);
		mnuControlList.addChildren(btnOpenFeintLeaderboards);
		mnuControlList.addChildren(btnOpenFeintAchievements);
		mnuControlList.setOffsetBetweenItems(0);
		addChildren(mnuControlList);

		softL = new GLSnakeSoftKey(true);
		softL.setPos(0, 261);
		softL.setID(4);
		softL.setPrevFocusID(3);
		softL.setNextFocusID(1);
		softL.setFont(GLFontManager.getCachedFontFromCacheID(0));
		softL.setText(AppManager.getString(R.string.str_soft_back));
		addChildren(softL);
	}

	@Override
	public void onUnload(GL10 gl) throws IOException, IllegalAccessException
	{
	}

	@Override
	public void onClick(GLControl ctrl)
	{
		// The checks are separate, so a click runs only the branch whose control it is.
		if (softL == ctrl)
			onUserPressBack();
		
		if (btnOpenFeintEnable == ctrl)
		{
			OpenfeintGameInfoSave gof = GameInfoManager.getOpenFeintGameInfo();
			// Stores whatever selection the checkbox reports when handling the click and saves it
			// to storage at once.
			gof.setOpenFeintUserEnable(btnOpenFeintEnable.isSelected());
			GameInfoManager.saveOpenFeintGameInfo();
			
			// A login is started only when the box is on and OFApplication reports no login.
			// Turning the box off does not log out here.
			if (btnOpenFeintEnable.isSelected()&&
				!OFApplication.OFLogedIn())
				OFApplication.loginToOpenFeint();
		}
		
		if (btnOpenFeintLeaderboards == ctrl)
			OFApplication.openLeaderboards();

		if (btnOpenFeintAchievements == ctrl)
			OFApplication.openAchievements();
	}

	@Override
	public void onDrag(GLControl ctrl, InputEvent event)
	{
	}

	@Override
	public void onFocusChange(GLControl ctrl, boolean focused)
	{
	}

	@Override
	public void onUserPressBack()
	{
		GLWndScreensManager activeWndMan = AppManager.getIns()
				.getActiveWndScreenManager();
		// Unlike the main and question menus, a missing manager closes the activity instead of
		// doing nothing.
		if (activeWndMan == null)
			AppManager.closeActivity();
		else
			activeWndMan.backToPreviosWindow();
	}

	@Override
	public void onControlChange(GLControl ctrl)
	{

	}

	@Override
	public void onHide()
	{
		// Saves again when the screen is hidden, in addition to the save made on each checkbox
		// click.
		GameInfoManager.saveOpenFeintGameInfo();
	}

	@Override
	public void onShow()
	{
		// Loads the save first and then sets the checkbox from it, replacing the default set in
		// onLoad. btnOpenFeintEnable must already exist here.
		GameInfoManager.loadOpenFeintGameInfo();
		OpenfeintGameInfoSave gof = GameInfoManager.getOpenFeintGameInfo();
		btnOpenFeintEnable.setSelected(gof.isOpenFeintUserEnable());
	}
}
