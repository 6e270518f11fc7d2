/*
 * Packs image rectangles into a rectangle by guillotine splitting: each node is an empty leaf, a
 * leaf holding one image that fills its rectangle exactly, or an inner node whose two children
 * tile its rectangle. insertImage walks inner nodes left then right, and on a large enough empty
 * leaf cuts off strips until the image fits exactly, writing the position into the image's mX and
 * mY. removeImage clears the matching leaf and merges empty sibling leaves back upward.
 */
package com.zenneTia.gl.texture.packer;

import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.texture.GLTexInfoRect;

public final class GLTexPackerTreeRect extends GLTexPackerBase
{
    private GLTexPackerTreeRect mLeft;
    private GLTexPackerTreeRect mRight;
    /**
     * Area this node covers; the children's rectangles split it into two parts with no overlap.
     */
    private GLTexInfoRect mRect;
    /**
     * Image placed here; set only on a leaf whose rectangle has exactly the image's size.
     */
    private GLTexInfoRect mImg;

    public GLTexPackerTreeRect()
    {
        mRect = new GLTexInfoRect();
        mRect.set(0, 0, GLWndManager.MAX_TEXTURE_SIZE/2, GLWndManager.MAX_TEXTURE_SIZE/2);
    }
    public GLTexPackerTreeRect(int pX, int pY, int pW, int pH)
    {
        mRect = new GLTexInfoRect();
        mRect.set(pX, pY, pW, pH);
    }
    /**
     * Returns OK also when pImg already occupies this leaf; every failure, including no room in
     * either subtree, is reported as INSERT_TEXTURE_FAILED_TO_BIG.
     */
    public int insertImage(GLTexInfoRect pImg)
    {
        int ret = INSERT_TEXTURE_OK;
        //list stromu: obrazek vlozim sem nebo rozdelim volny prostor
        if((mLeft == null && mRight == null) || mImg != null)
        {
            if(mImg != pImg)
            {
                if(mImg != null)
                    ret = INSERT_TEXTURE_FAILED_TO_BIG;
                else if(pImg.mW <= mRect.mW && pImg.mH <= mRect.mH)
                {
                    int availX = mRect.mW - pImg.mW;
                    int availY = mRect.mH - pImg.mH;
                    if(pImg.mW == mRect.mW && pImg.mH == mRect.mH)
                    {
                        mImg = pImg;
                        mImg.mX = mRect.mX;
                        mImg.mY = mRect.mY;
                    }
                    else
                    {
                        mLeft = new GLTexPackerTreeRect();
                        mRight = new GLTexPackerTreeRect();

                        // Split along the axis with more spare room. Example: a 256x256 node and a
                        // 64x32 image give availX 192, not above availY 224, so a 256x32 top row
                        // and a 256x224 strip are made; the row then has availX 192 > availY 0, is
                        // cut into 64x32 and 192x32, and the image fits the 64x32 piece at the
                        // node's origin.
                        if(availX > availY)
                        {
                            //část levá + level rekurze
                            mLeft.mRect = new GLTexInfoRect();
                            mLeft.mRect.set(mRect.mX, mRect.mY,
                                    pImg.mW, mRect.mH);
                            //část pravá
                            mRight.mRect = new GLTexInfoRect();
                            mRight.mRect.set(mRect.mX+pImg.mW, mRect.mY,
                                    mRect.mW-pImg.mW, mRect.mH);
                            // The new left child has the image's width and the full height, so
                            // this call either fits exactly or splits once more across the height.
                            ret = mLeft.insertImage(pImg);
                        }
                        else
                        {
                            mLeft.mRect = new GLTexInfoRect();
                            mLeft.mRect.set(mRect.mX, mRect.mY+pImg.mH,
                                    mRect.mW, mRect.mH-pImg.mH);
                            mRight.mRect = new GLTexInfoRect();
                            mRight.mRect.set(mRect.mX, mRect.mY,
                                    mRect.mW, pImg.mH);

                            // In this split the image goes into the top row held by mRight, and
                            // mLeft is the strip below it.
                            ret = mRight.insertImage(pImg);
                        }
                    }
                }
                else
                    ret = INSERT_TEXTURE_FAILED_TO_BIG;
            }
        }
        //podstromy existuji, zkusim levy a pak pravy
        else if((mLeft == null || mLeft.insertImage(pImg) != INSERT_TEXTURE_OK)
                && (mRight == null || mRight.insertImage(pImg) != INSERT_TEXTURE_OK))
            ret = INSERT_TEXTURE_FAILED_TO_BIG;
        return ret;
    }
    public boolean removeImage(GLTexInfoRect pImg)
    {
        boolean ok = false;
        if(mLeft != null || mRight != null)
        {
            // The left subtree is searched first. After a hit, both subtrees are dropped only when
            // both are leaves that hold no image.
            if(mLeft.removeImage(pImg))
            {
                ok = true;
                // Dropping both children turns this node back into an empty leaf, so the parent's
                // same check can merge it in turn and the tree collapses upward.
                if(mRight != null && mRight.mLeft == null && mRight.mRight == null && mRight.mImg == null
                        && mLeft.mLeft == null && mLeft.mRight == null && mLeft.mImg == null)
                {
                    mRight = null;
                    mLeft = null;
                }
            }
            else if(mRight.removeImage(pImg))
            {
                ok = true;
                if(mLeft != null && mLeft.mLeft == null && mLeft.mRight == null && mLeft.mImg == null
                        && mRight.mLeft == null && mRight.mRight == null && mRight.mImg == null)
                {
                    mLeft = null;
                    mRight = null;
                }
            }
        }
        else if(mImg == pImg)
        {
            ok = true;
            mImg = null;
        }

        return ok;
    }

    /**
     * mRect is cleared as well, so a freed node cannot take further inserts.
     */
    public void free()
    {
        mImg = null;
        mRect = null;
        if(mLeft != null)
        {
            mLeft.free();
            mLeft = null;
        }
        if(mRight != null)
        {
            mRight.free();
            mRight = null;
        }
    }
}
