/*
 * Draws one highscore row as three labels (number, title and score) on top of a label background.
 * Setters change label text or column widths, and onRender lays out the three columns again every
 * frame. The number column starts after mLeftTextOffsetX, the score column is right-aligned, and
 * the title gets the width that remains. setDispBounds always forces the height to the marker
 * height.
 */
package com.fensatec.menu;

import com.zenneTia.gl.font.GLFont;
import com.zenneTia.input.InputEvent;
import com.zenneTia.menu.base.GLControl;

import javax.microedition.khronos.opengles.GL10;

public class GLSnakeHighscoreElem extends GLSnakeLabel 
{
	
	public GLSnakeLabel numberLabel;
	public GLSnakeLabel titleLabel;
	public GLSnakeLabel scoreLabel;

	
	/**
	 * This is the padded column width, not the text width that getNumberLabelW returns.
	 */
	int numberLabelFieldW;
	int scoreLabelFieldW;
	
	boolean updateLabels;
	
	public GLSnakeHighscoreElem()
	{
		setFocusable(false);
		
		numberLabel=new GLSnakeLabel();
		numberLabel.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_CENTER_CENTER);
		titleLabel=new GLSnakeLabel();
		titleLabel.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_LEFT_CENTER);
		scoreLabel=new GLSnakeLabel();
		scoreLabel.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_CENTER_CENTER);
	}
	
	
	
	public int getNumberLabelW()
	{
		return (int)numberLabel.getTextPixelWidth();
	}
	
	public int getTitleLabelW()
	{
		return (int)titleLabel.getTextPixelWidth();
	}
	
	public int getScoreLabelW()
	{
		return (int)scoreLabel.getTextPixelWidth();
	}
	
	
	public void setNumerText(String s)
	{
		numberLabel.setText(s);
		updateLabels=true;
	}
	
	public void setTitleText(String s)
	{
		titleLabel.setText(s);
		updateLabels=true;
	}
	
	public void setScoreText(String s)
	{
		scoreLabel.setText(s);
		updateLabels=true;
	}
	
	public int  getNumberLabelTexfieldW()
	{
		return numberLabelFieldW;
	}
	public int  getScoreLabelTexfieldW()
	{
		return scoreLabelFieldW;
	}
	
	
	public void setNumerTextFieldW(int w)
	{
		// The width is the widest character twice plus w: a max character width of 12 and w 40
		// give 64.
		numberLabelFieldW=numberLabel.getMaxCharWidth()*2+w;
		updateLabels=true;
	}
	
	public void setScoreTextFieldW(int w)
	{
		scoreLabelFieldW=scoreLabel.getMaxCharWidth()*2+w;
		updateLabels=true;
	}
	
	public void setText(String text) 
	{
	}
	
	public void free()
	{
		// Afterwards all three label fields are null, so no setter or render may follow.
		super.free();
		titleLabel.free();
		titleLabel=null;
		numberLabel.free();
		numberLabel=null;
		scoreLabel.free();
		scoreLabel=null;
	}
	
	public synchronized void setFont(GLFont font)
	{
		if(font==null)
			return;

        // The font is passed to all three labels so the columns measure with the same glyphs.
        super.setFont(font);
        numberLabel.setFont(font);
        titleLabel.setFont(font);
        scoreLabel.setFont(font);

        // Bounds are applied again so the height follows the marker height of the new font.
        setDispBounds(mX,mY,mW,mH);
        updateLabels=true;
	}
	
	
	
    public void onRender(GL10 gl) 
	{
		if(isVisible())
		{
			super.onRender(gl);			
			int offX=mX+(int)mLeftTextOffsetX;
			
			numberLabel.setDispBounds(offX, mY, numberLabelFieldW, mH);
			offX+=numberLabelFieldW;
			
			// With mW 400, a number field of 64 and a score field of 80, the title gets 256.
			titleLabel.setDispBounds(offX, mY, mW-(numberLabelFieldW+scoreLabelFieldW), mH);
			scoreLabel.setDispBounds(mX+mW-scoreLabelFieldW, mY, scoreLabelFieldW, mH);
			
			numberLabel.onRender(gl);
	        titleLabel.onRender(gl);
	        scoreLabel.onRender(gl);

		}
	}

	public void setDispBounds(int x, int y, int w, int h) 
	{
		// The requested height is ignored and the marker height is always used.
		super.setDispBounds(x, y, w, getMarkerH() );
		updateLabels=true;
	}



	public boolean canMoveFocusDown() 
	{
		return true;
	}



	public boolean canMoveFocusUp() 
	{
		return true;
	}
	 
	public void onDrag(InputEvent pointer) 
	{
		
	}

	public void onFocusChange(boolean focused) 
	{
		
	}
	
	public void onClick() 
	{
		
	}


}
