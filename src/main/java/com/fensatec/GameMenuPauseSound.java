/*
 * Builds the in-game sound settings screen: a vertical label bubble, a form at a fixed position
 * holding a list of two checkboxes and two volume gauges, and a left soft key to go back. Every
 * click writes the state of the touched control straight into the shared GlobalMenuInfoSave.
 * onShow reloads that info from storage and copies it into the controls, and onHide saves it.
 */
package com.fensatec;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFont;
import com.zenneTia.gl.font.GLFontManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.menu.GLSnakeFormBubble;
import com.zenneTia.menu.GLWndScreensManager;
import com.zenneTia.menu.base.GLBaseMenuScreen;
import com.zenneTia.menu.base.GLControl;
import com.fensatec.game_save_states.GameInfoManager;
import com.fensatec.game_save_states.GlobalMenuInfoSave;
import com.fensatec.menu.GLSnakeCheckbox;
import com.fensatec.menu.GLSnakeControlList;
import com.fensatec.menu.GLSnakeGuage;
import com.fensatec.menu.GLSnakeSoftKey;
import com.fensatec.menu.GLSnakeVerticalTextBubble;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class GameMenuPauseSound extends GLBaseMenuScreen
{
	public GLSnakeVerticalTextBubble vbuble ;
	public GLSnakeFormBubble formBG;
	public GLSnakeControlList mnuControlList;
	
	/**
	 * Checkbox for the sound-enable flag; onClick and onShow pair each control with its field in
	 * the info.
	 */
	public GLSnakeCheckbox      btnSound;
	/**
	 * Gauge whose maximum is GlobalMenuInfoSave.SOUNDS_MAX_VOLUME, so its position lines up with
	 * the stored sound volume.
	 */
	public GLSnakeGuage         btnSoundVolume;
	public GLSnakeCheckbox      btnMusic;
	public GLSnakeGuage         btnMusicVolume;

	//soft keys
	public GLSnakeSoftKey softL;
	
	@Override
	public void onUpdate(long nGameTimeMS)
	{
		super.onUpdate(nGameTimeMS);
		
		
	}

	@Override
	public void onRender(GL10 gl)
	{
		super.onRender(gl);
	}
	
	public GameMenuPauseSound()
	{
		super();
		setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
	}
	public GameMenuPauseSound(String name, int loadingSteps) 
	{
		super(name, loadingSteps);
		setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
	}
	@Override
	public void free() 
	{
		super.free();
	}

	@Override
	public void onLoad(GL10 gl) throws IOException, IllegalAccessException
	{
		//fonts
		{
			// The fonts load before the cached lookups below by IDs 0 and 1.
			GLFontManager.loadFontMainWhite();
			GLFontManager.loadFontWindow();
		}
		GLFont fntVertical = GLFontManager.getCachedFontFromCacheID(1);
		{
			vbuble = new GLSnakeVerticalTextBubble(GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT.AT_RIGHT);
			vbuble.setFont(fntVertical);
			vbuble.setText(AppManager.getString(R.string.str_sound_bubble));
			// The right edge lands at getBorderW(): the bubble starts at minus twice the border X
			// and is widened by the same amount.
			vbuble.setDispBounds(-vbuble.getBorderX()*2, 20, vbuble.getBorderW()+vbuble.getBorderX()*2, 210);
			addChildren(vbuble);
		}
		
		//right form
		{
			formBG = new GLSnakeFormBubble();
			// Unlike the form on the pause screen, this form keeps a fixed position and is not
			// centred.
			formBG.setDispBounds(115, 58, 337, 260);
			addChildren(formBG);
		}
		
		//menu control list
		{
			mnuControlList = new GLSnakeControlList();
			// The list is inset by the form's borders; for example, a border of 10 turns 115,58 at
			// 337x260 into 125,68 at 317x240.
			final int nX = formBG.mX+formBG.getBorderX();
			final int nY = formBG.mY+formBG.getBorderY();
			final int nW = formBG.mW-formBG.getBorderX()*2;
			final int nH = formBG.mH-formBG.getBorderY()*2;
			mnuControlList.setDispBounds(nX, nY, nW, nH);
		}
		
		{
			btnSound = new GLSnakeCheckbox();
			btnSound.setRightTextOffsetX(62.0f);
			btnSound.setDispBounds(10, 20, 200, 50);
			btnSound.setID(1);
			// The prev/next focus IDs link the four list controls and the soft key in a ring:
			// 1-2-3-4-5-1.
			btnSound.setPrevFocusID(5);
			btnSound.setNextFocusID(2);
			btnSound.setFont(GLFontManager.getCachedFontFromCacheID(0));
			btnSound.setText(AppManager.getString(R.string.str_sound));
			// The sound checkbox has focus when the screen loads.
			btnSound.setFocus();
		}

		{
			btnSoundVolume = new GLSnakeGuage();
			btnSoundVolume.setRightTextOffsetX(62.0f);
			btnSoundVolume.setDispBounds(10, 20, 200, 50);
			btnSoundVolume.setID(2);
			btnSoundVolume.setPrevFocusID(1);
			btnSoundVolume.setNextFocusID(3);
			btnSoundVolume.setFont(GLFontManager.getCachedFontFromCacheID(0));
			btnSoundVolume.setText(AppManager.getString(R.string.str_sound_volume));
			btnSoundVolume.setMax(GlobalMenuInfoSave.SOUNDS_MAX_VOLUME);
		}
		
		{
			btnMusic = new GLSnakeCheckbox();
			btnMusic.setRightTextOffsetX(62.0f);
			btnMusic.setDispBounds(10, 20, 200, 50);
			btnMusic.setID(3);
			btnMusic.setPrevFocusID(2);
			btnMusic.setNextFocusID(4);
			btnMusic.setFont(GLFontManager.getCachedFontFromCacheID(0));
			btnMusic.setText(AppManager.getString(R.string.str_music));
		}
		
		{
			btnMusicVolume = new GLSnakeGuage();
			btnMusicVolume.setRightTextOffsetX(62.0f);
			btnMusicVolume.setDispBounds(10, 20, 200, 50);
			btnMusicVolume.setID(4);
			btnMusicVolume.setPrevFocusID(3);
			btnMusicVolume.setNextFocusID(5);
			btnMusicVolume.setFont(GLFontManager.getCachedFontFromCacheID(0));
			btnMusicVolume.setText(AppManager.getString(R.string.str_music_volume));
			btnMusicVolume.setMax(GlobalMenuInfoSave.MUSIC_MAX_VOLUME);
		}
		
		
		
		mnuControlList.addChildren(btnSound);
		mnuControlList.addChildren(btnSoundVolume);
		mnuControlList.addChildren(btnMusic);
		mnuControlList.addChildren(btnMusicVolume);
		// The items are placed with no gap between them.
		mnuControlList.setOffsetBetweenItems(0);
		addChildren(mnuControlList);
		
		//left soft key
		{
			softL = new GLSnakeSoftKey(true);
			softL.setPos(0, 261);
			softL.setID(5);
			softL.setPrevFocusID(4);
			softL.setNextFocusID(1);
			softL.setFont(GLFontManager.getCachedFontFromCacheID(0));
			softL.setText(AppManager.getString((R.string.str_soft_back)));
			addChildren(softL);
		}
	}

	@Override
	public void onUnload(GL10 gl) throws IOException, IllegalAccessException
	{
	}

	@Override
	public void onClick(GLControl refControl)
	{
		// Every branch writes into one shared info object; nothing reaches storage until onHide
		// calls saveGlobalMenuInfo.
		GlobalMenuInfoSave gi = GameInfoManager.getGlobalMenuInfo();
		if (btnSound==refControl)
		{
			gi.setSoundEnable(btnSound.isSelected());
		}
		if (btnSoundVolume==refControl)
		{
			// Stores the gauge position as the new volume; setMax in onLoad bounds its range.
			gi.setSoundVolume(btnSoundVolume.getStatusPosition());
		}
		if (btnMusic==refControl)
		{
			gi.setMusicEnable(btnMusic.isSelected());
		}
		if (btnMusicVolume==refControl)
		{
			gi.setMusicVolume(btnMusicVolume.getStatusPosition());
		}
		if (softL==refControl)
		{
			// The back key is handled the same way as the device back button.
			onUserPressBack();
		}

	}

	@Override
	public void onDrag(GLControl refControl, InputEvent motionEvent)
	{
	}

	@Override
	public void onFocusChange(GLControl refControl, boolean bFocus)
	{
	}

	@Override
	public void onUserPressBack()
	{
		// Returns to the previous window, or closes the activity if no screen manager is active.
		GLWndScreensManager gls = AppManager.getIns().getActiveWndScreenManager();
		if (gls==null)
			AppManager.closeActivity();
		else
			gls.backToPreviosWindow();
	}

	@Override
	public void onControlChange(GLControl refControl)
	{
	}
	@Override
	public void onShow()
	{
		// Reloads first, so each control shows the stored settings rather than values from an
		// earlier visit.
		GameInfoManager.loadGlobalMenuInfo();
		GlobalMenuInfoSave gi = GameInfoManager.getGlobalMenuInfo();
		// Sets each control from the info, one to one, mirroring the setters called in onClick.
		btnSound.setSelected(gi.isSoundEnable());
		btnSoundVolume.setStatusPosition(gi.getSoundVolume());
		btnMusic.setSelected(gi.isMusicEnable());
		btnMusicVolume.setStatusPosition(gi.getMusicVolume());
	}
	@Override
	public void onHide()
	{
		// Saves the sound and music changes made through onClick while the screen was visible.
		GameInfoManager.saveGlobalMenuInfo();
	}
	
	
}
