/*
 * Shows four level previews for the current world and turns a touch on one into starting that
 * level. onLoad builds the widgets once. onShow counts how many of the four levels are unlocked,
 * then queues a texture-loader task. That task loads the previews and reads the saved best times,
 * scores, cups, stars or eaten counts for the current game mode and difficulty, laying everything
 * out relative to the previews. Until the task sets screensLoaded, onRender draws nothing;
 * afterwards it draws the previews, badges, lock icons and time labels itself, because those
 * objects are not children. onHide releases the preview textures and onUnload frees the self-drawn
 * objects.
 */
package com.fensatec;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFont;
import com.zenneTia.gl.font.GLFontManager;
import com.zenneTia.gl.texture.GLTexManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.menu.GLImageBG;
import com.zenneTia.menu.GLSnakeFormBubleLevelSel;
import com.zenneTia.menu.GLWndScreensManager;
import com.zenneTia.menu.base.GLBaseMenuScreen;
import com.zenneTia.menu.base.GLControl;
import com.fensatec.game.CurrentMapInfo;
import com.fensatec.game.GameTimer;
import com.fensatec.game_save_states.GameFreePlayInfoSave;
import com.fensatec.game_save_states.GameInfoManager;
import com.fensatec.game_save_states.GameStoryInfoSave;
import com.fensatec.game_save_states.GameSurvivalInfoSave;
import com.fensatec.game_save_states.GameTimeBattleInfoSave;
import com.fensatec.game_save_states.GlobalMenuInfoSave;
import com.fensatec.menu.GLSnakeButtonForLevelSelect;
import com.fensatec.menu.GLSnakeLabel;
import com.fensatec.menu.GLSnakeSoftKey;
import com.fensatec.menu.GLSnakeVerticalTextBubble;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * Per-slot values come in fours: suffix 1 to 4 and forms LT, RT, LB and RB name the same slot,
 * tied together by onFocusChange and by the positions set in onShow. unlockedLevelsCnt and
 * currGameMode are written in onShow and its queued task, then read by rendering, input handling
 * and onClick.
 */
public final class MenuLevelSelect extends GLBaseMenuScreen {
    /**
     * Back soft key. It is stop 5 in the focus ring, and onControlChange turns its activation into
     * onUserPressBack.
     */
    public GLSnakeSoftKey softL;
    /**
     * Focusable buttons with IDs 1 to 4, one per slot. onShow moves each to 88 pixels below the
     * top of its preview and fills its time and score text; onClick finds the slot by comparing
     * the control against these references.
     */
    public GLSnakeButtonForLevelSelect btn1, btn2, btn3, btn4;
    /**
     * Preview images for the four slots. onLoad creates them without a texture; the task queued by
     * onShow loads "s_" plus the level name and places each inside its form, and onHide unloads
     * the texture again. Touch hit-testing uses these images, not the buttons.
     */
    public GLImageBG img1, img2, img3, img4;
    /**
     * Shared icons that onRender draws at several spots in one frame. Each draw calls setPos right
     * before onRender, so one object serves all four slots.
     */
    public GLImageBG locker, star_empty, star_filled, hud_icon_time, apple_for_obj_cnt;
    /**
     * Cup icons: a cupFor value of 1, 2 or 3 picks cup_0, cup_1 or cup_2, whose textures onLoad
     * loads as bronze, silver and gold.
     */
    public GLImageBG cup_0, cup_1, cup_2;
    /**
     * Cup per slot, read from the story save for the current difficulty. Zero, or any value
     * outside 1 to 3, matches no case in onRender and draws no cup.
     */
    public int cupFor1, cupFor2, cupFor3, cupFor4;
    /**
     * Filled-star count per slot, read from the time-battle save. onRender always draws three
     * stars, so a value above 3 shows three filled stars and 0 or below shows three empty ones.
     */
    public int starsFor1, starsFor2, starsFor3, starsFor4;
    /**
     * Eaten-object counts per slot, read only in modes 2 and 3 and written as text into the
     * matching labelEatenObjCnt labels.
     */
    public int eatenObjCnt1, eatenObjCnt2, eatenObjCnt3, eatenObjCnt4;
    /**
     * Labels for those counts beside the food icon. They are not children, so onRender draws them
     * itself, and only in its branches for modes 2 and 3.
     */
    public GLSnakeLabel labelEatenObjCnt1, labelEatenObjCnt2, labelEatenObjCnt3, labelEatenObjCnt4;
    /**
     * Vertical text bubble along the left edge. It is added as a child, so the base class renders
     * it.
     */
    public GLSnakeVerticalTextBubble vbuble;
    /**
     * Frames around the four previews in a two-by-two grid. onFocusChange marks the frame whose
     * button has focus as selected.
     */
    public GLSnakeFormBubleLevelSel formLT, formRT, formLB, formRB;
    /**
     * Best-time labels that onRender draws beside the time icon. They are not children; onShow
     * makes them visible only in mode 2, where the best time goes here instead of onto the button.
     */
    public GLSnakeLabel btn1Time, btn2Time, btn3Time, btn4Time;
    /**
     * Set false by onShow and true by its queued task once the four previews are loaded and
     * placed. onRender draws nothing while it is false, because every overlay position is computed
     * from preview position and size.
     */
    public boolean screensLoaded;
    /**
     * Copy of CurrentMapInfo.currentGameMode, taken inside the queued task. It picks the badges
     * onRender draws: 0 cups, 1 stars, 2 food and time icons, 3 food icon only.
     */
    int currGameMode;
    /**
     * Count of consecutive unlocked levels from the world's first, 0 to 4. Slot n counts as open
     * only when this exceeds n - 1, and the count gates sounds, badges, lock icons, dimming and
     * clicks.
     */
    int unlockedLevelsCnt;

    /**
     * Spans the full orthographic screen from 0,0, the same space into which onMotionEvent
     * converts touch coordinates.
     */
    public MenuLevelSelect() {
        super();
        this.setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
    }

    /**
     * Gets the same full-screen bounds as the no-argument constructor; name and loadingSteps go to
     * the base class unchanged.
     */
    public MenuLevelSelect(String name, int loadingSteps) {
        super(name, loadingSteps);
        this.setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
    }

    /**
     * Adds nothing to the base update. All per-frame layout of the self-drawn parts happens in
     * onRender.
     */
    @Override
    public void onUpdate(long td) {
        super.onUpdate(td);
    }

    /**
     * Draw order sets what lies on top: children through the base class, then previews, then
     * per-mode badges, then lock icons, then time labels.
     */
    @Override
    public void onRender(GL10 gl) {
        // Returns before the base render, so children such as the buttons, forms and bubble are
        // not drawn either until the queued task has placed the previews.
        if (!screensLoaded) {
            return;
        }
        super.onRender(gl);
        // The previews are not children, so they are drawn here after the base render and above
        // it.
        if (img1 != null) {
            img1.onRender(gl);
        }
        if (img2 != null) {
            img2.onRender(gl);
        }
        if (img3 != null) {
            img3.onRender(gl);
        }
        if (img4 != null) {
            img4.onRender(gl);
        }
        int x, y;
        // Slot 1 is always decorated; slots 2 to 4 only when unlocked. A locked slot therefore
        // shows just the lock icon drawn after this switch.
        switch (currGameMode) {
            case 0:
                //render cups
                switch (cupFor1) {
                    case 1:
                        cup_0.setPos(img1.mX + img1.mW - cup_0.mW - 4, img1.mY + img1.mH - cup_0.mH - 4);
                        cup_0.onRender(gl);
                        break;
                    case 2:
                        cup_1.setPos(img1.mX + img1.mW - cup_1.mW - 4, img1.mY + img1.mH - cup_1.mH - 4);
                        cup_1.onRender(gl);
                        break;
                    case 3:
                        cup_2.setPos(img1.mX + img1.mW - cup_2.mW - 4, img1.mY + img1.mH - cup_2.mH - 4);
                        cup_2.onRender(gl);
                        break;
                }
                // Same corner placement for slots 2 to 4, drawn only once the slot is unlocked.
                if (unlockedLevelsCnt > 1) {
                    switch (cupFor2) {
                        case 1:
                            cup_0.setPos(img2.mX + img2.mW - cup_0.mW - 4, img2.mY + img2.mH - cup_0.mH - 4);
                            cup_0.onRender(gl);
                            break;
                        case 2:
                            cup_1.setPos(img2.mX + img2.mW - cup_1.mW - 4, img2.mY + img2.mH - cup_1.mH - 4);
                            cup_1.onRender(gl);
                            break;
                        case 3:
                            cup_2.setPos(img2.mX + img2.mW - cup_2.mW - 4, img2.mY + img2.mH - cup_2.mH - 4);
                            cup_2.onRender(gl);
                            break;
                    }
                }
                if (unlockedLevelsCnt > 2) {
                    switch (cupFor3) {
                        case 1:
                            cup_0.setPos(img3.mX + img3.mW - cup_0.mW - 4, img3.mY + img3.mH - cup_0.mH - 4);
                            cup_0.onRender(gl);
                            break;
                        case 2:
                            cup_1.setPos(img3.mX + img3.mW - cup_1.mW - 4, img3.mY + img3.mH - cup_1.mH - 4);
                            cup_1.onRender(gl);
                            break;
                        case 3:
                            cup_2.setPos(img3.mX + img3.mW - cup_2.mW - 4, img3.mY + img3.mH - cup_2.mH - 4);
                            cup_2.onRender(gl);
                            break;
                    }
                }
                if (unlockedLevelsCnt > 3) {
                    switch (cupFor4) {
                        case 1:
                            cup_0.setPos(img4.mX + img4.mW - cup_0.mW - 4, img4.mY + img4.mH - cup_0.mH - 4);
                            cup_0.onRender(gl);
                            break;
                        case 2:
                            cup_1.setPos(img4.mX + img4.mW - cup_1.mW - 4, img4.mY + img4.mH - cup_1.mH - 4);
                            cup_1.onRender(gl);
                            break;
                        case 3:
                            cup_2.setPos(img4.mX + img4.mW - cup_2.mW - 4, img4.mY + img4.mH - cup_2.mH - 4);
                            cup_2.onRender(gl);
                            break;
                    }
                }
                //render cups end
                break;
            // Three stars in a row start 2 pixels inside the top-left corner, and each step moves
            // right by the icon width plus 2. starCnt counts down, so filled stars come first:
            // starsFor1 of 2 draws filled, filled, empty.
            case 1:
                x = img1.mX + 2;
                y = img1.mY + 2;
                int starCnt = starsFor1;
                for (int i = 0; i < 3; i++) {
                    if (starCnt > 0) {
                        star_filled.setPos(x, y);
                        star_filled.onRender(gl);
                        x += star_filled.mW + 2;
                        --starCnt;
                    } else {
                        star_empty.setPos(x, y);
                        star_empty.onRender(gl);
                        x += star_empty.mW + 2;
                    }
                }
                // starCnt is reloaded for each slot because the previous loop counted it down.
                if (unlockedLevelsCnt > 1) {
                    starCnt = starsFor2;
                    x = img2.mX + 2;
                    y = img2.mY + 2;
                    for (int i = 0; i < 3; i++) {
                        if (starCnt > 0) {
                            star_filled.setPos(x, y);
                            star_filled.onRender(gl);
                            x += star_filled.mW + 2;
                            --starCnt;
                        } else {
                            star_empty.setPos(x, y);
                            star_empty.onRender(gl);
                            x += star_empty.mW + 2;
                        }
                    }
                }
                if (unlockedLevelsCnt > 2) {
                    starCnt = starsFor3;
                    x = img3.mX + 2;
                    y = img3.mY + 2;
                    for (int i = 0; i < 3; i++) {
                        if (starCnt > 0) {
                            star_filled.setPos(x, y);
                            star_filled.onRender(gl);
                            x += star_filled.mW + 2;
                            --starCnt;
                        } else {
                            star_empty.setPos(x, y);
                            star_empty.onRender(gl);
                            x += star_empty.mW + 2;
                        }
                    }
                }
                if (unlockedLevelsCnt > 3) {
                    starCnt = starsFor4;
                    x = img4.mX + 2;
                    y = img4.mY + 2;
                    for (int i = 0; i < 3; i++) {
                        if (starCnt > 0) {
                            star_filled.setPos(x, y);
                            star_filled.onRender(gl);
                            x += star_filled.mW + 2;
                            --starCnt;
                        } else {
                            star_empty.setPos(x, y);
                            star_empty.onRender(gl);
                            x += star_empty.mW + 2;
                        }
                    }
                }
                break;
            // Food icon at the top-left corner and time icon ending 5 pixels above the bottom
            // edge. The count and time labels drawn later were laid out beside these icons.
            case 2:
                x = img1.mX + 2;
                y = img1.mY + 2;
                apple_for_obj_cnt.setPos(x, y);
                apple_for_obj_cnt.onRender(gl);
                // The icon's bottom sits 5 pixels above the preview's bottom, the same margin the
                // time labels use further down, so icon and text end at the same height.
                hud_icon_time.setPos(x, img1.mY + img1.mH - hud_icon_time.mH - 5);
                hud_icon_time.onRender(gl);
                if (unlockedLevelsCnt > 1) {
                    x = img2.mX + 2;
                    y = img2.mY + 2;
                    apple_for_obj_cnt.setPos(x, y);
                    apple_for_obj_cnt.onRender(gl);
                    hud_icon_time.setPos(x, img2.mY + img2.mH - hud_icon_time.mH - 5);
                    hud_icon_time.onRender(gl);
                }
                if (unlockedLevelsCnt > 2) {
                    x = img3.mX + 2;
                    y = img3.mY + 2;
                    apple_for_obj_cnt.setPos(x, y);
                    apple_for_obj_cnt.onRender(gl);
                    hud_icon_time.setPos(x, img3.mY + img3.mH - hud_icon_time.mH - 5);
                    hud_icon_time.onRender(gl);
                }
                if (unlockedLevelsCnt > 3) {
                    x = img4.mX + 2;
                    y = img4.mY + 2;
                    apple_for_obj_cnt.setPos(x, y);
                    apple_for_obj_cnt.onRender(gl);
                    hud_icon_time.setPos(x, img4.mY + img4.mH - hud_icon_time.mH - 5);
                    hud_icon_time.onRender(gl);
                }
                //obj eated count
                if (labelEatenObjCnt1 != null) {
                    labelEatenObjCnt1.onRender(gl);
                }
                if (labelEatenObjCnt2 != null) {
                    labelEatenObjCnt2.onRender(gl);
                }
                if (labelEatenObjCnt3 != null) {
                    labelEatenObjCnt3.onRender(gl);
                }
                if (labelEatenObjCnt4 != null) {
                    labelEatenObjCnt4.onRender(gl);
                }

                break;
            // Like mode 2 without the time icon, because in this mode the best time is shown on
            // the buttons.
            case 3:
                x = img1.mX + 2;
                y = img1.mY + 2;
                apple_for_obj_cnt.setPos(x, y);
                apple_for_obj_cnt.onRender(gl);
                if (unlockedLevelsCnt > 1) {
                    x = img2.mX + 2;
                    y = img2.mY + 2;
                    apple_for_obj_cnt.setPos(x, y);
                    apple_for_obj_cnt.onRender(gl);
                }
                if (unlockedLevelsCnt > 2) {
                    x = img3.mX + 2;
                    y = img3.mY + 2;
                    apple_for_obj_cnt.setPos(x, y);
                    apple_for_obj_cnt.onRender(gl);
                }
                if (unlockedLevelsCnt > 3) {
                    x = img4.mX + 2;
                    y = img4.mY + 2;
                    apple_for_obj_cnt.setPos(x, y);
                    apple_for_obj_cnt.onRender(gl);
                }
                //obj eated count
                if (labelEatenObjCnt1 != null) {
                    labelEatenObjCnt1.onRender(gl);
                }
                if (labelEatenObjCnt2 != null) {
                    labelEatenObjCnt2.onRender(gl);
                }
                if (labelEatenObjCnt3 != null) {
                    labelEatenObjCnt3.onRender(gl);
                }
                if (labelEatenObjCnt4 != null) {
                    labelEatenObjCnt4.onRender(gl);
                }

                break;
        } //end switch
        //render lock if needed
        if (unlockedLevelsCnt < 2) {
            locker.setPos(img2.mX + 2, img2.mY + 2);
            locker.onRender(gl);
        }
        if (unlockedLevelsCnt < 3) {
            locker.setPos(img3.mX + 2, img3.mY + 2);
            locker.onRender(gl);
        }
        if (unlockedLevelsCnt < 4) {
            locker.setPos(img4.mX + 2, img4.mY + 2);
            locker.onRender(gl);
        }
        //end render lock

        //force set text time label for all
        //first obtain current font params
        int fontH = (int) btn1Time.getFont().getCharHeight();
        btn1Time.setDispBounds(
                img1.mX + 8 + hud_icon_time.mW,
                img1.mY + img1.mH - fontH - 5,
                (int) btn1Time.getTextPixelWidth(), 30);
        btn2Time.setDispBounds(
                img2.mX + 8 + hud_icon_time.mW,
                img2.mY + img2.mH - fontH - 5,
                (int) btn2Time.getTextPixelWidth(), 30);
        btn3Time.setDispBounds(
                img3.mX + 8 + hud_icon_time.mW,
                img3.mY + img3.mH - fontH - 5,
                (int) btn3Time.getTextPixelWidth(), 30);
        btn4Time.setDispBounds(
                img4.mX + 8 + hud_icon_time.mW,
                img4.mY + img4.mH - fontH - 5,
                (int) btn4Time.getTextPixelWidth(), 30);
        // The labels are drawn here for every mode; onShow sets them visible only in mode 2.
        if (btn1Time != null) {
            btn1Time.onRender(gl);
        }
        if (btn2Time != null) {
            btn2Time.onRender(gl);
        }
        if (btn3Time != null) {
            btn3Time.onRender(gl);
        }
        if (btn4Time != null) {
            btn4Time.onRender(gl);
        }
    }

    @Override
    public void onMotionEvent(InputEvent ev) {
        super.onMotionEvent(ev);
        // Only action codes 1 and 3 are handled. Any other action does nothing beyond what the
        // base class did with the event.
        switch (ev.mAction) {
            case 1:
                // Action 1 only moves focus. The press point is converted to orthographic space
                // and tested against the previews in slot order; the first hit wins.
                int x, y;
                x = GLWndManager.screenXtoOrthoX((int) ev.mPressX);
                y = GLWndManager.screenYtoOrthoY((int) ev.mPressY);
                if (img1.collideWithOrthoPoint(x, y)) {
                    // Nothing happens if that button already has focus, so repeated events on one
                    // preview play no sound. A locked slot still takes focus, but with the error
                    // sound; for slot 1 that happens only when no level is unlocked.
                    if (!btn1.isFocused()) {
                        if (unlockedLevelsCnt > 0) {
                            GLWndScreensManager.playMoveSound();
                        } else {
                            GLWndScreensManager.playErrorSound();
                        }
                        // clearFocus runs before setFocus so the previous holder is released
                        // before the new button takes focus.
                        this.clearFocus();
                        btn1.setFocus();
                    }
                } else if (img2.collideWithOrthoPoint(x, y)) {
                    if (!btn2.isFocused()) {
                        if (unlockedLevelsCnt > 1) {
                            GLWndScreensManager.playMoveSound();
                        } else {
                            GLWndScreensManager.playErrorSound();
                        }
                        this.clearFocus();
                        btn2.setFocus();
                    }
                } else if (img3.collideWithOrthoPoint(x, y)) {
                    if (!btn3.isFocused()) {
                        if (unlockedLevelsCnt > 2) {
                            GLWndScreensManager.playMoveSound();
                        } else {
                            GLWndScreensManager.playErrorSound();
                        }
                        this.clearFocus();
                        btn3.setFocus();
                    }
                } else if (img4.collideWithOrthoPoint(x, y)) {
                    if (!btn4.isFocused()) {
                        if (unlockedLevelsCnt > 3) {
                            GLWndScreensManager.playMoveSound();
                        } else {
                            GLWndScreensManager.playErrorSound();
                        }
                        this.clearFocus();
                        btn4.setFocus();
                    }
                }
                break;
            // Action 3 uses the last position, not the press position, and passes the slot's
            // button to onClick, which decides whether the level can start. A point outside every
            // preview does nothing.
            case 3:
                x = GLWndManager.screenXtoOrthoX((int) ev.mLastX);
                y = GLWndManager.screenYtoOrthoY((int) ev.mLastY);
                if (img1.collideWithOrthoPoint(x, y)) {
                    onClick(btn1);
                } else if (img2.collideWithOrthoPoint(x, y)) {
                    onClick(btn2);
                } else if (img3.collideWithOrthoPoint(x, y)) {
                    onClick(btn3);
                } else if (img4.collideWithOrthoPoint(x, y)) {
                    onClick(btn4);
                }
                break;
        }

    }

    /**
     * Adds nothing to the base free; the objects this screen draws itself are released in
     * onUnload.
     */
    @Override
    public void free() {
        super.free();
    }

    /**
     * Builds every widget once. Icons take their size from their texture, so the layout in
     * onRender reads mW and mH rather than constants. Only the bubble, the forms, the buttons and
     * softL are added as children; previews, icons and labels stay fields that onRender draws.
     */
    @Override
    public void onLoad(GL10 gl) throws IOException, IllegalAccessException {
        this.locker = new GLImageBG();
        locker.loadTexture("locker");
        locker.setWHFromTextureWH();
        cup_0 = new GLImageBG();
        cup_0.loadTexture("cup_bronze");
        cup_0.setWHFromTextureWH();
        cup_1 = new GLImageBG();
        cup_1.loadTexture("cup_silver");
        cup_1.setWHFromTextureWH();
        cup_2 = new GLImageBG();
        cup_2.loadTexture("cup_gold");
        cup_2.setWHFromTextureWH();
        star_empty = new GLImageBG();
        star_empty.loadTexture("star_empty");
        star_empty.setWHFromTextureWH();
        apple_for_obj_cnt = new GLImageBG();
        apple_for_obj_cnt.loadTexture("hud_icon_food");
        apple_for_obj_cnt.setWHFromTextureWH();
        hud_icon_time = new GLImageBG();
        hud_icon_time.loadTexture("hud_icon_time");
        hud_icon_time.setWHFromTextureWH();
        star_filled = new GLImageBG();
        star_filled.loadTexture("star_filled");
        star_filled.setWHFromTextureWH();
        vbuble = new GLSnakeVerticalTextBubble(GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT.AT_RIGHT);
        vbuble.setFont(GLFontManager.getCachedFontFromCacheID(1));
        vbuble.setText(AppManager.getString(R.string.str_level_bubble));
        // x = -2 * borderX with width 2 * borderX + borderW puts the bubble's right edge at
        // borderW and pushes the border part off the left edge. With borderX 10 and borderW 40,
        // the bounds run from -20 to 40.
        vbuble.setDispBounds(-vbuble.getBorderX() * 2, 41, vbuble.getBorderX() * 2 + vbuble.getBorderW(), 203);
        this.addChildren(vbuble);
        //level preview images
        img1 = new GLImageBG();
        img2 = new GLImageBG();
        img3 = new GLImageBG();
        img4 = new GLImageBG();

        // Two-by-two grid of 212 by 167 frames at x 81 or 275 and y -2 or 153. Neighbours overlap
        // by 18 pixels across (81 + 212 = 293) and 12 down (-2 + 167 = 165). Previews are later
        // placed 33 right and 30 down from each frame's corner.
        formLT = new GLSnakeFormBubleLevelSel();
        formLT.setDispBounds(81, -2, 212, 167);
        formRT = new GLSnakeFormBubleLevelSel();
        formRT.setDispBounds(275, -2, 212, 167);
        formLB = new GLSnakeFormBubleLevelSel();
        formLB.setDispBounds(81, 153, 212, 167);
        formRB = new GLSnakeFormBubleLevelSel();
        formRB.setDispBounds(275, 153, 212, 167);
        addChildren(formLT);
        addChildren(formRT);
        addChildren(formLB);
        addChildren(formRB);

        // The IDs and prev/next IDs form one focus ring: 1, 2, 3, 4, then 5 for softL, then back
        // to 1. The 10, 20, 200, 50 bounds are placeholders; onShow replaces them once the
        // previews are placed.
        btn1 = new GLSnakeButtonForLevelSelect();
        btn1.setDispBounds(10, 20, 200, 50);
        btn1.setID(1);
        btn1.setPrevFocusID(5);
        btn1.setNextFocusID(2);
        btn1.setFont(GLFontManager.getCachedFontFromCacheID(0));
        addChildren(btn1);

        btn2 = new GLSnakeButtonForLevelSelect();
        btn2.setDispBounds(10, 20, 200, 50);
        btn2.setID(2);
        btn2.setPrevFocusID(1);
        btn2.setNextFocusID(3);
        btn2.setFont(GLFontManager.getCachedFontFromCacheID(0));
        addChildren(btn2);

        btn3 = new GLSnakeButtonForLevelSelect();
        btn3.setDispBounds(10, 20, 200, 50);
        btn3.setID(3);
        btn3.setPrevFocusID(2);
        btn3.setNextFocusID(4);
        btn3.setFont(GLFontManager.getCachedFontFromCacheID(0));
        addChildren(btn3);

        btn4 = new GLSnakeButtonForLevelSelect();
        btn4.setDispBounds(10, 20, 200, 50);
        btn4.setID(4);
        btn4.setPrevFocusID(3);
        btn4.setNextFocusID(5);
        btn4.setFont(GLFontManager.getCachedFontFromCacheID(0));
        addChildren(btn4);

        // Not added as children; onRender positions and draws them. Text is aligned left-center.
        btn1Time = new GLSnakeLabel();
        btn1Time.setDispBounds(10, 20, 200, 50);
        btn1Time.setFont(GLFontManager.getCachedFontFromCacheID(0));
        btn1Time.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_LEFT_CENTER);
        btn2Time = new GLSnakeLabel();
        btn2Time.setDispBounds(10, 20, 200, 50);
        btn2Time.setFont(GLFontManager.getCachedFontFromCacheID(0));
        btn2Time.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_LEFT_CENTER);
        btn3Time = new GLSnakeLabel();
        btn3Time.setDispBounds(10, 20, 200, 50);
        btn3Time.setFont(GLFontManager.getCachedFontFromCacheID(0));
        btn3Time.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_LEFT_CENTER);
        btn4Time = new GLSnakeLabel();
        btn4Time.setDispBounds(10, 20, 200, 50);
        btn4Time.setFont(GLFontManager.getCachedFontFromCacheID(0));
        btn4Time.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_LEFT_CENTER);



        //obj count lbls
        labelEatenObjCnt1 = new GLSnakeLabel();
        labelEatenObjCnt1.setDispBounds(10, 20, 200, 50);
        labelEatenObjCnt1.setFont(GLFontManager.getCachedFontFromCacheID(0));
        labelEatenObjCnt1.setText(0);
        labelEatenObjCnt2 = new GLSnakeLabel();
        labelEatenObjCnt2.setDispBounds(10, 20, 200, 50);
        labelEatenObjCnt2.setFont(GLFontManager.getCachedFontFromCacheID(0));
        labelEatenObjCnt2.setText(0);
        labelEatenObjCnt3 = new GLSnakeLabel();
        labelEatenObjCnt3.setDispBounds(10, 20, 200, 50);
        labelEatenObjCnt3.setFont(GLFontManager.getCachedFontFromCacheID(0));
        labelEatenObjCnt3.setText(0);

        labelEatenObjCnt4 = new GLSnakeLabel();
        labelEatenObjCnt4.setDispBounds(10, 20, 200, 50);
        labelEatenObjCnt4.setFont(GLFontManager.getCachedFontFromCacheID(0));
        labelEatenObjCnt4.setText(0);
        // The soft key gets focus here, but onShow moves focus to btn1 each time the screen is
        // shown.
        softL = new GLSnakeSoftKey(true);
        softL.setPos(-8, 261);
        // ID 5 closes the focus ring: prev 4 points at btn4 and next 1 at btn1.
        softL.setID(5);
        softL.setPrevFocusID(4);
        softL.setNextFocusID(1);
        softL.setFont(GLFontManager.getCachedFontFromCacheID(0));
        softL.setText(AppManager.getString(R.string.str_soft_back));
        softL.setFocus();
        this.addChildren(softL);

    }

    /**
     * Frees only objects never added as children, then nulls each field so the null checks in
     * onRender and onHide skip them. The buttons, forms, softL and the bubble are not touched
     * here.
     */
    @Override
    public void onUnload(GL10 gl) throws IOException, IllegalAccessException {
        if (btn1Time != null) {
            btn1Time.free();
            btn1Time = null;
        }
        if (btn2Time != null) {
            btn2Time.free();
            btn2Time = null;
        }
        if (btn3Time != null) {
            btn3Time.free();
            btn3Time = null;
        }
        if (btn4Time != null) {
            btn4Time.free();
            btn4Time = null;
        }

        if (img1 != null) {
            img1.free();
            img1 = null;
        }
        if (img2 != null) {
            img2.free();
            img2 = null;
        }
        if (img3 != null) {
            img3.free();
            img3 = null;
        }
        if (img4 != null) {
            img4.free();
            img4 = null;
        }
        if (locker != null) {
            locker.free();
            locker = null;
        }
        if (cup_0 != null) {
            cup_0.free();
            cup_0 = null;
        }
        if (cup_1 != null) {
            cup_1.free();
            cup_1 = null;
        }
        if (cup_2 != null) {
            cup_2.free();
            cup_2 = null;
        }
        if (hud_icon_time != null) {
            hud_icon_time.free();
            hud_icon_time = null;
        }
        if (apple_for_obj_cnt != null) {
            apple_for_obj_cnt.free();
            apple_for_obj_cnt = null;
        }
        if (star_empty != null) {
            star_empty.free();
            star_empty = null;
        }
        if (star_filled != null) {
            star_filled.free();
            star_filled = null;
        }

        if (labelEatenObjCnt1 != null) {
            labelEatenObjCnt1.free();
            labelEatenObjCnt1 = null;
        }

        if (labelEatenObjCnt2 != null) {
            labelEatenObjCnt2.free();
            labelEatenObjCnt2 = null;
        }

        if (labelEatenObjCnt3 != null) {
            labelEatenObjCnt3.free();
            labelEatenObjCnt3 = null;
        }

        if (labelEatenObjCnt4 != null) {
            labelEatenObjCnt4.free();
            labelEatenObjCnt4 = null;
        }

    }

    /**
     * Maps the control to a slot number. A locked slot 2 to 4 keeps num at 0, so its click does
     * nothing. btn1 always maps to 1, and with no unlocked level the num > unlockedLevelsCnt test
     * plays the error sound instead. softL or any other control also leaves num at 0.
     */
    @Override
    public void onClick(GLControl ctrl) {
        int num = 0;
        if (btn1 == ctrl) {
            num = 1;
        }
        if (btn2 == ctrl) {
            if (unlockedLevelsCnt > 1) {
                num = 2;
            }
        }
        if (btn3 == ctrl) {
            if (unlockedLevelsCnt > 2) {
                num = 3;
            }
        }
        if (btn4 == ctrl) {
            if (unlockedLevelsCnt > 3) {
                num = 4;
            }
        }
        if (num > 0) {
            if (num > unlockedLevelsCnt) {
                GLWndScreensManager.playErrorSound();
            } else {
                //set level id
                CurrentMapInfo.setCurrentLevelID(((CurrentMapInfo.getCurrentWorldID() - 1) * CurrentMapInfo.LEVELS_PER_WORLD) + num);
                //check if first level in world -> show cut scene
                if (CurrentMapInfo.currentGameMode == 0) {
                    if (CurrentMapInfo.isFirstLevelInWorld()) {
                        AppManager.getIns().setGameMainClass(new ScreenCutScene());
                    } else {
                        AppManager.getIns().setGameMainClass(new ScreenGame());
                    }
                } else {
                    AppManager.getIns().setGameMainClass(new ScreenGame());
                }//end new choice

            }
        } //end if valid
    }

    /**
     * Drags are ignored; selection comes only from onMotionEvent and the focus ring.
     */
    @Override
    public void onDrag(GLControl ctrl, InputEvent ev) {
    }

    /**
     * Clears all four highlights before applying the new one, so at most one frame is selected.
     * Focus moving to softL, or a focus-loss event, leaves none selected.
     */
    @Override
    public void onFocusChange(GLControl ctrl, boolean haveFocus) {
        formLT.setSelected(false);
        formRT.setSelected(false);
        formLB.setSelected(false);
        formRB.setSelected(false);

        if (btn1 == ctrl) {
            formLT.setSelected(haveFocus);
        }
        if (btn2 == ctrl) {
            formRT.setSelected(haveFocus);
        }
        if (btn3 == ctrl) {
            formLB.setSelected(haveFocus);
        }
        if (btn4 == ctrl) {
            formRB.setSelected(haveFocus);
        }
    }

    /**
     * Returns to the previous window while a window manager is active; with none, closes the
     * activity.
     */
    @Override
    public void onUserPressBack() {
        GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
        if (activeWndMan == null) {
            AppManager.closeActivity();
        } else {
            activeWndMan.backToPreviosWindow();
        }
    }

    /**
     * Only the soft key reacts here, and it behaves exactly like the back button.
     */
    @Override
    public void onControlChange(GLControl ctrl) {
        if (softL == ctrl) {
            onUserPressBack();
        }
    }

    /**
     * Stops this screen from receiving menu events and unloads only the four preview textures. The
     * image objects remain so the next onShow can load fresh textures into them, possibly for
     * another world; the other icons stay loaded until onUnload.
     */
    @Override
    public void onHide() {
        /*
         * release memory from level preview textures
         */
        GLWndScreensManager.setMenuEventsListener(null);
        if (img1 != null) {
            img1.freeAndUnloadTexture();
        }
        if (img2 != null) {
            img2.freeAndUnloadTexture();
        }
        if (img3 != null) {
            img3.freeAndUnloadTexture();
        }
        if (img4 != null) {
            img4.freeAndUnloadTexture();
        }

    }

    @Override
    public void onShow() {
        GLWndScreensManager.setMenuEventsListener(this); //enable listen for events
        //obtain unlocked levels
        unlockedLevelsCnt = 0;
        if (CurrentMapInfo.currentGameMode == 0) {
            GameInfoManager.loadGameStoryInfoSave();
            GameStoryInfoSave gs = GameInfoManager.getGameStoryInfoSave();
            boolean isUnlocked = true;
            for (int i = 0; i < 4; i++) {
                isUnlocked = gs.isLevelUnlocked(CurrentMapInfo.getCurrentWorldID(), i + 1);
                if (isUnlocked) {
                    unlockedLevelsCnt++;
                } else {
                    break; //for cycle
                }
            }
        } else {
            GameInfoManager.loadGlobalMenuInfo();
            GlobalMenuInfoSave globalMenuInfo = GameInfoManager.getGlobalMenuInfo();
            boolean isUnlocked = true;
            for (int i = 0; i < 4; i++) {
                isUnlocked = globalMenuInfo.isLevelUnlocked(CurrentMapInfo.getCurrentWorldID(), i + 1);
                if (isUnlocked) {
                    unlockedLevelsCnt++;
                } else {
                    break; //for cycle
                } //end if
            } //end for
        }
        // Reset before queueing the task so onRender skips drawing until the previews have been
        // loaded and placed again.
        screensLoaded = false;
        // Texture loading, and everything that depends on preview size or position, is wrapped in
        // a task handed to AppManager.addGLTexLoader. The focus change at the end of onShow is not
        // part of the task.
        AppManager.addGLTexLoader(new Runnable() { //add in Gl tex loader
            @Override
            public void run() {
                // load here four textures
                int firstLevelID = ((CurrentMapInfo.getCurrentWorldID() - 1) * CurrentMapInfo.LEVELS_PER_WORLD) + 1;
                // Tiled-texture forcing is on only around the four preview loads and is switched
                // off again afterwards.
                GLTexManager.getIns().forceTiledTexture = true;
                img1.loadTexture("s_" + CurrentMapInfo.getLevelNameWithoutExt(firstLevelID));
                img1.setWHFromTextureWH();
                // Each preview sits 33 pixels right and 30 down from its frame's corner: img1 at
                // (114, 28), img2 at (308, 28), img3 at (114, 183) and img4 at (308, 183).
                img1.setPos(formLT.mX + 33, formLT.mY + 30);
                img1.setFiltering(true);
                img2.loadTexture("s_" + CurrentMapInfo.getLevelNameWithoutExt(firstLevelID + 1));
                img2.setWHFromTextureWH();
                img2.setPos(formRT.mX + 33, formRT.mY + 30);
                img2.setFiltering(true);
                img3.loadTexture("s_" + CurrentMapInfo.getLevelNameWithoutExt(firstLevelID + 2));
                img3.setWHFromTextureWH();
                img3.setPos(formLB.mX + 33, formLB.mY + 30);
                img3.setFiltering(true);
                img4.loadTexture("s_" + CurrentMapInfo.getLevelNameWithoutExt(firstLevelID + 3));
                img4.setWHFromTextureWH();
                img4.setPos(formRB.mX + 33, formRB.mY + 30);
                img4.setFiltering(true);

                // Set as soon as the previews have size and position, which is what onRender reads
                // for layout; the stats below are filled in after this point.
                screensLoaded = true;

                GLTexManager.getIns().forceTiledTexture = false;

                int score1, score2, score3, score4;
                // Zero-based index of the world's first entry in the mapStats arrays, so
                // mapStats[mapID + k] belongs to level firstLevelID + k.
                int mapID = (CurrentMapInfo.getCurrentWorldID() - 1) * CurrentMapInfo.LEVELS_PER_WORLD;

                // Defaults for every slot: both button labels shown with 00:00 and 0, time labels
                // hidden, badges cleared. A slot whose map info is null, or a difficulty outside 0
                // to 2, keeps these defaults because no case fills it.
                btn1.showScoreLabel();
                btn2.showScoreLabel();
                btn3.showScoreLabel();
                btn4.showScoreLabel();

                btn1.showTimeLabel();
                btn2.showTimeLabel();
                btn3.showTimeLabel();
                btn4.showTimeLabel();
                // currGameMode is captured here, so onRender changes badge sets only once this
                // task runs.
                currGameMode = CurrentMapInfo.currentGameMode;
                btn1.setTextForTime("00:00");
                btn2.setTextForTime("00:00");
                btn3.setTextForTime("00:00");
                btn4.setTextForTime("00:00");
                btn1.setTextForScore("0");
                btn2.setTextForScore("0");
                btn3.setTextForScore("0");
                btn4.setTextForScore("0");
                btn1Time.setText("00:00");
                btn2Time.setText("00:00");
                btn3Time.setText("00:00");
                btn4Time.setText("00:00");
                btn1Time.setVisible(false);
                btn2Time.setVisible(false);
                btn3Time.setVisible(false);
                btn4Time.setVisible(false);
                score1 = score2 = score3 = score4 = 0;
                cupFor1 = cupFor2 = cupFor3 = cupFor4 = 0;
                starsFor1 = starsFor2 = starsFor3 = starsFor4 = 0;
                eatenObjCnt1 = eatenObjCnt2 = eatenObjCnt3 = eatenObjCnt4 = 0;
                // Eaten counts are shown only in modes 2 and 3.
                boolean visibleEatedObjCnt = (currGameMode == 2 || currGameMode == 3);
                labelEatenObjCnt1.setVisible(visibleEatedObjCnt);
                labelEatenObjCnt2.setVisible(visibleEatedObjCnt);
                labelEatenObjCnt3.setVisible(visibleEatedObjCnt);
                labelEatenObjCnt4.setVisible(visibleEatedObjCnt);
                int difficulty = CurrentMapInfo.currentDifficulty;
                // Each mode reads its own save and, for difficulty 0, 1 or 2, the Easy, Medium or
                // Hard fields.
                switch (currGameMode) {
                    case 0:
                        // No reload here: onShow loaded the story save when currentGameMode was 0,
                        // the same mode that selects this case.
                        GameStoryInfoSave gs = GameInfoManager.getGameStoryInfoSave();
                        GameStoryInfoSave.GamePlayerMapInfo mapInfo1 = gs.mapStats[mapID];
                        GameStoryInfoSave.GamePlayerMapInfo mapInfo2 = gs.mapStats[mapID + 1];
                        GameStoryInfoSave.GamePlayerMapInfo mapInfo3 = gs.mapStats[mapID + 2];
                        GameStoryInfoSave.GamePlayerMapInfo mapInfo4 = gs.mapStats[mapID + 3];
                        if (mapInfo1 != null) {
                            // The timer maximum is set for each map before formatting, because the
                            // story format is passed GameTimer.gameTimeCounterMAXInSec, the value
                            // this call sets. Swapping the two calls would format with the
                            // previous map's maximum. Afterwards the timer keeps the last non-null
                            // map's maximum.
                            GameTimer.setTimeCounterMaxInSecound(mapInfo1.maxTimeInSec);
                            switch (difficulty) {
                                case 0:
                                    btn1.setTextForTime(GameTimer.getFormatedTimeLeftStoryMode(mapInfo1.bestTimeEasy, GameTimer.gameTimeCounterMAXInSec));
                                    score1 = mapInfo1.maxScoreEasy;
                                    cupFor1 = mapInfo1.cupForTimeEasy;
                                    break;
                                case 1:
                                    btn1.setTextForTime(GameTimer.getFormatedTimeLeftStoryMode(mapInfo1.bestTimeMedium, GameTimer.gameTimeCounterMAXInSec));
                                    score1 = mapInfo1.maxScoreMedium;
                                    cupFor1 = mapInfo1.cupForTimeMedium;
                                    break;
                                case 2:
                                    btn1.setTextForTime(GameTimer.getFormatedTimeLeftStoryMode(mapInfo1.bestTimeHard, GameTimer.gameTimeCounterMAXInSec));
                                    score1 = mapInfo1.maxScoreHard;
                                    cupFor1 = mapInfo1.cupForTimeHard;
                                    break;
                            }
                        }
                        if (mapInfo2 != null) {
                            GameTimer.setTimeCounterMaxInSecound(mapInfo2.maxTimeInSec);
                            switch (difficulty) {
                                case 0:
                                    btn2.setTextForTime(GameTimer.getFormatedTimeLeftStoryMode(mapInfo2.bestTimeEasy, GameTimer.gameTimeCounterMAXInSec));
                                    score2 = mapInfo2.maxScoreEasy;
                                    cupFor2 = mapInfo2.cupForTimeEasy;
                                    break;
                                case 1:
                                    btn2.setTextForTime(GameTimer.getFormatedTimeLeftStoryMode(mapInfo2.bestTimeMedium, GameTimer.gameTimeCounterMAXInSec));
                                    score2 = mapInfo2.maxScoreMedium;
                                    cupFor2 = mapInfo2.cupForTimeMedium;
                                    break;
                                case 2:
                                    btn2.setTextForTime(GameTimer.getFormatedTimeLeftStoryMode(mapInfo2.bestTimeHard, GameTimer.gameTimeCounterMAXInSec));
                                    score2 = mapInfo2.maxScoreHard;
                                    cupFor2 = mapInfo2.cupForTimeHard;
                                    break;
                            }
                        }
                        if (mapInfo3 != null) {
                            GameTimer.setTimeCounterMaxInSecound(mapInfo3.maxTimeInSec);
                            switch (difficulty) {
                                case 0:
                                    btn3.setTextForTime(GameTimer.getFormatedTimeLeftStoryMode(mapInfo3.bestTimeEasy, GameTimer.gameTimeCounterMAXInSec));
                                    score3 = mapInfo3.maxScoreEasy;
                                    cupFor3 = mapInfo3.cupForTimeEasy;
                                    break;
                                case 1:
                                    btn3.setTextForTime(GameTimer.getFormatedTimeLeftStoryMode(mapInfo3.bestTimeMedium, GameTimer.gameTimeCounterMAXInSec));
                                    score3 = mapInfo3.maxScoreMedium;
                                    cupFor3 = mapInfo3.cupForTimeMedium;
                                    break;
                                case 2:
                                    btn3.setTextForTime(GameTimer.getFormatedTimeLeftStoryMode(mapInfo3.bestTimeHard, GameTimer.gameTimeCounterMAXInSec));
                                    score3 = mapInfo3.maxScoreHard;
                                    cupFor3 = mapInfo3.cupForTimeHard;
                                    break;
                            }
                        }
                        if (mapInfo4 != null) {
                            GameTimer.setTimeCounterMaxInSecound(mapInfo4.maxTimeInSec);
                            switch (difficulty) {
                                case 0:
                                    btn4.setTextForTime(GameTimer.getFormatedTimeLeftStoryMode(mapInfo4.bestTimeEasy, GameTimer.gameTimeCounterMAXInSec));
                                    score4 = mapInfo4.maxScoreEasy;
                                    cupFor4 = mapInfo4.cupForTimeEasy;
                                    break;
                                case 1:
                                    btn4.setTextForTime(GameTimer.getFormatedTimeLeftStoryMode(mapInfo4.bestTimeMedium, GameTimer.gameTimeCounterMAXInSec));
                                    score4 = mapInfo4.maxScoreMedium;
                                    cupFor4 = mapInfo4.cupForTimeMedium;
                                    break;
                                case 2:
                                    btn4.setTextForTime(GameTimer.getFormatedTimeLeftStoryMode(mapInfo4.bestTimeHard, GameTimer.gameTimeCounterMAXInSec));
                                    score4 = mapInfo4.maxScoreHard;
                                    cupFor4 = mapInfo4.cupForTimeHard;
                                    break;
                            }
                        }
                        // A score of 0 hides the slot's score label, so a level without a saved
                        // score shows only its time.
                        if (score1 == 0) {
                            btn1.hideScoreLabel();
                        }
                        if (score2 == 0) {
                            btn2.hideScoreLabel();
                        }
                        if (score3 == 0) {
                            btn3.hideScoreLabel();
                        }
                        if (score4 == 0) {
                            btn4.hideScoreLabel();
                        }
                        break;
                    // Time-battle save: best time and star count per slot.
                    case 1:
                        GameInfoManager.loadGameTimeBattleInfo();
                        GameTimeBattleInfoSave gtb = GameInfoManager.getGameTimeBattleInfo();
                        GameTimeBattleInfoSave.GameTimeBattleMapInfo cMapInfo1 = gtb.mapStats[mapID];
                        GameTimeBattleInfoSave.GameTimeBattleMapInfo cMapInfo2 = gtb.mapStats[mapID + 1];
                        GameTimeBattleInfoSave.GameTimeBattleMapInfo cMapInfo3 = gtb.mapStats[mapID + 2];
                        GameTimeBattleInfoSave.GameTimeBattleMapInfo cMapInfo4 = gtb.mapStats[mapID + 3];
                        if (cMapInfo1 != null) {
                            // Sets the shared timer maximum as the other modes do; the last
                            // non-null map's value stays set afterwards.
                            GameTimer.setTimeCounterMaxInSecound(cMapInfo1.maxTimeInSec);
                            switch (difficulty) {
                                case 0:
                                    btn1.setTextForTime(GameTimer.getFormatedTime(cMapInfo1.bestTimeEasy));
                                    score1 = cMapInfo1.maxScoreEasy;
                                    starsFor1 = cMapInfo1.timeStarsCountEasy;
                                    break;
                                case 1:
                                    btn1.setTextForTime(GameTimer.getFormatedTime(cMapInfo1.bestTimeMedium));
                                    score1 = cMapInfo1.maxScoreMedium;
                                    starsFor1 = cMapInfo1.timeStarsCountMedium;
                                    break;
                                case 2:
                                    btn1.setTextForTime(GameTimer.getFormatedTime(cMapInfo1.bestTimeHard));
                                    score1 = cMapInfo1.maxScoreHard;
                                    starsFor1 = cMapInfo1.timeStarsCountHard;
                                    break;
                            }
                        }
                        if (cMapInfo2 != null) {
                            GameTimer.setTimeCounterMaxInSecound(cMapInfo2.maxTimeInSec);
                            switch (difficulty) {
                                case 0:
                                    btn2.setTextForTime(GameTimer.getFormatedTime(cMapInfo2.bestTimeEasy));
                                    score2 = cMapInfo2.maxScoreEasy;
                                    starsFor2 = cMapInfo2.timeStarsCountEasy;
                                    break;
                                case 1:
                                    btn2.setTextForTime(GameTimer.getFormatedTime(cMapInfo2.bestTimeMedium));
                                    score2 = cMapInfo2.maxScoreMedium;
                                    starsFor2 = cMapInfo2.timeStarsCountMedium;
                                    break;
                                case 2:
                                    btn2.setTextForTime(GameTimer.getFormatedTime(cMapInfo2.bestTimeHard));
                                    score2 = cMapInfo2.maxScoreHard;
                                    starsFor2 = cMapInfo2.timeStarsCountHard;
                                    break;
                            }
                        }
                        if (cMapInfo3 != null) {
                            GameTimer.setTimeCounterMaxInSecound(cMapInfo3.maxTimeInSec);
                            switch (difficulty) {
                                case 0:
                                    btn3.setTextForTime(GameTimer.getFormatedTime(cMapInfo3.bestTimeEasy));
                                    score3 = cMapInfo3.maxScoreEasy;
                                    starsFor3 = cMapInfo3.timeStarsCountEasy;
                                    break;
                                case 1:
                                    btn3.setTextForTime(GameTimer.getFormatedTime(cMapInfo3.bestTimeMedium));
                                    score3 = cMapInfo3.maxScoreMedium;
                                    starsFor3 = cMapInfo3.timeStarsCountMedium;
                                    break;
                                case 2:
                                    btn3.setTextForTime(GameTimer.getFormatedTime(cMapInfo3.bestTimeHard));
                                    score3 = cMapInfo3.maxScoreHard;
                                    starsFor3 = cMapInfo3.timeStarsCountHard;
                                    break;
                            }
                        }
                        if (cMapInfo4 != null) {
                            GameTimer.setTimeCounterMaxInSecound(cMapInfo4.maxTimeInSec);
                            switch (difficulty) {
                                case 0:
                                    btn4.setTextForTime(GameTimer.getFormatedTime(cMapInfo4.bestTimeEasy));
                                    score4 = cMapInfo4.maxScoreEasy;
                                    starsFor4 = cMapInfo4.timeStarsCountEasy;
                                    break;
                                case 1:
                                    btn4.setTextForTime(GameTimer.getFormatedTime(cMapInfo4.bestTimeMedium));
                                    score4 = cMapInfo4.maxScoreMedium;
                                    starsFor4 = cMapInfo4.timeStarsCountMedium;
                                    break;
                                case 2:
                                    btn4.setTextForTime(GameTimer.getFormatedTime(cMapInfo4.bestTimeHard));
                                    score4 = cMapInfo4.maxScoreHard;
                                    starsFor4 = cMapInfo4.timeStarsCountHard;
                                    break;
                            }
                        }
                        //hide  score
                        score1 = score2 = score3 = score4 = 0;
                        if (score1 == 0) {
                            btn1.hideScoreLabel();
                        }
                        if (score2 == 0) {
                            btn2.hideScoreLabel();
                        }
                        if (score3 == 0) {
                            btn3.hideScoreLabel();
                        }
                        if (score4 == 0) {
                            btn4.hideScoreLabel();
                        }
                        break;
                    // The best time goes to the separate btnNTime labels, made visible here, and
                    // the buttons' own time labels are hidden at the end of the case.
                    case 2:
                        GameInfoManager.loadGameFreePlayInfo();
                        GameFreePlayInfoSave gfBF = GameInfoManager.getGameFreePlayInfo();
                        GameFreePlayInfoSave.GameFreePlayMapInfo gfPlayMapInfo1 = gfBF.mapStats[mapID];
                        GameFreePlayInfoSave.GameFreePlayMapInfo gfPlayMapInfo2 = gfBF.mapStats[mapID + 1];
                        GameFreePlayInfoSave.GameFreePlayMapInfo gfPlayMapInfo3 = gfBF.mapStats[mapID + 2];
                        GameFreePlayInfoSave.GameFreePlayMapInfo gfPlayMapInfo4 = gfBF.mapStats[mapID + 3];
                        btn1Time.setVisible(true);
                        btn2Time.setVisible(true);
                        btn3Time.setVisible(true);
                        btn4Time.setVisible(true);
                        if (gfPlayMapInfo1 != null) {
                            GameTimer.setTimeCounterMaxInSecound(gfPlayMapInfo1.maxTimeInSec);
                            switch (difficulty) {
                                case 0:
                                    btn1Time.setText(GameTimer.getFormatedTime(gfPlayMapInfo1.bestTimeEasy));
                                    score1 = gfPlayMapInfo1.maxScoreEasy;
                                    eatenObjCnt1 = gfPlayMapInfo1.eatedObjCountEasy;
                                    break;
                                case 1:
                                    btn1Time.setText(GameTimer.getFormatedTime(gfPlayMapInfo1.bestTimeMedium));
                                    score1 = gfPlayMapInfo1.maxScoreMedium;
                                    eatenObjCnt1 = gfPlayMapInfo1.eatedObjCountMedium;
                                    break;
                                case 2:
                                    btn1Time.setText(GameTimer.getFormatedTime(gfPlayMapInfo1.bestTimeHard));
                                    score1 = gfPlayMapInfo1.maxScoreHard;
                                    eatenObjCnt1 = gfPlayMapInfo1.eatedObjCountHard;
                                    break;
                            }
                        }
                        if (gfPlayMapInfo2 != null) {
                            GameTimer.setTimeCounterMaxInSecound(gfPlayMapInfo2.maxTimeInSec);
                            switch (difficulty) {
                                case 0:
                                    btn2Time.setText(GameTimer.getFormatedTime(gfPlayMapInfo2.bestTimeEasy));
                                    score2 = gfPlayMapInfo2.maxScoreEasy;
                                    eatenObjCnt2 = gfPlayMapInfo2.eatedObjCountEasy;
                                    break;
                                case 1:
                                    btn2Time.setText(GameTimer.getFormatedTime(gfPlayMapInfo2.bestTimeMedium));
                                    score2 = gfPlayMapInfo2.maxScoreMedium;
                                    eatenObjCnt2 = gfPlayMapInfo2.eatedObjCountMedium;
                                    break;
                                case 2:
                                    btn2Time.setText(GameTimer.getFormatedTime(gfPlayMapInfo2.bestTimeHard));
                                    score2 = gfPlayMapInfo2.maxScoreHard;
                                    eatenObjCnt2 = gfPlayMapInfo2.eatedObjCountHard;
                                    break;
                            }
                        }
                        if (gfPlayMapInfo3 != null) {
                            GameTimer.setTimeCounterMaxInSecound(gfPlayMapInfo3.maxTimeInSec);
                            switch (difficulty) {
                                case 0:
                                    btn3Time.setText(GameTimer.getFormatedTime(gfPlayMapInfo3.bestTimeEasy));
                                    score3 = gfPlayMapInfo3.maxScoreEasy;
                                    eatenObjCnt3 = gfPlayMapInfo3.eatedObjCountEasy;
                                    break;
                                case 1:
                                    btn3Time.setText(GameTimer.getFormatedTime(gfPlayMapInfo3.bestTimeMedium));
                                    score3 = gfPlayMapInfo3.maxScoreMedium;
                                    eatenObjCnt3 = gfPlayMapInfo3.eatedObjCountMedium;
                                    break;
                                case 2:
                                    btn3Time.setText(GameTimer.getFormatedTime(gfPlayMapInfo3.bestTimeHard));
                                    score3 = gfPlayMapInfo3.maxScoreHard;
                                    eatenObjCnt3 = gfPlayMapInfo3.eatedObjCountHard;
                                    break;
                            }
                        }
                        if (gfPlayMapInfo4 != null) {
                            GameTimer.setTimeCounterMaxInSecound(gfPlayMapInfo4.maxTimeInSec);
                            switch (difficulty) {
                                case 0:
                                    btn4Time.setText(GameTimer.getFormatedTime(gfPlayMapInfo4.bestTimeEasy));
                                    score4 = gfPlayMapInfo4.maxScoreEasy;
                                    eatenObjCnt4 = gfPlayMapInfo4.eatedObjCountEasy;
                                    break;
                                case 1:
                                    btn4Time.setText(GameTimer.getFormatedTime(gfPlayMapInfo4.bestTimeMedium));
                                    score4 = gfPlayMapInfo4.maxScoreMedium;
                                    eatenObjCnt4 = gfPlayMapInfo4.eatedObjCountMedium;
                                    break;
                                case 2:
                                    btn4Time.setText(GameTimer.getFormatedTime(gfPlayMapInfo4.bestTimeHard));
                                    score4 = gfPlayMapInfo4.maxScoreHard;
                                    eatenObjCnt4 = gfPlayMapInfo4.eatedObjCountHard;
                                    break;
                            }
                        }
                        // Text is set before layout because the label widths below come from
                        // getTextPixelWidth.
                        labelEatenObjCnt1.setText("" + eatenObjCnt1);
                        labelEatenObjCnt2.setText("" + eatenObjCnt2);
                        labelEatenObjCnt3.setText("" + eatenObjCnt3);
                        labelEatenObjCnt4.setText("" + eatenObjCnt4);

                        //freeplay mode position calculation
                        GLFont tmpFont = labelEatenObjCnt1.getFont();
                        float halfFontSize = tmpFont.getCharHeight() / 2.0F;
                        labelEatenObjCnt1.setDispBounds(
                                img1.mX + 7 + apple_for_obj_cnt.mW,
                                (int) (img1.mY + 4 + apple_for_obj_cnt.mH / 2 - halfFontSize),
                                (int) labelEatenObjCnt1.getTextPixelWidth(), 30);
                        labelEatenObjCnt1.setHeightFromFont();
                        labelEatenObjCnt2.setDispBounds(
                                img2.mX + 7 + apple_for_obj_cnt.mW,
                                (int) (img2.mY + 4 + apple_for_obj_cnt.mH / 2 - halfFontSize),
                                (int) labelEatenObjCnt2.getTextPixelWidth(), 30);
                        labelEatenObjCnt2.setHeightFromFont();
                        labelEatenObjCnt3.setDispBounds(
                                img3.mX + 7 + apple_for_obj_cnt.mW,
                                (int) (img3.mY + 4 + apple_for_obj_cnt.mH / 2 - halfFontSize),
                                (int) labelEatenObjCnt3.getTextPixelWidth(), 30);
                        labelEatenObjCnt3.setHeightFromFont();

                        labelEatenObjCnt4.setDispBounds(
                                img4.mX + 7 + apple_for_obj_cnt.mW,
                                (int) (img4.mY + 4 + apple_for_obj_cnt.mH / 2 - halfFontSize),
                                (int) labelEatenObjCnt4.getTextPixelWidth(), 30);
                        labelEatenObjCnt4.setHeightFromFont();

                        //hide time labels
                        btn1.hideTimeLabel();
                        btn2.hideTimeLabel();
                        btn3.hideTimeLabel();
                        btn4.hideTimeLabel();
                        break;
                    // GameSurvivalInfoSave gives a best time for the button and an eaten count. No
                    // score is read, so every score stays 0 and all score labels are hidden.
                    case 3:
                        GameInfoManager.loadGameSurvivalInfo();
                        GameSurvivalInfoSave gSurvivalSave = GameInfoManager.getGameSurvivalInfo();
                        GameSurvivalInfoSave.GameSurvivalMapInfo gSurvivalMapInfo1 = gSurvivalSave.mapStats[mapID];
                        GameSurvivalInfoSave.GameSurvivalMapInfo gSurvivalMapInfo2 = gSurvivalSave.mapStats[mapID + 1];
                        GameSurvivalInfoSave.GameSurvivalMapInfo gSurvivalMapInfo3 = gSurvivalSave.mapStats[mapID + 2];
                        GameSurvivalInfoSave.GameSurvivalMapInfo gSurvivalMapInfo4 = gSurvivalSave.mapStats[mapID + 3];
                        if (gSurvivalMapInfo1 != null) {
                            GameTimer.setTimeCounterMaxInSecound(gSurvivalMapInfo1.maxTimeInSec);
                            switch (difficulty) {
                                case 0:
                                    btn1.setTextForTime(GameTimer.getFormatedTime(gSurvivalMapInfo1.bestTimeEasy));
                                    eatenObjCnt1 = gSurvivalMapInfo1.eatedObjCountEasy;
                                    break;
                                case 1:
                                    btn1.setTextForTime(GameTimer.getFormatedTime(gSurvivalMapInfo1.bestTimeMedium));
                                    eatenObjCnt1 = gSurvivalMapInfo1.eatedObjCountMedium;
                                    break;
                                case 2:
                                    btn1.setTextForTime(GameTimer.getFormatedTime(gSurvivalMapInfo1.bestTimeHard));
                                    eatenObjCnt1 = gSurvivalMapInfo1.eatedObjCountHard;
                                    break;
                            }
                        }
                        if (gSurvivalMapInfo2 != null) {
                            GameTimer.setTimeCounterMaxInSecound(gSurvivalMapInfo2.maxTimeInSec);
                            switch (difficulty) {
                                case 0:
                                    btn2.setTextForTime(GameTimer.getFormatedTime(gSurvivalMapInfo2.bestTimeEasy));
                                    eatenObjCnt2 = gSurvivalMapInfo2.eatedObjCountEasy;
                                    break;
                                case 1:
                                    btn2.setTextForTime(GameTimer.getFormatedTime(gSurvivalMapInfo2.bestTimeMedium));
                                    eatenObjCnt2 = gSurvivalMapInfo2.eatedObjCountMedium;
                                    break;
                                case 2:
                                    btn2.setTextForTime(GameTimer.getFormatedTime(gSurvivalMapInfo2.bestTimeHard));
                                    eatenObjCnt2 = gSurvivalMapInfo2.eatedObjCountHard;
                                    break;
                            }
                        }
                        if (gSurvivalMapInfo3 != null) {
                            GameTimer.setTimeCounterMaxInSecound(gSurvivalMapInfo3.maxTimeInSec);
                            switch (difficulty) {
                                case 0:
                                    btn3.setTextForTime(GameTimer.getFormatedTime(gSurvivalMapInfo3.bestTimeEasy));
                                    eatenObjCnt3 = gSurvivalMapInfo3.eatedObjCountEasy;
                                    break;
                                case 1:
                                    btn3.setTextForTime(GameTimer.getFormatedTime(gSurvivalMapInfo3.bestTimeMedium));
                                    eatenObjCnt3 = gSurvivalMapInfo3.eatedObjCountMedium;
                                    break;
                                case 2:
                                    btn3.setTextForTime(GameTimer.getFormatedTime(gSurvivalMapInfo3.bestTimeHard));
                                    eatenObjCnt3 = gSurvivalMapInfo3.eatedObjCountHard;
                                    break;
                            }
                        }
                        if (gSurvivalMapInfo4 != null) {
                            GameTimer.setTimeCounterMaxInSecound(gSurvivalMapInfo4.maxTimeInSec);
                            switch (difficulty) {
                                case 0:
                                    btn4.setTextForTime(GameTimer.getFormatedTime(gSurvivalMapInfo4.bestTimeEasy));
                                    eatenObjCnt4 = gSurvivalMapInfo4.eatedObjCountEasy;
                                    break;
                                case 1:
                                    btn4.setTextForTime(GameTimer.getFormatedTime(gSurvivalMapInfo4.bestTimeMedium));
                                    eatenObjCnt4 = gSurvivalMapInfo4.eatedObjCountMedium;
                                    break;
                                case 2:
                                    btn4.setTextForTime(GameTimer.getFormatedTime(gSurvivalMapInfo4.bestTimeHard));
                                    eatenObjCnt4 = gSurvivalMapInfo4.eatedObjCountHard;
                                    break;
                            }
                        }
                        labelEatenObjCnt1.setText("" + eatenObjCnt1);
                        labelEatenObjCnt2.setText("" + eatenObjCnt2);
                        labelEatenObjCnt3.setText("" + eatenObjCnt3);
                        labelEatenObjCnt4.setText("" + eatenObjCnt4);
                        //correct position for labels
                        tmpFont = labelEatenObjCnt1.getFont();
                        halfFontSize = tmpFont.getCharHeight() / 2.0F;
                        labelEatenObjCnt1.setDispBounds(
                                img1.mX + 7 + apple_for_obj_cnt.mW,
                                (int) (img1.mY + 4 + apple_for_obj_cnt.mH / 2 - halfFontSize),
                                (int) labelEatenObjCnt1.getTextPixelWidth(), 30);
                        labelEatenObjCnt1.setHeightFromFont();
                        labelEatenObjCnt2.setDispBounds(
                                img2.mX + 7 + apple_for_obj_cnt.mW,
                                (int) (img2.mY + 4 + apple_for_obj_cnt.mH / 2 - halfFontSize),
                                (int) labelEatenObjCnt2.getTextPixelWidth(), 30);
                        labelEatenObjCnt2.setHeightFromFont();
                        labelEatenObjCnt3.setDispBounds(
                                img3.mX + 7 + apple_for_obj_cnt.mW,
                                (int) (img3.mY + 4 + apple_for_obj_cnt.mH / 2 - halfFontSize),
                                (int) labelEatenObjCnt3.getTextPixelWidth(), 30);
                        labelEatenObjCnt3.setHeightFromFont();

                        labelEatenObjCnt4.setDispBounds(
                                img4.mX + 7 + apple_for_obj_cnt.mW,
                                (int) (img4.mY + 4 + apple_for_obj_cnt.mH / 2 - halfFontSize),
                                (int) labelEatenObjCnt4.getTextPixelWidth(), 30);
                        labelEatenObjCnt4.setHeightFromFont();


                        // Time labels are shown explicitly, matching the defaults set before the
                        // switch.
                        btn1.showTimeLabel();
                        btn2.showTimeLabel();
                        btn3.showTimeLabel();
                        btn4.showTimeLabel();
                        //hide scores
                        btn1.hideScoreLabel();
                        btn2.hideScoreLabel();
                        btn3.hideScoreLabel();
                        btn4.hideScoreLabel();
                        break;
                }
                //reset them if need
                btn1.setTextForScore("" + score1);
                btn2.setTextForScore("" + score2);
                btn3.setTextForScore("" + score3);
                btn4.setTextForScore("" + score4);
                // Buttons lie over each preview 88 pixels below its top, 147 by 30, which is where
                // their time and score text appears. onMotionEvent still detects touches on the
                // whole preview.
                btn1.setDispBounds(img1.mX, img1.mY + 88, 147, 30);
                btn2.setDispBounds(img2.mX, img2.mY + 88, 147, 30);
                btn3.setDispBounds(img3.mX, img3.mY + 88, 147, 30);
                btn4.setDispBounds(img4.mX, img4.mY + 88, 147, 30);
                // Slot 1 is always fully opaque. Slots 2 to 4 get the fixed 0.14117648 alpha while
                // locked, using the same thresholds as the lock icons in onRender.
                img1.setColorAlpha(1f);
                if (unlockedLevelsCnt < 2) {
                    img2.setColorAlpha(0.14117648F);
                } else {
                    img2.setColorAlpha(1f);
                }
                if (unlockedLevelsCnt < 3) {
                    img3.setColorAlpha(0.14117648F);
                } else {
                    img3.setColorAlpha(1f);
                }
                if (unlockedLevelsCnt < 4) {
                    img4.setColorAlpha(0.14117648F);
                } else {
                    img4.setColorAlpha(1f);
                }
            } //end exec method
        }); //end add runnable for tex loader

        // loading startup focus here
        this.clearFocus();
        btn1.setFocus();
    }

}
