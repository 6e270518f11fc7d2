/*
 * An image control that either shows one chosen icon or, with animation on, cycles through its
 * icons at a fixed interval in onUpdate. Icons are added one at a time with addIconAfterLoading
 * and are all placed at the same point, and the control's bounds take the first icon's size.
 */
package com.fensatec.menu;

import com.zenneTia.menu.GLImageBG;
import com.zenneTia.menu.base.GLGraphicsControl;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class GLSnakeHUDAnimatedIcon extends GLGraphicsControl {
	private ArrayList<GLImageBG> mIcons = new ArrayList<GLImageBG>();

	private boolean mAnimationOn;
	private int mAnimationTime;
	private int mActiveIcon;
	private int mActiveAnimationTimeSum;

	public int getAnimationTime() {
		return mAnimationTime;
	}

	public void setActiveIcon(int iconID) {
		// Out-of-range ids fall back to icon 0.
		mActiveIcon = (iconID < 0 || iconID >= mIcons.size()) ? 0 : iconID;
	}

	public void setAnimationTime(int animationTime) {
		mAnimationTime = animationTime;
	}

	public boolean isAnimationOn() {
		return mAnimationOn;
	}

	public void setAnimationOn(boolean animationOn) {
		if (mAnimationOn != animationOn) {
			// Restarts from icon 0 only when the state actually changes; the accumulated time is
			// kept.
			mActiveIcon = 0;
			mAnimationOn = animationOn;
		}
	}

	public GLSnakeHUDAnimatedIcon() {
		super();
		setFocusable(false);
	}

	public void addIconAfterLoading(String texFileName) {
		GLImageBG img = new GLImageBG();
		img.loadTexture(texFileName);
		img.setWHFromTextureWH();

		mIcons.add(img);
	}

	@Override
	public void setPos(int x, int y) {
		if (!mIcons.isEmpty()) {
			GLImageBG img = mIcons.get(0);
			// Bounds use the first icon's size, and every icon is stacked at the same point.
			super.setDispBounds(x, y, img.mW, img.mH);

			if (img != null)
				img.setPos(x, y);

			int iconsCnt = mIcons.size();
			for (int i = 1; i < iconsCnt; i++) {
				GLImageBG img2 = mIcons.get(i);
				if (img2 != null)
					img2.setPos(x, y);
			}
		}
	}

	@Override
	public void setDispBounds(int x, int y, int w, int h) {

		if (!mIcons.isEmpty()) {
			GLImageBG img = mIcons.get(0);
			// w and h are used only when no icons are loaded.
			super.setDispBounds(x, y, img.mW, img.mH);

			if (img != null)
				img.setPos(x, y);

			int iconsCnt = mIcons.size();
			for (int i = 1; i < iconsCnt; i++) {
				GLImageBG img2 = mIcons.get(i);
				if (img2 != null)
					img2.setPos(x, y);
			}
		} else
			super.setDispBounds(x, y, w, h);
	}

	@Override
	public void free() {
		super.free();

		if (!mIcons.isEmpty()) {
			int iconsCnt = mIcons.size();
			for (int i = 0; i < iconsCnt; i++) {
				GLImageBG img = mIcons.get(i);
				if (img != null)
					img.free();
			}
			mIcons.clear();
		}
	}

	@Override
	public void onUpdate(long dt) {
		if (!mAnimationOn || mAnimationTime <= 0)
			return;

		mActiveAnimationTimeSum += dt;

		// A loop, so a long frame can advance several icons: with an interval of 100 and a sum
		// starting at 0, dt 250 advances two icons and leaves 50. The strict > waits while the sum
		// equals the interval.
		while (mActiveAnimationTimeSum > mAnimationTime) {
			mActiveAnimationTimeSum -= mAnimationTime;
			mActiveIcon++;

			// Wraps to the first icon after the last.
			if (mActiveIcon >= mIcons.size())
				mActiveIcon = 0;
		}
	}

	@Override
	public void onRender(GL10 gl) {
		if (!isVisible() || mIcons.isEmpty())
			return;

		GLImageBG img = mIcons.get(mActiveIcon);
		img.onRender(gl);

	}
}
