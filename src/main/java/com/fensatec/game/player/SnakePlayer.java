/*
 * Drives one player-controlled snake: it owns the SnakeObject body, a GLCamera and the player's
 * sound effects, and keeps a SnakePlayerInfo with per-level stats. Nothing moves or draws until
 * putSnake places a body and sets mSnakeAssigned, which gates update, draw and the position
 * queries. Each update advances the body, then turns what happened into delayed events posted
 * through GameWorld.mEventManager to GameLogic: direction change, pick, wall hit or body hit.
 * After that it tracks a vertical climb for achievement 29 and moves the camera to follow the
 * head. removeSnake only drops the body so the snake can be placed again, while free releases
 * everything and leaves the object unusable.
 */
package com.fensatec.game.player;

import com.zenneTia.geometry.obj3d_aoi.ObjAnimManager;
import com.zenneTia.math.MathLib;
import com.zenneTia.math.Matrix4x4;
import com.zenneTia.math.Vec3D;
import com.zenneTia.scene.GLCamera;
import com.zenneTia.sound.SoundFX;
import com.zenneTia.sound.SoundManager;
import com.zenneTia.utils.events.GameEventInfo;
import com.fensatec.billboard.Sprite3DBase;
import com.fensatec.game.GameLogic;
import com.fensatec.scene.octree.OctreeChildSnake;
import com.fensatec.scene.world.GameWorld;

import javax.microedition.khronos.opengles.GL10;

public final class SnakePlayer {

	/**
	 * In FPP the camera sits at the head and copies its rotation; in TPP the camera keeps its
	 * position and only turns toward the head.
	 */
	public static final int SNAKE_CAMERA_MODE_FPP = 0;
	public static final int SNAKE_CAMERA_MODE_TPP = 1;

	public static String SNAKE_ANIM_IDLE_ID = "idle";
	public static String SNAKE_ANIM_PICK_ID = "pick";
	public static String SNAKE_ANIM_HIT_WALL_ID = "hitwall";

	/**
	 * Scratch matrix and world-up vector, reused on every TPP frame instead of being allocated per
	 * update.
	 */
	Matrix4x4 mat = new Matrix4x4();
	Vec3D tmpUpV = new Vec3D(0, 1, 0);

	public SnakePlayerInfo mGameInfo = new SnakePlayerInfo();

	public int mLength;
	public GLCamera mCamera;

	public int mCameraMode;
	public boolean mSnakeAssigned;
	public SnakeObject mSnakeBodyObject;

	public SoundFX mSoundPick;
	public SoundFX mSoundIdle;
	public SoundFX mSoundDie;
	public SoundFX mSoundHitWall;
	public SoundFX mSoundHitWall2;
	public SoundFX mSoundHitWall3;
	public SoundFX mSoundHitWall4;
	public SoundFX mSoundChangeDir;
	public SoundFX mSoundChangeDir2;
	public SoundFX mSoundGameOver;
	public SoundFX mSoundEarnMoney;
	public SoundFX mSoundNextLevel;
	public SoundFX mSoundCountdown321;
	public SoundFX mSoundMapTimeOverCount;
	public SoundFX mSoundCountdown0;

	public SnakeBodyPart mSnakeHead;

	/**
	 * Last sprite an ON_PICK event was posted for, so an object staying in the head slot over
	 * several finished moves is reported once.
	 */
	private Sprite3DBase.Sprite3D currentPickedSprite;
	/**
	 * Collision latches: set when a hit event is posted and cleared when the snake moves on, so a
	 * blocked snake posts one event per collision rather than one per frame.
	 */
	private boolean wallCollision;
	private boolean bodyCollision;

	// ctor
	public SnakePlayer() {
		mGameInfo.reset();
		mCamera = new GLCamera();
		mCamera.update();
		mCamera.setViewDistance(20);

		mSnakeBodyObject = new SnakeObject(this);
		mCameraMode = SNAKE_CAMERA_MODE_FPP;
		mSnakeAssigned = false;
		wallCollision = false;
		bodyCollision = false;

		// load snake animation data
		try {
			// Empties the shared animation store before loading the three snake files. If a load
			// throws, the rest of the try is skipped, the trace is printed and construction
			// continues.
			ObjAnimManager.free();
			ObjAnimManager.loadObjAnimData("snake_head.oai");
			ObjAnimManager.loadObjAnimData("snake_body.oai");
			ObjAnimManager.loadObjAnimData("snake_tail.oai");
		} catch (Exception e) {
			e.printStackTrace();
		}

		loadSounds();

	}

	public void reload() {
		mSnakeBodyObject.reload();
	}

	/**
	 * Writing mNextRotation here posts no ON_CHANGE_DIR event, because update only compares the
	 * value across its own body update.
	 */
	public void setZeroRotation() {
		mSnakeBodyObject.mNextRotation = 0;
	}

	/**
	 * Clearing the latches and the picked sprite lets the first hit or pick after a reset post its
	 * event again.
	 */
	public void resetGameInfo() {
		wallCollision = false;
		bodyCollision = false;
		if (mGameInfo != null)
			mGameInfo.reset();

		currentPickedSprite = null;
	}

	public final boolean isRotatingNow() {
		if (mSnakeHead == null)
			return false;
		return mSnakeHead.mRotated;
	}

	/**
	 * If SoundManager has no instance, the fields keep their current values, null on first use,
	 * and every play method then silently skips them.
	 */
	public void loadSounds() {
		SoundManager sndMan = SoundManager.getInstance();
		if (sndMan != null) {
			mSoundPick = sndMan.loadSoundFX("player_pick", null);
			mSoundDie = sndMan.loadSoundFX("player_die", null);
			mSoundIdle = sndMan.loadSoundFX("player_idle", null);
			mSoundHitWall = sndMan.loadSoundFX("player_hit", null);
			mSoundHitWall2 = sndMan.loadSoundFX("player_hit2", null);
			mSoundHitWall3 = sndMan.loadSoundFX("player_hit3", null);
			mSoundHitWall4 = sndMan.loadSoundFX("player_hit4", null);
			mSoundChangeDir = sndMan.loadSoundFX("player_change_dir", null);
			mSoundChangeDir2 = sndMan.loadSoundFX("player_change_dir2", null);
			mSoundEarnMoney = sndMan.loadSoundFX("player_earn_money", null);
			mSoundGameOver = sndMan.loadSoundFX("player_game_over", null);
			mSoundNextLevel = sndMan.loadSoundFX("player_next_level", null);
			mSoundCountdown321 = sndMan.loadSoundFX("countdown321", null);
			mSoundCountdown0 = sndMan.loadSoundFX("countdown0", null);
			mSoundMapTimeOverCount = sndMan.loadSoundFX("maptime_countdown", null);
		}
	}

	/**
	 * Must run before update, draw or the queries do anything. It also moves the camera to the
	 * spawn point and caches the head, which update reads every frame.
	 */
	public void putSnake(int snakeBodyLen, Vec3D worldPos, int moveDirXZ, int moveDirY, int snakeSpeedMs) {
		mSnakeBodyObject.putSnake(snakeBodyLen, worldPos, moveDirXZ, moveDirY, snakeSpeedMs);
		mCamera.mPos.set(worldPos);

		mSnakeHead = mSnakeBodyObject.getSnakeHead();

		mSnakeAssigned = true;
	}

	public void makeSnakeLongerBy(int corpusCnt) {
		mSnakeBodyObject.makeSnakeLongerBy(corpusCnt);
	}

	public int getSnakeLen() {
		return mSnakeBodyObject.getSnakeLen();
	}

	/**
	 * Length once queued growth and shrinkage apply: part count minus two, clamped at 0, plus the
	 * add queue minus the remove queue, clamped again. With 7 parts, 3 queued adds and 1 queued
	 * remove this gives 5 + 3 − 1 = 7; with 1 part and empty queues it gives −1, clamped to 0.
	 */
	public int getSnakeLenFinal() {
		int snakeSize = mSnakeBodyObject.bodyParts.size() - 2;
		if (snakeSize < 0)
			snakeSize = 0;
		snakeSize += mSnakeBodyObject.bodyPartsAddQueue - mSnakeBodyObject.bodyPartsRemoveQueue;
		if (snakeSize < 0)
			snakeSize = 0;
		return snakeSize;
	}

	public void makeSnakeShorterBy(int corpusCnt) {
		mSnakeBodyObject.makeSnakeShorterBy(corpusCnt);
	}

	public void setBodyRotDir(int bodyRotation) {
		mSnakeBodyObject.setNextRotatation(bodyRotation);
	}

	public void applyGLCamera3DView(GL10 gl) {
		mCamera.applyCamToGL(gl);
	}

	public boolean isBodyInPos(float slot_x, float slot_y, float slot_z) {
		if (!mSnakeAssigned) {
			return false;
		}
		return mSnakeBodyObject.isBodyInPos(slot_x, slot_y, slot_z);
	}

	public boolean snakeBlockedInAllDirections() {
		if (!mSnakeAssigned) {
			return false;
		}
		return mSnakeBodyObject.snakeBlockedInAllDirections();
	}

	/**
	 * Order per frame: advance the body, detect a rotation change, track the climb, resolve a
	 * finished move, then place the camera.
	 */
	public void update(long dt) {

		if (mSnakeAssigned) {
			// Read before update so a change made inside update can be detected and reported as
			// EVENT_TYPE_ON_CHANGE_DIR after 500 ms.
			int currentRotDir = mSnakeBodyObject.mNextRotation;

			mSnakeBodyObject.update(dt);

			if (currentRotDir != mSnakeBodyObject.mNextRotation) {
				GameEventInfo eventInfo = GameWorld.mEventManager.getBufferedGameEventInfo();
				eventInfo.eventID = GameLogic.EVENT_TYPE_ON_CHANGE_DIR;
				GameWorld.mEventManager.addEvent(GameLogic.getIns(), eventInfo, 500);
			}

			// With no head cached, achievement tracking, move handling and camera placement are
			// all skipped.
			if (mSnakeHead == null)
				return;

			// While the head's mMoveDirY is 2, the head's lowest and highest y are tracked. A
			// frame with any other value resets the sentinels, so only an unbroken run counts.
			// Each bound is truncated separately. For example, with mSizeY 20 the target is 16,
			// and y from 1.5 to 17.9 gives 17 − 1 = 16, which earns the achievement. Once earned,
			// tracking stops.
			if (!mGameInfo.achievent29_achieved) {
				if (mSnakeHead.mCurrentSlot.mMoveDirY == 2) {
					if (mGameInfo.maxY < mSnakeHead.mPos.y)
						mGameInfo.maxY = mSnakeHead.mPos.y;

					if (mGameInfo.minY > mSnakeHead.mPos.y)
						mGameInfo.minY = mSnakeHead.mPos.y;

					int yDist = (int) mGameInfo.maxY - (int) mGameInfo.minY;

					if (yDist >= (GameWorld.mWorldArea.mSizeY - 4)) {
						mGameInfo.achievent29_achieved = true;
						// achievement 29: Climb from the bottom to the very
						// top of the play field!
					}
				} else {
					mGameInfo.maxY = -100.0f;
					mGameInfo.minY = 100.0f;
				}
			}

			// manage moves
			if (mSnakeBodyObject.isMovingFinished()) {

				// Once a move finishes, exactly one outcome applies. A collidable slot raises
				// EVENT_TYPE_ON_HIT_WALL. A slot holding the snake's own body raises
				// EVENT_TYPE_ON_HIT_BODY. Otherwise the snake keeps moving and both collision
				// latches clear.
				if (!mSnakeBodyObject.isLastSlotCollidable()) {
					// check if snake collid to itself
					if (!mSnakeBodyObject.isAssInLastSlot()) {
						mSnakeBodyObject.continueMoving();

						if (bodyCollision)
							bodyCollision = false;
						if (wallCollision)
							wallCollision = false;

						// Only a drawable, pickable object that differs from the last one reported
						// raises ON_PICK. The event is delayed by half a move, so with moveTimeMs
						// 300 it fires after 150 ms.
						OctreeChildSnake obj = mSnakeBodyObject.getObjInHeadLastSlot();

						if (obj != null)
							if (currentPickedSprite != obj)
								if (obj.isDrawable && obj.isPickable) {
									currentPickedSprite = (Sprite3DBase.Sprite3D) obj;
									// send event
									GameEventInfo eventInfo = GameWorld.mEventManager.getBufferedGameEventInfo();
									eventInfo.eventID = GameLogic.EVENT_TYPE_ON_PICK;
									eventInfo.eventObject = obj;
									GameWorld.mEventManager.addEvent(GameLogic.getIns(), eventInfo, (int) mSnakeBodyObject.mMovingManager.moveTimeMs / 2);
								}

					} else if (!bodyCollision) { // send snake body hit event
						GameEventInfo eventInfo = GameWorld.mEventManager.getBufferedGameEventInfo();
						eventInfo.eventID = GameLogic.EVENT_TYPE_ON_HIT_BODY;
						GameWorld.mEventManager.addEvent(GameLogic.getIns(), eventInfo, 500);
						bodyCollision = true;
					}
				} else {
					// send map hit event
					if (!wallCollision) {
						GameEventInfo eventInfo = GameWorld.mEventManager.getBufferedGameEventInfo();
						eventInfo.eventID = GameLogic.EVENT_TYPE_ON_HIT_WALL;
						GameWorld.mEventManager.addEvent(GameLogic.getIns(), eventInfo, 500);
						wallCollision = true;
					}
				}
			}

			// Any other mCameraMode value leaves the camera orientation untouched.
			mCamera.update();

			switch (mCameraMode) {
			case SNAKE_CAMERA_MODE_FPP:
				mCamera.setPos(mSnakeHead.mPos);
				mCamera.mOrientation.set(mSnakeHead.mCurrentRot);
				mCamera.updateRotMatrix();
				break;
			case SNAKE_CAMERA_MODE_TPP:
				// TPP never changes mCamera.mPos here. It stays where putSnake or other code put
				// it, and only the orientation is rebuilt as a quaternion from the look-at matrix.
				mat.lookAt(mSnakeHead.mPos, mCamera.mPos, tmpUpV);
				mCamera.mOrientation.matrix4x4ToQuat(mat.m);
				mCamera.updateRotMatrix();

				break;
			}
		}

	}

	public void draw(GL10 gl) {
		if (mSnakeAssigned)
			mSnakeBodyObject.draw(gl);
	}

	/**
	 * Keeps the camera, sounds and game info, so putSnake can place a new body afterwards.
	 */
	public void removeSnake() {
		mSnakeAssigned = false;
		mSnakeBodyObject.clear();

		currentPickedSprite = null;
	}

	/**
	 * After this, update, draw and the queries return at once because mSnakeAssigned is false, but
	 * putSnake and the other delegating calls would dereference null fields. The world's active
	 * camera is set to null whichever camera it held.
	 */
	public void free() {
		currentPickedSprite = null;

		if (mGameInfo != null) {
			mGameInfo.free();
			mGameInfo = null;
		}
		// remove assigned snake
		mSnakeAssigned = false;

		if (mCamera != null) {
			mCamera.free();
			mCamera = null;
			GameWorld.getIns().mActiveCamera = null;
		}

		if (mSnakeBodyObject != null) {
			mSnakeBodyObject.free();
			mSnakeBodyObject = null;
		}

		// free sounds
		if (mSoundPick != null) {
			mSoundPick.free();
			mSoundPick = null;
		}
		if (mSoundChangeDir != null) {
			mSoundChangeDir.free();
			mSoundChangeDir = null;
		}
		if (mSoundChangeDir2 != null) {
			mSoundChangeDir2.free();
			mSoundChangeDir2 = null;
		}
		if (mSoundDie != null) {
			mSoundDie.free();
			mSoundDie = null;
		}
		if (mSoundIdle != null) {
			mSoundIdle.free();
			mSoundIdle = null;
		}
		if (mSoundHitWall != null) {
			mSoundHitWall.free();
			mSoundHitWall = null;
		}
		if (mSoundHitWall2 != null) {
			mSoundHitWall2.free();
			mSoundHitWall2 = null;
		}
		if (mSoundHitWall3 != null) {
			mSoundHitWall3.free();
			mSoundHitWall3 = null;
		}
		if (mSoundHitWall4 != null) {
			mSoundHitWall4.free();
			mSoundHitWall4 = null;
		}
		if (mSoundEarnMoney != null) {
			mSoundEarnMoney.free();
			mSoundEarnMoney = null;
		}
		if (mSoundGameOver != null) {
			mSoundGameOver.free();
			mSoundGameOver = null;
		}
		if (mSoundCountdown321 != null) {
			mSoundCountdown321.free();
			mSoundCountdown321 = null;
		}
		if (mSoundMapTimeOverCount != null) {
			mSoundMapTimeOverCount.free();
			mSoundMapTimeOverCount = null;
		}
		if (mSoundCountdown0 != null) {
			mSoundCountdown0.free();
			mSoundCountdown0 = null;
		}
		if (mSoundNextLevel != null) {
			mSoundNextLevel.free();
			mSoundNextLevel = null;
		}

	}

	/**
	 * Plays the clip relative to the world camera and world size. Callers check the clip for null
	 * first.
	 */
	private void playCurrentSound(SoundFX sndToPlay) {
		sndToPlay.play(GameWorld.getCamera(), GameWorld.mWorldArea.mSize);
	}

	/**
	 * Picks one of four hit clips from MathLib.random(4); a value outside 0–3 plays nothing, and
	 * so does a variant that failed to load.
	 */
	public void playSoundOnHit() {
		int randomIndex = MathLib.random(4);
		switch (randomIndex) {
		case 0:
			if (mSoundHitWall != null)
				playCurrentSound(mSoundHitWall);
			break;
		case 1:
			if (mSoundHitWall2 != null)
				playCurrentSound(mSoundHitWall2);
			break;
		case 2:
			if (mSoundHitWall3 != null)
				playCurrentSound(mSoundHitWall3);
			break;
		case 3:
			if (mSoundHitWall4 != null)
				playCurrentSound(mSoundHitWall4);
			break;
		}
	}

	public void hitWall() {
		playSoundOnHit();
	}

	public void playSoundEarnMoney() {
		if (mSoundEarnMoney != null)
			playCurrentSound(mSoundEarnMoney);
	}

	public void playSoundMapTimeOverCount() {
		if (mSoundMapTimeOverCount != null)
			playCurrentSound(mSoundMapTimeOverCount);
	}

	public void playSoundCountDown_0() {
		if (mSoundCountdown0 != null)
			playCurrentSound(mSoundCountdown0);
	}

	public void playSoundCountDown_321() {
		if (mSoundCountdown321 != null)
			playCurrentSound(mSoundCountdown321);
	}

	/**
	 * Counts 3, 2 and 1 share one clip and 0 plays its own; any other count is silent.
	 */
	public void playSoundCountDown(int countNum) {
		switch (countNum) {
		case 3:
			if (mSoundCountdown321 != null)
				playCurrentSound(mSoundCountdown321);
			break;
		case 2:
			if (mSoundCountdown321 != null)
				playCurrentSound(mSoundCountdown321);
			break;
		case 1:
			if (mSoundCountdown321 != null)
				playCurrentSound(mSoundCountdown321);
			break;
		case 0:
			if (mSoundCountdown0 != null)
				playCurrentSound(mSoundCountdown0);
			break;
		}
	}

	public void playSoundPick() {
		if (mSoundPick != null)
			playCurrentSound(mSoundPick);
	}

	public void playSoundGameOver() {
		if (mSoundGameOver != null)
			playCurrentSound(mSoundGameOver);
	}

	public void playSoundDie() {
		if (mSoundDie != null)
			playCurrentSound(mSoundDie);
	}

	public void playSoundNextLevel() {
		if (mSoundNextLevel != null)
			playCurrentSound(mSoundNextLevel);
	}

	public void setHeadAnimation(String animationId) {
	}

	/**
	 * Alternates at random between two direction-change clips, skipping one that is null.
	 */
	public void playSoundOnChangeDir() {
		int randomIndex = MathLib.random(2);
		switch (randomIndex) {
		case 0:

			if (mSoundChangeDir != null)
				playCurrentSound(mSoundChangeDir);
			break;
		case 1:

			if (mSoundChangeDir2 != null)
				playCurrentSound(mSoundChangeDir2);
			break;
		}
	}
}
