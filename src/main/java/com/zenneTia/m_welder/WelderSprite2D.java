/*
 * Concrete animated sprite that loads its data through WelderAnimManager, tracks whether it is
 * playing from the start and end notifications, and supplies the orientation used to flip clips
 * when drawing.
 */
package com.zenneTia.m_welder;

import java.io.IOException;

public class WelderSprite2D extends WelderAnimPlayer
{
	private int spriteOrientation;
	
	private boolean isPlaying;
	
	//Sprite Methods:
	
	public WelderSprite2D(final String nanimFilename, final String NPngFilename) throws IllegalAccessException, IOException
	{
		// setAnimationData already selects animation 0; the second call restarts it and raises the
		// start notification again.
		setAnimationData(WelderAnimManager.loadAnimation(nanimFilename, NPngFilename));
		setAnimationID(0);
	}
	
	@Override
	public void notifyStartOfAnimation()	{ isPlaying = true;}
	
	@Override
	public void notifyEndOfAnimation() {isPlaying = false;}
	
	public boolean isPlaying(){ return isPlaying; }


	public void setSpriteOrientation(final int spr_orientation)
	{
		spriteOrientation = spr_orientation;
	}
	
	
	@Override
	public int getSpriteOrientation()
	{
		return spriteOrientation;
	}
	
	/**
	 * Move the Sprite.
	 * @param incX (int)
	 * @param incY (int)
	 */
	@Override
	public void updateSpritePositionBy(int incX, int incY)
	{
		// Moves the sprite without recomputing the display scale.
		mX += incX;
		mY += incY;
	}
}
