/*
 * Shows a row of item icons, each on a background tile with a coloured progress bar that shrinks
 * as its time runs down. Entries come from a pool stack preloaded with ten, and each is given the
 * show time of the WorldItemInfo passed to addItem. Every frame onRender subtracts the timer delta
 * from each entry that has an icon, so the countdown runs only while the control renders. Expired
 * entries are removed and pushed back onto the pool. Tiles are laid out left to right from the
 * control's position.
 */
package com.fensatec.menu;

import com.zenneTia.gl.GLTextureStates;
import com.zenneTia.menu.base.GLGraphicsControl;
import com.zenneTia.utils.GLTimer;
import com.fensatec.scene.world.WorldItemInfo;

import java.util.ArrayList;
import java.util.Stack;

import javax.microedition.khronos.opengles.GL10;

// класс отображения полученных на уровне бонусов и т.д
public final class GLSnakeHUDObjectIcons extends GLGraphicsControl {

	public static class ItemHudInfo {
		// время, которое данная иконка будет находиться на экране (ms)
		public float mCurrentShowTimeMs;
		public float mShowTimeMs;
		public float mShowTimeMsMax;

		// иконка
		GLSnakeHUDIcon icon;
	}

	private ArrayList<ItemHudInfo> mItems = new ArrayList<ItemHudInfo>();
	private Stack<ItemHudInfo> mSavedObj = new Stack<ItemHudInfo>();
	private int mYOffsetBetweenIcons; // отступ между иконками в строке (по оси X)

	private int mOffsetX = 0;
	private int mOffsetY = 0;

	public GLTextureStates glState = new GLTextureStates();

	private GLSnakeHUDIcon mIconsBG = new GLSnakeHUDIcon();
	private GLSnakeHUDIcon mProgressBar;

	public GLSnakeHUDObjectIcons() {
		super();
		mIconsBG.loadTexture("hud_object_bg");
		mIconsBG.setWHFromTextureWH();

		mProgressBar = new GLSnakeHUDIcon();
		mProgressBar.loadTexture("hud_object_progbar");
		mProgressBar.setWHFromTextureWH();

		// Half the tile size; onRender adds it to centre each icon inside its tile.
		mOffsetX = mIconsBG.mW >> 1;
		mOffsetY = mIconsBG.mH >> 1;

		mYOffsetBetweenIcons = 0;

		glState.useBlend(true);
		glState = GLTextureStates.addState(glState);
		
		final int vTemp = 10;
		for (int i = 0; i < vTemp; i++) {
			mSavedObj.push(new ItemHudInfo());
		}
	}

	@Override
	public void free() {
		super.free();
		if (mProgressBar != null) {
			mProgressBar.free();
			mProgressBar = null;
		}
		if (mIconsBG != null) {
			mIconsBG.free();
			mIconsBG = null;
		}
		if (!mItems.isEmpty()) {
			mItems.clear();
		}
		mSavedObj.clear();
	}

	// установить отступ между иконками объектов в строке (по оси X)
	public void setYOffsetBetweenIcons(int offsetY) {
		mYOffsetBetweenIcons = offsetY;
	}

	public void addItem(WorldItemInfo item) {

		ItemHudInfo newItem;
		// An empty pool means a fresh entry is allocated, so the row can exceed the ten preloaded
		// entries.
		if (mSavedObj.isEmpty()) {
			newItem = new ItemHudInfo();
		} else {
			newItem = mSavedObj.pop();
		}
		newItem.icon = item.icon;
		newItem.mCurrentShowTimeMs = item.mShowTimeInHud;
		newItem.mShowTimeMs = item.mShowTimeInHud;
		newItem.mShowTimeMsMax = item.mShowTimeInHud;

		mItems.add(newItem);
	}

	/**
	 * Cleared entries are not pushed back onto the pool, so later adds allocate new ones once the
	 * pool is empty.
	 */
	public void clearIcons() {
		mItems.clear();
	}

	@Override
	public void onRender(GL10 gl) {
		final int mCurrentX = mX;
		final int mCurrentY = mY;
		final float dt = (float) GLTimer.getTimeDelta();

		glState.setGLState(gl);

		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,	GL10.GL_MODULATE);

		ItemHudInfo hudItem;
		GLSnakeHUDIcon img;

		int x = mCurrentX;
		int y = mCurrentY;

		for (int i = 0; i < mItems.size(); i++) {
			hudItem = mItems.get(i);

			img = hudItem.icon;
			if (img != null) {
				hudItem.mCurrentShowTimeMs -= dt;

				// Runs from 1 down to 0 over the show time and is floored at 0.01. For example,
				// with 4000 ms and 3000 ms elapsed, fade is 0.25.
				float fade = hudItem.mCurrentShowTimeMs / hudItem.mShowTimeMsMax;

				if (fade < 0.01f) {
					fade = 0.01f;
				}

				gl.glColor4f(1, 1, 1, 1);

				mIconsBG.setPos(x, y);
				mIconsBG.mTexture.bindTextureNoStateSet(gl);
				mIconsBG.mTexRect.draw(gl, false);

				img.setPos(mOffsetX + x - (img.mW >> 1), mOffsetY + y - (img.mH >> 1));
				img.mTexture.bindTextureNoStateSet(gl);
				img.mTexRect.draw(gl, false);

				// отрисуем прогресс бар для того, чтобы видеть насколько
				// долго будет отрисована данная иконка

				final float fadeoneMinT = (1.0f - fade);
				// Blends from cyan at fade 0 to yellow at fade 1. At fade 0.25 the bar colour is
				// (0.25, 1, 0.75).
				final float colorR = 0.0f * fadeoneMinT + 1.0f * fade;
				final float colorG = 1.0f * fadeoneMinT + 1.0f * fade;
				final float colorB = 1.0f * fadeoneMinT + 0.0f * fade;
				gl.glColor4f( colorR, colorG, colorB, 1.0f);
				// The bar width is 23*fade truncated, for example 5 at fade 0.25, at fixed offsets
				// from the icon's position.
				mProgressBar.setDispBounds(img.mX+11, img.mY + 40, (int)(23*fade), 2);
				
				mProgressBar.mTexture.bindTextureNoStateSet(gl);
				mProgressBar.mTexRect.draw(gl, false);

				// x advances only for entries that were drawn, so entries without an icon take no
				// space.
				x += mYOffsetBetweenIcons + mIconsBG.mW;
			}

			// An expired entry leaves the list and returns to the pool with its icon reference
			// cleared.
			if (hudItem.mCurrentShowTimeMs <= 0) {
				hudItem.icon = null;
				mItems.remove(hudItem);
				mSavedObj.push(hudItem);
				// элемент удалён, следующий сдвинулся на текущий индекс
				i--;
			}
		}

		gl.glColor4f(1, 1, 1, 1);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
	}
}
