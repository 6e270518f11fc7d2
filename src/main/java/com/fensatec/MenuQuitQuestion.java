/*
 * Shows a yes/no confirmation before quitting. A centred form holds the question text, a left soft
 * key closes the activity and a right soft key returns to the previous screen. The screen keeps no
 * settings, so onShow, onHide and onControlChange do nothing.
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
import com.fensatec.menu.GLSnakeSoftKey;
import com.fensatec.menu.GLSnakeTextBox;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class MenuQuitQuestion   extends GLBaseMenuScreen{
	
	public GLSnakeFormBubble			formBG; 
	public GLSnakeTextBox				textBox;
	public GLSnakeSoftKey				softL;
	public GLSnakeSoftKey				softR;
	
	@Override
	public void onUpdate(long udelta) {
		super.onUpdate( udelta);		
	}
	@Override
	public void onRender(GL10 gl) {
		super.onRender(gl);		
	}
	
	
	public MenuQuitQuestion() {
		super();

		int w = GLWndManager.getOrthoScreenW();
		int h = GLWndManager.getOrthoScreenH();
		setDispBounds(0,0,w,h );
	}
	
	
	public MenuQuitQuestion(String name,int loadingSteps) {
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
		formBG = new GLSnakeFormBubble();
		formBG.setDispBounds(100, 70,280,150);
		// Recentres the form, replacing the x and y just set: e.g. on a 480×320 view the 280×150
		// form lands at (100,85).
		formBG.setPos( (GLWndManager.getOrthoScreenW()>>1) - (formBG.mW>>1), 
				(GLWndManager.getOrthoScreenH() >> 1) - (formBG.mH  >> 1) );
		

		textBox	= new GLSnakeTextBox(); 
		// The text box fills the form inside its border using the centred position, so it has to
		// be built after setPos.
		textBox.setDispBounds( formBG.mX + formBG.getBorderX(), formBG.mY + formBG.getBorderY(),
				formBG.mW - formBG.getBorderX()*2, formBG.mH - formBG.getBorderY()*2 );
		textBox.setFont( GLFontManager.getCachedFontFromCacheID(0) );
		
		textBox.setText( AppManager.getString( R.string.str_quit_game_question ) );
					
		softL = new GLSnakeSoftKey(true);
		softL.setPos(0,261);
		softL.setID(1);
		softL.setPrevFocusID(2);
		softL.setNextFocusID(2);
		softL.setFont(GLFontManager.getCachedFontFromCacheID(0));
		softL.setText( AppManager.getString( R.string.str_soft_yes ) );		

		
		softR = new GLSnakeSoftKey(false);
		softR.setPos(0,261);
		// Right-aligns the key using its own width mW, which overrides the setPos(0,261) just
		// before.
		softR.setPos(GLWndManager.getOrthoScreenW() - softR.mW, 261);
		softR.setID(2);
		softR.setPrevFocusID(1);
		softR.setNextFocusID(1);		
		softR.setFont(GLFontManager.getCachedFontFromCacheID(0) );
		softR.setText( AppManager.getString( R.string.str_soft_no ) );
		// Focus starts on the key that does not quit.
		softR.setFocus();
				
		addChildren(formBG);
		addChildren(textBox);
		addChildren(softL);
		addChildren(softR);

	}
	
	@Override
	public void onUnload(GL10 gl) throws IOException, IllegalAccessException{
		
	}

	@Override
	public void onClick(GLControl ctrl) {
		if(softL == ctrl){
			// Yes closes the activity at once, with no save step here.
			AppManager.closeActivity();
		}
		if(softR == ctrl){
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
		// Unlike the options screens, with no screen manager back does nothing and the dialog
		// stays open.
		if( activeWndMan != null)
			activeWndMan.backToPreviosWindow();
		
	}
	@Override
	public void onControlChange(GLControl ctrl) {
		
	}
	@Override
	public void onHide() {
		
	}
	@Override
	public void onShow() {
		
	}

}
