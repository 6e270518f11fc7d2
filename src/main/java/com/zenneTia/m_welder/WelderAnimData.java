/*
 * Loads one sprite animation from a binary asset into flat short tables and builds a textured mesh
 * for every image clip. loadMSprite first fetches the texture, then reads the stream in a fixed
 * order: header, animations, frames, frame pool, image clips, the skipped shape sections via
 * loadUnusedArrays, and positioner clips, so each section must follow the previous one exactly.
 * Clip meshes take their texture coordinates from the loaded texture's region in its atlas. free
 * drops all tables and frees the meshes, and reload frees the meshes and reruns loadMSprite with
 * the stored names.
 */
package com.zenneTia.m_welder;

import com.zenneTia.geometry.rect2D.MeshRect2DGeom;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.GLTexInfoRect;
import com.zenneTia.gl.texture.GLTexManager;
import com.zenneTia.resource.ResourceLoader;

import java.io.DataInputStream;
import java.io.IOException;

public final class WelderAnimData {

    /**
     * animation data
     */
    public static final int ANIM_FRAME_INDEX = 0;
    /**
     * ANIM_FRAME_INDEX and ANIM_FRAME_DELAY are columns of mFrameTable, as are ANIM_FRAME_X_INC
     * and ANIM_FRAME_Y_INC below, while ANIM_FRAME_START and ANIM_FRAME_END are columns of
     * mAnimTable, so equal values here index different tables.
     */
    public static final int ANIM_FRAME_DELAY = 1;

    /**
     * Sprite anim frame
     */
    public static final int ANIM_FRAME_START = 0;

    /**
     * Sprite anim frame end
     */
    public static final int ANIM_FRAME_END = 1;

    /**
     * Frame X increment
     */
    public static final int ANIM_FRAME_X_INC = 2;

    /**
     * Frame Y increment
     */
    public static final int ANIM_FRAME_Y_INC = 3;

    /**
     * Frame Pool table
     */
    public static final int FRAME_POOL_CLIP_INDEX = 0;
    /**
     * Columns of each mFramePoolTable row, filled in this order from the stream by loadMSprite.
     */
    public static final int FRAME_POOL_X = 1;
    public static final int FRAME_POOL_Y = 2;
    public static final int FRAME_POOL_FLAGS = 3;

    /**
     * First frame pool entry of a frame
     */
    public static final int FRAME_INDEX_START = 0;

    /**
     * Last frame pool entry of a frame
     */
    public static final int FRAME_INDEX_END = 1;

    /**
     * Positioner clip W
     */
    public static final int CLIP_POOL_W = 0;

    /**
     * Positioner clip H
     */
    public static final int CLIP_POOL_H = 1;

    /**
     * Sprite is not flipped
     */
    public static final int SPRITE_ORIENTATION_NONE = 0;

    /**
     * Sprite is Vertically flipped
     */
    public static final int SPRITE_ORIENTATION_FLIP_V = 1;

    /**
     * Sprite is Horizontally flipped
     */
    public static final int SPRITE_ORIENTATION_FLIP_H = 2;

    /**
     * Collision rect
     */
    public static final int COLLISION_RECT_X = 0;
    public static final int COLLISION_RECT_Y = 1;
    public static final int COLLISION_RECT_W = 2;
    public static final int COLLISION_RECT_H = 3;

    /**
     * One row per animation, holding the two shorts read under ANIM_FRAME_START and
     * ANIM_FRAME_END.
     */
    public short[][] mAnimTable;

    /**
     * One row per frame clip with four columns: the index and the two increments are read as
     * shorts, the delay as a signed byte.
     */
    public short[][] mFrameTable;

    /**
     * Flat pool of placed clips for all frames stored back to back; each row holds a clip index,
     * an X and Y position and a flag byte.
     */
    public short[][] mFramePoolTable;

    /**
     * Per frame, the inclusive first and last row of that frame's entries in mFramePoolTable.
     */
    short[][] mFrameTableIndex;

    /**
     * One mesh per image clip, in file order across all images, released through each mesh's free
     * call in free and reload.
     */
    public MeshRect2DGeom[] mImageClipPool;

    /**
     * Index into mImageClipPool of the first clip of each image.
     */
    public short[] mImageIndTable;

    /**
     * Width and height per positioner clip, under CLIP_POOL_W and CLIP_POOL_H.
     */
    public short[][] mPosRectClipPool;

    public String mSpriteName, mTextureName;

    public GLTex mTexture;

    /**
     * Set by WelderAnimManager.resetLoading so the next loadAnimation reloads this entry; cleared
     * at the end of a successful loadMSprite.
     */
    public boolean mIsUnloaded;

    public void setIsUnloaded(boolean lIsUnloaded) {
        mIsUnloaded = lIsUnloaded;
    }

    /**
     * Reads and discards the ellipse, line, rectangle and rounded rectangle sections so the stream
     * lands on the positioner clips; each section is a short count followed by that many records,
     * 12 bytes for ellipses and rounded rectangles (four shorts and an int) and 8 bytes for lines
     * and rectangles.
     */
    private void loadUnusedArrays(DataInputStream lFile) throws IOException {
        /*
         * not used ellipse
         */
        int lNoOfEllipseClip = lFile.readShort();
        int lIndexJ;
        for (lIndexJ = 0; lIndexJ < lNoOfEllipseClip; ++lIndexJ) {

            lFile.readShort();
            lFile.readShort();
            lFile.readShort();
            lFile.readShort();
            lFile.readInt();

        }
        /*
         * not used lines
         */
        int lNoOfLineClip = lFile.readShort();
        for (lIndexJ = 0; lIndexJ < lNoOfLineClip; ++lIndexJ) {

            lFile.readShort();
            lFile.readShort();
            lFile.readInt();

        }
        /*
         * not used rectangles
         */
        int lNoOfRectangleClip = lFile.readShort();
        for (lIndexJ = 0; lIndexJ < lNoOfRectangleClip; ++lIndexJ) {

            lFile.readShort();
            lFile.readShort();
            lFile.readInt();

        }
        /*
         * not used round rectangles
         */
        int lNoOfRoundedRectangleClip = lFile.readShort();
        for (lIndexJ = 0; lIndexJ < lNoOfRoundedRectangleClip; ++lIndexJ) {

            lFile.readShort();
            lFile.readShort();
            lFile.readShort();
            lFile.readShort();
            lFile.readInt();

        }
    }

    /**
     * Load an AnU Sprite.
     *
     * @param lFileName    : Sprite file name.
     * @param lTextureName : Texture file name.
     * @throws IOException
     */

    public void loadMSprite(String lFileName, String lTextureName) throws IOException, IllegalAccessException {

        // Read Sprite Data
        mSpriteName = lFileName;
        mTextureName = lTextureName;


        // The texture is loaded before the sprite file because every clip rect below is offset
        // from its position and uses its atlas size; a null result stops the load with
        // IllegalAccessException before any table is touched.
        mTexture = GLTexManager. getIns().loadGLTexture(lTextureName, true, false);
        if (mTexture == null) {
            throw new IllegalAccessException("Couldn't load texture for anu sprite file");
        }


        ResourceLoader lFileRes = new ResourceLoader();

        try {
            lFileRes.openAssetFile(lFileName, 0);
            DataInputStream file = new DataInputStream(lFileRes.getFileInputStream());
            // The leading short and UTF string form a header that is read only to skip past it.
            file.readShort();

            file.readUTF();
            int lIndexI, lIndexJ;

            /*
             *animations
             */
            int lNoOfAnimation = file.readByte();

            // The animation count is a signed byte, so it ranges up to 127.
            mAnimTable = new short[lNoOfAnimation][2];
            for (lIndexI = 0; lIndexI < lNoOfAnimation; ++lIndexI) {

                mAnimTable[lIndexI][ANIM_FRAME_START] = file.readShort();
                mAnimTable[lIndexI][ANIM_FRAME_END] = file.readShort();

            }

            /*
             *Frames Things
             */

            int lNoOfFrameClip = file.readShort();      //get the total number of all frame clips
            mFrameTable = new short[lNoOfFrameClip][4];    //set the frame table

            for (lIndexJ = 0; lIndexJ < lNoOfFrameClip; lIndexJ++) {
                mFrameTable[lIndexJ][ANIM_FRAME_INDEX] = file.readShort();

                // The delay is read as a signed byte while the other three columns are shorts.
                mFrameTable[lIndexJ][ANIM_FRAME_DELAY] = file.readByte();

                mFrameTable[lIndexJ][ANIM_FRAME_X_INC] = file.readShort();

                mFrameTable[lIndexJ][ANIM_FRAME_Y_INC] = file.readShort();

            }

            // The stored count is shifted right by two, dividing it by four to get the pool rows;
            // a stored 40 gives 10 rows, and the per-frame rect counts below must sum to no more
            // than that or the writes run past the array.
            int lNoOfRect = file.readShort() >> 2;         // get the total items inside the frame's pool
            mFramePoolTable = new short[lNoOfRect][4];

            int lNoOfFrameInPool = file.readShort();        //get the total number of the frames

            mFrameTableIndex = new short[lNoOfFrameInPool][2];

            // Running row in mFramePoolTable shared across all frames, so each frame's entries
            // follow the previous frame's.
            int lCurrentFrameElement = 0;
            for (lIndexI = 0; lIndexI < lNoOfFrameInPool; ++lIndexI) {


                mFrameTableIndex[lIndexI][FRAME_INDEX_START] = (short) lCurrentFrameElement;


                int lNoOfRectInFrame = file.readShort(); //get the total number of rect's frame


                for (lIndexJ = 0; lIndexJ < lNoOfRectInFrame; ++lIndexJ) {
                    mFramePoolTable[lCurrentFrameElement][WelderAnimData.FRAME_POOL_CLIP_INDEX] = file.readShort();
                    mFramePoolTable[lCurrentFrameElement][WelderAnimData.FRAME_POOL_X] = file.readShort();
                    mFramePoolTable[lCurrentFrameElement][WelderAnimData.FRAME_POOL_Y] = file.readShort();
                    mFramePoolTable[lCurrentFrameElement][WelderAnimData.FRAME_POOL_FLAGS] = (file.readByte());

                    ++lCurrentFrameElement;
                }


                // END is one less than the running counter, making the range inclusive; a frame
                // with no rects starting at row 5 gets START 5 and END 4, an empty range.
                mFrameTableIndex[lIndexI][FRAME_INDEX_END] =

                        (short) (lCurrentFrameElement - 1);
            }


            /*
             *images
             */

            int lNoOfClip = file.readShort();

            // The image count is a signed byte, while the clip count that sizes mImageClipPool is
            // a short and must cover the clips of all images together.
            int lNoOfImages = file.readByte();

            mImageClipPool = new MeshRect2DGeom[lNoOfClip];
            // lCurrClip and lImageClipCounter advance by the same amounts; lCurrClip records where
            // each image starts and lImageClipCounter is the write position.
            int lCurrClip = 0;
            mImageIndTable = new short[lNoOfImages];
            int lImageClipCounter = 0;
            // For example, images with 3 and 2 clips get start indexes 0 and 3 in mImageIndTable
            // and fill mImageClipPool rows 0 to 4.
            for (lIndexI = 0; lIndexI < lNoOfImages; ++lIndexI) {

                /*
                 * Indexes of each image
                 */

                mImageIndTable[lIndexI] = (short) lCurrClip;
                /*
                 * clip rects
                 */

                int lImageClipCount = file.readShort();


                for (lIndexJ = 0; lIndexJ < lImageClipCount; ++lIndexJ) {
                    short clipOffX = file.readShort();
                    short clipOffY = file.readShort();
                    short clipW = file.readShort();
                    short clipH = file.readShort();

                    {
                        GLTexInfoRect subClipRect = new GLTexInfoRect();

                        // Clip offsets are relative to the texture's own rectangle in its atlas: a
                        // texture at (128, 64) with a clip offset of (10, 4) gives an atlas
                        // position of (138, 68), and the parent atlas size is copied from the
                        // texture.
                        subClipRect.mX = mTexture.mX + clipOffX;
                        subClipRect.mY = mTexture.mY + clipOffY;
                        subClipRect.mW = clipW;
                        subClipRect.mH = clipH;
                        subClipRect.mParentAtlasW = mTexture.mParentAtlasW;
                        subClipRect.mParentAtlasH = mTexture.mParentAtlasH;

                        mImageClipPool[lImageClipCounter] = MeshRect2DGeom.newRect(false);
                        mImageClipPool[lImageClipCounter].setTexClipRect(subClipRect);

                    }

                    ++lImageClipCounter;

                }

                lCurrClip += lImageClipCount;
            }

            // The skipped sections sit between the images and the positioner clips in the stream,
            // so this call must stay at this point.
            loadUnusedArrays(file);

            int lNoOfPositionerRectangleClip = file.readShort();
            mPosRectClipPool = new short[lNoOfPositionerRectangleClip][2];
            for (lIndexJ = 0; lIndexJ < lNoOfPositionerRectangleClip; ++lIndexJ) {
                // Columns 0 and 1 are CLIP_POOL_W and CLIP_POOL_H.
                mPosRectClipPool[lIndexJ][0] = file.readShort();
                mPosRectClipPool[lIndexJ][1] = file.readShort();
            }

        } catch (final IOException pException) {
            // Read errors are passed on unchanged, and the finally block closes the asset file on
            // both success and failure.
            throw pException;

        } finally {
            // clean up
            if (lFileRes != null)
                lFileRes.closeAssetFile();
        }

        // Reached only when every section was read, so a failed load leaves mIsUnloaded as it was.
        mIsUnloaded = false;
    }

    /**
     * Drops every table and name and frees each clip mesh; the texture reference is only cleared
     * here. After this, reload would pass null names to loadMSprite.
     */
    public void free() {
        mFrameTableIndex = null;
        mAnimTable = null;
        mFramePoolTable = null;
        mFrameTable = null;
        mImageIndTable = null;
        mPosRectClipPool = null;


        mSpriteName = null;
        mTextureName = null;

        if (mImageClipPool != null) {
            for (int i = 0; i < mImageClipPool.length; i++) {
                if (mImageClipPool[i] != null) {
                    mImageClipPool[i].free();
                    mImageClipPool[i] = null;
                }

            }
            mImageClipPool = null;
        }

        mTexture = null;
    }


    /**
     * Frees the existing clip meshes first because loadMSprite allocates a new pool and would
     * otherwise drop them without calling free; the tables are simply replaced by the new load.
     */
    public void reload() throws IOException, IllegalAccessException {
        if (mImageClipPool != null) {
            for (int i = 0; i < mImageClipPool.length; i++) {

                if (mImageClipPool[i] != null) {
                    mImageClipPool[i].free();
                    mImageClipPool[i] = null;
                }


            }

            mImageClipPool = null;
        }

        loadMSprite(mSpriteName, mTextureName);
    }
}
