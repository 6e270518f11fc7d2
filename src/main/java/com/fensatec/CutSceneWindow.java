/*
 * Plays a cutscene as a stack of frames from one animation, each fading in over the frames before
 * it. setCutscene builds one sprite per animation frame, sized to the screen, and resets the
 * timer. onUpdate advances mCurrentFrame every ANIMATION_FRAME_TIME_MS, and onRender draws the
 * earlier frames opaque and the current one with rising alpha. onLoad must run before setCutscene,
 * which writes to softNext. The soft key, back, key code 5 and motion action 3 each skip ahead; a
 * press after the last frame has finished opens the menu or the game screen.
 */
package com.fensatec;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.gl.GLTextureStates;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFontManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.m_welder.WelderSprite2D;
import com.zenneTia.menu.base.GLBaseMenuScreen;
import com.zenneTia.menu.base.GLControl;
import com.fensatec.game.CurrentMapInfo;
import com.fensatec.menu.GLSnakeSoftKey;

import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class CutSceneWindow extends GLBaseMenuScreen {
	/**
	 * Both the fade-in time and the hold time of each frame, and the exact timer value that marks
	 * the last frame as finished.
	 */
	public static final int ANIMATION_FRAME_TIME_MS = 3000;
	public ArrayList<WelderSprite2D> mFrames;
	public WelderSprite2D mBaseAnim;
	public int mFramesCount;
	public int mCurrentFrame;
	public int mTimeMsForFrame;
	public GLTextureStates glState;
	public GLSnakeSoftKey softNext;
	
	
	public CutSceneWindow() {
		glState = new GLTextureStates();
		mFrames = new ArrayList<WelderSprite2D>();
		setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
	}
	
	public CutSceneWindow(String cID, int cacheID)
	{
		super(cID, cacheID);
		glState = new GLTextureStates();
		mFrames = new ArrayList<WelderSprite2D>();
		setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
	}
	
	public void setCutscene(String animName,String textureName) throws IllegalAccessException, IOException
	{
		float scr_w = GLWndManager.getDeviceScreenW();
		float scr_h = GLWndManager.getDeviceScreenH();
		float cut_w = 800;
		float cut_h = 480;
		float nw = cut_w;
		float nh = cut_h;
		// vx and vy are the device pixels beyond an 800x480 cutscene; when they differ as ints,
		// both sides are scaled by scr_w/800. For 854x480 that gives about 854x512, while 800x480
		// stays unchanged.
		float vx = scr_w-cut_w;
		float vy = scr_h-cut_h;
		// Diff will find outs if stretching method is needed
		if(((int)vx) != ((int)vy))
		{
			// Stretched method
			
			nw = cut_w / (cut_w/scr_w);
			nh = cut_h / (cut_w/scr_w);
		}
		
		// Using scaled values
		int newW = GLWndManager.screenXtoOrthoX((int)nw);
		int newH = GLWndManager.screenYtoOrthoY((int)nh);
		int newX = GLWndManager.getOrthoScreenW()/2 - newW/2;
		int newY = GLWndManager.getOrthoScreenH()/2 - newH/2;
		
		// The trim comes after newX and newY were centered, so it only comes off the right and
		// bottom edges.
		newW-=15;
		newH-=12;
		
		for (WelderSprite2D old : mFrames) old.free();
		mFrames.clear();
		if(mBaseAnim!=null)mBaseAnim.free();
		// mBaseAnim is used only to read the frame count and to turn on blending in the shared
		// atlas, which the alpha fade needs.
		mBaseAnim = new WelderSprite2D(animName, textureName);
		mBaseAnim.setAnimationID(0);
		mBaseAnim.setFrameID(0);
		mBaseAnim.setDispBounds(newX, newY, newW, newH);
		mBaseAnim.getTexture().getParentAtlas().glState.useBlend(true);
		mFramesCount = mBaseAnim.getFrameCount();
		for (int i=0;i<mFramesCount;i++)
		{
			WelderSprite2D spr = new WelderSprite2D(animName, textureName);
			spr.setAnimationID(0);
			spr.setFrameID(i);
			spr.setDispBounds(newX, newY, newW, newH);
			mFrames.add(spr);
		}
		softNext.setText(AppManager.getString(R.string.str_soft_next));
		mCurrentFrame = 0;
		mTimeMsForFrame = 0;
	}
	public void resetCutscene()
	{
		mCurrentFrame=0;
		mTimeMsForFrame = 0;
	}
	
	@Override
	public void onUpdate(long timeStepMS) {
		super.onUpdate(timeStepMS);
		// Before the last frame the remainder past 3000 ms is kept, so 2900 ms plus a 200 ms step
		// gives 100 ms into the next frame; at most one frame advances per update.
		if(mCurrentFrame<mFramesCount-1){
			mTimeMsForFrame += timeStepMS;
			if(mTimeMsForFrame>=ANIMATION_FRAME_TIME_MS)
			{
				mTimeMsForFrame -= ANIMATION_FRAME_TIME_MS;
				mCurrentFrame++;
			}
		}else
		{
			// On the last frame the timer is pinned at exactly 3000 ms, one update after it
			// crosses that value.
			if(mTimeMsForFrame>=ANIMATION_FRAME_TIME_MS)
			{
				softNext.setText(AppManager.getString(R.string.str_soft_start));
				mTimeMsForFrame = ANIMATION_FRAME_TIME_MS;
			}else
			{
				mTimeMsForFrame += timeStepMS;
			}
		}
	}
	
	public boolean isLastFrame()
	{
		// Needs exact equality, which only the clamps set, so a last frame that is still fading
		// does not count yet.
		return mCurrentFrame>=mFramesCount-1&&mTimeMsForFrame==ANIMATION_FRAME_TIME_MS;
	}
	
	public void showNextFrame()
	{
		if(mCurrentFrame<mFramesCount-1)
		{
			mTimeMsForFrame=0;
			mCurrentFrame++;
		}else
		{
			softNext.setText(AppManager.getString(R.string.str_soft_start));
			mTimeMsForFrame = ANIMATION_FRAME_TIME_MS;
		}
	}
	
	@Override
	public void onRender(GL10 gl) {
		// With no frames nothing is drawn, not even the soft key that super.onRender draws.
		if(mFrames.isEmpty())return;
		
		for (int i=0;i<mCurrentFrame;i++)
		{
			WelderSprite2D spr = mFrames.get(i);
			spr.onRender(gl);
		}
		float slidingValue = mTimeMsForFrame/(ANIMATION_FRAME_TIME_MS*1.0f);
		if(slidingValue>1.0f)
		{
			slidingValue=1.0f;
		}
		// MODULATE multiplies the texture by the current color, so the alpha from glColor4f fades
		// this frame. White and REPLACE are restored afterwards so later drawing is not tinted.
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
	    gl.glColor4f(1, 1, 1, slidingValue);
		WelderSprite2D spr = mFrames.get(mCurrentFrame);
		spr.onRender(gl);
		gl.glColor4f(1,1,1,1);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
		super.onRender(gl);
	}
	
	@Override
	public void free() {
		if(!mFrames.isEmpty())
		{
			for (int i=0;i<mFramesCount;i++)
			{
				WelderSprite2D spr = mFrames.get(i);
				spr.free();
			}
			mFrames.clear();
		}
		if(mBaseAnim!=null)mBaseAnim.free();
		super.free();
	}
	
	@Override
	public void onControlChange(GLControl ctrl) {
		
	}

	@Override
	public void onLoad(GL10 gl) throws IOException, IllegalAccessException {
		softNext = new GLSnakeSoftKey(false);
		softNext.setPos(0, 251);
		softNext.setPos(GLWndManager.getOrthoScreenW()-softNext.mW,251);
		softNext.setID(1);
		softNext.setPrevFocusID(1);
		softNext.setNextFocusID(1);
		softNext.setFont(GLFontManager.getCachedFontFromCacheID(0));
		softNext.setText(AppManager.getString(R.string.str_soft_next));
		softNext.setFocus();
		softNext.setVisible(false);
		addChildren(softNext);
	}

	@Override
	public void onUnload(GL10 gl) throws IOException, IllegalAccessException {
		
	}

	@Override
	public void onHide() {
		
	}

	@Override
	public void onShow() {
		
	}
	
	private void nextGameMainClass()
	{
		if(CurrentMapInfo.isLastLevel())
		{
			AppManager.getIns().setGameMainClass(new ScreenMenu());
		}else
		{
			AppManager.getIns().setGameMainClass(new ScreenGame());
		}
	}

	@Override
	public void onClick(GLControl ctrl) {
		if(softNext==ctrl)
		{
			// Checked before showNextFrame, so the first press on the last frame only completes it
			// and the next press changes the screen.
			if(isLastFrame())nextGameMainClass();
			showNextFrame();
		}
	}

	@Override
	public void onDrag(GLControl ctrl, InputEvent event) {
		
	}

	@Override
	public void onFocusChange(GLControl ctrl, boolean inFocus) {
		
	}
	
	@Override
	public void onKeyEvent(InputEvent event)
	{
		super.onKeyEvent(event);
		if(event.mAction==1)
		{
			switch(event.mKeyCodeAction)
			{
			case 5:
				if(isLastFrame())nextGameMainClass();
				showNextFrame();
				break;
			}
		}
	}

	@Override
	public void onUserPressBack() {
		if(isLastFrame())nextGameMainClass();
		showNextFrame();
	}
	@Override
	public void onMotionEvent(InputEvent event)
	{
		super.onMotionEvent(event);
		if(event.mAction==3)
		{
			if(isLastFrame())nextGameMainClass();
			showNextFrame();
		}
	}

}
