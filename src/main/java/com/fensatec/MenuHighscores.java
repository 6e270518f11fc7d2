/*
 * Shows a paged high-score screen in which the arrow buttons step a label through twelve game-mode
 * and difficulty pages, and each page maps to a leaderboard id whose score list fills a scrolling
 * table. onShow commits any unsubmitted local mode scores, picks the current page's id and starts
 * gameScores loading. The task callbacks record success or failure and request the current page
 * again. Page changes and callbacks only set needToUpdateScoreList, and the next onRender rebuilds
 * the table from it and clears it, so rebuilding happens only in the render pass. onHide saves the
 * score data.
 */
package com.fensatec;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFont;
import com.zenneTia.gl.font.GLFontManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.menu.GLSnakeFormBubble;
import com.zenneTia.menu.GLTextureBG;
import com.zenneTia.menu.GLWndScreensManager;
import com.zenneTia.menu.base.GLBaseMenuScreen;
import com.zenneTia.menu.base.GLControl;
import com.fensatec.game_save_states.GameFreePlayInfoSave;
import com.fensatec.game_save_states.GameInfoManager;
import com.fensatec.game_save_states.GamePlayerScoresInfoSave;
import com.fensatec.game_save_states.GameStoryInfoSave;
import com.fensatec.game_save_states.GameSurvivalInfoSave;
import com.fensatec.game_save_states.GameTimeBattleInfoSave;
import com.fensatec.menu.GLSnakeAnimatedButton;
import com.fensatec.menu.GLSnakeGuageCenterLabel;
import com.fensatec.menu.GLSnakeHighscoreElem;
import com.fensatec.menu.GLSnakeHighscoreTable;
import com.fensatec.menu.GLSnakeLabel;
import com.fensatec.menu.GLSnakeSoftKey;
import com.fensatec.menu.GLSnakeVerticalTextBubble;
import com.fensatec.openfeint_lib.OFApplication;
import com.fensatec.openfeint_lib.OFTask;
import com.fensatec.openfeint_lib.OFTaskCallBack;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class MenuHighscores extends GLBaseMenuScreen implements OFTaskCallBack
{
	public GLSnakeVerticalTextBubble vbuble;
	
	public GLSnakeFormBubble formBG;
	public GLSnakeHighscoreTable mnuHighscoreTable;
	
	public GLSnakeFormBubble blueFormBG;
	public GLSnakeGuageCenterLabel labelHighscorePageName;
	
	/**
	 * Leaderboard id of the page waiting to be drawn; null means no rebuild is pending.
	 * fillHighscoreTable reads it, so it has to stay set until that call returns.
	 */
	public String needToUpdateScoreList;
	
	public GLSnakeAnimatedButton btnPrevPage;
	public GLSnakeAnimatedButton btnNextPage;
	
	public GLSnakeSoftKey softL;
	
	public GLSnakeLabel labelTilePlayer;
	public GLSnakeLabel labelTileScore;	
	
	public GLTextureBG mWndSplitterImg;

	/**
	 * Static, so shared by every instance; both flags are reset by onShow and set by the task
	 * callbacks. scoreLoadingFailure chooses which status text fills the table when no list is
	 * available.
	 */
	public static boolean scoreLoaded = false;
	public static boolean scoreLoadingFailure = false;

	public GamePlayerScoresInfoSave gameScores;
	
	@Override
	public void onUpdate(long timeFromLastUpdate)
	{
		super.onUpdate(timeFromLastUpdate);
	}
	
	@Override
	public void onRender(GL10 gl)
	{
		super.onRender(gl);
		if(mWndSplitterImg!=null)
		{
			mWndSplitterImg.onRender(gl);
		}
		
		// rebuild the table on the render thread once a list was requested
		if(needToUpdateScoreList!=null)
		{
			fillHighscoreTable();
			// Cleared only after filling, because fillHighscoreTable looks the list up by this id;
			// clearing first would make it look up null.
			needToUpdateScoreList = null;
		}
	}
	
	public MenuHighscores()
	{
		super();
		setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
		
		GameInfoManager.loadGamePlayerScoresInfoSave();
		gameScores = GameInfoManager.getGamePlayerScoresInfoSave();
		// Registers this screen as the task callback, so results of loadList arrive through
		// OFTaskSuccess and OFTaskFailure.
		gameScores.setCallback(this);
		// No page is requested until onShow or a callback sets an id, so the first renders leave
		// the table as built in onLoad.
		needToUpdateScoreList = null;
	}
	
	public MenuHighscores(String wndName,int atexIndexCnt)
	{
		super(wndName,atexIndexCnt);
		setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
		
		GameInfoManager.loadGamePlayerScoresInfoSave();
		gameScores = GameInfoManager.getGamePlayerScoresInfoSave();
		gameScores.setCallback(this);
		needToUpdateScoreList = null;
	}
	
	@Override
	public void free()
	{
		super.free();
	}
	
	@Override
	public void onLoad(GL10 gl) throws IOException,IllegalAccessException
	{
		vbuble = new GLSnakeVerticalTextBubble(GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT.AT_RIGHT);
		vbuble.setFont(GLFontManager.getCachedFontFromCacheID(1));
		vbuble.setText( AppManager.getString(R.string.str_highscores_bubble));
		// The bubble starts two border widths left of zero and is widened by the same amount, so
		// its right edge stays at getBorderW.
		vbuble.setDispBounds(-vbuble.getBorderX()*2,-16,vbuble.getBorderX()*2+vbuble.getBorderW(),274);

		blueFormBG = new GLSnakeFormBubble("title_bg","title_bg.cpl");
		blueFormBG.setDispBounds(136,-17,283,110);
		
		GLFont font = GLFontManager.getCachedFontFromCacheID(0);
		labelHighscorePageName = new GLSnakeGuageCenterLabel();
		labelHighscorePageName.setFont(font);
		labelHighscorePageName.setValueStrings(new String[]{
				AppManager.getString(R.string.str_game_mode_story_easy),
				AppManager.getString(R.string.str_game_mode_story_medium),
				AppManager.getString(R.string.str_game_mode_story_hard),
				AppManager.getString(R.string.str_game_mode_time_battle_easy),
				AppManager.getString(R.string.str_game_mode_time_battle_medium),
				AppManager.getString(R.string.str_game_mode_time_battle_hard),
				AppManager.getString(R.string.str_game_mode_free_play_easy),
				AppManager.getString(R.string.str_game_mode_free_play_medium),
				AppManager.getString(R.string.str_game_mode_free_play_hard),
				AppManager.getString(R.string.str_game_mode_survival_easy),
				AppManager.getString(R.string.str_game_mode_survival_medium),
				AppManager.getString(R.string.str_game_mode_survival_hard),
				});
		// Centres the text on y 29: with a char height of 12, y = 13 + (16 - 6) = 23. The label
		// spans x 159 to 392.
		labelHighscorePageName.setDispBounds(159,(int)(13.0f+(16.0f-font.getCharHeight()/2f)),233,(int)font.getFontSizeH());
		labelHighscorePageName.setFocusable(false);
		
		btnPrevPage = new GLSnakeAnimatedButton();
		btnPrevPage.setFocusable(true);
		btnPrevPage.setAnimation("achievement_arrows.anu", "achievement_arrows");
		// The right edge of the previous arrow meets the label's left edge at 159; the next arrow
		// at 397 sits just past the label's end at 392.
		btnPrevPage.setPos(159-btnPrevPage.getAnimationW(),16);
		btnPrevPage.setID(1);
		// Focus IDs form a loop: 1 previous arrow, 2 next arrow, 3 table, 4 back key, then back to
		// 1.
		btnPrevPage.setPrevFocusID(4);
		btnPrevPage.setNextFocusID(2);
		
		btnNextPage = new GLSnakeAnimatedButton();
		btnNextPage.setFocusable(true);
		btnNextPage.setAnimation("achievement_arrows.anu", "achievement_arrows");
		btnNextPage.getAnimation().setSpriteOrientation(1); 
		btnNextPage.setPos(397,16);
		btnNextPage.setID(2);
		btnNextPage.setPrevFocusID(1);
		btnNextPage.setNextFocusID(3);
		
		formBG = new GLSnakeFormBubble();
		formBG.setDispBounds(65,42,422,285);
		
		mnuHighscoreTable = new GLSnakeHighscoreTable();
		mnuHighscoreTable.setFocusable(true);
		mnuHighscoreTable.setID(3);
		mnuHighscoreTable.setPrevFocusID(2);
		mnuHighscoreTable.setNextFocusID(4);
		// The table starts out filling formBG inside its border on every side.
		int nX = formBG.mX+formBG.getBorderX();
		int nY = formBG.mY+formBG.getBorderY();
		int nW = formBG.mW-formBG.getBorderX()*2;
		int nH = formBG.mH-formBG.getBorderY()*2;
		mnuHighscoreTable.setDispBounds(nX,nY,nW,nH);
		
		mnuHighscoreTable.setOffsetBetweenItems(0);
		
		mnuHighscoreTable.setFont(GLFontManager.getCachedFontFromCacheID(0));
		labelTilePlayer = new GLSnakeLabel();
		labelTilePlayer.setFont(GLFontManager.getCachedFontFromCacheID(0));
		labelTilePlayer.setText("User");
		labelTilePlayer.setDispBounds(nX,nY, (int)labelTilePlayer.getTextPixelWidth(), 10);
		labelTilePlayer.setHeightFromFont();
		labelTilePlayer.setPos(nX,labelTilePlayer.mH/2+nY);
		// The header labels stay hidden, but their positions still place the splitter and the
		// table.
		labelTilePlayer.setVisible(false);
		
		labelTileScore = new GLSnakeLabel();
		labelTileScore.setFont(GLFontManager.getCachedFontFromCacheID(0));
		labelTileScore.setText("Score");
		labelTileScore.setDispBounds(nX,nY, (int)labelTileScore.getTextPixelWidth(), 10);
		labelTileScore.setHeightFromFont();
		labelTileScore.setPos(nX-40,labelTileScore.mH/2+nY);
		labelTileScore.setVisible(false);
		
		mWndSplitterImg = new GLTextureBG();
		mWndSplitterImg.loadTexture("window_splitter",null);
		mWndSplitterImg.setWHFromTextureWH();
		// The splitter is centred on a line a quarter of a label height below the bottom edge of
		// the Score header.
		mWndSplitterImg.setDispBounds(nX, (labelTileScore.mY+labelTileScore.mH+labelTileScore.mH/4)-mWndSplitterImg.mH/2, nW, mWndSplitterImg.mH);
		
		// placeholder rows used to measure the element layout
		GLSnakeHighscoreElem ctrl = null;
		// Two dummy rows are added only so the table can lay out its elements and report the rank
		// column width; the first fillHighscoreTable call clears them.
		int c = 0;
		int maxC = 2;
		for(c=0;c<maxC;c++)
		{
			ctrl = new GLSnakeHighscoreElem();
			ctrl.setNumerText("t");
			ctrl.setTitleText("t");
			ctrl.setScoreText("t");

			ctrl.setDispBounds(0, 0, mnuHighscoreTable.mW, mnuHighscoreTable.mH);
			
			mnuHighscoreTable.addChildren(ctrl);
		}
		if(ctrl!=null)
		{
			// ctrl is non-null here because the loop runs twice. The table moves down by two
			// header heights and shrinks by the same amount, e.g. a header 14 high gives a table
			// starting 28 below nY and 28 shorter.
			mnuHighscoreTable.setDispBounds(nX, labelTilePlayer.mH*2+nY, nW, nH-labelTilePlayer.mH*2);
			mnuHighscoreTable.updateElemBounds();
			
			// The User header shifts right past the rank column; the Score header is right-aligned
			// so its right edge meets the scroll bar's left edge.
			labelTilePlayer.setPos(labelTilePlayer.mX+ctrl.getNumberLabelTexfieldW(), labelTilePlayer.mY);
			labelTileScore.setPos(nX+nW-mnuHighscoreTable.getScrollBarW()-labelTileScore.mW, labelTileScore.mY);
		}
		
		softL = new GLSnakeSoftKey(true);
		softL.setPos(0,261);
		softL.setID(4);
		softL.setPrevFocusID(3);
		softL.setNextFocusID(1);
		softL.setFont(GLFontManager.getCachedFontFromCacheID(0));
		softL.setText(AppManager.getString(R.string.str_soft_back));
		
		addChildren(vbuble);
		addChildren(btnPrevPage);
		addChildren(btnNextPage);
		addChildren(blueFormBG);
		addChildren(labelHighscorePageName);
		addChildren(formBG);
		addChildren(labelTilePlayer);
		addChildren(labelTileScore);
		addChildren(mnuHighscoreTable);
		addChildren(softL);
	}

	@Override
	public void onUnload(GL10 gl) throws IOException,IllegalAccessException
	{

	}

	@Override
	public void onClick(GLControl ctrl)
	{
		if(softL==ctrl)
		{
			onUserPressBack();
		}
	}

	@Override
	public void onFocusChange(GLControl ctrl, boolean focused) {}

	@Override
	public void onDrag(GLControl ctrl, InputEvent event) {}

	@Override
	public void onUserPressBack()
	{
		GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
		// With no active window manager there is no previous window to return to, so the activity
		// closes instead.
		if(activeWndMan==null)
		{
			AppManager.closeActivity();
		}
		else
		{
			activeWndMan.backToPreviosWindow();
		}
	}
	
	public void fillHighscoreTable()
	{
		// remove all children
		mnuHighscoreTable.clear();
		// The table stays hidden while it is rebuilt and is shown again only after
		// updateElemBounds returns; an exception leaves it hidden.
		mnuHighscoreTable.setVisible(false);
		
		GameInfoManager.loadGameStoryInfoSave();
		// A null list or null mScores produces a single status row instead of score rows.
		GamePlayerScoresInfoSave.GameScoreList scoreList = gameScores.getScoreListByOFLeaderboardID(needToUpdateScoreList);
		try
		{
			if(scoreList!=null && scoreList.mScores!=null)
			{
				for(int i=0;i<scoreList.mScores.length;i++)
				{
					GamePlayerScoresInfoSave.GameScoreListItem sc = scoreList.mScores[i];
					// Null entries are skipped, so there can be fewer rows than array slots. The
					// rank text comes from the item, not the loop index, e.g. mRank 3 becomes
					// "3.".
					if(sc==null)continue;
					GLSnakeHighscoreElem ctrl = new GLSnakeHighscoreElem();
					ctrl.setFont(GLFontManager.getCachedFontFromCacheID(0));
					ctrl.setNumerText((sc.mRank)+".");
					ctrl.setTitleText(""+sc.mUserName);
					ctrl.setScoreText(""+sc.mScore);
					ctrl.setDispBounds(0, 0, mnuHighscoreTable.mW, mnuHighscoreTable.mH);
					mnuHighscoreTable.addChildren(ctrl);
				}
			}
			else
			{
				GLSnakeHighscoreElem ctrl = new GLSnakeHighscoreElem();
				ctrl.setFont(GLFontManager.getCachedFontFromCacheID(0));
				ctrl.setNumerText("");
				// The failure text is shown only after OFTaskFailure; otherwise an empty list
				// reads as still loading.
				if(scoreLoadingFailure)
					ctrl.setTitleText("Score loading failure");
				else
					ctrl.setTitleText("Loading score please wait...");
				ctrl.setScoreText(" ");
				ctrl.setDispBounds(0, 0, mnuHighscoreTable.mW, mnuHighscoreTable.mH);
				mnuHighscoreTable.addChildren(ctrl);
			}
			mnuHighscoreTable.updateElemBounds();
			mnuHighscoreTable.setVisible(true);
		}
		catch (Exception e) {}
	}
	// maps the selected game mode page to its OpenFeint leaderboard id
	public void getCurrentListToUpdate()
	{
		// The position indexes the twelve page strings set in onLoad, in the same order as the
		// cases: 0 to 2 story, 3 to 5 time battle, 6 to 8 free play, 9 to 11 survival. Any other
		// value leaves the field unchanged.
		int mode = labelHighscorePageName.getStatusPosition();
		switch (mode)
		{
		case 0:
			needToUpdateScoreList = "1086677";
			break;
		case 1:
			needToUpdateScoreList = "1086687";
			break;
		case 2:
			needToUpdateScoreList = "1086697";
			break;
		case 3:
			needToUpdateScoreList = "1086707";
			break;
		case 4:
			needToUpdateScoreList = "1086717";
			break;
		case 5:
			needToUpdateScoreList = "1086727";
			break;
		case 6:
			needToUpdateScoreList = "1086737";
			break;
		case 7:
			needToUpdateScoreList = "1086747";
			break;
		case 8:
			needToUpdateScoreList = "1086757";
			break;
		case 9:
			needToUpdateScoreList = "1086767";
			break;
		case 10:
			needToUpdateScoreList = "1086777";
			break;
		case 11:
			needToUpdateScoreList = "1086787";
			break;

		default:
			break;
		}
	}
	@Override
	public void onControlChange(GLControl ctrl)
	{
		if(ctrl==btnPrevPage)
		{
			// A page change only queues a rebuild for the new id from whatever gameScores already
			// holds; no loadList call is made here.
			labelHighscorePageName.setPrevStatusPos();
			getCurrentListToUpdate();
		}
		if(ctrl==btnNextPage)
		{
			labelHighscorePageName.setNextStatusPos();
			getCurrentListToUpdate();
		}
	}

	@Override
	public void onHide()
	{
		// Score data is written when the screen is left, and scoreLoaded is reset so the next show
		// starts unloaded.
		GameInfoManager.saveGamePlayerScoresInfoSave();
		scoreLoaded = false;
	}

	@Override
	public void onShow()
	{
		if(!OFApplication.OFLogedIn())
		{
			OFApplication.loginToOpenFeint();
		}
		// The flags are reset before loading so a failure from an earlier visit does not show on
		// the new page.
		scoreLoaded = false;
		scoreLoadingFailure = false;
		
		// also update scores if needed
		GameInfoManager.loadGameStoryInfoSave();
		GameInfoManager.loadGameTimeBattleInfo();
		GameInfoManager.loadGameFreePlayInfo();
		GameInfoManager.loadGameSurvivalInfo();
		
		// Unsubmitted scores are committed only when OFAvaliable(true) passes; otherwise their
		// flags stay false and they are checked again on the next show.
		if(OFApplication.OFAvaliable(true))
		{
			GameStoryInfoSave st = GameInfoManager.getGameStoryInfoSave();
			if(!st.scoreOpenFeintSubmitted)
			{
				st.commitScore();
			}
			GameTimeBattleInfoSave tb = GameInfoManager.getGameTimeBattleInfo();
			if(!tb.scoreOpenFeintSubmitted)
			{
				tb.commitScore();
			}
			GameFreePlayInfoSave fp = GameInfoManager.getGameFreePlayInfo();
			if(!fp.scoreOpenFeintSubmitted)
			{
				fp.commitScore();
			}
			GameSurvivalInfoSave su = GameInfoManager.getGameSurvivalInfo();
			if(!su.scoreOpenFeintSubmitted)
			{
				su.commitScore();
			}
		}
		// The id is set before loadList, so the next render shows the loading row even before a
		// callback arrives; the callbacks set it again to redraw with the result.
		getCurrentListToUpdate();
		gameScores.loadList();
	}

	@Override
	public void OFTaskFailure(OFTask.OFTaskInfo task)
	{
		scoreLoadingFailure = true;
		// Requesting the current page again makes the next render replace the loading row with the
		// failure text.
		getCurrentListToUpdate();
	}

	@Override
	public void OFTaskSuccess(OFTask.OFTaskInfo task)
	{
		scoreLoadingFailure = false;
		scoreLoaded = true;
		// The success path requests the same page again, so the next render rebuilds the table
		// from the loaded list.
		getCurrentListToUpdate();
	}

}
