/*
 * Shows a full-screen notice for an unlicensed copy. It has a centered title, a body text box
 * below the title, and two soft keys at y 251: buy on the left and exit on the right. onLoad lays
 * these out and adds them as children, and onClick and onUserPressBack react to the keys. Buying
 * hands off to the activity's gotoMarket. Exiting or pressing back closes the activity outright
 * instead of returning to an earlier window.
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
import com.fensatec.menu.GLSnakeTextBox;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class LChkBuyWindow extends GLBaseMenuScreen
{
	public GLSnakeLabel		title;			// 0
	public GLSnakeTextBox		textBox;		// 1
    public GLSnakeSoftKey		softL;			// 2
    public GLSnakeSoftKey		softR;			// 3

	public LChkBuyWindow()
	{
		super();
		setDispBounds( 0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH() );
	}
	
	public LChkBuyWindow( String name, int child_to_add_count )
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
		// The title is one font line tall and spans the screen width minus a 20-unit margin on
		// each side.
		title.setDispBounds( 20, 60, GLWndManager.getOrthoScreenW() - 40, title.getFontH() );
		
		textBox = new GLSnakeTextBox();
		// The box starts two font heights below the title's top and ends 100 units above the
		// screen bottom. For example, with title.mY 60, a font height of 20 and a screen height of
		// 320, the top is 100 and the height is 220 - 100 = 120.
		textBox.setDispBounds( 20, title.mY + title.getFontH() * 2, GLWndManager.getOrthoScreenW() - 40, ( GLWndManager.getOrthoScreenH() - 100 ) - ( title.mY + title.getFontH() * 2 ) );
		textBox.setFont( GLFontManager.getCachedFontFromCacheID( 0 ) );
		textBox.setText( AppManager.getString( R.string.str_license_unlicensed_dialog_body ) );
		
        softL = new GLSnakeSoftKey( true );
        softL.setPos( 0, 251 );
        softL.setID( 1 );
        softL.setPrevFocusID( 2 );
        // The two keys name each other as previous and next focus, so focus movement just
        // alternates between buy and exit.
        softL.setNextFocusID( 2 );
        softL.setFont( GLFontManager.getCachedFontFromCacheID( 0 ) );
        softL.setText( AppManager.getString( R.string.str_license_buy_button ) );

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
			// The cast throws ClassCastException if the activity is some other type. The null
			// check covers only the case where no activity is set, in which case the click does
			// nothing.
			Snake3DRevengeFull mSnake3DRevengeFull = (Snake3DRevengeFull)AppManager.getIns().mActivity;
			if ( mSnake3DRevengeFull != null )
				mSnake3DRevengeFull.gotoMarket();
		}
		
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
		// Back does not return to a previous window here; it ends the whole activity, the same as
		// the exit key.
		AppManager.closeActivity();
	}
}
