/*
 * Shows a scrollable high-score table whose rows are GLSnakeHighscoreElem children, with a fixed
 * header row drawn just above its top edge and a GLSnakeScrollBar along its right side.
 * calcScrollParams sums the heights of the visible rows to decide whether scrolling is needed and
 * how far it may go. Each update folds three inputs into the scrollbar's position: a decaying key
 * or trackball speed, touch drags, and the distance reported by the GravityScroll after a gesture
 * ends. Rendering then lays out the rows top-down from the scrolled origin, inside a clip
 * rectangle.
 */
package com.fensatec.menu;

import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFont;
import com.zenneTia.input.InputEvent;
import com.zenneTia.input.InputTrackBallInfo;
import com.zenneTia.m_welder.WelderSprite2D;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.GLGraphicsControl;
import com.zenneTia.menu.base.GravityScroll;
import com.zenneTia.utils.GLTimer;

import javax.microedition.khronos.opengles.GL10;

public class GLSnakeHighscoreTable extends GLGraphicsControl {

	/**
	 * Is given a start and end y for each touch gesture, and is polled each update for a distance
	 * that keeps moving the list after the finger lifts.
	 */
	private GravityScroll mGravidyScr = new GravityScroll();
	private boolean mNeedScrollbar;
	private GLSnakeScrollBar mScrollbar;

	public GLSnakeHighscoreElem mHeader;
	/**
	 * Starts at ±SCROLL_SPEED from a key or trackball event and shrinks toward zero in onUpdate.
	 */
	private float scrollSpeedDir; // signed scroll speed (negative => toward min, positive => toward max)
	public static final float SCROLL_SPEED = 10.0f;
	private int mOffsetBetweenItems;
	
	
	public int getScrollBarW()
	{
		return mScrollbar.mW;
	}
	public GLSnakeHighscoreTable() {
		super();
		
		mGravidyScr.setScrollTime(1500);
		setFocusable(true);
		mScrollbar = new GLSnakeScrollBar();
		mScrollbar.setScrollSpeed(60);
		WelderSprite2D anim = mScrollbar.getAnimation();
		// Scrollbar width defaults to 20% of the table width, but the animation's own width wins
		// when an animation exists.
		mScrollbar.mW = (int)( (mW * 20.0f) / 100.0f );
		if(anim != null)
			mScrollbar.mW = anim.getAnimSizeW();
		
		mHeader = new GLSnakeHighscoreElem();
		mHeader.setNumerText("Nb.");
		mHeader.setTitleText("User");
		mHeader.setScoreText("Score");
		mHeader.setDispBounds(mX, mY, mW, 37);
	}

	/**
	 * Silently drops anything that is not a GLSnakeHighscoreElem and forces accepted rows to
	 * height 37, so the casts in updateElemBounds and setFont hold for children added here.
	 */
	public synchronized void addChildren(GLControl ctrl)
	{
		if (ctrl instanceof GLSnakeHighscoreElem)
		{
			ctrl.setDispBounds(ctrl.mX, ctrl.mY, ctrl.mW, 37);
			super.addChildren(ctrl);
		}
	}
	/**
	 * Lines up the number and score columns across all rows and the header by giving each the
	 * widest label found (at least 10). For example, number widths 12, 30 and 18 give every row
	 * and the header a 30-pixel number field.
	 */
	public void updateElemBounds()
	{
		calcScrollParams();
		int maxNumberW = 10;
		int maxScoreW = 10;
		int childsSize = mChildrens.size();
		for (int i = 0; i < childsSize; i++)
		{
			GLSnakeHighscoreElem child = (GLSnakeHighscoreElem)mChildrens.getFast(i);
			int w = child.getNumberLabelW();
			if (w > maxNumberW)
				maxNumberW = w;
			
			w = child.getScoreLabelW();
			if (w > maxScoreW)
				maxScoreW = w;
		}
		
		int w = mHeader.getNumberLabelW();
		if (w > maxNumberW)
			maxNumberW = w;
		
		w = mHeader.getScoreLabelW();
		if (w > maxScoreW)
			maxScoreW = w;
		
		
		for (int i = 0; i < childsSize; i++)
		{
			GLSnakeHighscoreElem child = (GLSnakeHighscoreElem)mChildrens.getFast(i);
			child.setNumerTextFieldW(maxNumberW);
			child.setScoreTextFieldW(maxScoreW);
		}
		
		mHeader.setNumerTextFieldW(maxNumberW);
		mHeader.setScoreTextFieldW(maxScoreW);
	
	}
	public synchronized void setFont(GLFont font)
	{
		super.setFont(font);
		
		mHeader.setFont(font);
		
		int childsSize = mChildrens.size();
		for (int i = 0; i < childsSize; i++)
		{
			GLSnakeHighscoreElem child = (GLSnakeHighscoreElem)mChildrens.getFast(i);
			// A row that already has its own font keeps it; only rows without a font take the
			// table's font.
			if ( child.getFont() == null )
				child.setFont(font);
		}
		
		updateElemBounds();
		
	}
	
	public void setText(String text) {
		
	}
	
	/**
	 * Nulls the scrollbar and header, so methods that use them (clearFocus, setDispBounds,
	 * rendering) must not run after free.
	 */
	public void free() {
		super.free();
		
		if (mScrollbar != null)
		{
			mScrollbar.free();
			mScrollbar = null;
		}
		
		if (mHeader != null)
		{
			mHeader.free();
			mHeader = null;
		}
		
		clear();
		
	}
	
	public void clear()
	{
		int childsSize = mChildrens.size();
		for (int i = 0; i < childsSize; i++)
		{
			GLControl child = mChildrens.getFast(i);
			child.free();
		}
		
		clearChildrens();	
	}
	
	public synchronized void clearFocus() {
		super.clearFocus();
		mScrollbar.clearFocus();
	}

	public void setDispBounds(int x, int y, int w, int h) {
		super.setDispBounds(x, y, w, h);
		// Places the scrollbar inset from the right edge by half its own width; onRender repeats
		// this placement each frame.
		mScrollbar.setDispBounds(x + w - mScrollbar.mW - mScrollbar.mW/2, y, mScrollbar.mW,h);
		calcScrollParams();
	}

	public void setPos(int x, int y) {
		super.setPos(x, y);
		WelderSprite2D anim = mScrollbar.getAnimation();
		mScrollbar.mW = (int)( (mW * 20.0f) / 100.0f );
		if(anim != null)
			mScrollbar.mW = anim.getAnimSizeW();
		calcScrollParams();
	}
	public void setOffsetBetweenItems(int offsetBetweenItems) {
		this.mOffsetBetweenItems = offsetBetweenItems;
	}
	public synchronized void setEnable(boolean e) {
		super.setEnable(e);
		mScrollbar.setEnable(e);
	}

	public synchronized void setFocused(boolean f) {
		super.setFocused(f);
		mScrollbar.setFocused(f);
	}

	public void onFocusChange(boolean hasFocus) {
		super.onFocusChange(hasFocus);
		mScrollbar.onFocusChange(hasFocus);
	}
	public void onUpdate(long dt) {
		if (isVisible()) {
			super.onUpdate(dt);
			
			calcScrollParams();

			if (mNeedScrollbar) {
				mScrollbar.onUpdate(dt);
			}
			

			int childsSize = mChildrens.size();
			for (int i = 0; i < childsSize; i++) {
				GLControl child = mChildrens.getFast(i);
				
				child.onUpdate(dt);

			}
			// decelerate the key/trackball scroll until it stops
			if (scrollSpeedDir != 0.0f) {
				if (scrollSpeedDir < 0.0f)
					scrollSpeedDir += GLTimer.getTimeMulVal( 5.0f);
				else
					scrollSpeedDir -= GLTimer.getTimeMulVal( 5.0f);
				mScrollbar.setScrollPos((int) (mScrollbar.getScrollPos() + scrollSpeedDir));

				if (Math.abs(scrollSpeedDir) < GLTimer.getTimeMulVal( SCROLL_SPEED))
					scrollSpeedDir = 0.0f;
			}
			mGravidyScr.update();
			// Runs on every update whether or not a gesture happened, so a fling started in
			// onMotionEvent keeps moving the list.
			mScrollbar.setScrollPos((int)(mScrollbar.getScrollPos() - mGravidyScr.getDistance()));
		}
	}
	
	
	public void onRender(GL10 gl) {
		if (isVisible()) {
			super.onRender(gl);
			

			int x, y, w, h;
			x = mX;
			y = mY;
			w = mW;
			h = mH;
			int yOffsetCenter = 0;
			

			if (mNeedScrollbar) {
				mScrollbar.setPos(mX + mW - mScrollbar.mW - mScrollbar.mW/2, mY);
				// Moving the row origin up by the scroll position scrolls the content. Narrowing
				// the width by one and a half scrollbar widths keeps the rows clear of the
				// scrollbar.
				y -= mScrollbar.getScrollPos();
				w -= (mScrollbar.mW + mScrollbar.mW/2);

			}
			// The header is drawn 10 pixels above the table outside the clip rectangle and ignores
			// the scroll position, so it stays fixed while rows move.
			mHeader.setDispBounds(x, mY - mHeader.mH - 10, w, mHeader.mH);
			mHeader.onRender(gl);
			
			GLWndManager.pushClipRect(x, mY+yOffsetCenter,  w, h);

			int childsSize = mChildrens.size();
			for (int i = 0; i < childsSize; i++) {
				GLControl child = mChildrens.getFast(i);
				
				if (child != null && child.isVisible()) {
					// Row bounds are rewritten on every frame, and invisible rows take no vertical
					// space, which matches the height summed in calcScrollParams.
					child.setDispBounds(x, y, w, child.mH);
					child.onRender(gl);
					y += child.mH + mOffsetBetweenItems;
				}

			}


			GLWndManager.popClipRect();

			if (mNeedScrollbar)
				mScrollbar.onRender(gl);
		}

	}

	public void onMotionEvent(InputEvent pt) {
		if (isVisible() && isEnable()) {
			
			if (mNeedScrollbar) {
				int x = GLWndManager.screenXtoOrthoX((int)pt.mPressX);
				int y = GLWndManager.screenYtoOrthoY((int)pt.mPressY);
				// Touches inside the table but left of the scrollbar drive drag scrolling; other
				// touches go to the scrollbar itself.
				if (collideWithOrthoPoint( x, y) && x < mScrollbar.mX) {

					switch (pt.mAction) {
					case 1:
						scrollSpeedDir = 0.0f;
						mGravidyScr.setStart(y);
						if (!isFocused())
							setFocus();
						break;
					case 2:
						if (pt.mMoving && pt.mMoveFromLastEventY != 0) {
							// Subtracting the finger's movement makes the content follow the
							// finger.
							mScrollbar.setScrollPos(mScrollbar.getScrollPos() - (int)pt.mMoveFromLastEventY);
						}
						break;
					case 3:
						int ye = GLWndManager.screenYtoOrthoY((int)pt.mLastY);
						mGravidyScr.setEnd(ye);
						mGravidyScr.calculate();
						break;

					default:
						break;
					}
				} else {
					mScrollbar.onMotionEvent(pt);
				}
			}
			super.onMotionEvent(pt);
		}
	}

	/**
	 * Example: five visible rows of height 37 with an offset of 3 total 200; with mH 150 a
	 * scrollbar is needed and the scroll max becomes 50. If there are no rows, the scroll max is
	 * left unchanged.
	 */
	public void calcScrollParams() {
		if (mChildrens.isEmpty()) {
			mNeedScrollbar = false;

		} else {
			int ctrlsH = 0;
			int childsSize = mChildrens.size();
			for (int i = 0; i < childsSize; i++) {
				GLControl child = mChildrens.getFast(i);
				
				if (child.isVisible())
					ctrlsH += (child.mH + mOffsetBetweenItems);
			}
			mNeedScrollbar = (ctrlsH > mH);
			if (mNeedScrollbar) {
				int parentH = mH;
				mScrollbar.setScrollMax(ctrlsH - parentH);
			}

		}
	}

	/**
	 * Focus may only leave downward once the list is scrolled to its end, or when nothing scrolls.
	 */
	public boolean canMoveFocusDown() {
		return ((mScrollbar.getScrollPos() >= mScrollbar.getScrollMax() || (!mNeedScrollbar)));
	}

	public boolean canMoveFocusUp() {
		return ((mScrollbar.getScrollPos() <= mScrollbar.getScrollMin() || (!mNeedScrollbar)));
	}
	public void onTrackBall(InputTrackBallInfo trackBall) {
		if (isVisible() && isEnable() && isFocused()) {
			if (mNeedScrollbar) {
				mScrollbar.onTrackBall(trackBall);
				scrollSpeedDir = 0.0f;
				// The speed is reset first, so repeated events set the speed back to ±SCROLL_SPEED
				// rather than adding to it.
				switch (trackBall.action) {
				case 2:
					if (trackBall.moveY < 0)
						scrollSpeedDir += -SCROLL_SPEED;

					if (trackBall.moveY > 0)
						scrollSpeedDir += SCROLL_SPEED;
					break;
				}
			}

			super.onTrackBall(trackBall);
		}
	}

	public void onKeyEvent(InputEvent inputEvent) {
		if (isVisible() && isEnable() && isFocused()) {
			if (mNeedScrollbar) {
				mScrollbar.onKeyEvent(inputEvent);
				scrollSpeedDir = 0.0f;
				switch (inputEvent.mKeyCodeAction) {
				case 3:
					scrollSpeedDir += -SCROLL_SPEED;

					break;
				case 4:
					scrollSpeedDir += SCROLL_SPEED;

					break;
				}

			}

			super.onKeyEvent(inputEvent);
		}
	}

}
