/*
 * Shows the unlicensed-dialog title with a retry message, plus two soft keys: retry on the left
 * and exit on the right. The layout is the same as the buy window, with the body text box spanning
 * from two font lines below the title to 100 units above the bottom. A retry looks up the screen
 * registered as WINDOW_LCHK_WINDOW in the active window manager and makes it replace this one, so
 * the flow returns to that screen. Exit and back both close the activity.
 */
package com.fensatec;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFontManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.menu.GLWndScreensManager;
import com.zenneTia.menu.base.GLBaseMenuScreen;
import com.zenneTia.menu.base.GLControl;
import com.fensatec.menu.GLSnakeLabel;
import com.fensatec.menu.GLSnakeSoftKey;
import com.fensatec.menu.GLSnakeTextBox;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class LChkNoNetworkWindow extends GLBaseMenuScreen
{
	public GLSnakeLabel	title;			// 0
	public GLSnakeTextBox	textBox;		// 1
    public GLSnakeSoftKey	softL;			// 2
    public GLSnakeSoftKey	softR;			// 3

	public LChkNoNetworkWindow()
	{
		super();
		setDispBounds( 0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH() );
	}
	
	public LChkNoNetworkWindow( String name, int child_to_add_count )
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
		title = new GLSnakeLabel();
		title.setFont( GLFontManager.getCachedFontFromCacheID( 0 ) );
		title.setText( AppManager.getString( R.string.str_license_unlicensed_dialog_title ) );
		title.setTextAlign( GLControl.ENUM_ALIGN_TEXT.AT_CENTER_CENTER );
		title.setDispBounds( 20, 60, GLWndManager.getOrthoScreenW() - 40, title.getFontH() );
		
		textBox = new GLSnakeTextBox();
		// The top is title.mY plus two font heights, and the height runs to 100 units above the
		// bottom. For example, with title.mY 60, a font height of 20 and a screen height of 320,
		// the box spans y 100 to 220.
		textBox.setDispBounds( 20, title.mY + title.getFontH() * 2, GLWndManager.getOrthoScreenW() - 40, ( GLWndManager.getOrthoScreenH() - 100 ) - ( title.mY + title.getFontH() * 2 ) );
		textBox.setFont( GLFontManager.getCachedFontFromCacheID( 0 ) );
		textBox.setText( AppManager.getString( R.string.str_license_unlicensed_dialog_retry_body ) );
		
        softL = new GLSnakeSoftKey( true );
        softL.setPos( 0, 251 );
        softL.setID( 1 );
        // Retry and exit name each other as previous and next focus, so focus just alternates
        // between them.
        softL.setPrevFocusID( 2 );
        softL.setNextFocusID( 2 );
        softL.setFont( GLFontManager.getCachedFontFromCacheID( 0 ) );
        softL.setText( AppManager.getString( R.string.str_license_retry_button ) );

        softR = new GLSnakeSoftKey( false );
        softR.setPos( 0, 251 );
        // Right-aligns the exit key by subtracting its width mW from the screen width.
        softR.setPos( GLWndManager.getOrthoScreenW() - softR.mW, 251 );
        softR.setID( 2 );
        softR.setPrevFocusID( 1 );
        softR.setNextFocusID( 1 );
        softR.setFont( GLFontManager.getCachedFontFromCacheID( 0 ) );
        softR.setText( AppManager.getString( R.string.str_license_exit_button ) );
		
		addChildren( title );
		addChildren( textBox );
		addChildren( softL );
		addChildren( softR );
	}

	@Override public void onUnload( GL10 gl ) throws IOException, IllegalAccessException
	{
	}

	@Override public void onClick( GLControl item )
	{
		if ( softL == item )
		{
			GLWndScreensManager wnd_man = AppManager.getIns().getActiveWndScreenManager();
			// Without an active window manager there is no screen to retry from, so the activity
			// is closed, and the return skips the lookup below.
			if ( wnd_man == null ) { AppManager.closeActivity(); return; }
			// The lookup is by the name string, so the target screen must be registered under
			// exactly that name. If nothing is found the result is null, nothing is replaced, and
			// this window stays active.
			GLBaseMenuScreen window = (GLBaseMenuScreen)wnd_man.findControlByName( "WINDOW_LCHK_WINDOW" );
			if ( window != null )
				wnd_man.setReplaceActiveWindow( window );
		}
		
		// This check is independent of the retry branch above, and only one of the two can match a
		// given click.
		if ( softR == item )
			AppManager.closeActivity();
	}

	@Override public void onControlChange( GLControl item )
	{
	}

	@Override public void onDrag( GLControl item, InputEvent event  ) 
	{
	}

	@Override public void onFocusChange( GLControl item, boolean gotFocus ) 
	{
	}

	@Override public void onHide() 
	{
	}

	@Override public void onShow()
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
	
	@Override public void onUserPressBack()
	{
		// Back behaves like the exit key and ends the activity.
		AppManager.closeActivity();
	}
}
