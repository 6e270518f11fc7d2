/*
 * Shows a waiting screen while a license check runs. It holds a single title centered over the
 * whole screen and one exit key at the lower right. Each time the screen is shown, onShow casts
 * the activity to Snake3DRevengeFull and calls doCheck on it. Both the exit key and a back press
 * close the activity.
 */
package com.fensatec;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFontManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.menu.base.GLBaseMenuScreen;
import com.zenneTia.menu.base.GLControl;
import com.fensatec.menu.GLSnakeLabel;
import com.fensatec.menu.GLSnakeSoftKey;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class LChkCheckWindow extends GLBaseMenuScreen
{
	public GLSnakeLabel	title;			// 0
    public GLSnakeSoftKey	softR;			// 1

	public LChkCheckWindow()
	{
		super();
		setDispBounds( 0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH() );
	}
	
	public LChkCheckWindow( String name, int child_to_add_count )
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
		title.setText( AppManager.getString( R.string.str_license_checking_license ) );
		title.setTextAlign( GLControl.ENUM_ALIGN_TEXT.AT_CENTER_CENTER );
		// The label covers the full screen height, so center-center alignment puts the text in the
		// middle of the screen.
		title.setDispBounds( 20, 0, GLWndManager.getOrthoScreenW() - 40, GLWndManager.getOrthoScreenH() );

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
		addChildren( softR );
	}

	@Override public void onUnload( GL10 gl ) throws IOException, IllegalAccessException
	{
	}

	@Override public void onClick( GLControl item )
	{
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
		// This runs on every show, so the check is started again each time the screen reappears.
		// The cast throws ClassCastException if the activity is another type, and a null activity
		// skips the check.
		Snake3DRevengeFull mSnake3DRevengeFull = (Snake3DRevengeFull)AppManager.getIns().mActivity;
		if ( mSnake3DRevengeFull != null )
			mSnake3DRevengeFull.doCheck();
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
		// Back ends the activity instead of cancelling the check and staying in the app.
		AppManager.closeActivity();
	}
}
