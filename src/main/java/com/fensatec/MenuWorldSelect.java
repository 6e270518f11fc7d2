/*
 * Shows a rotating globe that selects one of five worlds, with a label naming the world, arrow
 * buttons, a numbered bubble and a back soft key. onLoad builds the controls. Arrow and label
 * changes in onControlChange, and drags in onMotionEvent, turn the globe through nextWorld and
 * prevWorld. onUpdate pops queued steps from directions one at a time once the globe has stopped
 * turning. The label's zero-based position sets the globe and cloud angle (position × -72) and the
 * bubble animation (position + 1), and onShow reloads saved progress into currWorldID, which hides
 * locked world names and gates entry to LEVEL_SELECT_MENU.
 */
package com.fensatec;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFontManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.m_welder.WelderSprite2DRotated;
import com.zenneTia.menu.GLSnakeFormBubble;
import com.zenneTia.menu.GLWndScreensManager;
import com.zenneTia.menu.base.GLBaseMenuScreen;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.GLGraphicsControl;
import com.fensatec.game.CurrentMapInfo;
import com.fensatec.game_save_states.GameInfoManager;
import com.fensatec.menu.GLSnakeAnimatedButton;
import com.fensatec.menu.GLSnakeBubble;
import com.fensatec.menu.GLSnakeGuageCenterLabel;
import com.fensatec.menu.GLSnakeSoftKey;
import com.fensatec.menu.GLSnakeVerticalTextBubble;

import java.io.IOException;
import java.util.Stack;

import javax.microedition.khronos.opengles.GL10;

public final class MenuWorldSelect extends GLBaseMenuScreen{

	/**
	 * Updated and drawn only while renderClouds is true; onShow turns that off once the world
	 * number passes 4.
	 */
	public	  WelderSprite2DRotated				clouds;
	public	  boolean 							renderClouds;
	
	public	  GLGraphicsControl					earth;
	public	  GLSnakeFormBubble					formBG;
	public	  GLSnakeBubble						levelBubble;
	public	  GLSnakeSoftKey					softL;
	public	  GLSnakeVerticalTextBubble			vbuble;
	public	  GLSnakeAnimatedButton				btnNextWorld;
	public	  GLSnakeAnimatedButton				btnPrevWorld;
	public	  GLSnakeGuageCenterLabel			btnWorldSelect;
	/**
	 * Set once a drag has rotated the globe, so one drag moves at most one world; it is cleared by
	 * an action-3 motion event and by any arrow or label step.
	 */
	private   boolean 							earthRotatedByDrag;
	
	// queued rotation steps: -1 previous world, +1 next world
	public	  Stack<Integer>					directions = new Stack<Integer>();
	/**
	 * Highest world reached, reloaded from CurrentMapInfo in onShow; the world at label position p
	 * can be entered only when currWorldID >= p + 1.
	 */
	public	  int								currWorldID = 1 ;
	
	@Override
	public void onUpdate( final long dt ) {

		super.onUpdate( dt );
		
		// Pops a queued step only after the previous rotation has finished, so steps play one
		// after another; onControlChange clears the stack whenever the direction changes, so it
		// only holds equal values and pop order does not matter.
		if( !earth.getBackgroundTexture().isRotating() && !directions.isEmpty() ){
			
			int dir = directions.pop();
			if( dir < 0 ){
				
				prevWorld();
			}
			else
			if( dir > 0 ){
				
				nextWorld();
			}
		}
		
		if( earth != null ){
			
			earth.onUpdate( dt );
		}
		
		if( renderClouds )
		if( clouds != null ){
			
			clouds.onUpdate( dt );
		}
	}

	@Override
	public void onRender( GL10 gl ) {
		
		// The globe and clouds are never added as children, so they are drawn here before
		// super.onRender, which leaves the menu controls on top of them.
		if( earth != null ){

			earth.onRender( gl );
		}
		
		if( renderClouds )
		if( clouds != null ){
			
			clouds.onRender( gl );
		}
		
		super.onRender( gl );
	}

	public MenuWorldSelect() {
		
		setDispBounds( 0 , 0 , GLWndManager.getOrthoScreenW() , GLWndManager.getOrthoScreenH() );
	}

	public MenuWorldSelect(final String n, final int loadingSteps) {
		super(n, loadingSteps);
		
		setDispBounds( 0 , 0 , GLWndManager.getOrthoScreenW() , GLWndManager.getOrthoScreenH() );
	}

	@Override
	public void free() {

		super.free();
	}

	@Override
	public void onLoad(GL10 gl) throws IOException, IllegalAccessException {
		
		vbuble = new GLSnakeVerticalTextBubble( GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT.AT_RIGHT );
		vbuble.setFont( GLFontManager.getCachedFontFromCacheID( 1 ) );
		vbuble.setText( AppManager.getString( R.string.str_stage_bubble ) );
		vbuble.setCharOffsetX( 1, -5 );
		vbuble.setCharOffsetX( 2, -2 );
		
		// Starts two border widths left of the origin and widens by the same amount, so the
		// bubble's right edge ends at getBorderW() while its left border lies off the screen.
		vbuble.setDispBounds( -vbuble.getBorderX() * 2, 20 , vbuble.getBorderX() * 2 + vbuble.getBorderW(), 190 );
		
		formBG = new GLSnakeFormBubble();
		formBG.setDispBounds( 145 , -formBG.getBorderY() , 192 , 120 );
		
		btnPrevWorld = new GLSnakeAnimatedButton();
		btnPrevWorld.setFocusable( false );
		btnPrevWorld.setAnimation( "achievement_arrows.anu" , "achievement_arrows" );
		btnPrevWorld.setDispBounds( 161 - btnPrevWorld.getAnimationW(), 11 , 20, 190 );

		btnNextWorld = new GLSnakeAnimatedButton();
		btnNextWorld.setFocusable( false );
		btnNextWorld.setAnimation( "achievement_arrows.anu" , "achievement_arrows" );
		btnNextWorld.getAnimation().setSpriteOrientation( 1 );
		btnNextWorld.setDispBounds( 322 , 11 , 20, 190 );
		
		earth = new GLGraphicsControl();
		earth.setFocusable( false );
		earth.setEnable( false );
		earth.setBackgroundTexture( "worlds" , null );
		earth.getBackgroundTexture().setRotationOrgin( 244 , 244 );
		// Each world takes 72 degrees of the globe (5 × 72 = 360); the base speed is 72, doubled
		// to 144 while dragging and restored by onControlChange.
		earth.getBackgroundTexture().setRotationSpeed( 72.0f ) ;
		// Places the globe so that its right edge lies 50 units past the screen's right side and
		// only its upper half rises above the bottom edge.
		earth.setPos( GLWndManager.getOrthoScreenW() - earth.mW + 50 , GLWndManager.getOrthoScreenH() - earth.mH/2 );
		earth.getBackgroundTexture().setAngle( 0 );

		clouds = new WelderSprite2DRotated( "clouds.anu", "clouds" );
		// The clouds share the globe's position, rotation origin and speed, so both turn together.
		clouds.setDispBounds( earth.mX , earth.mY , clouds.getActiveAnimSizeW() , clouds.getActiveAnimSizeH() );
		clouds.setRotationOrgin( 244 , 244 );
		clouds.setRotationSpeed( 72.0f );
		clouds.setAngle( 0 );
		
		levelBubble = new GLSnakeBubble();
		levelBubble.setFocusable( false );
		levelBubble.setPos( 360 + 20, 44 );
		levelBubble.setAnimID( 1 );
				
		btnWorldSelect = new GLSnakeGuageCenterLabel();
		
		btnWorldSelect.setValueStrings(
			new String[] {
					
				AppManager.getString( R.string.str_stage_egypt )			,
				AppManager.getString( R.string.str_stage_city )			,
				AppManager.getString( R.string.str_stage_river )			,
				AppManager.getString( R.string.str_stage_spaceship )		,
				AppManager.getString( R.string.str_stage_volcano )			,
			}
		);
		
		// The height is formBG.mY + formBG.mH - borderY, and since formBG.mY is -borderY this
		// equals the form's height less two borders.
		btnWorldSelect.setDispBounds( formBG.mX + formBG.getBorderX() , 11 , formBG.mW - formBG.getBorderX() * 2, formBG.mY + formBG.mH - formBG.getBorderY() );
		btnWorldSelect.setID( 1 );
		// With only two focusable controls, IDs 1 and 2 point at each other in both directions;
		// the arrows, bubble and globe are set unfocusable.
		btnWorldSelect.setPrevFocusID( 2 );
		btnWorldSelect.setNextFocusID( 2 );
		btnWorldSelect.setFont( GLFontManager.getCachedFontFromCacheID( 0 ) );
		btnWorldSelect.setStatusPosition( 0 );
		
		softL = new GLSnakeSoftKey( true );
		softL.setPos( 0 , 261 );
		softL.setID( 2 );
		softL.setPrevFocusID( 1 );
		softL.setNextFocusID( 1 );
		softL.setFont( GLFontManager.getCachedFontFromCacheID( 0 ) );
		softL.setText( AppManager.getString( R.string.str_soft_back ) );
		// The back soft key holds the initial focus; nextWorld and prevWorld hand focus to the
		// label when the globe turns.
		softL.setFocus();
		
		// earth and clouds are left out of the child list; this screen updates, draws and frees
		// them itself.
		addChildren( softL );
		addChildren( vbuble );
		addChildren( btnPrevWorld );
		addChildren( btnNextWorld );
		addChildren( formBG );
		addChildren( levelBubble );
		addChildren( btnWorldSelect );
	}

	@Override
	public
	void onUnload( GL10 gl) throws IOException, IllegalAccessException {

		// Releases the two objects this screen owns outside its child list; nulling them lets the
		// null checks in onUpdate and onRender skip them.
		if( earth != null ){
			
			earth.free();
			earth = null;
		}

		if( clouds != null ){
			
			clouds.free();
			clouds = null;
		}
	}

	@Override
	public
	void onClick( GLControl ctrl) {

		if( btnWorldSelect == ctrl ){
			
			// Enters a world only when it is unlocked: with currWorldID 3, positions 0 to 2 open
			// LEVEL_SELECT_MENU and positions 3 and 4 are ignored.
			if( this.currWorldID >= btnWorldSelect.mPos + 1 ){

				// The label position is zero-based while world IDs start at 1.
				CurrentMapInfo.setCurrentWorldID( btnWorldSelect.mPos + 1 );
				
				GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
				
				if( activeWndMan != null ){
					
					GLBaseMenuScreen w = (GLBaseMenuScreen)activeWndMan.findControlByName( "LEVEL_SELECT_MENU" );
					if( w != null ){
						
						activeWndMan.setActiveWindow( w );
					}
					
					return;
				}
			}
		}
	}

	@Override
	public
	void onDrag( GLControl ctrl, InputEvent event) {
		
	}

	@Override
	public 
	void onMotionEvent( InputEvent pt ){
		
		super.onMotionEvent( pt );
		
		// An action of 3 clears the drag latch, so the next gesture can rotate the globe again.
		if( pt.mAction == 3 ){
			
			this.earthRotatedByDrag = false;
		}
		
		// Touches are ignored while the globe is still turning, and only presses that started on
		// the globe are handled.
		if( !earth.getBackgroundTexture().isRotating() )
		if( earth.collideWithScreenPoint( (int)pt.mPressX, (int)pt.mPressY ) ){

			if( !softL.collideWithScreenPoint( (int)pt.mPressX, (int)pt.mPressY ) ){
				
				// Under action 3, a press outside the soft key whose horizontal travel stays below
				// the minimal drag distance enters the selected world, with the same unlock check
				// as onClick.
				if( pt.mAction == 3 ){
				
					int sx = (int)pt.mPressX;
					int ex = (int)pt.mLastX;
					
					int offsetX = ex - sx;

					// The threshold is converted with orthoXtoScreenX before it is compared with
					// the press coordinates, which are also passed to collideWithScreenPoint.
					if( Math.abs( offsetX ) < GLWndManager.orthoXtoScreenX( InputEvent.MINIMAL_DRAG_DISTANCE ) ){
						
						if( this.currWorldID >= btnWorldSelect.mPos + 1 ){
							
							CurrentMapInfo.setCurrentWorldID( btnWorldSelect.mPos + 1 );
							
							GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
							
							if( activeWndMan == null ){
								
								return;
							}
							
							GLBaseMenuScreen w = (GLBaseMenuScreen)activeWndMan.findControlByName( "LEVEL_SELECT_MENU" );
							if( w != null ){
								
								activeWndMan.setActiveWindow( w );
							}
							
							return;
						}
					}
				}
			}
			
			if( !earthRotatedByDrag ){
				
				// Under action 2 the rotation speed doubles; once the travel passes the threshold,
				// a rightward drag steps to the previous world and a leftward one to the next.
				if( pt.mAction == 2 ){
					
					earth.getBackgroundTexture().setRotationSpeed( 72.0f * 2.0f ) ;
					clouds.setRotationSpeed( 72.0f * 2.0f );
					
					int sx = (int)pt.mPressX;
					int ex = (int)pt.mLastX;

					int offsetX = ex - sx;

					if( Math.abs( offsetX ) < GLWndManager.orthoXtoScreenX( InputEvent.MINIMAL_DRAG_DISTANCE ) ){
						
						return;
					}
					
					if( offsetX > 0 ){
						
						prevWorld();
						// The latch blocks further steps in this gesture until action 3 arrives.
						earthRotatedByDrag = true;
					}
					else{

						nextWorld();
						earthRotatedByDrag = true;
					}
					
					// Queued steps are dropped so that they do not play after the drag's own step.
					if( !directions.isEmpty() ){
						
						directions.clear();
					}
				}
			}
		}
	}
	
	@Override
	public
	void onFocusChange( GLControl ctrl, boolean focused) {
	}
	
	@Override
	public void onUserPressBack() {
		
		GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
		if( activeWndMan == null ){
			
			AppManager.closeActivity();
			return;
		}
		
		activeWndMan.backToPreviosWindow();
	}
	
	public
	void nextWorld(){
		
		// Reads mPos back after setStatusPosition rather than using pos + 1, so the angle and
		// bubble follow the position the label actually holds; at position 3 the globe turns to
		// -216 and bubble animation 4 is shown.
		int pos = btnWorldSelect.mPos;
		
		btnWorldSelect.setStatusPosition( pos + 1 );
		
		earth.getBackgroundTexture().setAngle( btnWorldSelect.mPos * -72 );
		clouds.setAngle( btnWorldSelect.mPos * -72 );
		levelBubble.setAnimID( btnWorldSelect.mPos + 1 );
	
		// Hands focus to the label if it lacks it, since onControlChange queues label steps only
		// while the label is focused.
		if( !btnWorldSelect.isFocused() ){

			GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
			if( activeWndMan != null ){
				
				activeWndMan.setFocusForControl( btnWorldSelect );
			}
		}
	}
	
	public
	void prevWorld(){
		
		// Steps one position back; the angle and bubble are recomputed from mPos the same way as
		// in nextWorld.
		int pos = btnWorldSelect.mPos;
		
		btnWorldSelect.setStatusPosition( pos - 1 );
		
		earth.getBackgroundTexture().setAngle( btnWorldSelect.mPos * -72 );
		clouds.setAngle( btnWorldSelect.mPos * -72 );
		levelBubble.setAnimID( btnWorldSelect.mPos + 1 );

		if( !btnWorldSelect.isFocused() ){

			GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
			if( activeWndMan != null ){
				
				activeWndMan.setFocusForControl( btnWorldSelect );
			}
		}
	}
	
	@Override
	public void onControlChange( GLControl ctrl ) {
		
		// A change on the soft key is treated as a back press.
		if( softL == ctrl ){
			
			onUserPressBack();
			return;
		}
		
		// Input that arrives mid-rotation, or with two steps already queued, is dropped, so at
		// most two steps wait at once.
		if( earth.getBackgroundTexture().isRotating() ){
			
			return; 
		}
		
		if( directions.size() > 1 ){
			
			return;
		}
		
		// Restores the base speed that a drag doubled.
		earth.getBackgroundTexture().setRotationSpeed( 72.0f ) ;
		clouds.setRotationSpeed( 72.0f );

		if( btnWorldSelect == ctrl && btnWorldSelect.isFocused() ){
			
			// A lastDir of 0 queues nothing; a direction opposite to the queued one clears the
			// stack first, so the stack never mixes directions.
			if( btnWorldSelect.lastDir != 0 ){
			
				if( !directions.isEmpty() )
				if( directions.peek() != btnWorldSelect.lastDir ){
					
					directions.clear();
				}

				directions.add( btnWorldSelect.lastDir );
			}
			
			earthRotatedByDrag = false;
		}
		
		// The arrow buttons move focus to the label and queue +1 or -1 with the same clearing
		// rule.
		if( btnNextWorld == ctrl ){

			GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
			if( activeWndMan != null ){
				
				activeWndMan.setFocusForControl( btnWorldSelect );
			}
			
			if( !directions.isEmpty() )
			if( directions.peek() != 1 ){
				
				directions.clear();
			}
			
			directions.add( +1 );
			
			earthRotatedByDrag = false;
		}
		
		if( btnPrevWorld == ctrl ){

			GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
			if( activeWndMan != null ){
				
				activeWndMan.setFocusForControl( btnWorldSelect );
			}

			if( !directions.isEmpty() )
			if( directions.peek() != -1 ){
				
				directions.clear();
			}
			
			directions.add( -1 );
			
			earthRotatedByDrag = false;
		}
	}
	
	@Override
	public
	void onHide(){
		
	}
	
	@Override
	public
	void onShow(){
		
		// Drops any steps left over from before the screen was hidden.
		directions.clear();
		
		GameInfoManager.loadGameStoryInfoSave();
		
		currWorldID = CurrentMapInfo.getCurrentWorldNumber();
		renderClouds = true;
		
		int prevPos = btnWorldSelect.getStatusPosition();

		// Past world 4 every name is shown and the clouds are hidden; otherwise the cloud frame
		// follows the world number, and names beyond currWorldID use the hidden string. For a
		// currWorldID below 1 no case matches, so the names stay as they were.
		if( currWorldID > 4 ){
			
			renderClouds = false;
			btnWorldSelect.setValueStrings(
				new String[] {
						
					AppManager.getString( R.string.str_stage_egypt )			,
					AppManager.getString( R.string.str_stage_city )			,
					AppManager.getString( R.string.str_stage_river )			,
					AppManager.getString( R.string.str_stage_spaceship )		,
					AppManager.getString( R.string.str_stage_volcano )			,
				}
			);
		}
		else{
			
			clouds.setFrameID( currWorldID - 1 );
			
			switch( currWorldID ){
				
			case 	1 :
					btnWorldSelect.setValueStrings(
						new String[] {
							AppManager.getString( R.string.str_stage_egypt ),
							AppManager.getString( R.string.str_stage_hiden ),
							AppManager.getString( R.string.str_stage_hiden ),
							AppManager.getString( R.string.str_stage_hiden ),
							AppManager.getString( R.string.str_stage_hiden ),
						}
					);
					break;
				
			case 	2 : 
					btnWorldSelect.setValueStrings(
						new String[] {
							AppManager.getString( R.string.str_stage_egypt ),
							AppManager.getString( R.string.str_stage_city ),
							AppManager.getString( R.string.str_stage_hiden ),
							AppManager.getString( R.string.str_stage_hiden ),
							AppManager.getString( R.string.str_stage_hiden ),
						}
					);
					break;
				
			case 	3 : 
					btnWorldSelect.setValueStrings(
						new String[] {
							AppManager.getString( R.string.str_stage_egypt ),
							AppManager.getString( R.string.str_stage_city ),
							AppManager.getString( R.string.str_stage_river ),
							AppManager.getString( R.string.str_stage_hiden ),
							AppManager.getString( R.string.str_stage_hiden ),
						}
					);
					break;
					
			case 	4 : 
				btnWorldSelect.setValueStrings(
					new String[] {
							
						AppManager.getString( R.string.str_stage_egypt )		,
						AppManager.getString( R.string.str_stage_city )		,
						AppManager.getString( R.string.str_stage_river )		,
						AppManager.getString( R.string.str_stage_spaceship )	,
						AppManager.getString( R.string.str_stage_hiden )		,
					}
				);
				
			}
		}

		// Keeps the previous position unless it points past the last unlocked world: prevPos 4
		// with currWorldID 2 becomes position 1.
		if( prevPos > currWorldID - 1 ){
			
			btnWorldSelect.setStatusPosition( currWorldID - 1 );
		}
		else{
			
			btnWorldSelect.setStatusPosition( prevPos );
		}
		
		// Sets the globe and clouds to the restored position with setAngleFast, rather than the
		// setAngle used by the step methods.
		earth.getBackgroundTexture().setAngleFast( btnWorldSelect.mPos * -72 );
		clouds.setAngleFast( btnWorldSelect.mPos * -72 );
		levelBubble.setAnimID( btnWorldSelect.mPos + 1 );
	}
}
