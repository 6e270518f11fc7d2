/*
 * Shows a full-screen dialog asking whether to quit to the main menu. onLoad builds a centered
 * bubble form, a text box inset inside the form's border, and a left and right soft key at y 261.
 * It then adds all four as children so the base screen's update and render passes reach them.
 * onClick compares the clicked control by identity. The left key installs a new ScreenMenu as the
 * game's main class, and the right key goes back through the active window manager, the same path
 * a back press takes.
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

public final class GameMenuQuitQuestion extends GLBaseMenuScreen 
{
	public GLSnakeFormBubble	formBG;
	public GLSnakeTextBox		textBox;
	public GLSnakeSoftKey		softL;
	public GLSnakeSoftKey		softR;
	
	public GameMenuQuitQuestion()
	{
		super();
		// Both constructors give the screen the whole ortho area, so its bounds do not depend on
		// the name or child count passed in.
		setDispBounds( 0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH() );
	}
	
	public GameMenuQuitQuestion( String name, int child_to_add_count )
	{
		super( name, child_to_add_count );
		setDispBounds( 0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH() );
	}
	
	@Override public void free()
	{
		super.free();
	}
	
	@Override public void onLoad( GL10 gl ) throws IOException, IllegalAccessException
	{
		formBG = new GLSnakeFormBubble();
		formBG.setDispBounds( 100, 70, 280, 150 );
		// Centers the form by halving both sizes. For example, if the ortho screen were 480 by 320
		// and mW and mH held 280 and 150, then x = 240 - 140 = 100 and y = 160 - 75 = 85.
		formBG.setPos(	( GLWndManager.getOrthoScreenW() >> 1 ) - ( formBG.mW >> 1 ),
						( GLWndManager.getOrthoScreenH() >> 1 ) - ( formBG.mH >> 1 ) );
		
		textBox = new GLSnakeTextBox();
		// The box starts one border in from the form's corner and loses two borders from each
		// dimension, which keeps the text inside the bubble's frame on every side.
		textBox.setDispBounds( formBG.mX + formBG.getBorderX(), formBG.mY + formBG.getBorderY(), formBG.mW - formBG.getBorderX() * 2, formBG.mH - formBG.getBorderY() * 2 );
		textBox.setFont( GLFontManager.getCachedFontFromCacheID( 0 ) );
		textBox.setText( AppManager.getString( R.string.str_quit_to_main_menu_question ) );
		
		softL = new GLSnakeSoftKey( true );
		softL.setPos( 0, 261 );
		softL.setID( 1 );
		// IDs 1 and 2 name each other as both previous and next focus, so moving focus in either
		// direction just toggles between the two keys.
		softL.setPrevFocusID( 2 );
		softL.setNextFocusID( 2 );
		softL.setFont( GLFontManager.getCachedFontFromCacheID( 0 ) );
		softL.setText( AppManager.getString( R.string.str_soft_yes ) );
		
		softR = new GLSnakeSoftKey( false );
		softR.setPos( 0, 261 );
		// The x uses the key's own width mW so that its right edge meets the right edge of the
		// screen.
		softR.setPos( GLWndManager.getOrthoScreenW() - softR.mW, 261 );
		softR.setID( 2 );
		softR.setPrevFocusID( 1 );
		softR.setNextFocusID( 1 );
		softR.setFont( GLFontManager.getCachedFontFromCacheID( 0 ) );
		softR.setText( AppManager.getString( R.string.str_soft_no ) );
		// Focus starts on the "No" key rather than on the key that leaves the game.
		softR.setFocus();
		
		addChildren( formBG );
		addChildren( textBox );
		addChildren( softL );
		addChildren( softR );
	}

	@Override public void onUnload( GL10 gl ) throws IOException, IllegalAccessException
	{
	}

	@Override public void onClick( GLControl item )
	{
		// Each check is by object identity, and the two keys are distinct objects, so at most one
		// branch runs per click.
		if ( softL == item )
			AppManager.getIns().setGameMainClass( new ScreenMenu() );
		if ( softR == item )
			onUserPressBack();
	}

	public void onDrag( GLControl item, InputEvent event  ) 
	{
	}

	public void onFocusChange( GLControl item, boolean gotFocus ) 
	{
	}
	
	@Override public void onUpdate( long elapsedTime ) 
	{
		super.onUpdate( elapsedTime );
	}
	
	@Override public void onRender( GL10 gl ) 
	{
		super.onRender( gl );
	}
	
	public void onUserPressBack()
	{
		// If no window manager is active, the back press is ignored and this dialog stays up.
		GLWndScreensManager wndMan = AppManager.getIns().getActiveWndScreenManager();
		if ( wndMan != null )
			wndMan.backToPreviosWindow();
	}

	public void onControlChange( GLControl item ) {}
	public void onHide() {}
	public void onShow() {}

}
