/*
 * Holds the loaded map in a lazily created singleton whose static fields are shared with the rest
 * of the game, and runs a staged load, per-frame updates, rendering and spawn-position searches.
 * Loading must go in order: loadFromFile creates the scene loader, loadingStep1 to loadingStep6
 * take textures, the octree, world parts and the sprite manager from it, and step 6 frees it.
 * After that, step 7 builds the mode-specific items. At run time update and restart call
 * updateView, which refills mVisibleSectors from the octree; onRender then draws only those
 * sectors. The spawn helpers test grid fields in mWorldArea and walk cell by cell to clip random
 * offsets.
 */
package com.fensatec.scene.world;

import com.zenneTia.gl.GLWndManager;
import com.zenneTia.math.MathLib;
import com.zenneTia.math.Vec3D;
import com.zenneTia.resource.ResourceLoader;
import com.zenneTia.scene.GLCamera;
import com.zenneTia.scene.octree.OctreeAABB;
import com.zenneTia.scene.octree.OctreeVisibility;
import com.zenneTia.sound.SoundManager;
import com.zenneTia.utils.events.GameEventManager;
import com.fensatec.billboard.Sprite3DManager;
import com.fensatec.game.CurrentMapInfo;
import com.fensatec.game.GameLogic;
import com.fensatec.game.game_objects.ObjectItemSlot;
import com.fensatec.game.game_objects.ObjectPlayerSlot;
import com.fensatec.game.game_sprites.SpritePointLight;
import com.fensatec.game.player.SnakePlayer;
import com.fensatec.scene.octree.Octree;
import com.fensatec.scene.scene_loader.MapSceneLoader;

import javax.microedition.khronos.opengles.GL10;

public final class GameWorld
{
 public final static float UPDATE_VIEW_TIME_MIN = 30.0f;
 
 /**
  * Both are created in the constructor. mVisibleSectors is reset and refilled by updateView, and
  * onRender reads it to choose which geometry to draw.
  */
 public static OctreeAABB mCameraSector;
 public static OctreeVisibility mVisibleSectors;
 
 public static WorldInfo mWorldInfo;
 public static WorldSprites mWorldSprites;
 public static WorldGeom mWorldGeom;
 public static WorldArea mWorldArea;
 
 public static Sprite3DManager sprMan;
 public static WorldItemsBase mWorldItems;

 /**
  * This is the edge length of one grid field. loadFromFile replaces it with the map's scale, and
  * WORLD_SCALE_HALF is recomputed there to keep the pair consistent. Field centres are an integer
  * cell plus this half, so with scale 1 cell 4 has its centre at 4.5.
  */
 public static float WORLD_SCALE = 1.0f;
 public static float WORLD_SCALE_HALF = WORLD_SCALE/2.0f;
 
 /**
  * These are the limits passed to MathLib.random when choosing how far a spawned item may be moved
  * from its slot.
  */
 private static int MAX_SLOT_WALKING_DISTANCE  = 8;
 private static int MAX_SLOT_FLAYING_DISTANCE  = 10;
 /**
  * The constructor and restart set this to 0, so with positive frame deltas updateView runs on
  * every update call.
  */
 public static float updateMinMaxTime = 1000.0f;

 public float frameTimeSum;
 public float sound3DUpdateTimerSum;

 public static GameEventManager mEventManager;
 
 public  Octree octreeScene;
 public  GLCamera mActiveCamera;

 public Vec3D[] rect = null;
 public Vec3D[] destrect = null;

 /**
  * mInstance is the single instance. free() and freeInstance clear it, so the next getIns builds a
  * new world and calls initGame again.
  */
 private static GameWorld mInstance = null;

 public String mSceneFile;
 private MapSceneLoader mSceneLoader;

 /**
  * onRender checks this flag once per frame and clears it after the fog has been re-enabled.
  */
 public static boolean reactivateFog = false;
 
 public static void freeInstance() {
	 if (mInstance != null) {
		 mInstance.free();		
		 mInstance = null;
	 }
 }

 // re-enables the map fog if the map allows it
 public static void reactivateFog(GL10 gl) {
	 if (mWorldInfo != null && mWorldInfo.mFog != null && mWorldInfo.allowFog) {
		 mWorldInfo.mFog.enable(gl);
	 }
 }
 
 public static GameWorld getIns() {
	 if (mInstance == null) {
		 mInstance = new GameWorld();
	 }
	 return mInstance;
 }

 /**
  * The constructor turns fog off if a GL context exists and creates fresh visibility, sector and
  * event containers. It also starts the game logic, so creating the world resets the game state.
  */
 private GameWorld(){
  super();

  updateMinMaxTime = 0;
  
  GL10 gl= GLWndManager.getGL();
  if (gl!=null) {
	  gl.glDisable(gl.GL_FOG);
  }

  mVisibleSectors = new OctreeVisibility();
  mCameraSector = new OctreeAABB();

  mEventManager = new GameEventManager();
  
  GameLogic.getIns().initGame();
 }

 /**
  * A current snake player is required, and octreeScene must already be set by loadingStep3. The
  * camera box is recomputed first so the octree query uses the camera's present position.
  */
 public final void updateView(){
  SnakePlayer player = GameLogic.getIns().mSnakePlayer; 
  OctreeAABB camBBox = player.mCamera.updateCameraBBox();
  mVisibleSectors.reset();
  octreeScene.getCameraSectors(player.mCamera, camBBox, mVisibleSectors);
 }

 public void update(float deltaTimef)
 {
	 // The two accumulators run independently: the view timer depends on updateMinMaxTime, while
	 // the sound timer fires once more than 1000 units have passed and then restarts from zero.
	 frameTimeSum += deltaTimef;
	 sound3DUpdateTimerSum += deltaTimef;
  if(frameTimeSum > updateMinMaxTime)
  {
   updateView();
   
   frameTimeSum = 0;
  }
  
  //update 3D sounds
  if (sound3DUpdateTimerSum > 1000.0f) {
	  SoundManager sm = SoundManager.getInstance();
	  sm.bind3DEffects();
	  sound3DUpdateTimerSum = 0;
  }
  
  // sprMan stays null until loadingStep5, so updates before then only touch the view and sounds.
  if (sprMan != null ) sprMan.update(deltaTimef);
 }

 /**
  * mEventManager and mWorldArea must be non-null, which means loadingStep4 has run. Sprites, items
  * and the player are reset only once an octree exists, and updateView runs last so visibility
  * matches the new player position.
  */
 public void restart() {
	 updateMinMaxTime = 0;
	 
	 mEventManager.clearEventsList();
	 mWorldArea.clearObjectsInFields();
	 
	 if (octreeScene != null) {
		 activateSprites();
		 if (mWorldItems != null) mWorldItems.restart();		 
		 putPlayer();
		 updateView();
	 }
 }
 
 /**
  * Each point light is deactivated and then activated again, so lights return to their starting
  * state whether or not they were already active.
  */
 public void activateSprites() {
	 int i;
	 SpritePointLight l;
	 for (i=0; i< mWorldSprites.mGameLights.size(); i++) {
		 l = mWorldSprites.mGameLights.getFast(i);
		 l.deactivate();
		 l.activate();
	 }	 
 }
 
 /**
  * This releases every world part and clears the static fields, so any static accessor used
  * afterwards sees null until the map is loaded again. mCameraSector is dropped without a free
  * call.
  */
 public void free()
 {
   if (mEventManager != null) {
	   mEventManager.clearEventsList();
	   mEventManager.free();
	   mEventManager = null;
   }

   if (mWorldItems != null) {
	   mWorldItems.free();
	   mWorldItems = null;
   }

   if (mWorldArea != null){
	   mWorldArea.free();
	   mWorldArea = null;
   }
	   
   if (mWorldInfo != null){
	   mWorldInfo.free();
	   mWorldInfo = null;
   }

   if (mWorldGeom != null){
	   mWorldGeom.free();
	   mWorldGeom = null;
   }

   if (mWorldSprites != null) { 
	   mWorldSprites.free();
	   mWorldSprites = null;
   }

   if(octreeScene!=null)
   {
    octreeScene.free();
    octreeScene = null;
   }

   if (sprMan!=null){
	   sprMan.free();
	   sprMan = null;
   }

   mCameraSector = null;
   
   if (mVisibleSectors!=null){
	   mVisibleSectors.free();
	   mVisibleSectors = null;
   }

   mActiveCamera = null;
  
  mInstance = null;
 }
 
 
 // free, non-colliding field with a colliding field below it
 public static boolean isFieldValidForObjSpawn2D(float mposx, float mposy, float mposz) {
	 float x2,y2,z2;
	
	 boolean allow = true;
	 
	 GLCamera cam = getCamera(); 

	 //check if spawned item is not too close to camera (3 units)
	 if (cam!=null) {
			x2=cam.mPos.x-mposx;
			y2=cam.mPos.y-mposy;
			z2=cam.mPos.z-mposz;	
			// The distance is Euclidean. For example, a camera at (0,0,0) and a position at
			// (2,2,0) give sqrt(8), about 2.83, so the position is rejected.
			allow = (float) Math.sqrt(x2*x2+y2*y2+z2*z2) > 3.0f;
	 }

	 // mWorldArea must already be loaded by loadingStep4.
	 return allow && mWorldArea.getFieldObject(mposx, mposy, mposz) == null && !mWorldArea.isFieldColidable(mposx, mposy, mposz) && mWorldArea.isFieldColidable(mposx, mposy-WORLD_SCALE, mposz);
 }
 
 // free, non-colliding field, no ground required
 public static boolean isFieldValidForObjSpawn3D(float mposx, float mposy, float mposz) {
	 float x2,y2,z2;
	
	 boolean allow = true;
	
	 GLCamera cam = getCamera(); 

	 //check if spawned item is not too close to camera (3 units)
	 if (cam!=null) {
			x2=cam.mPos.x-mposx;
			y2=cam.mPos.y-mposy;
			z2=cam.mPos.z-mposz;	
			allow = (float) Math.sqrt(x2*x2+y2*y2+z2*z2) > 3.0f;
	 }

	 return allow && mWorldArea.getFieldObject(mposx, mposy, mposz) == null && !mWorldArea.isFieldColidable(mposx, mposy, mposz);
 }

 
// walks from vstart towards vEnd along x, then z, and returns the last valid position found
public static Vec3D getValidClearPosBetweenPos2D(Vec3D vstart, Vec3D vEnd) {
  int i,step_count;
  float x,x_dir,z,z_dir;
  int cnt_x,cnt_z;
  float mposx,mposz;
  float fstart_x,fstart_z;
  
  Vec3D vTmpPos = new Vec3D();
  
  vTmpPos.set(vstart);
  
  step_count = (int) vstart.distanceTo(vEnd);
  if (step_count > 0) {
		x = vEnd.x - vstart.x;
		cnt_x = (int) Math.abs(x);
		if (x != 0) {
			if (x < 0)
				x_dir = -WORLD_SCALE;
			else
				x_dir = WORLD_SCALE;
		} else
			x_dir = 0;

		z = vEnd.z - vstart.z;
		cnt_z = (int) Math.abs(z);
		if (z != 0) {
			if (z < 0)
				z_dir = -WORLD_SCALE;
			else
				z_dir = WORLD_SCALE;
		} else
			z_dir = 0;

		mposx = (int) vstart.x;
		mposz = (int) vstart.z;

		// Counts are truncated, so a 2.7-cell offset walks 2 cells. Field centres are built from
		// the integer part of the start position.
		fstart_x = ((int) mposx) + WORLD_SCALE_HALF;
		fstart_z = ((int) mposz) + WORLD_SCALE_HALF;

		// x movement
		if (cnt_x > 0) {
			for (i = 0; i < cnt_x; i++) {
				fstart_x = ((int) mposx) + WORLD_SCALE_HALF;

				if (!isFieldValidForObjSpawn2D(fstart_x, vstart.y, fstart_z))
					break;

				vTmpPos.set(fstart_x, vstart.y, fstart_z);
				mposx = mposx + x_dir;
			}
		}

		// z movement
		if (cnt_z > 0) {
			for (i = 0; i < cnt_z; i++) {
				fstart_z = ((int) mposz) + WORLD_SCALE_HALF;

				if (!isFieldValidForObjSpawn2D(fstart_x, vstart.y, fstart_z))
					return vTmpPos;

				vTmpPos.set(fstart_x, vstart.y, fstart_z);
				mposz = mposz + z_dir;
			}
		}
	}
	
	return vTmpPos;
}

// walks from vstart towards vEnd and returns the last valid position found
public static Vec3D getValidClearPosBetweenPos3D(Vec3D vstart, Vec3D vEnd) {
  int i,step_count;
  float x,x_dir,y,y_dir,z,z_dir;
  int cnt_x,cnt_y,cnt_z;
  float mposx,mposy,mposz;
  float fstart_x,fstart_y,fstart_z;
  
  Vec3D vTmpPos = new Vec3D();
  
  vTmpPos.set(vstart);
  
  step_count = (int) vstart.distanceTo(vEnd);
  if (step_count > 0) {
		x = vEnd.x - vstart.x;
		cnt_x = (int) Math.abs(x);
		if (x != 0) {
			if (x < 0)
				x_dir = -WORLD_SCALE;
			else
				x_dir = WORLD_SCALE;
		} else
			x_dir = 0;

		y = vEnd.y - vstart.y;
		cnt_y = (int) Math.abs(y);
		if (y != 0) {
			if (y < 0)
				y_dir = -WORLD_SCALE;
			else
				y_dir = WORLD_SCALE;
		} else
			y_dir = 0;

		z = vEnd.z - vstart.z;
		cnt_z = (int) Math.abs(z);
		if (z != 0) {
			if (z < 0)
				z_dir = -WORLD_SCALE;
			else
				z_dir = WORLD_SCALE;
		} else
			z_dir = 0;

		mposx = (int) vstart.x;
		mposy = (int) vstart.y;
		mposz = (int) vstart.z;

		fstart_x = ((int) mposx) + WORLD_SCALE_HALF;
		fstart_y = ((int) mposy) + WORLD_SCALE_HALF;
		fstart_z = ((int) mposz) + WORLD_SCALE_HALF;

		if (cnt_y > 0) {
			for (i = 0; i < cnt_y; i++) {
				fstart_y = ((int) mposy) + WORLD_SCALE_HALF;

				if (!isFieldValidForObjSpawn3D(fstart_x, fstart_y, fstart_z))
					break;

				vTmpPos.set(fstart_x, fstart_y, fstart_z);
				mposy = mposy + y_dir;
			}
		}

		// x movement
		if (cnt_x > 0) {
			for (i = 0; i < cnt_x; i++) {
				fstart_x = ((int) mposx) + WORLD_SCALE_HALF;

				if (!isFieldValidForObjSpawn3D(fstart_x, fstart_y, fstart_z))
					break;

				vTmpPos.set(fstart_x, fstart_y, fstart_z);
				mposx = mposx + x_dir;
			}
		}

		// z movement
		if (cnt_z > 0) {
			for (i = 0; i < cnt_z; i++) {
				fstart_z = ((int) mposz) + WORLD_SCALE_HALF;

				if (!isFieldValidForObjSpawn3D(fstart_x, fstart_y, fstart_z))
					return vTmpPos;

				vTmpPos.set(fstart_x, fstart_y, fstart_z);
				mposz = mposz + z_dir;
			}
		}
	}
	
	return vTmpPos;
}

/**
 * This shared scratch target is overwritten by both random slot searches. Callers receive the new
 * Vec3D built by the walk, never this object.
 */
private static Vec3D tmpNewPos = new Vec3D();

/**
 * Returns null when sprites are not loaded or no slot qualifies. Otherwise it picks a random slot
 * of type 0 whose own field passes the 2D check, then offsets it.
 */
public static Vec3D getRandomItemSlotPosWalking() {
	Vec3D pos = null;
	ObjectItemSlot slot = null;
	int slotCnt;
	int slotID;
	
	int dist;
	float randx;
	float randz;
	
	if (mWorldSprites==null || mWorldSprites.mGameItemSlots==null) return pos;
	
	slotCnt = mWorldSprites.mGameItemSlots.size();
	
	int tries = 0;
	// The search starts at a random slot and moves forward with wrap-around, trying each slot at
	// most once. With zero slots the first loop check returns null.
	int start = slotCnt > 0 ? MathLib.random(slotCnt) : 0;
	do {
		if (tries >= slotCnt) return pos;
		slotID = (start + tries++) % slotCnt;
		slot = mWorldSprites.mGameItemSlots.getFast(slotID);
		
	} while (slot.getItemSlotType() != 0 || !(isFieldValidForObjSpawn2D(slot.mPos.x, slot.mPos.y, slot.mPos.z)) );
	
	dist = MathLib.random(MAX_SLOT_WALKING_DISTANCE);
	// Each offset is the difference of two draws limited by dist, so it can point either way along
	// the axis. The walk to the target then clips it at the first blocked field.
	randx = (float) MathLib.random(dist) - (float) MathLib.random(dist);
	randz = (float) MathLib.random(dist) - (float) MathLib.random(dist);
	
	tmpNewPos.set(slot.mPos.x + randx, slot.mPos.y, slot.mPos.z + randz);
	
	pos = getValidClearPosBetweenPos2D(slot.mPos, tmpNewPos);
	
	return pos;
}

/**
 * This works like the walking search but accepts any slot type, uses the 3D field check and also
 * offsets y, with the larger flying distance limit.
 */
public static Vec3D getRandomItemSlotPosFlying() {
	Vec3D pos = null;
	ObjectItemSlot slot = null;
	int slotCnt;
	int slotID;
	
	int dist;
	float randx;
	float randy;
	float randz;
	
	if (mWorldSprites==null || mWorldSprites.mGameItemSlots==null) return pos;
	
	slotCnt = mWorldSprites.mGameItemSlots.size();
	
	int tries = 0;
	int start = slotCnt > 0 ? MathLib.random(slotCnt) : 0;
	do {
		if (tries >= slotCnt) return pos;
		slotID = (start + tries++) % slotCnt;
		slot = mWorldSprites.mGameItemSlots.getFast(slotID);
		
	} while (!(isFieldValidForObjSpawn3D(slot.mPos.x, slot.mPos.y, slot.mPos.z)) );
	
	dist = MathLib.random(MAX_SLOT_FLAYING_DISTANCE);
	
	randx = (float) MathLib.random(dist) - (float) MathLib.random(dist);
	randy = (float) MathLib.random(dist) - (float) MathLib.random(dist);
	randz = (float) MathLib.random(dist) - (float) MathLib.random(dist);
	
	tmpNewPos.set(slot.mPos.x + randx, slot.mPos.y + randy, slot.mPos.z + randz);
	
	pos = getValidClearPosBetweenPos3D(slot.mPos, tmpNewPos);
	
	return pos;
}

/**
 * A random player slot is returned with no field check. The result is null only when sprites or
 * the slot list are not loaded.
 */
public static ObjectPlayerSlot getSnakeSlot() {
	ObjectPlayerSlot retSlot = null; //spawn snake position
	int slotCnt;
	int slotID;
	
	if (mWorldSprites==null || mWorldSprites.mGamePlayerSlots==null) return retSlot;
	
	slotCnt = mWorldSprites.mGamePlayerSlots.size();
	slotID = MathLib.random(slotCnt);
	retSlot = mWorldSprites.mGamePlayerSlots.getFast(slotID);
	
	return retSlot;
}

 /**
  * The snake's final length is kept across the move. Without a player slot, a length-0 snake is
  * placed at the fixed position (10.5,2.5,10.5). The view is refreshed so visibility follows the
  * new position.
  */
 public void moveAndPutPlayer(){
	 SnakePlayer player = GameLogic.getIns().mSnakePlayer; 
		 
	 int snakeLength = player.getSnakeLenFinal();
	 player.removeSnake();
	 
	 ObjectPlayerSlot snakeSlot;
	  snakeSlot = getSnakeSlot(); //spawn snake position
	  if (snakeSlot != null) {  
		  player.putSnake(snakeLength, snakeSlot.mPos, 1, 0, 1000);
	  }
	  else {
		  player.putSnake(0, new Vec3D(10.5f,2.5f,10.5f), 1, 0, 1000);		
	  }
	  player.update(0);
	  
	  updateView();
 }
 
 /**
  * This always places a length-0 snake and, unlike moveAndPutPlayer, does not refresh the view;
  * restart calls updateView itself afterwards.
  */
 public void putPlayer(){
	 SnakePlayer player = GameLogic.getIns().mSnakePlayer; 
	 
	  player.removeSnake();
	  
	  ObjectPlayerSlot snakeSlot;
	  snakeSlot = getSnakeSlot();
	  if (snakeSlot != null) {  
		  player.putSnake(0, snakeSlot.mPos, 1, 0, 1000);
	  }
	  else {
		  player.putSnake(0, new Vec3D(10.5f,2.5f,10.5f), 1, 0, 1000);		
	  }
	  
	  player.update(0);
 }
 
 public static SnakePlayer getPlayer()
 {
  return GameLogic.getIns().mSnakePlayer;
 }

 /**
  * The player's camera is cached on first use. If no player exists yet, the cache stays null and
  * is retried on the next call. If no world exists, one is created, which runs initGame, and the
  * method recurses once.
  */
 public static GLCamera getCamera()
 {
	 if (mInstance != null) {
		 if(mInstance.mActiveCamera == null)
		 {
		  SnakePlayer player = GameLogic.getIns().mSnakePlayer; 
	      if(player!=null)
	      {
	       mInstance.mActiveCamera=player.mCamera;
	      }
	      else mInstance.mActiveCamera=null;
		 }   

	  return mInstance.mActiveCamera;
	 }
	 else {
		 GameWorld.getIns();
		 return getCamera();
	 }
 }

 /**
  * loadFromFile must succeed before any loadingStep call, because only here is mSceneLoader
  * created. On success the world scale pair is taken from the map.
  */
 public boolean loadFromFile(String sceneFile) {
  boolean res = false;

  mSceneFile = sceneFile;

  mSceneLoader = new MapSceneLoader();
  
  if (!mSceneLoader.loadFromFile(mSceneFile)) {
   res=false;
  } else {
	  
	  WORLD_SCALE = mSceneLoader.mWorldScale;
	  WORLD_SCALE_HALF = WORLD_SCALE/2.0f;
	  res = true;
   } 
  

  return res;
 }
 
 public void loadingStep1(boolean useMipMapping) { 
	 mSceneLoader.loadGLTextures(useMipMapping);  
 }
 
 public void loadingStep2(){ 
	 mSceneLoader.rescaleCoords();
 }

 public void loadingStep3(){ 
	 // The octree is taken before freeBoxes runs, since the loader's boxes are released
	 // afterwards.
	 octreeScene = mSceneLoader.getOctreeScene();
	 mSceneLoader.freeBoxes();
 }
 
 public void loadingStep4(){ 
	 mWorldInfo = mSceneLoader.getWorldInfo(); 
	 // Fog is set explicitly either way, so a fog state left by an earlier map does not persist.
	 if (mWorldInfo.allowFog) mWorldInfo.mFog.enable(GLWndManager.getGL()); else mWorldInfo.mFog.disable(GLWndManager.getGL());
	 
	 mWorldSprites = mSceneLoader.getWorldSprites();  
	  
	 mWorldGeom = mSceneLoader.getWorldGeom();
	 mWorldArea = mSceneLoader.getWorldArea();
 }
 
 public void loadingStep5(){ 
	 sprMan = mSceneLoader.getSpriteManagerAndLoadSpriteTextures(); 
 }

 /**
  * The loader is freed here, so loadingStep1 to loadingStep5 cannot run again without another
  * loadFromFile.
  */
 public void loadingStep6(){  
	 flush();
	 
	 //no more needed
	 mSceneLoader.free();
	 mSceneLoader = null;

	 activateSprites();
 }
 
 public void loadingStep7(){
	 
	 try{

		 //create instance of the current worldItems for the game mode

		 switch (CurrentMapInfo.currentGameMode) {
         case 1: // time battle
        		 mWorldItems = new WorldItemsTimeBattleMode();
        		 break;         
         
         case 3: // survival
        	 mWorldItems = new WorldItemsSurvivalMode();
        	 break;
        	 
         case 2: // free play
        	 mWorldItems = new WorldItemsFreePlayMode();
		 break;
         
         case 0: // story
        	 mWorldItems = new WorldItemsStoryMode();
        	 break;
		 }

		 //file name for loading obj animation data from normal scene file name (replace ending with msi)
		 String gameInfoFileName = mSceneFile.substring(0, mSceneFile.indexOf(".ms")); 
		 gameInfoFileName += ".msi";  

     // read the data
     if (ResourceLoader.assetFileExists(gameInfoFileName)) {
        
    	 mWorldItems.loadObjAnimInfo(gameInfoFileName);
    	 
     } else {
    	 // Without the info file the mode's item handling is dropped completely.
    	 mWorldItems.free();
    	 mWorldItems = null;
     }
	 
	 }
	 catch(Exception e)
	 {
		 e.printStackTrace();
		 mWorldItems = null;
	 }	
 }

 
 /**
  * octreeScene must be set, because it is flushed with no null check.
  */
 public void flush()
 {
  if (mWorldGeom != null) mWorldGeom.flush();
  octreeScene.flushGeom();
 }

 public void onRender(GL10 gl)
 {
  if(gl!=null)
  {
   SnakePlayer player = GameLogic.getIns().mSnakePlayer; 
   // The camera view is applied before anything is drawn. Then the player, the geometry of the
   // sectors from the last updateView, and the sprites are drawn in that order.
   player.applyGLCamera3DView(gl);
   
   player.draw(gl);
   mWorldGeom.draw(gl,mVisibleSectors);   
   sprMan.draw(gl);
   
   if (reactivateFog)
   {
	   reactivateFog = false;
	   reactivateFog(gl);   
   }
  }
 }
}
