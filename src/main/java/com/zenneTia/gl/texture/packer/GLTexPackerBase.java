/*
 * Common contract for texture packers: a rectangle that places image rectangles inside itself,
 * reports each insertImage result as one of the INSERT_TEXTURE_* codes, and supports removal and
 * freeing.
 */
package com.zenneTia.gl.texture.packer;

import com.zenneTia.gl.texture.GLTexInfoRect;

public abstract class GLTexPackerBase extends GLTexInfoRect
{
    public static final int INSERT_TEXTURE_OK = 0;
    public static final int INSERT_TEXTURE_FAILED_BECAUSE_EXISTS = 1;
    public static final int INSERT_TEXTURE_FAILED_TO_BIG = 2;
    public static final int INSERT_TEXTURE_FAILED = 3;

    public int mID;

    public abstract int insertImage(GLTexInfoRect pImg);
    public abstract boolean removeImage(GLTexInfoRect img);
    public abstract void free();
}
