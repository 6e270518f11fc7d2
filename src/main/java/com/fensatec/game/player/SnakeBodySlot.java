/*
 * Models one cell of a snake's body on a world grid: a unit move direction kept as two flags
 * (horizontal F/R/B/L and vertical none/up/down), a world position, the matching grid cell and a
 * colour sampled from the world at that cell. The direction flags are the source of truth:
 * calculateWorldDir turns them into a unit step vector, and calculateAxes turns them into an up
 * axis, a quaternion and a rotation matrix for display. A new slot is grown from an existing one
 * by copying its flags, applying a rotate flag, stepping one unit along the new direction and
 * rebuilding axes. Position setters keep world coordinates and grid cell in step through the
 * static GameWorld.mWorldArea, and do nothing beyond storing the position while it is null.
 * Neighbouring slots are reached only through the parent and this slot's list index.
 */
package com.fensatec.game.player;

import com.zenneTia.math.MathLib;
import com.zenneTia.math.Matrix4x4;
import com.zenneTia.math.Quat3D;
import com.zenneTia.math.Vec3D;
import com.fensatec.scene.world.GameWorld;

/**
 * The Class SnakeBodySlot.
 */
public final class SnakeBodySlot {
    // move direction flags
    public static final int MOVE_DIR_XZ_B = 3;
    /**
     * Horizontal direction codes run 1..4 in the order F, R, B, L, which is the cycle ROTATE_RIGHT
     * steps through (F to R to B to L to F); ROTATE_LEFT walks it backwards.
     */
    public static final int MOVE_DIR_XZ_F = 1;
    public static final int MOVE_DIR_XZ_L = 4;
    public static final int MOVE_DIR_XZ_R = 2;
    /**
     * Vertical codes are stored in mMoveDirY, separate from mMoveDirXZ, so MOVE_DIR_Y_D sharing
     * the value 2 with MOVE_DIR_XZ_R causes no clash as long as each is compared only against its
     * own field.
     */
    public static final int MOVE_DIR_Y_D = 2;
    public static final int MOVE_DIR_Y_NONE = 0;
    public static final int MOVE_DIR_Y_U = 1;

    // rotation flags
    public static final int ROTATE_DOWN = 4;
    /**
     * Turn requests taken by rotateXYZ and getSlotPosFromThis; any other value leaves the
     * direction flags as they are.
     */
    public static final int ROTATE_LEFT = 1;
    public static final int ROTATE_NONE = 0;
    public static final int ROTATE_RIGHT = 2;
    public static final int ROTATE_UP = 3;

    /**
     * Display up axis, filled by getYAxisFromDirections from the current flags.
     */
    public Vec3D mAxisY;
    /**
     * Colour channels in the range 0..1, sampled from the world at the slot's grid cell whenever a
     * world position is set while a world area exists; white otherwise.
     */
    public float mColorB;
    public float mColorG;
    public float mColorR;
    /**
     * Reused scratch quaternion for the yaw part in getRotAxisFromDirections, so no quaternion is
     * allocated per call.
     */
    private Quat3D qYRot = new Quat3D();

    public float currDist;
    public float distToNext;
    /**
     * Owner of the slot list; getNextBodySlot and getPrevBodySlot return null while it is null,
     * including after free.
     */
    public SnakeObject mParent;
    /**
     * This slot's index in the parent's list; neighbours are read at this index plus and minus
     * one.
     */
    public int mParentListID;
    /**
     * mRotAxis and mRotMatrix are kept in step by setRotAxis and getRotAxisFromDirections, which
     * both rebuild the matrix from mRotAxis.
     */
    public Quat3D mRotAxis;
    public Matrix4x4 mRotMatrix;
    /**
     * When mMoveDirY is not NONE, the vertical flag decides the step vector and mMoveDirXZ only
     * orients the display axes.
     */
    public int mMoveDirXZ;
    public int mMoveDirY;
    public int mStartTime;
    public int startPoint;
    /**
     * Unit step along the move direction; it is recomputed from the flags by setMoveDirParams and
     * rotateXYZ, and is what setNewBodySlotFromCurrent adds to this slot's position.
     */
    public float mWorldDirVecX;
    public float mWorldDirVecY;
    public float mWorldDirVecZ;
    /**
     * Grid cell of the slot, clamped into the world area's size by the world-position setters.
     */
    public int mMapX = 0;
    public int mMapY = 0;
    public int mMapZ = 0;
    public float pos_x = 0; // converted into world coords from mapX
    public float pos_y = 0; // converted into world coords from mapY
    public float pos_z = 0; // converted into world coords from mapZ

    /**
     * Allocates the axis, quaternion and matrix that later calls write into in place, so every
     * other method expects a constructed, not freed, slot.
     */
    public SnakeBodySlot(SnakeObject parent) {

        mParent = parent;

        mAxisY = new Vec3D();
        mRotAxis = new Quat3D();
        mRotMatrix = new Matrix4x4();

        mMoveDirY = MOVE_DIR_Y_NONE;
        mMoveDirXZ = MOVE_DIR_XZ_F;

        // Defaults are set directly here rather than by calculateWorldDir.
        mWorldDirVecX = 0;
        mWorldDirVecY = 0;
        mWorldDirVecZ = 1;

        mColorB = 1.0f;
        mColorG = 1.0f;
        mColorR = 1.0f;
    }

    /**
     * Reset.
     */
    public void reset() {
        // Restores direction, axes and colour to their defaults but keeps the position, grid cell,
        // parent and list index.
        mAxisY.zero();
        mRotAxis.reset();
        mRotMatrix.loadIdentity();
        mMoveDirY = MOVE_DIR_Y_NONE;
        mMoveDirXZ = MOVE_DIR_XZ_F;

        mWorldDirVecX = 0;
        mWorldDirVecY = 0;
        mWorldDirVecZ = 1;

        mColorB = 1.0f;
        mColorG = 1.0f;
        mColorR = 1.0f;
    }

    /**
     * Free.
     */
    public void free() {
        // Drops all object references; after this, reset, setup, setAxisY or setRotAxis would
        // dereference null, so the slot must not be reused.
        mRotMatrix = null;
        mAxisY = null;
        mRotAxis = null;
        mParent = null;
    }

    /**
     * Setup.
     *
     * @param Pos the pos
     * @param moveDirXZ the move dir xz
     * @param moveDirY the move dir y
     */
    public void setup(Vec3D Pos, int moveDirXZ, int moveDirY) {

        // calculateAxes reads mMoveDirXZ and mMoveDirY, so the flags must be stored before the
        // axes are built or the display would follow the old direction.
        setMoveDirParams(moveDirXZ, moveDirY); // must be invoked before calculateAxes();

        // Also samples the world colour at the new cell when a world area exists.
        setWorldPosition(Pos);

        // init axes and rotation for displaying from dirs
        calculateAxes();
    }

    /**
     * Example: this slot at (5,0,5) moving F with rotDirection ROTATE_RIGHT gives the new slot
     * flags R and NONE, step (1,0,0) and position (6,0,5).
     */
    public void setNewBodySlotFromCurrent(SnakeBodySlot newBodySlot, int rotDirection) {
        // configure with current vector direction, and rotate in any direction
        newBodySlot.setMoveDirParams(this);
        // rotateXYZ recomputes the step vector, which the position line below relies on, so the
        // rotation must come before placement.
        newBodySlot.rotateXYZ(rotDirection);

        // set position of new slot by current pos + vecDir
        newBodySlot.setWorldPosition(pos_x + newBodySlot.mWorldDirVecX,
                pos_y + newBodySlot.mWorldDirVecY, pos_z + newBodySlot.mWorldDirVecZ);

        // init axes
        newBodySlot.calculateAxes();
    }

    /**
     * The rotation-axis call also rebuilds mRotMatrix from mRotAxis, so after this call the axis,
     * quaternion and matrix all match the flags.
     */
    private void calculateAxes() {
        getYAxisFromDirections(mAxisY);
        getRotAxisFromDirections(mRotAxis);
    }

    /**
     * Gets the next body slot.
     *
     * @return the next body slot
     */
    public SnakeBodySlot getNextBodySlot() {
        // The parent decides what happens when the index runs past the last slot.
        return (mParent == null)
                ? null
                : mParent.getBodySlot(mParentListID + 1);
    }

    /**
     * Gets the prev body slot.
     *
     * @return the prev body slot
     */
    public SnakeBodySlot getPrevBodySlot() {
        // For the first slot this asks the parent for index minus one.
        return (mParent == null)
                ? null
                : mParent.getBodySlot(mParentListID - 1);
    }

    /**
     * Sets the axis y.
     *
     * @param axis the new axis y
     */
    public void setAxisY(Vec3D axis) {
        // Copies into the existing vector, so the caller's vector stays independent of this slot.
        mAxisY.set(axis);
    }

    /**
     * Sets the rot axis.
     *
     * @param rotAxis the new rot axis
     */
    public void setRotAxis(Quat3D rotAxis) {
        // Copies the quaternion and rebuilds the matrix so display code reading mRotMatrix sees
        // the new rotation.
        mRotAxis.set(rotAxis);
        mRotAxis.toMatrix(mRotMatrix);
    }

    /**
     * Sets the map position.
     *
     * @param posX the pos x
     * @param posY the pos y
     * @param posZ the pos z
     */
    public void setMapPosition(int posX, int posY, int posZ) {
        // Grid cell is stored even without a world area; the world position is then left
        // unchanged, and unlike setWorldPosition the colour is never resampled here.
        mMapX = posX;
        mMapY = posY;
        mMapZ = posZ;

        if (GameWorld.mWorldArea != null) {
            // World coordinate is cell plus area minimum plus WORLD_SCALE_HALF, e.g. pos_x = 3 +
            // mMinX + WORLD_SCALE_HALF for cell 3.
            pos_x = posX + GameWorld.mWorldArea.mMinX + GameWorld.WORLD_SCALE_HALF;
            pos_y = posY + GameWorld.mWorldArea.mMinY + GameWorld.WORLD_SCALE_HALF;
            pos_z = posZ + GameWorld.mWorldArea.mMinZ + GameWorld.WORLD_SCALE_HALF;
        }
    }

    /**
     * Sets the world position.
     *
     * @param Pos the new world position
     */
    public void setWorldPosition(Vec3D Pos) {
        // World position is stored as given; only the derived grid cell is clamped.
        pos_x = Pos.x;
        pos_y = Pos.y;
        pos_z = Pos.z;

        if (GameWorld.mWorldArea != null) {

            // The int cast truncates toward zero: with mMinX = -10, x = -9.5 gives 0.5 and cell 0,
            // and x = -10.5 gives -0.5, also truncated to cell 0.
            mMapX = (int) (Pos.x - GameWorld.mWorldArea.mMinX);
            mMapY = (int) (Pos.y - GameWorld.mWorldArea.mMinY);
            mMapZ = (int) (Pos.z - GameWorld.mWorldArea.mMinZ);

            // Clamping keeps the colour lookup inside the area: with mMinX = -10 and mSizeX = 20,
            // x = 25 gives 35, clamped to 19.
            if (mMapX < 0) {
                mMapX = 0;
            }
            if (mMapY < 0) {
                mMapY = 0;
            }
            if (mMapZ < 0) {
                mMapZ = 0;
            }
            if (mMapX > GameWorld.mWorldArea.mSizeX - 1) {
                mMapX = GameWorld.mWorldArea.mSizeX - 1;
            }
            if (mMapY > GameWorld.mWorldArea.mSizeY - 1) {
                mMapY = GameWorld.mWorldArea.mSizeY - 1;
            }
            if (mMapZ > GameWorld.mWorldArea.mSizeZ - 1) {
                mMapZ = GameWorld.mWorldArea.mSizeZ - 1;
            }
            // Colour is read as a 16-bit 565 value at the clamped cell, then each channel is
            // widened to 8 bits by MathLib.
            int val565 = GameWorld.mWorldArea.getFieldColor565FromPixel(mMapX, mMapY, mMapZ);
            // Multiplying by 1/255 maps an 8-bit channel to 0..1, so 255 becomes about 1.0 and 0
            // stays 0.
            float color8div = 0.003921569f;

            // optimized for each value x8
            mColorR = MathLib.getRed8ValueFrom565(val565) * color8div;
            mColorG = MathLib.getGreen8ValueFrom565(val565) * color8div;
            mColorB = MathLib.getBlue8ValueFrom565(val565) * color8div;
        }

    }

    /**
     * Sets the world position.
     *
     * @param posX the pos x
     * @param posY the pos y
     * @param posZ the pos z
     */
    public void setWorldPosition(float posX, float posY, float posZ) {
        // Same conversion as the Vec3D overload; both copies must change together or the two entry
        // points would disagree on cell and colour.
        pos_x = posX;
        pos_y = posY;
        pos_z = posZ;

        if (GameWorld.mWorldArea != null) {

            // Truncation and clamping behave exactly as in the Vec3D overload.
            mMapX = (int) (posX - GameWorld.mWorldArea.mMinX);
            mMapY = (int) (posY - GameWorld.mWorldArea.mMinY);
            mMapZ = (int) (posZ - GameWorld.mWorldArea.mMinZ);

            if (mMapX < 0) {
                mMapX = 0;
            }
            if (mMapY < 0) {
                mMapY = 0;
            }
            if (mMapZ < 0) {
                mMapZ = 0;
            }
            if (mMapX > GameWorld.mWorldArea.mSizeX - 1) {
                mMapX = GameWorld.mWorldArea.mSizeX - 1;
            }
            if (mMapY > GameWorld.mWorldArea.mSizeY - 1) {
                mMapY = GameWorld.mWorldArea.mSizeY - 1;
            }
            if (mMapZ > GameWorld.mWorldArea.mSizeZ - 1) {
                mMapZ = GameWorld.mWorldArea.mSizeZ - 1;
            }
            // Sampled only after clamping, so the lookup always gets a cell inside the area's
            // size.
            int val565 = GameWorld.mWorldArea
                    .getFieldColor565FromPixel(mMapX, mMapY, mMapZ);

            float color8div = 0.003921569f;

            // optimized for each value
            mColorR = MathLib.getRed8ValueFrom565(val565) * color8div;
            mColorG = MathLib.getGreen8ValueFrom565(val565) * color8div;
            mColorB = MathLib.getBlue8ValueFrom565(val565) * color8div;
        }

    }

    /**
     * Gets the dir xz vector.
     *
     * @param vResultXZ_Vector_axis receives the dir xz vector
     */
    public void getDirXZVector(Vec3D vResultXZ_Vector_axis) {
        // Only the horizontal flag is used; a climbing or falling slot still reports its
        // horizontal heading, and an unknown flag leaves x and z untouched.
        vResultXZ_Vector_axis.y = 0f;

        // Same mapping as calculateWorldDir for level movement: F is -z, R is +x, B is +z, L is
        // -x.
        switch (mMoveDirXZ) {
            case MOVE_DIR_XZ_F:
                vResultXZ_Vector_axis.x = 0f;
                vResultXZ_Vector_axis.z = -1f;
                break;

            case MOVE_DIR_XZ_R:
                vResultXZ_Vector_axis.x = 1f;
                vResultXZ_Vector_axis.z = 0f;
                break;

            case MOVE_DIR_XZ_B:
                vResultXZ_Vector_axis.x = 0f;
                vResultXZ_Vector_axis.z = 1f;
                break;

            case MOVE_DIR_XZ_L:
                vResultXZ_Vector_axis.x = -1f;
                vResultXZ_Vector_axis.z = 0f;
                break;
        }

    }

    /**
     * Sets the move dir params.
     *
     * @param moveDirXZ the move dir xz
     * @param moveDirY the move dir y
     */
    public void setMoveDirParams(int moveDirXZ, int moveDirY) {
        // Updates only the step vector; axes stay stale until calculateAxes runs, which setup and
        // setNewBodySlotFromCurrent do.
        mMoveDirY = moveDirY;
        mMoveDirXZ = moveDirXZ;

        // Keeps the step vector consistent with the flags just stored.
        calculateWorldDir();
    }

    public void setMoveDirParams(SnakeBodySlot dirInfo) {
        mMoveDirY = dirInfo.mMoveDirY;
        mMoveDirXZ = dirInfo.mMoveDirXZ;

        calculateWorldDir();
    }

    private void calculateWorldDir() {
        // Zeroing first means an unknown flag yields the zero vector instead of a leftover
        // direction.
        mWorldDirVecX = 0;
        mWorldDirVecY = 0;
        mWorldDirVecZ = 0;

        // A vertical flag overrides the horizontal one, so Y_U always gives (0,1,0) whatever
        // mMoveDirXZ holds.
        switch (mMoveDirY) {
            case SnakeBodySlot.MOVE_DIR_Y_NONE:
                switch (mMoveDirXZ) {
                    case SnakeBodySlot.MOVE_DIR_XZ_F:
                        mWorldDirVecZ = -1;
                        break;

                    case SnakeBodySlot.MOVE_DIR_XZ_R:
                        mWorldDirVecX = 1;
                        break;

                    case SnakeBodySlot.MOVE_DIR_XZ_B:
                        mWorldDirVecZ = 1;
                        break;

                    case SnakeBodySlot.MOVE_DIR_XZ_L:
                        mWorldDirVecX = -1;
                        break;
                }
                break;

            case SnakeBodySlot.MOVE_DIR_Y_U:
                mWorldDirVecY = 1;
                break;

            case SnakeBodySlot.MOVE_DIR_Y_D:
                mWorldDirVecY = -1;
                break;

        }

    }

    /**
     * Gets the slot pos from this.
     *
     * @param rotateFlag the rotation to apply
     * @param res receives the slot pos
     */
    public void getSlotPosFromThis(int rotateFlag, Vec3D res) {
        // local variables for flags
        int myFlagY = mMoveDirY;
        // Works on copies so the slot's own direction is unchanged; this answers where a turn
        // would lead without committing to it.
        int myFlagXZ = mMoveDirXZ;

        // alter variables by rotateFlag
        switch (rotateFlag) {
            case SnakeBodySlot.ROTATE_NONE:
                // do not change nothing
                break;

            // Any left or right turn levels the snake out before turning within the horizontal
            // plane.
            case SnakeBodySlot.ROTATE_LEFT:
                myFlagY = SnakeBodySlot.MOVE_DIR_Y_NONE;
                switch (myFlagXZ) {
                    case SnakeBodySlot.MOVE_DIR_XZ_F:
                        myFlagXZ = SnakeBodySlot.MOVE_DIR_XZ_L;
                        break;
                    case SnakeBodySlot.MOVE_DIR_XZ_R:
                        myFlagXZ = SnakeBodySlot.MOVE_DIR_XZ_F;
                        break;
                    case SnakeBodySlot.MOVE_DIR_XZ_B:
                        myFlagXZ = SnakeBodySlot.MOVE_DIR_XZ_R;
                        break;
                    case SnakeBodySlot.MOVE_DIR_XZ_L:
                        myFlagXZ = SnakeBodySlot.MOVE_DIR_XZ_B;
                        break;
                }
                break;

            // Right turn steps the cycle forward: F to R, R to B, B to L, L to F.
            case SnakeBodySlot.ROTATE_RIGHT:
                myFlagY = SnakeBodySlot.MOVE_DIR_Y_NONE;
                switch (myFlagXZ) {
                    case SnakeBodySlot.MOVE_DIR_XZ_F:
                        myFlagXZ = SnakeBodySlot.MOVE_DIR_XZ_R;
                        break;
                    case SnakeBodySlot.MOVE_DIR_XZ_R:
                        myFlagXZ = SnakeBodySlot.MOVE_DIR_XZ_B;
                        break;
                    case SnakeBodySlot.MOVE_DIR_XZ_B:
                        myFlagXZ = SnakeBodySlot.MOVE_DIR_XZ_L;
                        break;
                    case SnakeBodySlot.MOVE_DIR_XZ_L:
                        myFlagXZ = SnakeBodySlot.MOVE_DIR_XZ_F;
                        break;
                }
                break;

            case SnakeBodySlot.ROTATE_UP:
                // From level movement an up turn starts climbing; while already climbing a further
                // up turn reverses the horizontal heading and levels out, and while falling it
                // just levels out with the heading kept.
                if (myFlagY == SnakeBodySlot.MOVE_DIR_Y_NONE) {
                    myFlagY = SnakeBodySlot.MOVE_DIR_Y_U;
                    break;
                } else if (myFlagY == SnakeBodySlot.MOVE_DIR_Y_U) {
                    switch (myFlagXZ) {
                        case SnakeBodySlot.MOVE_DIR_XZ_F:
                            myFlagXZ = SnakeBodySlot.MOVE_DIR_XZ_B;
                            break;
                        case SnakeBodySlot.MOVE_DIR_XZ_R:
                            myFlagXZ = SnakeBodySlot.MOVE_DIR_XZ_L;
                            break;
                        case SnakeBodySlot.MOVE_DIR_XZ_B:
                            myFlagXZ = SnakeBodySlot.MOVE_DIR_XZ_F;
                            break;
                        case SnakeBodySlot.MOVE_DIR_XZ_L:
                            myFlagXZ = SnakeBodySlot.MOVE_DIR_XZ_R;
                            break;
                    }
                }
                // Reached for both climbing and falling input, so the result is always level here;
                // the level-to-up case leaves earlier via its own break.
                myFlagY = SnakeBodySlot.MOVE_DIR_Y_NONE;
                break;

            case SnakeBodySlot.ROTATE_DOWN:
                // Mirror of the up case: level becomes falling, falling plus another down reverses
                // heading, and climbing just levels out.
                if (myFlagY == SnakeBodySlot.MOVE_DIR_Y_NONE) {
                    myFlagY = SnakeBodySlot.MOVE_DIR_Y_D;
                    break;
                } else if (myFlagY == SnakeBodySlot.MOVE_DIR_Y_D) {
                    switch (myFlagXZ) {
                        case SnakeBodySlot.MOVE_DIR_XZ_F:
                            myFlagXZ = SnakeBodySlot.MOVE_DIR_XZ_B;
                            break;
                        case SnakeBodySlot.MOVE_DIR_XZ_R:
                            myFlagXZ = SnakeBodySlot.MOVE_DIR_XZ_L;
                            break;
                        case SnakeBodySlot.MOVE_DIR_XZ_B:
                            myFlagXZ = SnakeBodySlot.MOVE_DIR_XZ_F;
                            break;
                        case SnakeBodySlot.MOVE_DIR_XZ_L:
                            myFlagXZ = SnakeBodySlot.MOVE_DIR_XZ_R;
                            break;
                    }
                }
                myFlagY = SnakeBodySlot.MOVE_DIR_Y_NONE;
                break;
        }

        // calculate new pos by altered flags
        res.x = pos_x;
        // Example: at (2,0,4) moving F and level, ROTATE_UP gives Y_U and res (2,1,4); with Y_U
        // already set it gives B and res (2,0,5).
        res.y = pos_y;
        res.z = pos_z;

        // Same step table as calculateWorldDir, applied as a one-unit offset to the copied
        // position.
        switch (myFlagY) {
            case SnakeBodySlot.MOVE_DIR_Y_NONE:
                switch (myFlagXZ) {
                    case SnakeBodySlot.MOVE_DIR_XZ_F:
                        res.z -= 1;
                        break;

                    case SnakeBodySlot.MOVE_DIR_XZ_R:
                        res.x += 1;
                        break;

                    case SnakeBodySlot.MOVE_DIR_XZ_B:
                        res.z += 1;
                        break;

                    case SnakeBodySlot.MOVE_DIR_XZ_L:
                        res.x -= 1;
                        break;
                }
                break;

            case SnakeBodySlot.MOVE_DIR_Y_U:
                res.y += 1;
                break;

            case SnakeBodySlot.MOVE_DIR_Y_D:
                res.y -= 1;
                break;
        }
    }

    /**
     * Rotate xyz.
     *
     * @param direction the direction
     */
    public void rotateXYZ(int direction) {

        // Same transition table as getSlotPosFromThis, but written to the slot's fields.
        switch (direction) {
            case SnakeBodySlot.ROTATE_NONE:
                // Returns before calculateWorldDir, which is harmless because the flags did not
                // change.
                return;

            case SnakeBodySlot.ROTATE_LEFT:
                mMoveDirY = SnakeBodySlot.MOVE_DIR_Y_NONE;
                switch (mMoveDirXZ) {
                    case SnakeBodySlot.MOVE_DIR_XZ_F:
                        mMoveDirXZ = SnakeBodySlot.MOVE_DIR_XZ_L;
                        break;
                    case SnakeBodySlot.MOVE_DIR_XZ_R:
                        mMoveDirXZ = SnakeBodySlot.MOVE_DIR_XZ_F;
                        break;
                    case SnakeBodySlot.MOVE_DIR_XZ_B:
                        mMoveDirXZ = SnakeBodySlot.MOVE_DIR_XZ_R;
                        break;
                    case SnakeBodySlot.MOVE_DIR_XZ_L:
                        mMoveDirXZ = SnakeBodySlot.MOVE_DIR_XZ_B;
                        break;
                }
                break;

            case SnakeBodySlot.ROTATE_RIGHT:
                mMoveDirY = SnakeBodySlot.MOVE_DIR_Y_NONE;
                switch (mMoveDirXZ) {
                    case SnakeBodySlot.MOVE_DIR_XZ_F:
                        mMoveDirXZ = SnakeBodySlot.MOVE_DIR_XZ_R;
                        break;
                    case SnakeBodySlot.MOVE_DIR_XZ_R:
                        mMoveDirXZ = SnakeBodySlot.MOVE_DIR_XZ_B;
                        break;
                    case SnakeBodySlot.MOVE_DIR_XZ_B:
                        mMoveDirXZ = SnakeBodySlot.MOVE_DIR_XZ_L;
                        break;
                    case SnakeBodySlot.MOVE_DIR_XZ_L:
                        mMoveDirXZ = SnakeBodySlot.MOVE_DIR_XZ_F;
                        break;
                }
                break;

            case SnakeBodySlot.ROTATE_UP:
                // Level to climbing; the break skips the levelling assignment below.
                if (mMoveDirY == SnakeBodySlot.MOVE_DIR_Y_NONE) {
                    mMoveDirY = SnakeBodySlot.MOVE_DIR_Y_U;
                    break;
                } else if (mMoveDirY == SnakeBodySlot.MOVE_DIR_Y_U) {
                    switch (mMoveDirXZ) {
                        case SnakeBodySlot.MOVE_DIR_XZ_F:
                            mMoveDirXZ = SnakeBodySlot.MOVE_DIR_XZ_B;
                            break;
                        case SnakeBodySlot.MOVE_DIR_XZ_R:
                            mMoveDirXZ = SnakeBodySlot.MOVE_DIR_XZ_L;
                            break;
                        case SnakeBodySlot.MOVE_DIR_XZ_B:
                            mMoveDirXZ = SnakeBodySlot.MOVE_DIR_XZ_F;
                            break;
                        case SnakeBodySlot.MOVE_DIR_XZ_L:
                            mMoveDirXZ = SnakeBodySlot.MOVE_DIR_XZ_R;
                            break;
                    }
                }
                // Climbing plus up has reversed the heading above, and falling plus up keeps it;
                // both end level.
                mMoveDirY = SnakeBodySlot.MOVE_DIR_Y_NONE;
                break;

            case SnakeBodySlot.ROTATE_DOWN:
                if (mMoveDirY == SnakeBodySlot.MOVE_DIR_Y_NONE) {
                    mMoveDirY = SnakeBodySlot.MOVE_DIR_Y_D;
                    break;
                } else if (mMoveDirY == SnakeBodySlot.MOVE_DIR_Y_D) {
                    switch (mMoveDirXZ) {
                        case SnakeBodySlot.MOVE_DIR_XZ_F:
                            mMoveDirXZ = SnakeBodySlot.MOVE_DIR_XZ_B;
                            break;
                        case SnakeBodySlot.MOVE_DIR_XZ_R:
                            mMoveDirXZ = SnakeBodySlot.MOVE_DIR_XZ_L;
                            break;
                        case SnakeBodySlot.MOVE_DIR_XZ_B:
                            mMoveDirXZ = SnakeBodySlot.MOVE_DIR_XZ_F;
                            break;
                        case SnakeBodySlot.MOVE_DIR_XZ_L:
                            mMoveDirXZ = SnakeBodySlot.MOVE_DIR_XZ_R;
                            break;
                    }
                }
                mMoveDirY = SnakeBodySlot.MOVE_DIR_Y_NONE;
                break;
        }

        // Axes are not rebuilt here; callers that display the slot must also run calculateAxes, as
        // setNewBodySlotFromCurrent does.
        calculateWorldDir();
    }

    /**
     * Gets the y axis from directions.
     *
     * @param axis receives the y axis
     */
    public void getYAxisFromDirections(Vec3D axis) {
        // Level slots point up along +y; vertical slots get a horizontal up axis chosen from the
        // heading, and an unknown flag leaves the axis unchanged.
        switch (mMoveDirY) {
            case SnakeBodySlot.MOVE_DIR_Y_NONE:
                axis.set(0, 1.0f, 0);
                break;

            case SnakeBodySlot.MOVE_DIR_Y_U:
                // While climbing, F gives +z, R +x, B -z, L -x.
                switch (mMoveDirXZ) {
                    case SnakeBodySlot.MOVE_DIR_XZ_F:
                        axis.set(0, 0, 1.0f);
                        break;

                    case SnakeBodySlot.MOVE_DIR_XZ_R:
                        axis.set(1.0f, 0, 0);
                        break;

                    case SnakeBodySlot.MOVE_DIR_XZ_B:
                        axis.set(0, 0, -1.0f);
                        break;

                    case SnakeBodySlot.MOVE_DIR_XZ_L:
                        axis.set(-1.0f, 0, 0);
                        break;
                }
                break;

            // Each falling axis is the negation of the climbing axis for the same heading.
            case SnakeBodySlot.MOVE_DIR_Y_D:
                switch (mMoveDirXZ) {
                    case SnakeBodySlot.MOVE_DIR_XZ_F:
                        axis.set(0, 0, -1.0f);
                        break;

                    case SnakeBodySlot.MOVE_DIR_XZ_R:
                        axis.set(-1.0f, 0, 0);
                        break;

                    case SnakeBodySlot.MOVE_DIR_XZ_B:
                        axis.set(0, 0, 1.0f);
                        break;

                    case SnakeBodySlot.MOVE_DIR_XZ_L:
                        axis.set(1.0f, 0, 0);
                }
                break;
        }
    }

    /**
     * Gets the rot axis from directions.
     *
     * @param rotAxis receives the rot axis
     */
    public void getRotAxisFromDirections(Quat3D rotAxis) {
        // Yaw in radians around Y: F 0, R pi/2, B pi, L 3pi/2.
        float yAngleRAD;

        // angle around axis Y
        switch (mMoveDirXZ) {
            case SnakeBodySlot.MOVE_DIR_XZ_F:
                yAngleRAD = 0.0f;
                break;

            case SnakeBodySlot.MOVE_DIR_XZ_R:
                yAngleRAD = 1.5707964f;
                break;

            case SnakeBodySlot.MOVE_DIR_XZ_B:
                yAngleRAD = 3.1415927f;
                break;

            case SnakeBodySlot.MOVE_DIR_XZ_L:
                yAngleRAD = 4.712389f;
                break;

            // An unknown heading falls back to no yaw rather than leaving the angle unset.
            default:
                yAngleRAD = 0.0f;
                break;
        }

        // Yaw is built in the scratch quaternion so it can be combined with a pitch below without
        // touching rotAxis first.
        qYRot.axisAngleToQuat(0, 1.0f, 0, yAngleRAD);

        // Level slots use only the yaw; climbing and falling add a quarter turn around X of
        // opposite signs, combined with the yaw by mul, and an unknown flag leaves rotAxis
        // unchanged.
        switch (mMoveDirY) {

            case SnakeBodySlot.MOVE_DIR_Y_NONE:
                rotAxis.set(qYRot);
                break;

            case SnakeBodySlot.MOVE_DIR_Y_U:
                rotAxis.axisAngleToQuat(1.0f, 0, 0, -1.5707964f);
                rotAxis.mul(qYRot);
                break;

            case SnakeBodySlot.MOVE_DIR_Y_D:
                rotAxis.axisAngleToQuat(1.0f, 0, 0, 1.5707964f);
                rotAxis.mul(qYRot);
                break;

        }

        // The matrix is rebuilt from mRotAxis, not from the argument, so it matches the result
        // only when called with mRotAxis, as calculateAxes does.
        mRotAxis.toMatrix(mRotMatrix);
    }
}
