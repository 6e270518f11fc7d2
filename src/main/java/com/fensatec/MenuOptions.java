/*
 * Builds and drives the main options screen. It holds three gauges (texture filtering, light
 * filtering, brightness), a vibration checkbox, a button that opens the sound options screen, and
 * a back soft key. onLoad creates the controls once. onShow then loads the stored global menu
 * settings and copies them into the controls, onControlChange writes each edited value into the
 * shared GlobalMenuInfoSave held by GameInfoManager, and onHide saves that object. Edits live in
 * memory until the screen is hidden. onShow and onControlChange dereference the control fields, so
 * onLoad must run before either.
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
import com.fensatec.menu.GLSnakeButton;
import com.fensatec.menu.GLSnakeCheckbox;
import com.fensatec.menu.GLSnakeControlList;
import com.fensatec.menu.GLSnakeGuage;
import com.fensatec.menu.GLSnakeSoftKey;
import com.fensatec.menu.GLSnakeVerticalTextBubble;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class MenuOptions extends GLBaseMenuScreen{
	public GLSnakeVerticalTextBubble	vbuble;
	public GLSnakeFormBubble			formBG;
	public GLSnakeControlList			mnuControlList;

	
	/**
	 * Each gauge and the checkbox mirrors one field of GlobalMenuInfoSave, while btnSound holds no
	 * setting and only navigates to another screen.
	 */
	public GLSnakeGuage				btnTextureFiltering;
	public GLSnakeGuage				btnLightFiltering;
	public GLSnakeGuage				btnBrightness;
	public GLSnakeCheckbox				btnVibration;
	public GLSnakeButton				btnSound;
	
	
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
	 * Both constructors size the screen to the full orthographic view reported by GLWndManager,
	 * starting at (0,0).
	 */
	public MenuOptions() {
		super();

		int w = GLWndManager.getOrthoScreenW();
		int h = GLWndManager.getOrthoScreenH();
		setDispBounds(0,0,w,h );
	}
	
	
	public MenuOptions(String name,int loadingSteps) {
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
		// rH is the y given to every row and textRightOffset the text offset shared by the gauges
		// and checkbox, so all rows get identical bounds and differ only in the order they are
		// added to mnuControlList.
		int rH = 20;
		float textRightOffset = 62;
		
		vbuble = new GLSnakeVerticalTextBubble(GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT.AT_LEFT);
		vbuble.setFont(  GLFontManager.getCachedFontFromCacheID(1) );		
		vbuble.setText( AppManager.getString( R.string.str_options_bubble ));
		vbuble.setDispBounds(50, 22, 105, 224);
		addChildren(vbuble);
		
		formBG = new GLSnakeFormBubble();
		formBG.setDispBounds(101, 0,358,300);
		addChildren(formBG);
		
		mnuControlList = new GLSnakeControlList();		
		
		// The list is inset by the form's border on every side: e.g. with a border of 10 on both
		// axes, a form at (101,0,358,300) gives the list (111,10,338,280).
		int nX = formBG.mX + formBG.getBorderX();
		int nY = formBG.mY + formBG.getBorderY(); 
		int nW = formBG.mW - formBG.getBorderX()*2; 
		int nH = formBG.mH - formBG.getBorderY()*2; 
		
		mnuControlList.setDispBounds(nX, nY, nW,nH);
		
		btnTextureFiltering	 = new GLSnakeGuage();		
		btnTextureFiltering.setRightTextOffsetX(textRightOffset);
		btnTextureFiltering.setDispBounds(10, rH, 200, 50);
		// IDs 1 to 6 and their prev/next IDs form one focus ring, 1→2→3→4→5→6→1 in both
		// directions, so changing an ID means updating both of its neighbours.
		btnTextureFiltering.setID(1);
		btnTextureFiltering.setPrevFocusID(6);
		btnTextureFiltering.setNextFocusID(2);	
		btnTextureFiltering.setFont(  GLFontManager.getCachedFontFromCacheID(0) );		
		btnTextureFiltering.setText( AppManager.getString( R.string.str_texture_filtering ));
		btnTextureFiltering.setMax(GlobalMenuInfoSave.TEXTURE_FILTERING_MAX);
		// Texture filtering is the row that holds focus when the screen loads.
		btnTextureFiltering.setFocus();
		
		btnLightFiltering	 = new GLSnakeGuage();
		btnLightFiltering.setRightTextOffsetX(textRightOffset);
		btnLightFiltering.setDispBounds(10, rH, 200, 50);
		btnLightFiltering.setID(2);
		btnLightFiltering.setPrevFocusID(1);
		btnLightFiltering.setNextFocusID(3);	
		btnLightFiltering.setFont(  GLFontManager.getCachedFontFromCacheID(0) );		
		btnLightFiltering.setText( AppManager.getString( R.string.str_light_filtering ));
		btnLightFiltering.setMax(GlobalMenuInfoSave.LIGHT_FILTERING_MAX);
		
		btnBrightness	 = new GLSnakeGuage();
		btnBrightness.setRightTextOffsetX(textRightOffset);
		btnBrightness.setDispBounds(10, rH, 200, 50);
		btnBrightness.setID(3);
		btnBrightness.setPrevFocusID(2);
		btnBrightness.setNextFocusID(4);	
		btnBrightness.setFont(  GLFontManager.getCachedFontFromCacheID(0) );		
		btnBrightness.setText( AppManager.getString( R.string.str_brightness ));
		// The maximum of 9 pairs with the value read back in onShow through getBrightness_0_to_9.
		btnBrightness.setMax(9);
		
		btnVibration	 = new GLSnakeCheckbox();
		btnVibration.setRightTextOffsetX(textRightOffset);
		btnVibration.setDispBounds(10, rH, 200, 50);
		btnVibration.setID(4);
		btnVibration.setPrevFocusID(3);
		btnVibration.setNextFocusID(5);	
		btnVibration.setFont(  GLFontManager.getCachedFontFromCacheID(0) );		
		btnVibration.setText( AppManager.getString( R.string.str_vibration ));
		
		btnSound	 = new GLSnakeButton();
		btnSound.setDispBounds( 10, rH, 200, 50);
		btnSound.setID(5);
		btnSound.setPrevFocusID(4);
		btnSound.setNextFocusID(6);	
		btnSound.setFont(  GLFontManager.getCachedFontFromCacheID(0) );		
		btnSound.setText( AppManager.getString( R.string.str_sound_options ));
		btnSound.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_CENTER_CENTER);
		
		// softL is added to the screen directly rather than to mnuControlList, yet its ID 6 still
		// closes the focus ring.
		softL = new GLSnakeSoftKey(true);
		softL.setPos(0,261);
		softL.setID(6);
		softL.setPrevFocusID(5);
		softL.setNextFocusID(1);	
		softL.setFont(  GLFontManager.getCachedFontFromCacheID(0) );		
		softL.setText( AppManager.getString( R.string.str_soft_back ));
		
		
		mnuControlList.addChildren(btnTextureFiltering);
		mnuControlList.addChildren(btnLightFiltering);
		mnuControlList.addChildren(btnBrightness);
		mnuControlList.addChildren(btnVibration);
		mnuControlList.addChildren(btnSound);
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
		// After going back, the method still runs the lookup below, but w stays null for softL, so
		// nothing more happens.
		if(softL == ctrl){
			onUserPressBack();
		}
		
		GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
		if( activeWndMan !=null){
			GLBaseMenuScreen w = null;
		
			// The sound screen is found by its registered name, and if no control has that name w
			// stays null and the click is ignored.
			if(btnSound == ctrl) w = (GLBaseMenuScreen) activeWndMan.findControlByName("OPTIONS_SOUND_MENU");		

			if( w != null)				
				activeWndMan.setActiveWindow(w) ;			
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
		// With no active screen manager there is no previous screen to return to, so the activity
		// is closed instead.
		if( activeWndMan ==null)
			AppManager.closeActivity();
		else
			activeWndMan.backToPreviosWindow();		
	}
	@Override
	public void onControlChange(GLControl ctrl) {
		// Only the control that fired is copied, gauges as an int position and the checkbox as a
		// boolean, and the change stays in memory until onHide saves it.
		GlobalMenuInfoSave gi = GameInfoManager.getGlobalMenuInfo();
		
		if(btnVibration == ctrl)
			gi.setVibrationEnable( btnVibration.isSelected() );
		
		if(btnTextureFiltering == ctrl)
			gi.setTextureFiltering( btnTextureFiltering.getStatusPosition());
		
		if(btnLightFiltering == ctrl)
			gi.setLightFiltering(btnLightFiltering.getStatusPosition());
		
		if(btnBrightness == ctrl)
			gi.setBrightness( btnBrightness.getStatusPosition());

	}
	@Override
	public void onHide() {
		// Every change made while the screen was shown is written out here in a single save.
		GameInfoManager.saveGlobalMenuInfo();			
	}
	@Override
	public void onShow() {
		// Loading before reading means the controls are filled from the stored settings.
		GameInfoManager.loadGlobalMenuInfo();
		GlobalMenuInfoSave gi = GameInfoManager.getGlobalMenuInfo();
		
		btnVibration.setSelected( gi.isVibrationEnable() );
		btnTextureFiltering.setStatusPosition(gi.getTextureFiltering());
		btnLightFiltering.setStatusPosition(gi.getLightFiltering());
		btnBrightness.setStatusPosition(gi.getBrightness_0_to_9());
		

	}

}
