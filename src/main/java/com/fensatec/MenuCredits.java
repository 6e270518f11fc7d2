/*
 * Builds a two-page credits screen. onLoad creates the page-title label, the previous and next
 * arrow buttons, the background bubbles, a back soft key and two item lists, one per page, both
 * hidden at first. onShow resets the title label to position 0 and calls enableItemAtPos, which
 * hides both lists and then reveals the one matching the label's status position. The arrow
 * buttons reach onControlChange, which steps that position and runs enableItemAtPos again, so the
 * label's position is the one piece of state deciding which list shows. The back soft key reaches
 * onClick and leaves through the active window screen manager. onLoad must run before onShow or
 * onControlChange, since both dereference fields it assigns.
 */
package com.fensatec;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFont;
import com.zenneTia.gl.font.GLFontManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.menu.GLSnakeFormBubble;
import com.zenneTia.menu.GLWndScreensManager;
import com.zenneTia.menu.base.GLBaseMenuScreen;
import com.zenneTia.menu.base.GLControl;
import com.fensatec.menu.GLSnakeAnimatedButton;
import com.fensatec.menu.GLSnakeGuageCenterLabel;
import com.fensatec.menu.GLSnakeHelpItem;
import com.fensatec.menu.GLSnakeHelpItemList;
import com.fensatec.menu.GLSnakeSoftKey;
import com.fensatec.menu.GLSnakeVerticalTextBubble;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * Focus IDs 1 to 4 link the controls into a loop: prev arrow (1), next arrow (2), the lists (3),
 * back soft key (4), then back to 1. Each control's prev and next IDs point to its neighbours in
 * that loop.
 */
public final class MenuCredits extends GLBaseMenuScreen
{
	/**
	 * List for page 0 and list for page 1. enableItemAtPos makes at most one of them visible at a
	 * time, and both are null until onLoad assigns them.
	 */
	public GLSnakeHelpItemList mnuCreditsCtrlList1, mnuCreditsCtrlList2;	
	public GLSnakeAnimatedButton btnPrevPage , btnNextPage;
	public GLSnakeFormBubble formBG, blueFormBG;
	/**
	 * Its status position, 0 or 1 for the two page-name strings, selects which list is visible.
	 */
	public GLSnakeGuageCenterLabel labelCreditsPageName;
	public GLSnakeVerticalTextBubble vbuble;
	/**
	 * Back soft key, and the only control that onClick reacts to.
	 */
	public GLSnakeSoftKey softL;
	/**
	 * Adds no per-frame work beyond the base class.
	 */
	@Override
	public void onUpdate(long dif) {
		super.onUpdate(dif);
	}
	@Override
	public void onRender(GL10 gl) {
		super.onRender(gl);
	}
	/**
	 * Both constructors size the screen to the full orthographic screen that GLWndManager reports.
	 * This one skips the name and loading-step arguments that the other passes to the base class.
	 */
	public MenuCredits()
	{
		this.setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
	}
	public MenuCredits(String name, int loadingSteps)
	{
		super(name, loadingSteps);
		this.setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
	}	
	/**
	 * Adds no cleanup of its own beyond the base class.
	 */
	@Override
	public void free()
	{
		super.free();
	}
	@Override
	public void onLoad(GL10 gl) throws IOException, IllegalAccessException
	{
		// The x of minus twice the border pushes the bubble's left border off screen, and the
		// width adds the same amount back, so the right edge lands at getBorderW. For example,
		// borderX 8 and borderW 30 give x -16, width 46 and a right edge at 30.
		vbuble = new GLSnakeVerticalTextBubble(GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT.AT_RIGHT);
		// The font in cache slot 1 is used only by this bubble.
		vbuble.setFont(GLFontManager.getCachedFontFromCacheID(1));
		vbuble.setText(AppManager.getString(R.string.str_credits_bubble));
		vbuble.setDispBounds(-vbuble.getBorderX()*2, 25, vbuble.getBorderX()*2+vbuble.getBorderW(), 204);
		
		// Title background built from the named image and .cpl resource. Its y of -17 puts its top
		// edge above the screen's top, around the title strip.
		blueFormBG = new GLSnakeFormBubble("title_bg", "title_bg.cpl");
		blueFormBG.setDispBounds(126, -17, 283,110);
		
		formBG = new GLSnakeFormBubble();
		formBG.setDispBounds(58, 42, 418,284);
		
		// The font in cache slot 0 is shared by the title label, list 1 and the soft key. List 2
		// gets slot 2.
		GLFont font = GLFontManager.getCachedFontFromCacheID(0);
		labelCreditsPageName = new GLSnakeGuageCenterLabel();
		labelCreditsPageName.setFont(font);
		// Two value strings, one per credits page. The label's status position indexes into them.
		labelCreditsPageName.setValueStrings(new String[] {
				AppManager.getString(R.string.str_credits_page_name_1), 
				AppManager.getString(R.string.str_credits_page_name_2), 
		});
		// The y value centres the text on y 29 (13 plus 16) by subtracting half the character
		// height. With a char height of 20 this gives 13 + (16 - 10) = 19. The label spans x 149
		// to 382.
		labelCreditsPageName.setDispBounds(149, (int) (13.0f+(16.0f-font.getCharHeight()/2.0f)), 233,(int)font.getFontSizeH());
		labelCreditsPageName.setFocusable(false);
		// Starts on page 0. onShow sets this again each time the screen appears.
		labelCreditsPageName.setStatusPosition(0);
		
		btnPrevPage = new GLSnakeAnimatedButton();
		btnPrevPage.setFocusable(true);
		btnPrevPage.setAnimation("achievement_arrows.anu", "achievement_arrows");
		// Placed so its right edge meets the label's left edge at x 149. For example, an animation
		// 24 wide lands at x 125.
		btnPrevPage.setPos(149-btnPrevPage.getAnimationW(), 16);
		btnPrevPage.setID(1);
		// Prev from this arrow wraps to the soft key (4), closing the focus loop.
		btnPrevPage.setPrevFocusID(4);
		btnPrevPage.setNextFocusID(2);
		
		btnNextPage = new GLSnakeAnimatedButton();
		btnNextPage.setFocusable(true);
		btnNextPage.setAnimation("achievement_arrows.anu", "achievement_arrows");
		// mirrored arrow for the "next" direction
		btnNextPage.getAnimation().setSpriteOrientation(1);
		// x 387 sits 5 units past the label's right edge at 149 + 233 = 382.
		btnNextPage.setPos(387, 16);
		btnNextPage.setID(2);
		btnNextPage.setPrevFocusID(1);
		btnNextPage.setNextFocusID(3);
		
		addChildren(vbuble);
		addChildren(btnPrevPage);
		addChildren(btnNextPage);
		addChildren(blueFormBG);
		addChildren(labelCreditsPageName);
		addChildren(formBG);
		// Inner area of formBG, read from its fields after its bounds were set above. It is inset
		// by the border on every side, plus 10 more on the left only. With a border of 12 on both
		// axes: x = 58 + 12 + 10 = 80 and width = 418 - 24 - 10 = 384, so the right edge stays at
		// 464, the form's inner right edge. y = 54 and height = 260.
		int nX = formBG.mX+formBG.getBorderX()+10;
		int nY = formBG.mY+formBG.getBorderY();
		int nW = formBG.mW-formBG.getBorderX()*2-10; 
		int nH = formBG.mH-formBG.getBorderY()*2;
		// Both lists get the same bounds and overlap exactly, so visibility alone decides which
		// one shows.
		loadCreditsControlList_1(nX, nY, nW, nH, GLFontManager.getCachedFontFromCacheID(0));
		loadCreditsControlList_2(nX, nY, nW, nH, GLFontManager.getCachedFontFromCacheID(2));
		
		// These must follow the two load calls, because the list fields are null until those calls
		// assign them.
		addChildren(mnuCreditsCtrlList1);
		addChildren(mnuCreditsCtrlList2);
		softL = new GLSnakeSoftKey(true);
		softL.setPos(0, 261);
		softL.setID(4);
		// ID 4 closes the focus loop: prev goes to the lists (3), and next wraps to the prev arrow
		// (1).
		softL.setPrevFocusID(3);
		softL.setNextFocusID(1);
		softL.setFont(GLFontManager.getCachedFontFromCacheID(0));
		softL.setText(AppManager.getString(R.string.str_soft_back));
		// The soft key takes focus at load, so Back is the starting focus rather than an arrow.
		softL.setFocus();
		
		addChildren(softL);
	}
	/**
	 * Builds page 0's list of eight items, from str_credits_0 through str_credits_7 in order. Each
	 * item is indented by 10, uses the given font and has no gap to the next. The list starts
	 * hidden, and enableItemAtPos reveals it for status position 0.
	 */
	public void loadCreditsControlList_1(int x, int y, final int w, int h, GLFont font)
	{
		mnuCreditsCtrlList1 = new GLSnakeHelpItemList();
		mnuCreditsCtrlList1.setDispBounds(x, y, w, h);
		// ID 3 with prev 2 and next 4 places the list between the next arrow and the soft key in
		// the focus loop. List 2 carries the same ID and the same links, so the loop reads the
		// same on either page.
		mnuCreditsCtrlList1.setID(3);
		mnuCreditsCtrlList1.setPrevFocusID(2);
		mnuCreditsCtrlList1.setNextFocusID(4);
		mnuCreditsCtrlList1.setOffsetBetweenItems(0);
		// Stays hidden until enableItemAtPos picks it, so the two lists are not shown together
		// after onLoad.
		mnuCreditsCtrlList1.setVisible(false);
		
		// A new item object is created for each string and the variable is only reassigned, so
		// each addChildren call receives a distinct item.
		GLSnakeHelpItem allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_0));
		mnuCreditsCtrlList1.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_1));
		mnuCreditsCtrlList1.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_2));
		mnuCreditsCtrlList1.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_3));
		mnuCreditsCtrlList1.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_4));
		mnuCreditsCtrlList1.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_5));
		mnuCreditsCtrlList1.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_6));
		mnuCreditsCtrlList1.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_7));
		mnuCreditsCtrlList1.addChildren(allElem1);
		
		// Runs once, after the eighth item. Items added after this call are not covered by it, so
		// any new item belongs above it.
		mnuCreditsCtrlList1.updateElemBounds();
	}
	/**
	 * Builds page 1's list the same way as list 1, but with 74 items, str_credits_fso_1 through
	 * str_credits_fso_74 in order. It uses a gap of 20 between items and the font passed in from
	 * cache slot 2. It is revealed for status position 1.
	 */
	public void loadCreditsControlList_2(int x, int y, final int w, int h, GLFont font)
	{
		mnuCreditsCtrlList2 = new GLSnakeHelpItemList();
		mnuCreditsCtrlList2.setDispBounds(x, y, w, h);
		mnuCreditsCtrlList2.setID(3);
		mnuCreditsCtrlList2.setPrevFocusID(2);
		mnuCreditsCtrlList2.setNextFocusID(4);
		// 20 units between items, unlike the 0 used in list 1.
		mnuCreditsCtrlList2.setOffsetBetweenItems(20);
		mnuCreditsCtrlList2.setVisible(false);
		
		GLSnakeHelpItem allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_1));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_2));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_3));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_4));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_5));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_6));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_7));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_8));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_9));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_10));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_11));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_12));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_13));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_14));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_15));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_16));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_17));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_18));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_19));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_20));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_21));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_22));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_23));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_24));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_25));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_26));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_27));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_28));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_29));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_30));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_31));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_32));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_33));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_34));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_35));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_36));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_37));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_38));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_39));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_40));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_41));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_42));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_43));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_44));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_45));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_46));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_47));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_48));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_49));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_50));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_51));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_52));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_53));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_54));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_55));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_56));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_57));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_58));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_59));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_60));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_61));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_62));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_63));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_64));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_65));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_66));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_67));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_68));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_69));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_70));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_71));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_72));
		mnuCreditsCtrlList2.addChildren(allElem1);

		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_73));
		mnuCreditsCtrlList2.addChildren(allElem1);

		allElem1 = new GLSnakeHelpItem();
		allElem1.setLeftOffset(10);
		allElem1.setFont(font);
		allElem1.setText(AppManager.getString(R.string.str_credits_fso_74));
		mnuCreditsCtrlList2.addChildren(allElem1);
		
		// Runs once, after item 74. Any item added to this page must come before this call.
		mnuCreditsCtrlList2.updateElemBounds();
	}

	/**
	 * Nothing to release here. The controls live as children added in onLoad.
	 */
	@Override
	public void onUnload(GL10 gl) throws IOException, IllegalAccessException
	{
	}
	@Override
	public void onClick(GLControl ctrl)
	{
		// Only the soft key is handled here. The arrow buttons are handled in onControlChange.
		if(softL==ctrl)
			onUserPressBack();	
	}
	/**
	 * Drag and focus-change events are ignored on this screen.
	 */
	@Override
	public void onDrag(GLControl ctrl, InputEvent event) {
	}

	@Override
	public void onFocusChange(GLControl ctrl, boolean focus) {
	}

	@Override
	public void onUserPressBack()
	{
		// With no active manager, the back press does nothing.
		GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
		if(activeWndMan!=null)
			activeWndMan.backToPreviosWindow();
	}
	/**
	 * Hides both lists. enableItemAtPos calls this first, so a page change never leaves the old
	 * list visible alongside the new one.
	 */
	public void disableItems()
	{
		mnuCreditsCtrlList1.setVisible(false);
		mnuCreditsCtrlList2.setVisible(false);
	}
	// shows only the list belonging to the currently selected credits page
	public void enableItemAtPos()
	{
		disableItems();
		
		// Only positions 0 and 1 show a list. Any other value leaves both hidden, because
		// disableItems already ran.
		switch(labelCreditsPageName.getStatusPosition())
		{
			case 0: 
				mnuCreditsCtrlList1.setVisible(true);
				break;
			case 1: 
				mnuCreditsCtrlList2.setVisible(true);
				break;
		}
	}
	@Override
	public void onControlChange(GLControl ctrl) {
		// Each arrow moves the label's position one step and then resyncs the lists. How stepping
		// past either end of the two strings behaves is decided inside GLSnakeGuageCenterLabel.
		// The two checks are independent, but a control matches at most one of them.
		if( ctrl == btnPrevPage)
		{
			labelCreditsPageName.setPrevStatusPos();
			enableItemAtPos();
		}
		
		if( ctrl == btnNextPage)
		{
			labelCreditsPageName.setNextStatusPos();
			enableItemAtPos();
		}
	}

	/**
	 * The lists keep whatever visibility they had. onShow resets them on the next appearance.
	 */
	@Override
	public void onHide() {
	}

	@Override
	public void onShow() {
		// Resetting to 0 means the screen always reopens on page 0, whatever page was showing when
		// it was left. enableItemAtPos then shows list 1 and hides list 2.
		labelCreditsPageName.setStatusPosition(0);
		enableItemAtPos();
	}
}
