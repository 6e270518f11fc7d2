/*
 * Focusable level-select button that draws a time label and a score label, each with an icon just
 * left of its text. The show and hide methods toggle visibility and set alignment: a time label
 * shown alone is centered, a score label shown alone is left-aligned, and with both shown time
 * sits left and score right. setDispBounds lays out icons and labels for the current visibility,
 * and show or hide never call it, so call it again for the layout to change. This control forwards
 * update, render and font to both labels.
 */
package com.fensatec.menu;

import com.zenneTia.gl.font.GLFont;
import com.zenneTia.menu.GLTextureBG;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.GLGraphicsControl;

import javax.microedition.khronos.opengles.GL10;

public class GLSnakeButtonForLevelSelect extends GLGraphicsControl
{
	/**
	 * Created in the constructor with score hidden at first. free() sets both to null.
	 */
	GLSnakeLabel btnTime;
	GLSnakeLabel btnScore;
	
	private GLTextureBG mIconTime;
	private GLTextureBG mIconScore;
	
	//========================================================
	public void showTimeLabel()
	{
		btnTime.setVisible(true);
		
		if(btnScore.isVisible())
		{
			// Time goes left when score also shows, and is centered when alone. Score is set
			// right-aligned in both cases.
			btnTime.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_LEFT_CENTER);
		}
		else
		{
			btnTime.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_CENTER_CENTER);
		}
		
		btnScore.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_RIGHT_CENTER);
	}
	
	public void hideTimeLabel()
	{
		btnTime.setVisible(false);
		// With time hidden, score is left-aligned.
		btnScore.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_LEFT_CENTER);
	}
	
	//========================================================
	public void showScoreLabel()
	{
		btnScore.setVisible(true);
		
		if(btnTime.isVisible())
		{
			btnScore.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_RIGHT_CENTER);
		}
		else
		{
			btnScore.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_LEFT_CENTER);
		}
		
		// Time is set left-aligned even if it is hidden.
		btnTime.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_LEFT_CENTER);
	}
	
	public void hideScoreLabel()
	{
		btnScore.setVisible(false);
		// Time shown alone is centered.
		btnTime.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_CENTER_CENTER);
	}
	
	//========================================================
	public GLSnakeButtonForLevelSelect() 
	{
		super();
		
		setFocusable(true);
		
		btnTime		= new GLSnakeLabel();
		btnScore	= new GLSnakeLabel();
		
		btnScore.setVisible(false);
		btnScore.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_RIGHT_CENTER);
		
		mIconTime	= new GLTextureBG();
		mIconTime.loadTexture("hud_icon_time",  null);
		mIconTime.setWHFromTextureWH();
		
		mIconScore	= new GLTextureBG();
		mIconScore.loadTexture("hud_icon_points",  null);
		mIconScore.setWHFromTextureWH();
	}
	
	@Override
	public void onUpdate(long dt)
	{
		btnTime.onUpdate(dt);
		btnScore.onUpdate(dt);
	}	
	
	@Override
	public void onRender(GL10 gl)
	{
		super.onRender(gl);

		if(btnTime.isVisible())
		{
			btnTime.onRender(gl);
			// Each frame, the icon is placed 3 pixels left of the label's current text rect, so it
			// follows the text as its width changes. Its y from setDispBounds is kept.
			mIconTime.setPos(btnTime.TextRect.mX - mIconTime.mW - 3, mIconTime.mY);
			mIconTime.onRender(gl);
		}
		if(btnScore.isVisible())
		{
			btnScore.onRender(gl);
			mIconScore.setPos(btnScore.TextRect.mX - mIconScore.mW - 3, mIconScore.mY);
			mIconScore.onRender(gl);
		}
		
	}
	
	public void setTextForScore(String text)
	{
		btnScore.setText(text);
	}
	
	public void setTextForTime(String text)
	{
		btnTime.setText(text);
	}	

	
	@Override
	public synchronized void setFont(GLFont font) 
	{
		super.setFont(font);
		
		btnTime.setFont(font);
		btnScore.setFont(font);
	}
	
	@Override
	public synchronized void setFocused(boolean focused) 
	{
		super.setFocused(focused);
		
	}
	
	@Override
	public void onFocusChange(boolean focused) 
	{
		super.onFocusChange(focused);
		

	}	
	

	@Override
	public void setDispBounds(int x, int y, int w, int h) 
	{
		super.setDispBounds(x, y, w, h);
		
		if(btnTime.isVisible() && btnScore.isVisible())
		{
			// Each of the two slots is half the width plus 3. For example, w 200 gives newW 103:
			// time text starts at x plus the time icon width, the score icon at x+103, and the
			// score text after it. Each text area is newW minus its own icon width.
			int newW = w / 2 + 3;
			
			// Icons are centered vertically using mH, the height just set by the super call.
			mIconTime.setPos(x, mH/2 + y - mIconTime.mH/2);
			
			mIconScore.setPos(x + newW, mH/2 + y - mIconScore.mH/2);
			
			btnTime.setDispBounds(mIconTime.mW + x, y, newW - mIconTime.mW, h);
			
			btnScore.setDispBounds(x + newW + mIconScore.mW, y, newW - mIconScore.mW, h);
		}
		else
		{
			// Single slot: the hidden label's icon still gets a position but is not drawn. The
			// visible label's text starts after its own icon.
			int newW = w;
			
			mIconTime.setPos(x, mH/2 + y - mIconTime.mH/2);
			mIconScore.setPos(x + newW, mH/2 + y - mIconScore.mH/2);
			
			if(btnTime.isVisible())
				btnTime.setDispBounds(mIconTime.mW + x, y, w - mIconTime.mW, h);
			
			if(btnScore.isVisible())
				btnScore.setDispBounds(mIconScore.mW + x, y, w - mIconScore.mW, h);
		}
	}
	
	@Override
	public void free() 
	{
		super.free();
		
		if(mIconTime != null)
		{
			mIconTime.free();
			mIconTime = null;
		}
		
		if(mIconScore != null)
		{
			mIconScore.free();
			mIconScore = null;
		}
		
		if(btnTime != null)
		{
			btnTime.free();
			btnTime = null;
		}
		
		if(btnScore != null)
		{
			btnScore.free();
			btnScore = null;
		}
	}
}
