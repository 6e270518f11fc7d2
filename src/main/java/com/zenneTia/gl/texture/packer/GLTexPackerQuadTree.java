package com.zenneTia.gl.texture.packer;

import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.texture.GLTexInfoRect;

/**
 * Square quad tree node. It either holds exactly one image of its own size or is split into four
 * equal quarters.
 */
public final class GLTexPackerQuadTree extends GLTexPackerBase
{
    private GLTexInfoRect mImg;
    private GLTexPackerQuadTree[] childs;

    /**
     * The root covers half of MAX_TEXTURE_SIZE per side. For example, 2048 gives a 1024 square.
     */
    public GLTexPackerQuadTree()
    {
        set(0, 0, GLWndManager.MAX_TEXTURE_SIZE/2, GLWndManager.MAX_TEXTURE_SIZE/2);
    }
    public GLTexPackerQuadTree(int pX, int pY, int pW, int pH)
    {
        //the node is always a square, the larger side wins
        if(pW != pH)
        {
            if(pW > pH)
                pH = pW;
            else
                pW = pH;
        }
        set(pX, pY, pW, pH);
    }
    public int insertImage(GLTexInfoRect pImg)
    {
        int ret = INSERT_TEXTURE_FAILED_BECAUSE_EXISTS;
        // An image fits only if both sides fit and this node holds no image. Otherwise the result
        // is INSERT_TEXTURE_FAILED_TO_BIG.
        if(pImg.mW <= mW && pImg.mH <= mH && mImg == null)
        {
            if(mImg != pImg)
            {
                // Only an exact size match is stored. A 64x64 image in a 256 node lands two levels
                // down, while a 100x100 one matches no quarter and ends as INSERT_TEXTURE_FAILED.
                if(pImg.mW == mW && pImg.mH == mH && childs == null)
                {
                    mImg = pImg;
                    mImg.mX = mX;
                    mImg.mY = mY;
                    ret = INSERT_TEXTURE_OK;
                }
                else
                {
                    if(childs == null)
                    {
                        childs = new GLTexPackerQuadTree[4];
                        //nyni si mohu cele misto pekne vydelit na ctvrtiny
                        int sX = mX;
                        int sY = mY;
                        // Shifting right drops an odd pixel, so a 5-wide node gives quarters of 2.
                        int qW = mW>>1;
                        int qH = mH>>1;
                        childs[0] = new GLTexPackerQuadTree(sX, sY, qW, qH);
                        childs[1] = new GLTexPackerQuadTree(sX+qW, sY, qW, qH);
                        childs[2] = new GLTexPackerQuadTree(sX, sY+qH, qW, qH);
                        childs[3] = new GLTexPackerQuadTree(sX+qW, sY+qH, qW, qH);
                        //nastavuji id len v pripade ze je strom nastaven
                        for(int i = 0; i < 4; i++)
                            childs[i].mID = mID*4+i;
                    }
                    //projedu vsechny childy jestli by se mi dany data nemeli vejit tam
                    for(int i = 0; i < 4; i++)
                    {
                        // Quarters are tried in creation order, and the first one that accepts
                        // ends the search.
                        if(childs[i].insertImage(pImg) == INSERT_TEXTURE_OK)
                            return INSERT_TEXTURE_OK;
                    }
                    ret = INSERT_TEXTURE_FAILED;
                }
            }
        }
        else
            ret = INSERT_TEXTURE_FAILED_TO_BIG;
        return ret;
    }
    public boolean removeImage(GLTexInfoRect pImg)
    {
        boolean ret = true;
        //obrazek je v tomhle uzlu, uvolnim ho i se syny
        if(mImg == pImg)
        {
            // Removing the image also drops any quarters below this node.
            mImg = null;
            childs = null;
        }
        else if(childs != null)
        {
            ret = false;
            for(int i = 0; i < 4; i++)
            {
                if(childs[i].removeImage(pImg))
                {
                    //je treba projit braci jestli nahodou neco neobsahuji
                    boolean exists = false;
                    for(int u = 0; u < 4; u++)
                    {
                        {
                            // A quarter, including the one the image was removed from, counts as
                            // used if it holds an image or has its own quarters. The split is
                            // undone only when all four quarters are unused.
                            if(childs[u].mImg != null || childs[u].childs != null)
                            {
                                exists = true;
                                break;
                            }
                        }
                    }
                    //nastavuji strom na null pouze v pripade ze nemam dite ktere neco obsahuje
                    if(!exists)
                        childs = null;
                    ret = true;
                    break;
                }
            }
        }
        else
            ret = false;
        return ret;
    }

    /**
     * Clears the whole subtree so no node keeps an image reference.
     */
    public void free()
    {
        mImg = null;
        if(childs != null)
        {
            for(int i = 0; i < 4; i++)
            {
                childs[i].free();
                childs[i] = null;
            }
            childs = null;
        }
    }
}
