/*
 * Builds a help screen with seven pages, each page a hidden item list placed inside a form
 * background, and a caption label with arrow buttons that picks which page is visible. onLoad
 * creates every control and list and adds them as children; the fields stay null until it runs, so
 * onShow, onControlChange and the item switching depend on it having run first. onShow resets the
 * caption to position 0 and enableItemAtPos hides all lists and shows the one matching the
 * caption's position; the arrows step that position through onControlChange. Focus IDs form a
 * ring: prev arrow 1, next arrow 2, the visible list 3, back soft key 4. The soft key and the back
 * action both return to the previous window.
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
 * Menu screen whose state is the caption label's position, mirrored by which of the seven lists is
 * visible.
 */
public final class MenuHelp extends GLBaseMenuScreen {

	/**
	 * Side text bubble showing the general help string; it is never hidden or changed after
	 * onLoad.
	 */
	public GLSnakeVerticalTextBubble vbuble;
	/**
	 * Title background drawn behind the page caption and arrows.
	 */
	public GLSnakeFormBubble blueFormBG;
	/**
	 * Frame around the page content; its bounds and borders define the rectangle every help list
	 * is fitted into.
	 */
	public GLSnakeFormBubble formBG;

	/**
	 * Holds the seven page captions; its status position, 0 to 6, selects the visible list.
	 */
	public GLSnakeGuageCenterLabel labelHelpPageName;
	public GLSnakeAnimatedButton btnPrevPage;
	public GLSnakeAnimatedButton btnNextPage;

	/**
	 * One list per page; list N is shown when the caption position is N minus 1, and all seven
	 * share focus ID 3.
	 */
	public GLSnakeHelpItemList mnuHelpCtrlList1;
	public GLSnakeHelpItemList mnuHelpCtrlList2;
	public GLSnakeHelpItemList mnuHelpCtrlList3;
	public GLSnakeHelpItemList mnuHelpCtrlList4;
	public GLSnakeHelpItemList mnuHelpCtrlList5;
	public GLSnakeHelpItemList mnuHelpCtrlList6;
	public GLSnakeHelpItemList mnuHelpCtrlList7;

	/**
	 * Back soft key, focus ID 4, which gets initial focus in onLoad.
	 */
	public GLSnakeSoftKey softL;

	
	/**
	 * Both constructors size the screen to the full orthographic screen so children can be
	 * positioned in screen units.
	 */
	public MenuHelp(String id, int loadState) {
		super(id, loadState);
		setDispBounds ( 0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH() );
	}

	public MenuHelp() {
		super();
		setDispBounds ( 0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH() );
	}

	/**
	 * Only delegates to the base class; this screen releases nothing of its own.
	 */
	@Override
	public void free() {
		super.free();
	}


	/**
	 * Creates all controls; called once per load, and each call replaces every field with new
	 * objects.
	 */
	@Override
	public void onLoad(GL10 gl) throws IOException, IllegalAccessException {
		
		//prepare info bubble
		vbuble = new GLSnakeVerticalTextBubble ( GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT.AT_RIGHT );
		vbuble.setFont( GLFontManager.getCachedFontFromCacheID( 1 ) );
		vbuble.setText( AppManager.getString( R.string.str_help_bubble ) );
		// The bubble starts left of the screen edge by twice its X border and is widened by the
		// same amount; with a border X of 10 and border W of 50 it spans x -20 to 50.
		vbuble.setDispBounds ( -vbuble.getBorderX()*2, 35, vbuble.getBorderX()*2 + vbuble.getBorderW(), 184 );

		blueFormBG = new GLSnakeFormBubble( "title_bg", "title_bg.cpl" );
		// Fixed screen-unit bounds; the caption and arrows below are laid out in the same band,
		// near x 169 and y 16.
		blueFormBG.setDispBounds( 146, -17, 283, 110 );
		
		formBG = new GLSnakeFormBubble();
		formBG.setDispBounds( 98, 42, 378, 284 );
		
		GLFont menuFont;
		int text_y_offset;

		menuFont = GLFontManager.getCachedFontFromCacheID( 0 );
		labelHelpPageName = new GLSnakeGuageCenterLabel ();
		labelHelpPageName.setFont ( menuFont );
		labelHelpPageName.setValueStrings( new String[]{
				AppManager.getString( R.string.str_help_1_caption ),
				AppManager.getString( R.string.str_help_2_caption ),
				AppManager.getString( R.string.str_help_3_caption ),
				AppManager.getString( R.string.str_help_4_caption ),
				AppManager.getString( R.string.str_help_5_caption ),
				AppManager.getString( R.string.str_help_6_caption ),
				AppManager.getString( R.string.str_help_7_caption )
		} );
		// Places the caption so its vertical middle sits at y 29, that is 13 plus half of a
		// 32-unit band; with a char height of 20 the offset is 13 + 6 = 19, and with 21 it is
		// 18.5, truncated to 18.
		text_y_offset = (int) ( 13.0f + (16.0f - (menuFont.getCharHeight()/2.0f) ) );
		// The label spans x 169 to 402; the arrow positions below are derived from these numbers,
		// so they must change together.
		labelHelpPageName.setDispBounds( 169, text_y_offset, 233, (int)menuFont.getFontSizeH() );
		labelHelpPageName.setFocusable( false );

		btnPrevPage = new GLSnakeAnimatedButton ();
		btnPrevPage.setFocusable( true );
		btnPrevPage.setAnimation( "achievement_arrows.anu", "achievement_arrows" );
		// Right edge of the prev arrow touches the caption's left edge at 169, whatever the
		// animation width.
		btnPrevPage.setPos( 169 - btnPrevPage.getAnimationW(), 16 );
		btnPrevPage.setID( 1 );
		btnPrevPage.setPrevFocusID( 4 );
		btnPrevPage.setNextFocusID( 2 );

		btnNextPage = new GLSnakeAnimatedButton ();
		btnNextPage.setFocusable( true );
		btnNextPage.setAnimation( "achievement_arrows.anu", "achievement_arrows" );
		// Both arrows use one animation; flipping this one makes it point the other way.
		btnNextPage.getAnimation().setSpriteOrientation( 1 ); //flip texture
		// Starts at 407, five units past the caption's right edge of 169 + 233 = 402.
		btnNextPage.setPos( 169 + 238, 16 );
		btnNextPage.setID( 2 );
		btnNextPage.setPrevFocusID( 1 );
		btnNextPage.setNextFocusID( 3 );
		
		this.addChildren( vbuble );
		this.addChildren( btnPrevPage );
		this.addChildren( btnNextPage );
		this.addChildren( blueFormBG );
		this.addChildren( labelHelpPageName );
		this.addChildren( formBG );
		
		//all help form list ui items
		int listX, listY, listW, listH;
		
		// List rectangle is the form's inner area, inset by the border on each side plus 10 extra
		// on the left; with form bounds 98, 42, 378, 284, border X 20 and border Y 15 it gives x
		// 128, y 57, w 328, h 254, keeping the right edge at 456, the inner border.
		listX = formBG.mX + formBG.getBorderX() + 10;
		listY = formBG.mY + formBG.getBorderY();
		listW = formBG.mW - formBG.getBorderX()*2 - 10;
		listH = formBG.mH - formBG.getBorderY()*2;
		// Each loader assigns its own list field, so the lists can only be added as children after
		// all loaders have run.
		loadHelpControlList_1 ( listX, listY, listW, listH, GLFontManager.getCachedFontFromCacheID( 0 ) );
		loadHelpControlList_2 ( listX, listY, listW, listH, GLFontManager.getCachedFontFromCacheID( 0 ) );
		loadHelpControlList_3 ( listX, listY, listW, listH, GLFontManager.getCachedFontFromCacheID( 0 ) );
		loadHelpControlList_4 ( listX, listY, listW, listH, GLFontManager.getCachedFontFromCacheID( 0 ) );
		loadHelpControlList_5 ( listX, listY, listW, listH, GLFontManager.getCachedFontFromCacheID( 0 ) );
		loadHelpControlList_6 ( listX, listY, listW, listH, GLFontManager.getCachedFontFromCacheID( 0 ) );
		loadHelpControlList_7 ( listX, listY, listW, listH, GLFontManager.getCachedFontFromCacheID( 0 ) );
		this.addChildren( mnuHelpCtrlList1 );
		this.addChildren( mnuHelpCtrlList2 );
		this.addChildren( mnuHelpCtrlList3 );
		this.addChildren( mnuHelpCtrlList4 );
		this.addChildren( mnuHelpCtrlList5 );
		this.addChildren( mnuHelpCtrlList6 );
		this.addChildren( mnuHelpCtrlList7 );
		
		// Placed near the bottom-left at y 261; its prev and next IDs close the focus ring back to
		// the prev arrow.
		softL = new GLSnakeSoftKey ( true );
		softL.setPos ( 0, 261 );
		softL.setID ( 4 );
		softL.setPrevFocusID ( 3 );
		softL.setNextFocusID ( 1 );
		softL.setFont ( GLFontManager.getCachedFontFromCacheID( 0 ) );
		softL.setText ( AppManager.getString( R.string.str_soft_back ) );
		// Gives the back key focus on load, so focus starts on the key that leaves the screen.
		softL.setFocus();
		
		this.addChildren( softL );
	}
	
	/**
	 * Page 1 loader and pattern for the others: make a hidden list with ID 3 linked to the next
	 * arrow (2) and back key (4), add the items in display order, then update element bounds once
	 * all items are in.
	 */
	public void loadHelpControlList_1 ( int x, int y, int w, int h, GLFont font ) {
		final int item_offset_y = 20;

		mnuHelpCtrlList1 = new GLSnakeHelpItemList();
		mnuHelpCtrlList1.setDispBounds( x, y, w, h );
		mnuHelpCtrlList1.setID( 3 );
		mnuHelpCtrlList1.setPrevFocusID( 2 );
		mnuHelpCtrlList1.setNextFocusID( 4 );
		mnuHelpCtrlList1.setOffsetBetweenItems( item_offset_y );
		// Starts hidden; enableItemAtPos decides which list shows.
		mnuHelpCtrlList1.setVisible( false );
		
		GLSnakeHelpItem helpItem = null;
		
		helpItem = new GLSnakeHelpItem ();
		// Text-only items use a left offset of 10; items with icons use larger offsets to leave
		// room for the icon.
		helpItem.setLeftOffset( 10 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_1_1 ) );
		mnuHelpCtrlList1.addChildren( helpItem );

		// Called after the last item is added so the layout covers every item.
		mnuHelpCtrlList1.updateElemBounds();
	}

	/**
	 * Page 2: four text-only items spaced 20 apart inside the default list rectangle.
	 */
	public void loadHelpControlList_2 ( int x, int y, int w, int h, GLFont font ) {
		final int item_offset_y = 20;

		mnuHelpCtrlList2 = new GLSnakeHelpItemList();
		mnuHelpCtrlList2.setDispBounds( x, y, w, h );
		mnuHelpCtrlList2.setID( 3 );
		mnuHelpCtrlList2.setPrevFocusID( 2 );
		mnuHelpCtrlList2.setNextFocusID( 4 );
		mnuHelpCtrlList2.setOffsetBetweenItems( item_offset_y );
		mnuHelpCtrlList2.setVisible( false );
		
		GLSnakeHelpItem helpItem = null;
		
		helpItem = new GLSnakeHelpItem ();
		helpItem.setLeftOffset( 10 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_2_1 ) );
		mnuHelpCtrlList2.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setLeftOffset( 10 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_2_2 ) );
		mnuHelpCtrlList2.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setLeftOffset( 10 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_2_3 ) );
		mnuHelpCtrlList2.addChildren( helpItem );
		
		helpItem = new GLSnakeHelpItem ();
		helpItem.setLeftOffset( 10 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_2_4 ) );
		mnuHelpCtrlList2.addChildren( helpItem );

		mnuHelpCtrlList2.updateElemBounds();
	}
	
	/**
	 * Page 3 mixes icon items and one text item.
	 */
	public void loadHelpControlList_3 ( int x, int y, int w, int h, GLFont font ) {
		final int item_offset_y = 20;

		mnuHelpCtrlList3 = new GLSnakeHelpItemList();
		// Shifting x by -10 and widening by 10 cancels the extra left inset from onLoad, so this
		// list starts at the form's inner border; pages 4 to 6 do the same.
		mnuHelpCtrlList3.setDispBounds( x-10, y, w+10, h );
		mnuHelpCtrlList3.setID( 3 );
		mnuHelpCtrlList3.setPrevFocusID( 2 );
		mnuHelpCtrlList3.setNextFocusID( 4 );
		mnuHelpCtrlList3.setOffsetBetweenItems( item_offset_y );
		mnuHelpCtrlList3.setVisible( false );
		
		GLSnakeHelpItem helpItem = null;
		
		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "help_controls" );
		// Offset 80 clears the icon on this page; the other icon pages use 62, 70 and 68.
		helpItem.setLeftOffset( 80 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_3_1 ) );
		mnuHelpCtrlList3.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "hud_speed_up_on" );
		helpItem.setLeftOffset( 80 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_3_2 ) );
		// Only the second and third items of page 3 set a text Y offset; every other item keeps
		// the default.
		helpItem.setTextYOffset( 10 );
		mnuHelpCtrlList3.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "hud_pause_on" );
		helpItem.setLeftOffset( 80 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_3_3 ) );
		helpItem.setTextYOffset( 10 );
		mnuHelpCtrlList3.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		// Last item has no icon, so it goes back to offset 10.
		helpItem.setLeftOffset( 10 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_3_4 ) );
		mnuHelpCtrlList3.addChildren( helpItem );

		mnuHelpCtrlList3.updateElemBounds();
	}

	/**
	 * Page 4: seven icon items with offset 62.
	 */
	public void loadHelpControlList_4 ( int x, int y, int w, int h, GLFont font )
	{
		// Pages 4 to 6 use 15 units between items instead of 20; they hold 7, 8 and 24 items
		// against 1 to 4 on the other pages.
		final int item_offset_y = 15;

		mnuHelpCtrlList4 = new GLSnakeHelpItemList();
		mnuHelpCtrlList4.setDispBounds( x-10, y, w+10, h );
		mnuHelpCtrlList4.setID( 3 );
		mnuHelpCtrlList4.setPrevFocusID( 2 );
		mnuHelpCtrlList4.setNextFocusID( 4 );
		mnuHelpCtrlList4.setOffsetBetweenItems( item_offset_y );
		mnuHelpCtrlList4.setVisible( false );
		
		GLSnakeHelpItem helpItem = null;
		
		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "hud_icon_time" );
		helpItem.setLeftOffset( 62 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_4_1 ) );
		mnuHelpCtrlList4.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "hud_icon_life_6-6" );
		helpItem.setLeftOffset( 62 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_4_2 ) );
		mnuHelpCtrlList4.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "hud_icon_points" );
		helpItem.setLeftOffset( 62 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_4_3 ) );
		mnuHelpCtrlList4.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "hud_icon_length" );
		helpItem.setLeftOffset( 62 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_4_4 ) );
		mnuHelpCtrlList4.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "hud_icon_food" );
		helpItem.setLeftOffset( 62 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_4_5 ) );
		mnuHelpCtrlList4.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "hud_icon_hs" );
		helpItem.setLeftOffset( 62 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_4_6 ) );
		mnuHelpCtrlList4.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "hud_icon_bt" );
		helpItem.setLeftOffset( 62 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_4_7 ) );
		mnuHelpCtrlList4.addChildren( helpItem );
		
		mnuHelpCtrlList4.updateElemBounds();
	}

	/**
	 * Page 5: eight icon items with offset 70.
	 */
	public void loadHelpControlList_5 ( int x, int y, int w, int h, GLFont font )
	{
		final int item_offset_y = 15;

		mnuHelpCtrlList5 = new GLSnakeHelpItemList();
		mnuHelpCtrlList5.setDispBounds( x-10, y, w+10, h );
		mnuHelpCtrlList5.setID( 3 );
		mnuHelpCtrlList5.setPrevFocusID( 2 );
		mnuHelpCtrlList5.setNextFocusID( 4 );
		mnuHelpCtrlList5.setOffsetBetweenItems( item_offset_y );
		mnuHelpCtrlList5.setVisible( false );
		
		GLSnakeHelpItem helpItem = null;
		
		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "help_radar" );
		helpItem.setLeftOffset( 70 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_5_1 ) );
		mnuHelpCtrlList5.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "help_radar_snake" );
		helpItem.setLeftOffset( 70 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_5_2 ) );
		mnuHelpCtrlList5.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "help_radar_pfo_above" );
		helpItem.setLeftOffset( 70 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_5_3 ) );
		mnuHelpCtrlList5.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "help_radar_pfo_below" );
		helpItem.setLeftOffset( 70 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_5_4 ) );
		mnuHelpCtrlList5.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "help_radar_pfo_same" );
		helpItem.setLeftOffset( 70 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_5_5 ) );
		mnuHelpCtrlList5.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "help_radar_sfo_above" );
		helpItem.setLeftOffset( 70 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_5_6 ) );
		mnuHelpCtrlList5.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "help_radar_sfo_below" );
		helpItem.setLeftOffset( 70 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_5_7 ) );
		mnuHelpCtrlList5.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "help_radar_sfo_same" );
		helpItem.setLeftOffset( 70 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_5_8 ) );
		mnuHelpCtrlList5.addChildren( helpItem );
		
		mnuHelpCtrlList5.updateElemBounds();
	}

	/**
	 * Page 6, the longest list at 24 items: text-only items with offset 10 and icon items with
	 * offset 68, interleaved.
	 */
	public void loadHelpControlList_6 ( int x, int y, int w, int h, GLFont font )
	{
		final int item_offset_y = 15;

		mnuHelpCtrlList6 = new GLSnakeHelpItemList();
		mnuHelpCtrlList6.setDispBounds( x-10, y, w+10, h );
		mnuHelpCtrlList6.setID( 3 );
		mnuHelpCtrlList6.setPrevFocusID( 2 );
		mnuHelpCtrlList6.setNextFocusID( 4 );
		mnuHelpCtrlList6.setOffsetBetweenItems( item_offset_y );
		mnuHelpCtrlList6.setVisible( false );
		
		GLSnakeHelpItem helpItem = null;
		
		helpItem = new GLSnakeHelpItem ();
		helpItem.setLeftOffset( 10 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_6_1 ) );
		mnuHelpCtrlList6.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setLeftOffset( 10 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_6_2 ) );
		mnuHelpCtrlList6.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setLeftOffset( 10 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_6_3 ) );
		mnuHelpCtrlList6.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setLeftOffset( 10 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_6_4 ) );
		mnuHelpCtrlList6.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setLeftOffset( 10 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_6_5 ) );
		mnuHelpCtrlList6.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setLeftOffset( 10 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_6_6 ) );
		mnuHelpCtrlList6.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setLeftOffset( 10 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_6_7 ) );
		mnuHelpCtrlList6.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setLeftOffset( 10 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_6_8 ) );
		mnuHelpCtrlList6.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		// From here icon items switch to offset 68; the text-only item further down uses 10 again.
		helpItem.setIcon( "icon_zwolnienie_czasu" );
		helpItem.setLeftOffset( 68 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_6_9 ) );
		mnuHelpCtrlList6.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "icon_przyspieszenie_czasu" );
		helpItem.setLeftOffset( 68 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_6_10 ) );
		mnuHelpCtrlList6.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "icon_zwolnienie_ruchu" );
		helpItem.setLeftOffset( 68 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_6_11 ) );
		mnuHelpCtrlList6.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "icon_przyspieszenie_ruchu" );
		helpItem.setLeftOffset( 68 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_6_12 ) );
		mnuHelpCtrlList6.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "icon_super_wytrzymalosc" );
		helpItem.setLeftOffset( 68 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_6_13 ) );
		mnuHelpCtrlList6.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "icon_confused" );
		helpItem.setLeftOffset( 68 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_6_14 ) );
		mnuHelpCtrlList6.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "icon_nightmare" );
		helpItem.setLeftOffset( 68 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_6_15 ) );
		mnuHelpCtrlList6.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "icon_sweet_dream" );
		helpItem.setLeftOffset( 68 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_6_16 ) );
		mnuHelpCtrlList6.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "icon_fog" );
		helpItem.setLeftOffset( 68 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_6_17 ) );
		mnuHelpCtrlList6.addChildren( helpItem );

		// Text-only item between two icon groups; it sets no icon and uses the text offset.
		helpItem = new GLSnakeHelpItem ();
		helpItem.setLeftOffset( 10 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_6_18 ) );
		mnuHelpCtrlList6.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "icon_0s_shorter" );
		helpItem.setLeftOffset( 68 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_6_19 ) );
		mnuHelpCtrlList6.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "icon_0s_shortest" );
		helpItem.setLeftOffset( 68 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_6_20 ) );
		mnuHelpCtrlList6.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "icon_0s_longer" );
		helpItem.setLeftOffset( 68 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_6_21 ) );
		mnuHelpCtrlList6.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "icon_0s_energy" );
		helpItem.setLeftOffset( 68 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_6_22 ) );
		mnuHelpCtrlList6.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "icon_0s_life" );
		helpItem.setLeftOffset( 68 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_6_23 ) );
		mnuHelpCtrlList6.addChildren( helpItem );

		helpItem = new GLSnakeHelpItem ();
		helpItem.setIcon( "icon_0s_time" );
		helpItem.setLeftOffset( 68 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_6_24 ) );
		mnuHelpCtrlList6.addChildren( helpItem );
		
		mnuHelpCtrlList6.updateElemBounds();
	}

	/**
	 * Page 7: one text item in the default list rectangle with 20 units of spacing, like page 1.
	 */
	public void loadHelpControlList_7 ( int x, int y, int w, int h, GLFont font ){
		final int item_offset_y = 20;

		mnuHelpCtrlList7 = new GLSnakeHelpItemList();
		mnuHelpCtrlList7.setDispBounds( x, y, w, h );
		mnuHelpCtrlList7.setID( 3 );
		mnuHelpCtrlList7.setPrevFocusID( 2 );
		mnuHelpCtrlList7.setNextFocusID( 4 );
		mnuHelpCtrlList7.setOffsetBetweenItems( item_offset_y );
		mnuHelpCtrlList7.setVisible( false );
		
		GLSnakeHelpItem helpItem = null;
		
		helpItem = new GLSnakeHelpItem ();
		helpItem.setLeftOffset( 10 );
		helpItem.setFont( font );
		helpItem.setText( AppManager.getString( R.string.str_help_7_1 ) );
		mnuHelpCtrlList7.addChildren( helpItem );

		mnuHelpCtrlList7.updateElemBounds();
	}

	/**
	 * Nothing is released on unload; the children added in onLoad are left in place.
	 */
	@Override
	public void onUnload(GL10 gl) throws IOException, IllegalAccessException {
	}

	/**
	 * Only the back soft key is handled on click; the arrows act through onControlChange.
	 */
	@Override
	public void onClick(GLControl ctrl) {
		if ( softL == ctrl ) {
			onUserPressBack ();
		}
	}

	/**
	 * An arrow changes the caption position first, then enableItemAtPos reads that new position,
	 * so the two steps must stay in this order.
	 */
	@Override
	public void onControlChange(GLControl ctrl) {
		if ( ctrl == btnPrevPage ) {
			labelHelpPageName.setPrevStatusPos();
			enableItemAtPos();
		}
		if ( ctrl == btnNextPage ) {
			labelHelpPageName.setNextStatusPos();
			enableItemAtPos();
		}
	}

	/**
	 * Hides all seven lists; enableItemAtPos relies on this so only one page is ever visible.
	 */
	public void disableItems () {
		mnuHelpCtrlList1.setVisible( false );
		mnuHelpCtrlList2.setVisible( false );
		mnuHelpCtrlList3.setVisible( false );
		mnuHelpCtrlList4.setVisible( false );
		mnuHelpCtrlList5.setVisible( false );
		mnuHelpCtrlList6.setVisible( false );
		mnuHelpCtrlList7.setVisible( false );
	}

	/**
	 * For example, caption position 3 hides everything and then shows list 4; a position outside 0
	 * to 6 matches no case and leaves every list hidden.
	 */
	public void enableItemAtPos () {
		disableItems();
		switch( labelHelpPageName.getStatusPosition() ){
		case 0:
			mnuHelpCtrlList1.setVisible( true );
			break;
		case 1:
			mnuHelpCtrlList2.setVisible( true );
			break;
		case 2:
			mnuHelpCtrlList3.setVisible( true );
			break;
		case 3:
			mnuHelpCtrlList4.setVisible( true );
			break;
		case 4:
			mnuHelpCtrlList5.setVisible( true );
			break;
		case 5:
			mnuHelpCtrlList6.setVisible( true );
			break;
		case 6:
			mnuHelpCtrlList7.setVisible( true );
			break;
		}
	}

	@Override
	public void onDrag(GLControl ctrl, InputEvent event) {
	}

	@Override
	public void onFocusChange(GLControl ctrl, boolean focused) {
	}

	@Override
	public void onHide() {
	}

	/**
	 * Resets to the first page each time the screen is shown, so a previous visit's page is not
	 * kept.
	 */
	@Override
	public void onShow() {
		labelHelpPageName.setStatusPosition( 0 );
		enableItemAtPos();
	}

	/**
	 * Only delegates to the base class for updates and rendering; the children added in onLoad do
	 * the drawing.
	 */
	@Override
	public void onUpdate(long timeElapsed) {
		super.onUpdate( timeElapsed );
	}

	@Override
	public void onRender( GL10 gl) {
		super.onRender( gl );
	}

	/**
	 * Returns to the previous window through the active screen manager; if there is none, the call
	 * does nothing.
	 */
	@Override
	public void onUserPressBack() {
		GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager ();
		if ( activeWndMan != null ) {
			activeWndMan.backToPreviosWindow();
		}
	}
}
