/*
 * Builds the scores menu screen: a vertical caption bubble, a form background holding a control
 * list of three buttons, and a back soft key. onLoad creates and attaches every control. onClick
 * maps each button to a screen looked up by name in the active window-screens manager and
 * activates it. The soft key and the back action return to the previous window, or close the
 * activity when there is no manager. Focus IDs 1 to 4 form a ring across the three buttons and the
 * soft key.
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
import com.fensatec.menu.GLSnakeButton;
import com.fensatec.menu.GLSnakeControlList;
import com.fensatec.menu.GLSnakeSoftKey;
import com.fensatec.menu.GLSnakeVerticalTextBubble;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class MenuScores extends GLBaseMenuScreen{

	public	  GLSnakeFormBubble				formBG;
	public	  GLSnakeControlList			mnuControlList;
	
	public	  GLSnakeSoftKey				softL;
	public	  GLSnakeVerticalTextBubble		vbuble;
	
	public	  GLSnakeButton					btnHighscores;
	public	  GLSnakeButton					btnAchievements;
	public	  GLSnakeButton					btnOpenFeint;
	

	@Override
	public void onUpdate( final long dt ) {
		super.onUpdate( dt );
	}

	@Override
	public void onRender( GL10 gl ) {
		super.onRender( gl );
	}

	public MenuScores() {
		
		// Covers the whole orthographic screen from the origin; the no-argument constructor skips
		// the name and loading-step setup that the other constructor passes to super.
		setDispBounds( 0 , 0 , GLWndManager.getOrthoScreenW() , GLWndManager.getOrthoScreenH() );
	}

	public MenuScores(final String n, final int loadingSteps) {
		super(n, loadingSteps);
		
		setDispBounds( 0 , 0 , GLWndManager.getOrthoScreenW() , GLWndManager.getOrthoScreenH() );
	}
	
	@Override
	public void free() {
		
		super.free();
	}

	@Override
	public void onLoad(GL10 gl) throws IOException, IllegalAccessException {

		// The caption uses font cache 1 with AT_LEFT alignment, unlike the cache-0 font used by
		// the buttons and the soft key.
		vbuble = new GLSnakeVerticalTextBubble( GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT.AT_LEFT );
		vbuble.setFont( GLFontManager.getCachedFontFromCacheID( 1 ) );
		vbuble.setText( AppManager.getString( R.string.str_scores_bubble ) );
		vbuble.setDispBounds( 50 , 22 , 105 , 224 );

		addChildren( vbuble );
		
		formBG = new GLSnakeFormBubble();
		formBG.setDispBounds( 101, 0 , 276, 270 );
		addChildren( formBG );
		
		mnuControlList = new GLSnakeControlList();
		{

			// The list is inset from the form by its border on every side: with formBG at (101, 0,
			// 276, 270) and a border of 10, it gets (111, 10, 256, 250).
			int nX = formBG.mX + formBG.getBorderX();
			int nY = formBG.mY + formBG.getBorderY();
			int nW = formBG.mW - formBG.getBorderX() * 2;
			int nH = formBG.mH - formBG.getBorderY() * 2;
			
			mnuControlList.setDispBounds( nX , nY , nW , nH );
			
			btnHighscores = new GLSnakeButton();
			// Only the highscores button is given focus at load, so navigation starts on the first
			// item.
			btnHighscores.setFocus();
			btnHighscores.setDispBounds( 10 , 20 , 200 , 50 );
			btnHighscores.setID( 1 );
			// Focus IDs form a ring 1, 2, 3, 4 and back to 1, with the soft key as 4, so moving
			// back from the first button lands on the soft key.
			btnHighscores.setPrevFocusID( 4 );
			btnHighscores.setNextFocusID( 2 );
			btnHighscores.setFont( GLFontManager.getCachedFontFromCacheID( 0 ) );
			btnHighscores.setText( AppManager.getString( R.string.str_highscores ) );
			
			btnAchievements = new GLSnakeButton();
			// All three buttons receive identical bounds, and the list is then given an item
			// offset of 0.
			btnAchievements.setDispBounds( 10 , 20 , 200 , 50 );
			btnAchievements.setID( 2 );
			btnAchievements.setPrevFocusID( 1 );
			btnAchievements.setNextFocusID( 3 );
			btnAchievements.setFont( GLFontManager.getCachedFontFromCacheID( 0 ) );
			btnAchievements.setText( AppManager.getString( R.string.str_achievemetns ) );
			
			btnOpenFeint = new GLSnakeButton();
			btnOpenFeint.setDispBounds( 10 , 20 , 200 , 50 );
			btnOpenFeint.setID( 3 );
			btnOpenFeint.setPrevFocusID( 2 );
			btnOpenFeint.setNextFocusID( 4 );
			btnOpenFeint.setFont( GLFontManager.getCachedFontFromCacheID( 0 ) );
			btnOpenFeint.setText( AppManager.getString( R.string.str_open_feint_text ) );
			
			btnOpenFeint.setIcon( "openfeint_icon" );
			
			mnuControlList.addChildren( btnHighscores );
			mnuControlList.addChildren( btnAchievements );
			mnuControlList.addChildren( btnOpenFeint );
			mnuControlList.setOffsetBetweenItems( 0 );

			addChildren( mnuControlList );
		}
		
		softL = new GLSnakeSoftKey( true );
		softL.setPos( 0 , 261 );
		softL.setID( 4 );
		softL.setPrevFocusID( 3 );
		softL.setNextFocusID( 1 );
		softL.setFont( GLFontManager.getCachedFontFromCacheID( 0 ) );
		softL.setText( AppManager.getString( R.string.str_soft_back ) );
		addChildren( softL );
	}

	@Override
	public void onUnload(GL10 gl) throws IOException, IllegalAccessException {
	}

	@Override
	public void onClick(GLControl ctrl) {
		
		// The soft key triggers a back press but does not return, so the lookups below still run;
		// no button check matches the soft key, so w stays null and no window is activated.
		if( softL == ctrl ){
			
			onUserPressBack();
		}
		
		// Without an active manager a button click is ignored, unlike the back action, which
		// closes the activity in that case.
		GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
		
		if( activeWndMan != null ){
			
			GLBaseMenuScreen w = null;
			
			if( btnHighscores == ctrl ){
				
				w = (GLBaseMenuScreen)activeWndMan.findControlByName( "HIGHSCORES_MENU" );
			}
			
			if( btnAchievements == ctrl ){
				
				w = (GLBaseMenuScreen)activeWndMan.findControlByName( "ACHIEVEMENTS_MENU" );
			}
			
			if( btnOpenFeint == ctrl ){
				
				w = (GLBaseMenuScreen)activeWndMan.findControlByName( "OPENFEINT_MENU" );
			}
			
			// If the manager finds no screen by that name, the current window stays in place.
			if( w != null ){
				
				activeWndMan.setActiveWindow( w );
			}
		}
	}

	@Override
	public void onDrag(GLControl ctrl, InputEvent event) {
		
	}

	@Override
	public void onFocusChange(GLControl ctrl, boolean focused) {
		
	}

	@Override
	public void onUserPressBack() {
		
		GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
		// With no screen manager there is no previous window, so the whole activity is closed
		// instead.
		if( activeWndMan == null ){
			
			AppManager.closeActivity();
			return;
		}
		
		activeWndMan.backToPreviosWindow();
	}

	@Override
	public void onControlChange( GLControl ctrl ) {
		
	}
	
	@Override
	public
	void onHide(){
		
	}
	
	@Override
	public
	void onShow(){
		
	}
}
