/*
 * Shows one frame of an object's sprite animation as a non-focusable 2D menu control. loadTexture
 * works out the sprite info file name, loads it, starts the move_left animation and sizes a
 * rectangle mesh to the active frame. onRender then binds the texture and draws that mesh at the
 * control's position, so nothing is drawn until a load succeeds. free releases the texture, info
 * and mesh.
 */
package com.fensatec.game.game_sprites;

import com.zenneTia.geometry.rect2D.MeshRect2DGeom;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.GLTexInfoRect;
import com.zenneTia.input.InputEvent;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.resource.ResourceLoader;
import com.fensatec.billboard.spi.SpriteInfoAnimPlayer;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class SpriteItemLoading2D extends GLControl {
	public SpriteInfoAnimPlayer	mInfo;

	public GLTex					mTexturePtr;
	public MeshRect2DGeom			mTexRect;

	public SpriteItemLoading2D() {
		super();
		setFocusable(false);

		mInfo	= new SpriteInfoAnimPlayer();
		mInfo.setParent(null);
		mInfo.setFramesCount(1);

	}

	public boolean loadTexture(String textureFileName) {
		if (textureFileName == null) {
			return false;
		}
		String sourceFileName = textureFileName;

		// Use the object sprite info file.
		try {
			// A trailing _obj.spi is cut off, then everything from the first dot, and _obj.spi is
			// appended, so both "enemy.png" and "enemy_obj.spi" become "enemy_obj.spi".
			if (sourceFileName.contains("_obj.spi")) {
				sourceFileName	= sourceFileName.substring(0, sourceFileName.indexOf("_obj.spi"));
			}
			if (sourceFileName.contains(".")) {
				sourceFileName	= sourceFileName.substring(0, sourceFileName.indexOf("."));
			}
			sourceFileName	+= "_obj.spi";

			// When the file is missing nothing is loaded, and the result depends only on a texture
			// left from an earlier load.
			if (ResourceLoader.assetFileExists(sourceFileName)) {
				mInfo.loadSpriteInfo(sourceFileName);
				mTexturePtr	= mInfo.getTexture();
				mInfo.setAnimation("move_left");

				mTexRect	= MeshRect2DGeom.newRect(false);

				GLTexInfoRect texClipRect = mInfo.getActiveFrame();

				mTexRect.setTexClipRect(texClipRect);
				mTexRect.setDispBounds(0, 0, texClipRect.mW, texClipRect.mH);

				// The control takes the frame's pixel size so that layout matches what onRender
				// draws.
				mW	= (int) mTexRect.mDispW;
				mH	= (int) mTexRect.mDispH;
			}
		} catch (IOException e) {
			// texture stays unset
		} catch (IllegalAccessException e) {
			// texture stays unset
		}

		// A caught exception leaves mTexturePtr as it was, so success is judged only by whether a
		// texture is set.
		if (mTexturePtr == null) {
			return false;
		}

		return true;
	}

	@Override
	public boolean canMoveFocusUp() {
		return false;
	}

	@Override
	public boolean canMoveFocusDown() {
		return false;
	}

	@Override
	public void free() {
		if (mTexturePtr != null) {
			mTexturePtr.free();
			mTexturePtr	= null;
		}
		if (mInfo != null) {
			mInfo.free();
			mInfo	= null;
		}
		if (mTexRect != null) {
			mTexRect.free();
			mTexRect	= null;
		}
	}

	@Override
	public void onClick() {
	}

	@Override
	public void onDrag(InputEvent event) {
	}

	@Override
	public void onFocusChange(boolean focused) {
	}

	@Override
	public void onRender(GL10 gl) {
		if (mTexturePtr == null)
			return;
		if (mTexRect == null) {
			return;
		}
		mTexturePtr.bindTexture(gl);
		mTexRect.setDispPos(mX, mY);
		mTexRect.draw(gl, false);
	}

	@Override
	public void onUpdate(long deltaMillis) {
	}

}
