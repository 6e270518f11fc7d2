/*
 * Shows an achievement icon chosen by ID and loads its texture on the render pass.
 * setAchievementIcon only records the new ID and sets the current one to -1, so the next onRender
 * rebuilds the icon even if the ID is the same. onRender frees the previous icon and its atlas
 * texture, loads the texture named for the ID, and resizes this control to that texture.
 * loadTexture is a no-op here, so this control never loads a texture by file name.
 */
package com.fensatec.menu;

import com.zenneTia.gl.texture.GLTexManager;
import com.zenneTia.menu.GLImageBG;
import com.fensatec.game_save_states.GameAchievemetInfo;

import javax.microedition.khronos.opengles.GL10;

public class GLSnakeDynamicAchievementIcon extends GLImageBG
{
	private GLImageBG mAchievementIcon = null;
	
	private int mCurrentAchievementID = -1;
	private int mNewAchievementID = -1;
	
	public void setAchievementIcon(int achievement_id)
	{
		mCurrentAchievementID = -1;
		mNewAchievementID = achievement_id;
	}
	
	@Override
	public void loadTexture(String texFileName)
	{
		
	}
	
	@Override
    public void onRender(GL10 gl)
	{	
		super.onRender(gl);
	
		if(mNewAchievementID != mCurrentAchievementID )
		{
			if(mAchievementIcon != null)
			{
				GLTexManager.getIns().removeGLTexFromAtlas(mAchievementIcon.mTexture);
				mAchievementIcon.free();
				mAchievementIcon = null;
			}
			
			mAchievementIcon = new GLImageBG();
			
			mAchievementIcon.loadTexture(GameAchievemetInfo.getAchievementTextureName(mNewAchievementID));

			if(mAchievementIcon != null)
			{
				mAchievementIcon.setWHFromTextureWH();	
				
	    		// The control takes the texture's size at its current position, and the icon is
	    		// drawn at the same origin.
	    		setDispBounds(mX, mY, mAchievementIcon.mW, mAchievementIcon.mH);
	    		mAchievementIcon.setPos(mX, mY);
			}
			
			mCurrentAchievementID = mNewAchievementID;
		}
		
		if(mAchievementIcon != null)
		{
			mAchievementIcon.onRender(gl);
		}
	}
	
	@Override
	public void free()
	{
		super.free();
		
		if(mAchievementIcon != null)
		{
			GLTexManager.getIns().removeGLTexFromAtlas(mAchievementIcon.mTexture);
			mAchievementIcon.free();
			mAchievementIcon = null;
		}
		
		// Both IDs return to -1 and match, so nothing reloads until setAchievementIcon is called
		// again.
		mCurrentAchievementID = -1;
		mNewAchievementID = -1;
	}
}
