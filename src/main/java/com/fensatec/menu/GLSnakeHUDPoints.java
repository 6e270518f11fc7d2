/*
 * Shows score popups that grow from nothing, move along y and fade out. Each popup is one entry in
 * mIcons. The constructor picks textures from CurrentMapInfo.currentGameMode: modes 0 and 2 load
 * the four point icons, mode 1 loads a smiley icon, and mode 3 loads the seconds icon and sets
 * survivalMode. In survival mode each popup also draws a number with the control's font. onUpdate
 * counts each entry's time down and drops expired entries. onRender turns the remaining fraction
 * of time into size, offset and alpha.
 */
package com.fensatec.menu;

import com.zenneTia.gl.GLWndManager;
import com.zenneTia.menu.base.GLGraphicsControl;
import com.zenneTia.utils.data_arrays.ArrayListMem;
import com.fensatec.game.CurrentMapInfo;

import javax.microedition.khronos.opengles.GL10;

public final class GLSnakeHUDPoints extends GLGraphicsControl {
	/**
	 * The same shared icon object can appear many times; the per-entry timing lives in the arrays
	 * below.
	 */
	private ArrayListMem<GLSnakeHUDIcon> mIcons = new ArrayListMem<GLSnakeHUDIcon>();
	
	/**
	 * Slot i of each of these arrays belongs to element i of mIcons. Adds write at size()-1 and
	 * removals shift later slots down by one, so there can be at most 50 live entries.
	 */
	private int[] mIconsTime = new int[50];
	private int[] mIconsTimeMax = new int[50];
	private int[] mIconsNumTuDisp = new int[50];

	public static final int POINTS_25 	= 0;
	public static final int POINTS_50 	= 1;
	public static final int POINTS_75 	= 2;
	public static final int POINTS_100 	= 3;
	
	/**
	 * The side length a popup reaches as its time runs out, and the basis for the survival
	 * number's scale.
	 */
	public static final float POINTS_IMAGE_SIZE_DOUBLE_F = 192.0f;
	
	public static final int POINTS_TYPES_COUNT = 4;
	
	private GLSnakeHUDIcon stdIconPoint25; 		// 25
	private GLSnakeHUDIcon stdIconPoint50;  	// 50
	private GLSnakeHUDIcon stdIconPoint75; 		// 75
	private GLSnakeHUDIcon stdIconPoint100; 	// 100	
	private GLSnakeHUDIcon stdIconEmoticon;
	private GLSnakeHUDIcon stdIconPointSurvival;
	
	/**
	 * One third of the ortho screen height: the distance a popup travels in y over its lifetime.
	 */
	private float screenHHalf;
	
	public boolean survivalMode;

	public GLSnakeHUDPoints() {
		switch (CurrentMapInfo.currentGameMode) {
			case 0:
			case 2:
				survivalMode = false;
				stdIconEmoticon = null;
				stdIconPointSurvival = null;
				
				stdIconPoint25 = new GLSnakeHUDIcon(); stdIconPoint25.loadTexture("points_025"); stdIconPoint25.setWHFromTextureWH();
				stdIconPoint50 = new GLSnakeHUDIcon(); stdIconPoint50.loadTexture("points_050"); stdIconPoint50.setWHFromTextureWH();
				stdIconPoint75 = new GLSnakeHUDIcon(); stdIconPoint75.loadTexture("points_075"); stdIconPoint75.setWHFromTextureWH();
				stdIconPoint100 = new GLSnakeHUDIcon(); stdIconPoint100.loadTexture("points_100"); stdIconPoint100.setWHFromTextureWH();
			break;
			// Mode 1 leaves survivalMode at its default false and every point icon null.
			case 1:
				stdIconEmoticon = new GLSnakeHUDIcon();
				stdIconEmoticon.loadTexture("bubble_smile");
			break;
			case 3:
				survivalMode = true;
				stdIconEmoticon = null;
				stdIconPoint25 = null;
				stdIconPoint50 = null;
				stdIconPoint75 = null;
				stdIconPoint100 = null;

				stdIconPointSurvival = new GLSnakeHUDIcon();
				stdIconPointSurvival.loadTexture("seconds");
				stdIconPointSurvival.setWHFromTextureWH();
			break;
		}
	
		screenHHalf = GLWndManager.getOrthoScreenH()/3;
	}

	
	@Override
	public void free() {
		super.free();
		
		// больше не нужны
		if (stdIconEmoticon != null) {
			stdIconEmoticon.free();
			stdIconEmoticon = null;
		}
		
		if (stdIconPoint25 != null) {
			stdIconPoint25.free();
			stdIconPoint25 = null;
		}
		if (stdIconPoint50 != null) {
			stdIconPoint50.free();
			stdIconPoint50 = null;
		}
		if (stdIconPoint75 != null) {
			stdIconPoint75.free();
			stdIconPoint75 = null;
		}
		if (stdIconPoint100 != null) {
			stdIconPoint100.free();
			stdIconPoint100 = null;
		}

		if (stdIconPointSurvival != null) {
			stdIconPointSurvival.free();
			stdIconPointSurvival = null;
		}
		
		if (!mIcons.isEmpty()) {
			mIcons.clear();
		}
	}

	/**
	 * Uses a lifetime of 1000, counted down by the dt passed to onUpdate.
	 */
	public void addIcon(int pointsType) {
		addIcon(pointsType, 1000);
	}

	/**
	 * An unknown pointsType adds nothing. In modes 1 and 3 the point icons are null, so a null
	 * entry is stored, counted down and skipped by onRender.
	 */
	public void addIcon(int pointsType, int timeOccured) {
		switch (pointsType) {
		case POINTS_25:
			mIcons.add(stdIconPoint25);
			mIconsTime[mIcons.size()-1] = timeOccured;
			mIconsTimeMax[mIcons.size()-1] = timeOccured;
			break;
		case POINTS_50:
			mIcons.add(stdIconPoint50);
			mIconsTime[mIcons.size()-1] = timeOccured;
			mIconsTimeMax[mIcons.size()-1] = timeOccured;
			break;
		case POINTS_75:
			mIcons.add(stdIconPoint75);
			mIconsTime[mIcons.size()-1] = timeOccured;
			mIconsTimeMax[mIcons.size()-1] = timeOccured;
			break;
		case POINTS_100:
			mIcons.add(stdIconPoint100);
			mIconsTime[mIcons.size()-1] = timeOccured;
			mIconsTimeMax[mIcons.size()-1] = timeOccured;
			break;
		}
	}

	/**
	 * Uses the smiley icon, which is null outside mode 1.
	 */
	public void addTimeBattleIcon(int timeOccured) {
		mIcons.add(stdIconEmoticon);
		mIconsTime[mIcons.size()-1] = timeOccured;
		mIconsTimeMax[mIcons.size()-1] = timeOccured;
	}
	
	/**
	 * Only these entries set the number slot; other adds leave whatever value a previous entry
	 * left there.
	 */
	public void addSurvivalIcon(int timeSecToDisplay, int timeOccured) {
		mIcons.add(stdIconPointSurvival);
		mIconsTime[mIcons.size()-1] = timeOccured;
		mIconsTimeMax[mIcons.size()-1] = timeOccured;
		mIconsNumTuDisp[mIcons.size()-1] = timeSecToDisplay;
	}
	
	/**
	 * Matches by reference and removes only the first occurrence, shifting the later slots so they
	 * stay aligned with mIcons.
	 */
	public void removeIcon(GLSnakeHUDIcon icon) {
		int iconsCnt = mIcons.size();
		for (int i=0; i<iconsCnt; i++) {
			if (mIcons.get(i)==icon) {
				for (int j = i+1; j<iconsCnt; j++) {
					mIconsTime[j-1] = mIconsTime[j];
					mIconsTimeMax[j-1] = mIconsTimeMax[j];
					mIconsNumTuDisp[j-1] = mIconsNumTuDisp[j];
				}
				mIcons.remove(i);
				return;
			}
		}
	}
	
	public void clearIcons() {
		mIcons.clear();
	}
	
	@Override
	public void onUpdate(long dt) {
		super.onUpdate(dt);
		
		// An entry whose time was clamped to 0 on an earlier call is removed before the decrement,
		// and the decrement then applies to the entry that slid into index i. For example, with a
		// lifetime of 1000 and dt 16, the time reaches 0 on the 63rd update and the entry is
		// removed on the 64th. onRender skips it in between.
		int iconsCnt = mIcons.size();
		for (int i=0; i<iconsCnt; i++) {
			if (mIconsTime[i]==0) {
				if (i<iconsCnt) {
					int j;
					for (j = i+1; j<iconsCnt; j++) {
						mIconsTime[j-1] = mIconsTime[j];
						mIconsTimeMax[j-1] = mIconsTimeMax[j];
						mIconsNumTuDisp[j-1] = mIconsNumTuDisp[j];
					}
				}
				
				mIcons.remove(i);
				iconsCnt--;
			}
			
			// Negative results are clamped to 0, which marks the entry for removal on a later
			// update.
			mIconsTime[i] -= dt;
			if (mIconsTime[i]<0) {
				mIconsTime[i] = 0;
			}
		}
	}
	
	@Override
	public void onRender(GL10 gl) {
		if (!survivalMode) {
			if (!mIcons.isEmpty()) {
				gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,	GL10.GL_MODULATE);
				
				GLSnakeHUDIcon img;
				int iconsCnt = mIcons.size();
				for (int i=0; i<iconsCnt; i++) {
					img = mIcons.get(i);
					if (img==null)
						continue;
					
					if (mIconsTimeMax[i]<=0)
						continue;
					
					if (mIconsTime[i]<=0)
						continue;
					
					// из 1.0 в 0.0
					float timeMax = (mIconsTime[i]) / (float)mIconsTimeMax[i];
					if (timeMax<=0)
						continue;
					
					// из 0.0 в 1.0
					float unitScale = (1-timeMax);
					
					int sizeScaleI;
					float sizeScale;
					
					sizeScale = POINTS_IMAGE_SIZE_DOUBLE_F * unitScale;
					if (sizeScale < 0.0f) {
						sizeScale = 0.0f;
					}
					sizeScaleI	= (int)sizeScale;
					
					// рисуем иконку
					img.setDispBounds(mX - (sizeScaleI>>1), mY - (sizeScaleI>>1) - (int) (screenHHalf * unitScale), sizeScaleI, sizeScaleI);
					gl.glColor4f(1,1,1, timeMax);
					img.onRender(gl);
				}
				
				gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
			}
		}
		else {
			// Survival popups need mFont, so nothing is drawn in this mode until a font is set.
			if (!mIcons.isEmpty() && mFont!=null) {
				gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,	GL10.GL_MODULATE);
				
				GLSnakeHUDIcon img;
				int iconsCnt = mIcons.size();
				// Because drawNumberScaled gets twice this value times unitScale, the digits'
				// scaled char height reaches 95% of the 192 side at full growth.
				float FONT_AREA_SIZE_H_HALF = (POINTS_IMAGE_SIZE_DOUBLE_F*0.95f) / mFont.getCharHeight() * 0.5f;
				
				for (int i=0; i<iconsCnt; i++) {
					img = mIcons.get(i);
					if (img==null)
						continue;
					
					if (mIconsTimeMax[i]<=0)
						continue;
					
					if (mIconsTime[i]<=0)
						continue;
					
					// из 1.0 в 0.0
					float timeMax = (mIconsTime[i]) / (float)mIconsTimeMax[i];
					if (timeMax<=0)
						continue;
					
					// из 0.0 в 1.0
					float unitScale = (1-timeMax);
					
					int sizeScaleI;
					float sizeScale;
					
					sizeScale = POINTS_IMAGE_SIZE_DOUBLE_F * unitScale;
					if (sizeScale < 0.0f) {
						sizeScale = 0.0f;
					}
					sizeScaleI	= (int)sizeScale;
					
					// рисуем иконку с секундами
					img.setDispBounds( mX - (sizeScaleI>>1), mY - (sizeScaleI>>1) - (int)(screenHHalf*unitScale), sizeScaleI, sizeScaleI);
					gl.glColor4f(1,1,1, timeMax);
					img.onRender(gl);
					
					// рисуем значение
					int numberToDraw = mIconsNumTuDisp[i];
					
					// центр надписи
					float fontScaleHalf = FONT_AREA_SIZE_H_HALF*unitScale;
					
					// размеры надписи с учётом масштаба
					float fontScaleW = mFont.getNumberWidth(numberToDraw)*fontScaleHalf;
					float fontScaleH = mFont.getFontSizeH()*fontScaleHalf;
					
					// рисуем с поправкой
					float fontYOffset = 6*fontScaleHalf;
					mFont.bindTexture(gl);
					mFont.drawNumberScaled(gl, (int) (mX - fontScaleW), (int)(mY - screenHHalf*unitScale - fontScaleH + fontYOffset), numberToDraw, fontScaleHalf*2.0f);
				}
				
				gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
			}
		}
	}

}
