/*
 * Builds and drives the sound options screen, with checkboxes that switch sound effects and music
 * on or off, a volume gauge for each, and a back soft key. It follows the same cycle as the main
 * options screen. onLoad creates the controls, onShow loads the stored global menu settings and
 * copies the four values into the controls, onControlChange writes the control that changed into
 * the shared GlobalMenuInfoSave, and onHide saves it. onShow and onControlChange use fields set in
 * onLoad, so onLoad must run first.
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
import com.fensatec.game_save_states.GlobalMenuInfoSave;
import com.fensatec.menu.GLSnakeCheckbox;
import com.fensatec.menu.GLSnakeControlList;
import com.fensatec.menu.GLSnakeGuage;
import com.fensatec.menu.GLSnakeSoftKey;
import com.fensatec.menu.GLSnakeVerticalTextBubble;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class MenuOptionsSound  extends GLBaseMenuScreen{
	public GLSnakeVerticalTextBubble	vbuble;
	public GLSnakeFormBubble			formBG;
	public GLSnakeControlList			mnuControlList;

	
	/**
	 * Each checkbox is followed by the gauge for the same channel, pairing an on/off flag with its
	 * volume.
	 */
	public GLSnakeCheckbox				btnSound;
	public GLSnakeGuage				btnSoundVolume;
	public GLSnakeCheckbox				btnMusic;
	public GLSnakeGuage				btnMusicVolume;
	
	public GLSnakeSoftKey				softL;
	
	
	@Override
	public void onUpdate(long udelta) {
		super.onUpdate( udelta);		
	}
	@Override
	public void onRender(GL10 gl) {
		super.onRender(gl);		
	}
	
	
	/**
	 * Both constructors make the screen span the full orthographic view.
	 */
	public MenuOptionsSound() {
		super();

		int w = GLWndManager.getOrthoScreenW();
		int h = GLWndManager.getOrthoScreenH();
		setDispBounds(0,0,w,h );
	}
	
	
	public MenuOptionsSound(String name,int loadingSteps) {
		super(name,loadingSteps);

		int w = GLWndManager.getOrthoScreenW();
		int h = GLWndManager.getOrthoScreenH();
		setDispBounds(0,0,w,h );		
	}
		
	@Override
	public void free() {
		super.free();
	}
	
	@Override
	public void onLoad(GL10 gl) throws IOException, IllegalAccessException {
		int rH = 20;	
		float textRightOffset = 62;
		
		vbuble = new GLSnakeVerticalTextBubble(GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT.AT_LEFT);
		vbuble.setFont(  GLFontManager.getCachedFontFromCacheID(1) );		
		vbuble.setText( AppManager.getString( R.string.str_sound_bubble ));
		vbuble.setDispBounds(50, 22, 105, 224);
		addChildren(vbuble);
		
		formBG = new GLSnakeFormBubble();
		formBG.setDispBounds(101, 0, 358, 280 );
		addChildren(formBG);
		
		mnuControlList = new GLSnakeControlList();		
		
		// The list sits inside the 280-tall form's border: e.g. a border of 10 on both axes turns
		// (101,0,358,280) into (111,10,338,260).
		int nX = formBG.mX + formBG.getBorderX();
		int nY = formBG.mY + formBG.getBorderY(); 
		int nW = formBG.mW - formBG.getBorderX()*2; 
		int nH = formBG.mH - formBG.getBorderY()*2; 
		
		mnuControlList.setDispBounds(nX, nY, nW,nH);
		
		btnSound = new GLSnakeCheckbox();		
		btnSound.setRightTextOffsetX(textRightOffset);
		btnSound.setDispBounds(10, rH, 200, 50);
		// Focus IDs 1 to 5 form a ring, 1→2→3→4→5→1 in both directions, so adding a row needs a
		// new ID and updated neighbours.
		btnSound.setID(1);
		btnSound.setPrevFocusID(5);
		btnSound.setNextFocusID(2);	
		btnSound.setFont(  GLFontManager.getCachedFontFromCacheID(0) );		
		btnSound.setText( AppManager.getString( R.string.str_sound ));
		// The sound checkbox holds focus when the screen loads.
		btnSound.setFocus();
		
		
		btnSoundVolume = new GLSnakeGuage();
		btnSoundVolume.setRightTextOffsetX(textRightOffset);
		btnSoundVolume.setDispBounds(10, rH, 200, 50);
		btnSoundVolume.setID(2);
		btnSoundVolume.setPrevFocusID(1);
		btnSoundVolume.setNextFocusID(3);	
		btnSoundVolume.setFont(  GLFontManager.getCachedFontFromCacheID(0) );		
		btnSoundVolume.setText( AppManager.getString( R.string.str_sound_volume ));
		// Each gauge takes its maximum from GlobalMenuInfoSave, so its positions stay within the
		// range stored there.
		btnSoundVolume.setMax(GlobalMenuInfoSave.SOUNDS_MAX_VOLUME);
		
		
		btnMusic = new GLSnakeCheckbox();
		btnMusic.setRightTextOffsetX(textRightOffset);
		btnMusic.setDispBounds(10, rH, 200, 50);
		btnMusic.setID(3);
		btnMusic.setPrevFocusID(2);
		btnMusic.setNextFocusID(4);	
		btnMusic.setFont(  GLFontManager.getCachedFontFromCacheID(0) );		
		btnMusic.setText( AppManager.getString( R.string.str_music ));

		
		btnMusicVolume = new GLSnakeGuage();
		btnMusicVolume.setRightTextOffsetX(textRightOffset);
		btnMusicVolume.setDispBounds(10, rH, 200, 50);
		btnMusicVolume.setID(4);
		btnMusicVolume.setPrevFocusID(3);
		btnMusicVolume.setNextFocusID(5);	
		btnMusicVolume.setFont(  GLFontManager.getCachedFontFromCacheID(0) );		
		btnMusicVolume.setText( AppManager.getString( R.string.str_music_volume ));
		btnMusicVolume.setMax(GlobalMenuInfoSave.MUSIC_MAX_VOLUME);
		
		// softL lives outside mnuControlList but, as ID 5, links the last gauge back to the first
		// row.
		softL = new GLSnakeSoftKey(true);
		softL.setPos(0,261);
		softL.setID(5);
		softL.setPrevFocusID(4);
		softL.setNextFocusID(1);	
		softL.setFont(  GLFontManager.getCachedFontFromCacheID(0) );		
		softL.setText( AppManager.getString( R.string.str_soft_back ));
		
		
		mnuControlList.addChildren(btnSound);
		mnuControlList.addChildren(btnSoundVolume);
		mnuControlList.addChildren(btnMusic);
		mnuControlList.addChildren(btnMusicVolume);		
		mnuControlList.setOffsetBetweenItems(0);
		
		addChildren(mnuControlList);
		
		//on the end add any software keys
		addChildren(softL);
	}
	
	@Override
	public void onUnload(GL10 gl) throws IOException, IllegalAccessException{
		
	}

	@Override
	public void onClick(GLControl ctrl) {
		// Only the back key reacts to clicks, while checkbox and gauge edits arrive through
		// onControlChange.
		if(softL == ctrl){
			onUserPressBack();
		}
								
	}
	@Override
	public void onDrag(GLControl ctrl, InputEvent event) {
		//nothing here...
		
	}

	@Override
	public void onFocusChange(GLControl ctrl,boolean isFocus) {
		//nothing here...		
	}
	@Override
	public void onUserPressBack() {
		GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
		// Without an active screen manager, back closes the activity.
		if( activeWndMan ==null)
			AppManager.closeActivity();
		else
			activeWndMan.backToPreviosWindow();		
	}
	@Override
	public void onControlChange(GLControl ctrl) {
		// Enable flags come from isSelected and volumes from getStatusPosition, and only the
		// control that fired is written.
		GlobalMenuInfoSave gi = GameInfoManager.getGlobalMenuInfo();
		
		if(btnSound == ctrl)
			gi.setSoundEnable( btnSound.isSelected() );
		
		if(btnMusic == ctrl)
			gi.setMusicEnable( btnMusic.isSelected());
		
		if(btnSoundVolume == ctrl)
			gi.setSoundVolume(btnSoundVolume.getStatusPosition());
		
		if(btnMusicVolume == ctrl)
			gi.setMusicVolume( btnMusicVolume.getStatusPosition());

	}
	@Override
	public void onHide() {
		// Edits are saved once here rather than on every change.
		GameInfoManager.saveGlobalMenuInfo();			
	}
	@Override
	public void onShow() {
		// Loading before reading lets setSelected and setStatusPosition show the stored settings.
		GameInfoManager.loadGlobalMenuInfo();
		GlobalMenuInfoSave gi = GameInfoManager.getGlobalMenuInfo();
		
		btnSound.setSelected( gi.isSoundEnable() );
		btnSoundVolume.setStatusPosition(gi.getSoundVolume());
		btnMusic.setSelected(gi.isMusicEnable());		
		btnMusicVolume.setStatusPosition(gi.getMusicVolume());
		

	}

}
