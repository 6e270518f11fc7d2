/*
 * Shared movement logic for sprite AI that steps a SpriteItem one world cell at a time along the
 * six axis directions. A subclass's update first calls update here, which counts down a static
 * event timer shared by every controller. It then picks a random direction, checks it against
 * GameWorld.mWorldArea with isDirectionValid2D or isDirectionValid3D, and starts the move with
 * setMoveDirection. That call loads the ParamMoveControler with start and end points one
 * WORLD_SCALE apart. getAnimationNameByCamPos chooses a facing animation from the move direction
 * and the camera.
 */
package com.fensatec.game.game_ai;

import com.zenneTia.math.Vec3D;
import com.zenneTia.scene.GLCamera;
import com.fensatec.game.game_sprites.SpriteItem;
import com.fensatec.scene.world.GameWorld;

import java.util.Random;

public abstract class AIControlerBase {

	public static final int MOVE_DIRECTION_NONE = 0;
	public static final int MOVE_DIRECTION_X = 1;
	public static final int MOVE_DIRECTION_MINUS_X = 2;
	public static final int MOVE_DIRECTION_Z = 3;
	public static final int MOVE_DIRECTION_MINUS_Z = 4;
	public static final int MOVE_DIRECTION_Y = 5;
	public static final int MOVE_DIRECTION_MINUS_Y = 6;
	public static final int STATE_IDLE = 0;
	public static final int STATE_MOVING = 1;
	public static final int STATE_THINKING = 2;
	// Moving anim controler state
	public static final String ANIM_DIR_NAME_DEFAULT = "default";
	public static final String ANIM_DIR_NAME_FRONT = "move_front";
	public static final String ANIM_DIR_NAME_BACK = "move_back";
	public static final String ANIM_DIR_NAME_RIGHT = "move_right";
	public static final String ANIM_DIR_NAME_LEFT = "move_left";
	/**
	 * This pause is static, so every controller shares it. Subclasses set it to 500 after a move
	 * and run no AI step while it is above 0, so one sprite's pause holds all the others.
	 */
	public static int eventProcessingTimer = 0;
	/**
	 * The single controller allowed to count eventProcessingTimer down, so the shared pause
	 * shrinks once per frame rather than once per controller.
	 */
	private static AIControlerBase timerOwner = null;
	protected Random directionGenerator = new Random();
	public ParamMoveControler mMoveControler = new ParamMoveControler();
	public int mMoveDir = 0;
	public int mState = 0;
	protected SpriteItem mParentItem;
	public int mPrevMoveDir;

	/**
	 * The sprite is removed from the world area only while the move controller still exists, so a
	 * second free call leaves the world alone. Giving up timer ownership lets the next controller
	 * to update take over the countdown.
	 */
	public void free() {
		directionGenerator = null;
		if (mMoveControler != null) {
			if (mParentItem != null) {
				mParentItem.removeFromWorldArea();
			}
			mMoveControler.free();
			mMoveControler = null;
		}
		mParentItem = null;
		if (timerOwner == this) {
			timerOwner = null;
		}
	}

	public void update(float deltaTime) {
		// The first controller to update steps the shared timer, once a frame. An owner whose
		// sprite is no longer active stops updating, so the next controller takes over.
		if (timerOwner == null || (timerOwner.mParentItem != null && !timerOwner.mParentItem.mActivated)) {
			timerOwner = this;
		}
		if (timerOwner == this && eventProcessingTimer > 0) {
			// The compound assignment truncates the float result back to int: 500 minus a 16.7 ms
			// frame gives 483.3, which is stored as 483.
			eventProcessingTimer -= deltaTime;
			if (eventProcessingTimer < 0) {
				eventProcessingTimer = 0;
			}
		}
	}

	public void setParentSprite(SpriteItem parentItem) {
		this.mParentItem = parentItem;
	}

	/**
	 * nextInt(6) + 1 yields 1 to 6, covering each direction constant except MOVE_DIRECTION_NONE.
	 */
	public int getRandomMoveDir3D() {
		return directionGenerator.nextInt(6) + 1;
	}

	/**
	 * Yields 1 to 4, which are only the horizontal directions X, -X, Z and -Z.
	 */
	public int getRandomMoveDir2D() {
		return directionGenerator.nextInt(4) + 1;
	}

	private static final Vec3D tmpDirVector = new Vec3D();

	/**
	 * Returns one static vector that every controller reuses, so callers must read it before the
	 * next call. An unknown value, including NONE, leaves it zero.
	 */
	public Vec3D getMoveDirVector(int moveDir) {
		tmpDirVector.zero();
		switch (moveDir) {
		case MOVE_DIRECTION_X:
			tmpDirVector.set(GameWorld.WORLD_SCALE, 0, 0);
			break;
		case MOVE_DIRECTION_MINUS_X:
			tmpDirVector.set(-GameWorld.WORLD_SCALE, 0, 0);
			break;
		case MOVE_DIRECTION_Y:
			tmpDirVector.set(0, GameWorld.WORLD_SCALE, 0);
			break;
		case MOVE_DIRECTION_MINUS_Y:
			tmpDirVector.set(0, -GameWorld.WORLD_SCALE, 0);
			break;
		case MOVE_DIRECTION_Z:
			tmpDirVector.set(0, 0, GameWorld.WORLD_SCALE);
			break;
		case MOVE_DIRECTION_MINUS_Z:
			tmpDirVector.set(0, 0, -GameWorld.WORLD_SCALE);
			break;
		}
		return tmpDirVector;
	}

	/**
	 * Loads a one-cell move from the current position: MINUS_X from (2, 0, 5) sets the end to (2 -
	 * WORLD_SCALE, 0, 5). Without a parent sprite nothing changes, not even mMoveDir.
	 */
	public void setMoveDirection(int moveDir) {
		if (mParentItem != null) {
			mMoveControler.setStart(mParentItem.mPos.x, mParentItem.mPos.y,
					mParentItem.mPos.z);
			// Get direction vector
			Vec3D moveDirV = getMoveDirVector(moveDir);
			moveDirV.x = mParentItem.mPos.x + moveDirV.x;
			moveDirV.y = mParentItem.mPos.y + moveDirV.y;
			moveDirV.z = mParentItem.mPos.z + moveDirV.z;
			mMoveControler.setEnd(moveDirV.x, moveDirV.y, moveDirV.z);
			mMoveControler.startMoving();
			mMoveDir = moveDir;
		}
	}

	/**
	 * Turns mMoveDir a quarter step, from X to Z to -X to -Z and back to X. Y directions stay as
	 * they are, and no move is started, so setMoveDirection must follow for the turn to take
	 * effect.
	 */
	public void rotateRightDirection() {
		if (mMoveDir != MOVE_DIRECTION_NONE) {
			if (mParentItem != null) {
				switch (mMoveDir) {
				case MOVE_DIRECTION_X:
					mMoveDir = MOVE_DIRECTION_Z;
					break;
				case MOVE_DIRECTION_MINUS_X:
					mMoveDir = MOVE_DIRECTION_MINUS_Z;
					break;
				case MOVE_DIRECTION_Z:
					mMoveDir = MOVE_DIRECTION_MINUS_X;
					break;
				case MOVE_DIRECTION_MINUS_Z:
					mMoveDir = MOVE_DIRECTION_X;
					break;
				}
			}
		}
	}

	/**
	 * Turns the opposite way, from X to -Z to -X to Z; Y and NONE are left alone.
	 */
	public void rotateLeftDirection() {
		if (mMoveDir != MOVE_DIRECTION_NONE) {
			if (mParentItem != null) {
				switch (mMoveDir) {
				case MOVE_DIRECTION_X:
					mMoveDir = MOVE_DIRECTION_MINUS_Z;
					break;
				case MOVE_DIRECTION_MINUS_X:
					mMoveDir = MOVE_DIRECTION_Z;
					break;
				case MOVE_DIRECTION_Z:
					mMoveDir = MOVE_DIRECTION_X;
					break;
				case MOVE_DIRECTION_MINUS_Z:
					mMoveDir = MOVE_DIRECTION_MINUS_X;
					break;
				}
			}
		}
	}

	/**
	 * A cell is walkable when it is not collidable, the cell one WORLD_SCALE below it is
	 * collidable to stand on, and no object occupies it. NONE or a missing parent sprite counts as
	 * valid.
	 */
	public boolean isDirectionValid2D(int moveDir) {
		boolean directionValid = true;
		if (moveDir != MOVE_DIRECTION_NONE) {
			if (mParentItem != null) {
				Vec3D moveDirV = getMoveDirVector(moveDir);
				moveDirV.x = mParentItem.mPos.x + moveDirV.x;
				moveDirV.y = mParentItem.mPos.y + moveDirV.y;
				moveDirV.z = mParentItem.mPos.z + moveDirV.z;
				directionValid = true;
				if (GameWorld.mWorldArea.isFieldColidable(moveDirV.x,
						moveDirV.y, moveDirV.z)) {
					directionValid = false;
				} else {
					if (!GameWorld.mWorldArea.isFieldColidable(moveDirV.x,
							moveDirV.y - GameWorld.WORLD_SCALE, moveDirV.z)) {
						directionValid = false;
					} else {
						if (GameWorld.mWorldArea.getFieldObject(moveDirV.x,
								moveDirV.y, moveDirV.z) != null) {
							directionValid = false;
						}
					}
				}
			}
		}
		return directionValid;
	}

	/**
	 * The same test as isDirectionValid2D but without the ground check, so a flying sprite may
	 * enter any non-collidable cell with no object in it.
	 */
	public boolean isDirectionValid3D(int moveDir) {
		boolean directionValid = true;
		if (moveDir != MOVE_DIRECTION_NONE) {
			if (mParentItem != null) {
				Vec3D moveDirV = getMoveDirVector(moveDir);
				moveDirV.x = mParentItem.mPos.x + moveDirV.x;
				moveDirV.y = mParentItem.mPos.y + moveDirV.y;
				moveDirV.z = mParentItem.mPos.z + moveDirV.z;
				directionValid = true;
				if (GameWorld.mWorldArea.isFieldColidable(moveDirV.x,
						moveDirV.y, moveDirV.z)) {
					directionValid = false;
				} else {
					if (GameWorld.mWorldArea.getFieldObject(moveDirV.x,
							moveDirV.y, moveDirV.z) != null) {
						directionValid = false;
					}
				}
			}
		}
		return directionValid;
	}

	private static final Vec3D tmpSpriteToCam = new Vec3D();

	/**
	 * Right or left is chosen when the unit move direction points more than 0.5 along or against
	 * the camera's right vector; exactly along it gives 1 and move_right. Otherwise, moving away
	 * from the camera (a positive dot with the camera-to-sprite vector) gives move_back, and
	 * anything else gives move_front. The angle comes from moveDirNorm; mMoveDir only selects the
	 * default when it is NONE.
	 */
	public String getAnimationNameByCamPos() {
		String animName;
		GLCamera cam = GameWorld.getCamera();
		if ((mParentItem == null) || (mMoveDir == MOVE_DIRECTION_NONE)
				|| (cam == null)) {
			animName = ANIM_DIR_NAME_DEFAULT;
		} else {
			// Get Sprite to camera direction vector
			tmpSpriteToCam.set(mParentItem.mPos.x - cam.mPos.x, mParentItem.mPos.y
					- cam.mPos.y, mParentItem.mPos.z - cam.mPos.z);
			tmpSpriteToCam.normalize();
			float dot_sprite_cam = tmpSpriteToCam.x
					* mMoveControler.moveDirNorm.x + tmpSpriteToCam.y
					* mMoveControler.moveDirNorm.y + tmpSpriteToCam.z
					* mMoveControler.moveDirNorm.z;
			float dot_sprite_cam_right = cam.mRight.x
					* mMoveControler.moveDirNorm.x + cam.mRight.y
					* mMoveControler.moveDirNorm.y + cam.mRight.z
					* mMoveControler.moveDirNorm.z;
			if (dot_sprite_cam_right > 0.5) {
				animName = ANIM_DIR_NAME_RIGHT;
			} else if (dot_sprite_cam_right < -0.5) {
				animName = ANIM_DIR_NAME_LEFT;
			} else if (dot_sprite_cam > 0) {
				animName = ANIM_DIR_NAME_BACK;
			} else {
				animName = ANIM_DIR_NAME_FRONT;
			}

		}
		return animName;
	}

}
